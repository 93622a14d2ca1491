/*
 * Stand-in for the Android support library's ActivityCompat (com.android.support:support-v4),
 * which no registry here serves. Only the member the app calls; it hands on to the platform.
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    /**
     * The platform's own permission request; the result comes back to the activity's
     * onRequestPermissionsResult with the given request code.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Unlike the support library, which falls back below API 23, this calls a platform method
        // that exists only from API 23.
        activity.requestPermissions(permissions, requestCode);
    }
}
