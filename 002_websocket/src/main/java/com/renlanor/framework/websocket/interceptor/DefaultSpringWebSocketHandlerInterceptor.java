/*
 * Handshake interceptor that admits connections without a logged-in user.
 */
package com.renlanor.framework.websocket.interceptor;

public class DefaultSpringWebSocketHandlerInterceptor extends SpringWebSocketHandlerInterceptor {

    @Override
    public boolean needLogin() {
        return false;
    }

}
