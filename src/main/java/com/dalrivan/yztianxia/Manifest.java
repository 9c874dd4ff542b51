/*
 * Holds the app's custom permission name as a string constant.
 */
package com.dalrivan.yztianxia;

public final class Manifest { 
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.dalrivan.yztianxia.permission.JPUSH_MESSAGE";
    }
}
