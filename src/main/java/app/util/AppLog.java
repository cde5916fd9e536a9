/*
 * Thin wrappers over Log.d, using either the caller's tag or the shared GlitchVideo tag.
 */
package app.util;

import android.util.Log;

/** Debug log of the app. */
public class AppLog {
    private static final String TAG = "GlitchVideo";

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
