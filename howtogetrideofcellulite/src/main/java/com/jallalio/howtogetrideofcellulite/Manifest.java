/*
 * Holds the C2D_MESSAGE permission string as a constant, reached through the nested
 * Manifest.permission class.
 */
package com.jallalio.howtogetrideofcellulite;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.androidhive.pushnotifications.permission.C2D_MESSAGE";
    }
}
