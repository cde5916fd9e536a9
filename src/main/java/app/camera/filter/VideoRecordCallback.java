/*
 * Does the same job as RecordListener, for CameraFilterFragment2. Both events move to the UI
 * thread. The start stamps captureTimestamp and posts overlayRunnable; the finish stops that
 * timer, clears isRecording and stopRequested, restores the capture controls and scans
 * videoFilePath.
 */
package app.camera.filter;

import b.a.a.e.a.k;

import app.util.MediaScanner;

/**
 * Hears the gallery editor's recorder: while it records, the recording controls, the timer and the
 * screen kept on; when its file is finished, the controls back, the file scanned and shown, and the
 * screen left when an exit waited for it.
 */
public class VideoRecordCallback implements k.a_2 {
    private final CameraFilterFragment2 fragment;

    public VideoRecordCallback(CameraFilterFragment2 fragment) {
        this.fragment = fragment;
    }

    /** Recording started. */
    @Override
    public void a() {
        fragment.activity.runOnUiThread(() -> {
            fragment.showRecordingControls();
            fragment.setKeepScreenOn(true);
            fragment.captureTimestamp = System.currentTimeMillis();
            fragment.mainHandler.post(fragment.overlayRunnable);
        });
    }

    /** Recording finished: its file is written. */
    @Override
    public void b() {
        fragment.activity.runOnUiThread(() -> {
            fragment.mainHandler.removeCallbacks(fragment.overlayRunnable);
            fragment.isRecording = false;
            fragment.stopRequested = false;
            // The flags are cleared first, so an editor that is already detached is not left
            // marked as recording.
            if (!fragment.isAdded()) return;
            fragment.showCaptureControls();
            fragment.setKeepScreenOn(false);
            fragment.dismissProgressDialog();
            MediaScanner.scanFiles(fragment.activity, new String[]{fragment.videoFilePath});
            fragment.updateModeUi();
            // exitPending is set when the user confirms leaving during a recording, so leaving
            // waits until here, after the file is written.
            if (fragment.exitPending) {
                fragment.leaveScreen();
            }
        });
    }
}
