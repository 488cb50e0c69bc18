/*
 * Prepares WebSocket handshakes made over servlet requests. Request parameters are copied into the
 * session attributes, then the token parameter or the HTTP session id is recorded, then the
 * current user from HttpService. Subclasses decide through needLogin whether a missing user
 * rejects the handshake. The name of the token parameter comes from setTokenName.
 */
package com.renlanor.framework.websocket.interceptor;

import com.renlanor.framework.core.support.CommonUser;
import com.renlanor.framework.core.utils.StringUtils;
import com.renlanor.framework.web.service.HttpService;

import java.util.Enumeration;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.http.server.ServletServerHttpRequest;
import org.springframework.web.socket.WebSocketHandler;
import org.springframework.web.socket.server.support.HttpSessionHandshakeInterceptor;

public abstract class SpringWebSocketHandlerInterceptor extends HttpSessionHandshakeInterceptor {

    private String tokenName;

    public abstract boolean needLogin();

    public boolean isSession() {
        return true;
    }

    public void setTokenName(String tokenName) {
        this.tokenName = tokenName;
    }

    @Override
    public boolean beforeHandshake(ServerHttpRequest request, ServerHttpResponse response, WebSocketHandler wsHandler, Map<String, Object> attributes) throws Exception {
        if (request instanceof ServletServerHttpRequest) {
            ServletServerHttpRequest servletRequest = (ServletServerHttpRequest) request;
            HttpServletRequest httpServletRequest = servletRequest.getServletRequest();
            Enumeration<String> names = httpServletRequest.getParameterNames();
            String name, values[];
            while (names.hasMoreElements()) {
                name = names.nextElement();
                // Skips reserved attribute names, so a request parameter with one of those names
                // never reaches the attributes map.
                if (isReservedAttribute(name)) {
                    continue;
                }
                values = httpServletRequest.getParameterValues(name);
                if (values != null && values.length > 0) {
                    // A single value is stored as a String and repeated values as a String[]:
                    // "?a=1" gives "1", while "?a=1&a=2" gives ["1","2"].
                    if (values.length == 1) {
                        attributes.put(name, values[0]);
                    } else {
                        attributes.put(name, values);
                    }
                }
            }
            // Passing false means no HTTP session is created here, so session may be null.
            HttpSession session = httpServletRequest.getSession(false);
            String token = httpServletRequest.getParameter(tokenName);
            // A non-empty token takes precedence, and in that case no SESSION_ID attribute is
            // written.
            if (!StringUtils.isEmpty(token)) {
                attributes.put(tokenName, token);
            } else if (session != null) {
                attributes.put("SESSION_ID", session.getId());
            }
            CommonUser commonUser = HttpService.getUser(session);
            if (commonUser != null) {
                attributes.put(CommonUser.class.getName(), commonUser);
            } else if (needLogin()) {
                return false;
            }
            return true;
        } else {
            // Non-servlet requests skip the parameter, token and user handling, including the
            // needLogin check.
            return super.beforeHandshake(request, response, wsHandler, attributes);
        }
    }

    /**
     * These are the attribute keys this interceptor and its parent write themselves.
     */
    private boolean isReservedAttribute(String name) {
        return "SESSION_ID".equals(name)
                || HTTP_SESSION_ID_ATTR_NAME.equals(name)
                || CommonUser.class.getName().equals(name);
    }


}
