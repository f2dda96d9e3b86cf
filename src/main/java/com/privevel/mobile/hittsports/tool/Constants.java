package com.privevel.mobile.hittsports.tool;

/** Broadcast actions used inside the app. */
public class Constants {
    public static final String GUIDE_CLOSE = "com.privevel.mobile.hittsports.GUIDE_CLOSE";
    public static final String USER_AUTH_ACTION = "com.privevel.mobile.hittsports.USER_AUTH_ACTION";
    public static final String MAIN_USER_AUTH_ACTION = "com.privevel.mobile.hittsports.MAIN_USER_AUTH_ACTION";
    public static final String MAIN_USER_NOT_AUTH_ACTION = "com.privevel.mobile.hittsports.MAIN_USER_NOT_AUTH_ACTION";
}
