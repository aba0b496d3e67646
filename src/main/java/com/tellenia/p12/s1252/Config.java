package com.tellenia.p12.s1252;

public class Config {
    // id to handle the notification in the notification tray
    public static final int NOTIFICATION_ID = 100;
    /**
     * A separate id keeps the big-image notification from replacing the plain one.
     */
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

}
