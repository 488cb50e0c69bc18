package com.renlanor.framework.web.service;

import com.renlanor.framework.core.support.CommonUser;

import javax.servlet.http.HttpSession;

public class HttpService {

    /**
     * The user that the session holds under CommonUser's class name, or null.
     */
    public static CommonUser getUser(HttpSession session) {
        if (session == null) {
            return null;
        }
        return (CommonUser) session.getAttribute(CommonUser.class.getName());
    }
}
