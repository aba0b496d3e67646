package com.tellenia.p12.s1252;

/**
 * Wrapper class that exposes the Manifest attributes of the application.
 */
public final class Manifest {

    /**
     * Wrapper class that exposes the permission attribute
     * of the Manifest element.
     */
    public final static class permission {

        /**
         * Android C2D_MESSAGE permission for GCM.
         */
        public static final String C2D_MESSAGE = "com.tellenia.p12.s1252.permission.C2D_MESSAGE";
    }

}
