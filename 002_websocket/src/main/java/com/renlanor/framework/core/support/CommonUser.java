package com.renlanor.framework.core.support;

import java.io.Serializable;

/**
 * The signed-in user, kept in the HTTP session under this class's name.
 */
public class CommonUser implements Serializable {

    private static final long serialVersionUID = 1L;
}
