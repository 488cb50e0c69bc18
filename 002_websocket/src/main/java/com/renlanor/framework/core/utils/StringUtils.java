/*
 * Reports null or zero-length strings as empty, but a string of spaces is not empty.
 */
package com.renlanor.framework.core.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
