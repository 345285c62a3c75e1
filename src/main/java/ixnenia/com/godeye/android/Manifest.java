/*
 * Declares the app's custom C2D_MESSAGE permission name as a string constant.
 */
package ixnenia.com.godeye.android;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "ixnenia.com.godeye.android.permission.C2D_MESSAGE";
    }
}
