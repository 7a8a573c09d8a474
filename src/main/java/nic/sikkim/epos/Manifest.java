/*
 * Holds the custom MAPS_RECEIVE permission name as a string constant.
 */
package nic.sikkim.epos;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "nic.sikkim.epos.permission.MAPS_RECEIVE";
    }
}
