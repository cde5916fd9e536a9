/*
 * Formats the elapsed time with RecordRunnable.elapsed from captureTimestamp and reposts itself on
 * mainHandler every second.
 */
package app.camera.filter;

/** The gallery editor's recording timer: shows the time since the start, each second. */
public class HideOverlayRunnable implements Runnable {
    private final CameraFilterFragment2 fragment;

    public HideOverlayRunnable(CameraFilterFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.recordTextView.setText(RecordRunnable.elapsed(fragment.captureTimestamp));
        // The loop continues until VideoRecordCallback removes this runnable from mainHandler.
        fragment.mainHandler.postDelayed(this, 1000);
    }
}
