/*
 * Runs the example on a random port with a real websocket client and checks the whole path, from
 * handshake through JSON handling to the registered filter. Every frame a connection receives
 * lands in one queue, and each assertion waits up to five seconds for a reply.
 */
package com.renlanor.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlanor.framework.core.annotation.RsWebsocket;
import com.renlanor.framework.core.utils.JsonUtils;
import com.renlanor.framework.websocket.filter.WebSocketFilter;
import com.renlanor.framework.websocket.handler.AbstractWebSocketHandler;
import com.renlanor.framework.websocket.session.JsonWebSocketSession;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Import;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.handler.TextWebSocketHandler;

/**
 * Importing the nested handler makes it a bean, so the configuration also maps it to
 * /ws/attributes.
 */
@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT)
@Import(ExampleApplicationTest.AttributesHandler.class)
class ExampleApplicationTest {

    /** Replies with the session's attributes, as the handshake interceptor stored them. */
    @RsWebsocket(url = "/ws/attributes")
    static class AttributesHandler extends AbstractWebSocketHandler {
        @Override
        public void handleJsonMessage(JsonWebSocketSession session, Map<String, Object> data) {
            // Sends back the attributes map, so a test can see what the handshake stored.
            session.sendJson(session.getAttributes());
        }
    }

    @LocalServerPort
    private int port;

    @Autowired
    private FilterRegistrationBean<WebSocketFilter> webSocketFilter;

    private final BlockingQueue<String> replies = new LinkedBlockingQueue<>();

    /**
     * Blocks up to five seconds for the handshake, and a timeout fails the test.
     */
    private WebSocketSession connect(String path) throws Exception {
        return new StandardWebSocketClient().doHandshake(new TextWebSocketHandler() {
            @Override
            protected void handleTextMessage(WebSocketSession session, TextMessage message) {
                replies.add(message.getPayload());
            }
        }, "ws://localhost:" + port + path).get(5, TimeUnit.SECONDS);
    }

    @Test
    void handshakeStoresQueryParameters() throws Exception {
        connect("/ws/attributes?name=x&a=1&a=2").sendMessage(new TextMessage("{}"));
        // With no session and no token parameter, only the query parameters remain. The repeated
        // a, held as a String array, serializes as a JSON list, so name=x&a=1&a=2 reads back as
        // name x and a [1, 2].
        assertEquals(Map.of("name", "x", "a", List.of("1", "2")), JsonUtils.toObject(Map.class, replies.poll(5, TimeUnit.SECONDS)));
    }

    @Test
    void echoesJsonObjectsAndOnlyWarnsOfOtherFrames() throws Exception {
        WebSocketSession session = connect("/ws/echo?name=x");
        for (String frame : new String[] {"[1]", "hello", " {}", "{\"a\":[1,\"b\"]}"}) {
            session.sendMessage(new TextMessage(frame));
        }
        // Only the last frame gets a reply, so the array, the plain text and the object with a
        // leading space were each dropped without closing the session.
        assertEquals("{\"a\":[1,\"b\"]}", replies.poll(5, TimeUnit.SECONDS));
        assertTrue(session.isOpen());
    }

    @Test
    void filterHoldsHandlerUrls() {
        // The filter's private socketUrls holds the urls of both handlers, with echo first.
        assertEquals(List.of("/ws/echo", "/ws/attributes"), ReflectionTestUtils.getField(webSocketFilter.getFilter(), "socketUrls"));
    }
}
