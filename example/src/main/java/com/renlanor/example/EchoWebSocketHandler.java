package com.renlanor.example;

import com.renlanor.framework.core.annotation.RsWebsocket;
import com.renlanor.framework.websocket.handler.AbstractWebSocketHandler;
import com.renlanor.framework.websocket.session.JsonWebSocketSession;

import java.util.Map;

/**
 * Sends each JSON object that it gets back to the sender.
 */
@RsWebsocket(url = "/ws/echo")
public class EchoWebSocketHandler extends AbstractWebSocketHandler {

    @Override
    public void handleJsonMessage(JsonWebSocketSession session, Map<String, Object> data) {
        session.sendJson(data);
    }
}
