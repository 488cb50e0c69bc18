/*
 * Collects the URL prefixes from the url() arrays of the @RsWebsocket annotations on the beans
 * that SpringContextUtils.getBeans returns, once, when the filter bean is initialised. It keeps
 * them in socketUrls for prefix tests in isPattern. doFilter itself passes every request on
 * unchanged.
 */
package com.renlanor.framework.websocket.filter;

import com.renlanor.framework.core.annotation.RsWebsocket;
import com.renlanor.framework.core.utils.SpringContextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.springframework.core.Ordered;
import org.springframework.web.filter.GenericFilterBean;

/**
 * websocket过滤器
 */
public class WebSocketFilter extends GenericFilterBean implements Ordered{

    private List<String> socketUrls = new ArrayList<>();

    @Override
    protected void initFilterBean() throws ServletException {
        List<Object> objectList = SpringContextUtils.getBeans(RsWebsocket.class);
        for(Object object : objectList) {
            // Reads the annotation from the bean's runtime class, and adds each entry of its url
            // array in declaration order, duplicates included.
            RsWebsocket socket = object.getClass().getAnnotation(RsWebsocket.class);
            String[] urls = socket.url();
            for (String url : urls) {
                socketUrls.add(url);
            }
        }
    }

    private boolean isPattern(String uri) {
        for(String url : socketUrls) {
            // A plain prefix test: with "/ws" registered, both "/ws/chat" and "/wsx" match.
            if(uri.startsWith(url)){
                return true;
            }
        }
        return false;

    }


    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
        filterChain.doFilter(servletRequest, servletResponse);
    }

    @Override
    public int getOrder() {
        // Ordering value 100 for Spring's ordering of this filter; lower values run earlier.
        return 100;
    }
}
