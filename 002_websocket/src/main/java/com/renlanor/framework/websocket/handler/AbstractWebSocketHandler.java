/*
 * Base class for text WebSocket handlers. A non-empty payload starting with "{" is parsed into a
 * map by JsonUtils and passed to the subclass's handleJsonMessage, together with the session
 * wrapped in a JsonWebSocketSession. Any other non-empty text is only logged as a warning, and
 * empty messages are ignored.
 */
package com.renlanor.framework.websocket.handler;

import com.renlanor.framework.core.utils.JsonUtils;
import com.renlanor.framework.websocket.session.JsonWebSocketSession;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.handler.TextWebSocketHandler;
import org.springframework.web.socket.server.support.HttpSessionHandshakeInterceptor;

/**
 *
 * 文字WebSocket
 */
public abstract class AbstractWebSocketHandler extends TextWebSocketHandler {
    private static Logger logger = LoggerFactory.getLogger(AbstractWebSocketHandler.class);
    /**
     * Defaults to "_token" when the property spring.web.token.name is not set.
     */
    @Value("${spring.web.token.name:_token}")
    private String tokenName;

    /**
     * Subclasses receive each JSON-object message already parsed into a map.
     */
    public abstract void handleJsonMessage(final JsonWebSocketSession session, final Map<String, Object> data);

    @SuppressWarnings("unchecked")
    protected void handleTextMessage(final WebSocketSession session, final TextMessage message) throws Exception {
        // Uses the SESSION_ID attribute that SpringWebSocketHandlerInterceptor stores when no
        // token was sent, and falls back to the HTTP session id attribute.
        String sessionId = (String) session.getAttributes().get("SESSION_ID");
        if(sessionId == null){
            sessionId = (String) session.getAttributes().get(HttpSessionHandshakeInterceptor.HTTP_SESSION_ID_ATTR_NAME);
        }
        if (message.getPayloadLength() > 0){
            // Only the first character is checked, so a JSON array or a payload with leading
            // whitespace such as " {}" goes to the warning branch.
            if(message.getPayload().startsWith("{")){
                final Map<String, Object> map = JsonUtils.toObject(Map.class, message.getPayload());
                this.handleJsonMessage(new JsonWebSocketSession(session), map);
            }else {
                logger.warn("Websocket content : " + message.getPayload());
            }
        }
    }

}
