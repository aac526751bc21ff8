/*
 * Holds one permission name string, C2D_MESSAGE, in a nested permission class.
 */
package com.zalvania.landareameasure_pro;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.zalvania.landareameasure_pro.permission.C2D_MESSAGE";
    }
}
