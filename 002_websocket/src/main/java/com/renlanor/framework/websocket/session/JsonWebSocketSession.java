/*
 * Wraps a Spring websocket session so that handlers can send any object as one JSON text frame,
 * and passes everything else to the wrapped session.
 */
package com.renlanor.framework.websocket.session;

import com.renlanor.framework.core.utils.JsonUtils;

import java.io.IOException;

import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.handler.WebSocketSessionDecorator;

public class JsonWebSocketSession extends WebSocketSessionDecorator {

    public JsonWebSocketSession(WebSocketSession session) {
        super(session);
    }

    /**
     * Sends the object as a JSON text frame.
     */
    public void sendJson(Object data) {
        // A failed send surfaces as an unchecked RuntimeException, and so do serialization errors
        // from JsonUtils.
        try {
            sendMessage(new TextMessage(JsonUtils.toJson(data)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
