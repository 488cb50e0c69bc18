/*
 * Converts between JSON text and Java objects through one shared Jackson mapper, and turns
 * Jackson's checked processing errors into unchecked RuntimeExceptions that keep the original as
 * cause.
 */
package com.renlanor.framework.core.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonUtils {

    /**
     * Both methods share it, and it is built once with default settings.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static <T> T toObject(Class<T> clazz, String json) {
        try {
            return MAPPER.readValue(json, clazz);
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    }

    public static String toJson(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    }
}
