/*
 * Declares a string constant naming a permission, nested as Manifest.permission.C2D_MESSAGE.
 */
package com.bralevia.healthypregnancy;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.androidhive.pushnotifications.permission.C2D_MESSAGE";
    }
}
