package com.dorrinex.spacedogrun;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * The permission name is built from the application package; renaming the package changes
         * this string.
         */
        public static final String C2D_MESSAGE="com.dorrinex.spacedogrun.permission.C2D_MESSAGE";
    }
}
