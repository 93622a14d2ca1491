/*
 * Stand-in for the Android support library's Fragment (com.android.support:support-v4), which no
 * registry here serves: the platform's android.app.Fragment does the work.
 */
package android.support.v4.app;

/**
 * Unlike the support library's own Fragment, this is a platform fragment.
 */
public class Fragment extends android.app.Fragment {
}
