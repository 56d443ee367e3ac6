/*
 * Holds the package's map-receive permission name as a string constant.
 */
package mysqltest.exaple.com.mysqltest;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="mysqltest.exaple.com.mysqltest.permission.MAPS_RECEIVE";
    }
}
