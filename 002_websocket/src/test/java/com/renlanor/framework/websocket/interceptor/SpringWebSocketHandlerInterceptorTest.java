/*
 * Calls beforeHandshake directly on a mock servlet request to check which attributes the
 * interceptor copies into the websocket session map, and when it refuses the handshake. Each test
 * gets a fresh request, because JUnit creates a new instance per test.
 */
package com.renlanor.framework.websocket.interceptor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renlanor.framework.core.support.CommonUser;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.server.ServletServerHttpRequest;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

class SpringWebSocketHandlerInterceptorTest {

    /**
     * Turns on the login requirement, so the handshake depends on a user being in the session.
     */
    static class LoginInterceptor extends SpringWebSocketHandlerInterceptor {
        @Override
        public boolean needLogin() {
            return true;
        }
    }

    private final MockHttpServletRequest request = new MockHttpServletRequest();

    /**
     * Sets the token name as the configuration would, passes no response or handler, and checks
     * the accept result before returning the filled map.
     */
    private Map<String, Object> handshake(SpringWebSocketHandlerInterceptor interceptor, boolean accepted) throws Exception {
        interceptor.setTokenName("_token");
        Map<String, Object> attributes = new HashMap<>();
        assertEquals(accepted, interceptor.beforeHandshake(new ServletServerHttpRequest(request), null, null, attributes));
        return attributes;
    }

    @Test
    void copiesParametersAndTokenButNotReservedNames() throws Exception {
        request.addParameter("name", "x");
        request.addParameter("a", "1", "2");
        request.addParameter("SESSION_ID", "forged");
        request.addParameter(SpringWebSocketHandlerInterceptor.HTTP_SESSION_ID_ATTR_NAME, "forged");
        request.addParameter(CommonUser.class.getName(), "forged");
        request.addParameter("_token", "t1");
        request.setSession(new MockHttpSession());
        Map<String, Object> attributes = handshake(new DefaultSpringWebSocketHandlerInterceptor(), true);
        // A parameter with two values arrives as a String array. The reserved names never come
        // from the request, and with a session but no user, no session id is stored either.
        assertArrayEquals(new String[] {"1", "2"}, (String[]) attributes.remove("a"));
        assertEquals(Map.of("name", "x", "_token", "t1"), attributes);
    }

    @Test
    void storesSessionIdAndUserWithoutToken() throws Exception {
        MockHttpSession session = new MockHttpSession();
        CommonUser user = new CommonUser();
        session.setAttribute(CommonUser.class.getName(), user);
        request.setSession(session);
        request.addParameter("_token", "");
        // An empty token is still copied, and once a user is in the session, the session id goes
        // in under SESSION_ID beside the user.
        assertEquals(Map.of("_token", "", "SESSION_ID", session.getId(), CommonUser.class.getName(), user),
                handshake(new LoginInterceptor(), true));
    }

    @Test
    void refusesWithoutUserOnlyWhenLoginIsNeeded() throws Exception {
        // With no session at all, the default interceptor still accepts and stores nothing.
        assertEquals(Map.of(), handshake(new DefaultSpringWebSocketHandlerInterceptor(), true));
        handshake(new LoginInterceptor(), false);
    }
}
