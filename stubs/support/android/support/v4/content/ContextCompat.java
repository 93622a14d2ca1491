/*
 * Stand-in for the Android support library's ContextCompat (com.android.support:support-v4),
 * which no registry here serves. Only the member the app calls; it hands on to the platform.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    /**
     * The platform's own permission check for this process.
     */
    public static int checkSelfPermission(Context context, String permission) {
        // Unlike the support library, this calls a platform method that exists only from API 23.
        return context.checkSelfPermission(permission);
    }
}
