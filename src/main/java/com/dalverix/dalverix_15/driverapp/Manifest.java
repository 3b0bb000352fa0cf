/*
 * Holds two custom permission name strings as constants for Java code that refers to them.
 */
package com.dalverix.dalverix_15.driverapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dalverix.dalverix_15.driverapp.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.example.dalverix_15.driverapp.permission.MAPS_RECEIVE";
    }
}
