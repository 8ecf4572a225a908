/*
 * Holds the app's custom message permission name as a string constant.
 */
package com.melvatia.xds;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.melvatia.xds.permission.JPUSH_MESSAGE";
    }
}
