package app.config;

import android.os.Environment;

/** Where the app keeps its files. */
public class StoragePaths {
    /** The external storage root. */
    public static final String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
}
