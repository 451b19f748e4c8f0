/*
 * Declares one permission name string, scoped under this package's name.
 */
package com.zenlenix.worldcup.cricket.slot2015;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zenlenix.worldcup.cricket.slot2015.permission.C2D_MESSAGE";
    }
}
