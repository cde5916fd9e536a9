/*
 * Keeps recordVideoText current by rewriting it from recordStartTime and reposting itself on the
 * fragment's handler every second. RecordListener starts and stops this loop.
 */
package app.camera.filter;

import java.util.Locale;

/** The camera screen's recording timer: shows the time since the start, each second. */
public class RecordRunnable implements Runnable {
    private final CameraFilterFragment fragment;

    public RecordRunnable(CameraFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.recordVideoText.setText(elapsed(fragment.recordStartTime));
        fragment.handler.postDelayed(this, 1000);
    }

    /** The time since start as mm:ss. */
    static String elapsed(long start) {
        // Integer division truncates, so 125,900 ms gives 125 s, shown as 02:05; Locale.US keeps
        // the digits ASCII.
        long seconds = (System.currentTimeMillis() - start) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
