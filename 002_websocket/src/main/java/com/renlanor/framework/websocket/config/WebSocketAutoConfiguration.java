/*
 * Builds one handshake interceptor at construction. When Spring asks for handlers, it looks up
 * each bean carrying RsWebsocket through SpringContextUtils and maps it to the urls in its
 * annotation, with all handlers sharing that interceptor. The filter is exposed as its own
 * registration bean, ordered by the filter itself.
 */
package com.renlanor.framework.websocket.config;

import com.renlanor.framework.core.annotation.RsWebsocket;
import com.renlanor.framework.core.utils.SpringContextUtils;
import com.renlanor.framework.websocket.filter.WebSocketFilter;
import com.renlanor.framework.websocket.interceptor.DefaultSpringWebSocketHandlerInterceptor;
import com.renlanor.framework.websocket.interceptor.SpringWebSocketHandlerInterceptor;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.web.socket.WebSocketHandler;
import org.springframework.web.socket.config.annotation.EnableWebSocket;
import org.springframework.web.socket.config.annotation.WebSocketConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;

/**
 * Registers every RsWebsocket handler at its urls behind the handshake interceptor, and the
 * WebSocketFilter.
 */
@Configuration
@EnableWebSocket
@Import(SpringContextUtils.class)
public class WebSocketAutoConfiguration implements WebSocketConfigurer {

    private final SpringWebSocketHandlerInterceptor interceptor;

    /**
     * Takes SpringContextUtils first, so the context is held before the handlers and the filter
     * look up their beans. The application's own interceptor bean is used where it declares one.
     */
    public WebSocketAutoConfiguration(SpringContextUtils springContextUtils,
            ObjectProvider<SpringWebSocketHandlerInterceptor> interceptor,
            @Value("${spring.web.token.name:_token}") String tokenName) {
        // Falls back to a new default interceptor when the context has no interceptor bean. The
        // token name is then set on whichever interceptor was chosen, and it defaults to _token.
        this.interceptor = interceptor.getIfAvailable(DefaultSpringWebSocketHandlerInterceptor::new);
        this.interceptor.setTokenName(tokenName);
    }

    @Override
    public void registerWebSocketHandlers(WebSocketHandlerRegistry registry) {
        for (Object handler : SpringContextUtils.getBeans(RsWebsocket.class)) {
            String[] urls = handler.getClass().getAnnotation(RsWebsocket.class).url();
            // A bean with RsWebsocket that is not a WebSocketHandler fails this cast when the
            // handlers are registered.
            registry.addHandler((WebSocketHandler) handler, urls).addInterceptors(interceptor);
        }
    }

    @Bean
    public FilterRegistrationBean<WebSocketFilter> webSocketFilter() {
        WebSocketFilter filter = new WebSocketFilter();
        FilterRegistrationBean<WebSocketFilter> registration = new FilterRegistrationBean<>(filter);
        // The registration takes its order from the filter's own getOrder, so the filter decides
        // its place in the chain.
        registration.setOrder(filter.getOrder());
        return registration;
    }
}
