/*
 * Holds a permission name string as a constant for this package.
 */
package com.pelmeria.natrender;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.example.demo.permission.C2D_MESSAGE";
    }
}
