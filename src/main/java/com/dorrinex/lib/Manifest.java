/*
 * Holds two permission name strings as compile-time constants in a nested class, referenced by
 * field name.
 */
package com.dorrinex.lib;

public final class Manifest {
    public static final class permission {
        public static final String PAYMENT_BROADCAST_PERMISSION="com.dorrinex.lib.fortumo.PAYMENT_BROADCAST_PERMISSION";
        public static final String C2D_MESSAGE="my_application_package.permission.C2D_MESSAGE";
    }
}
