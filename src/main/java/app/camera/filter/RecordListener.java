/*
 * Implements k.a_2 for CameraFilterFragment and moves both events onto the UI thread before
 * touching views, because they may arrive on another thread.
 */
package app.camera.filter;

import b.a.a.e.a.k;

import app.util.MediaScanner;

/**
 * Hears the camera screen's recorder: while it records, the recording controls, the timer and the
 * screen kept on; when its file is finished, the controls back, the file scanned and shown.
 */
public class RecordListener implements k.a_2 {
    private final CameraFilterFragment fragment;

    public RecordListener(CameraFilterFragment fragment) {
        this.fragment = fragment;
    }

    /** Recording started. */
    @Override
    public void a() {
        fragment.activity.runOnUiThread(() -> {
            fragment.showRecordingUi();
            fragment.setKeepScreenOn(true);
            // recordStartTime must be set before pendingRunnable is posted, because the timer text
            // is computed from it.
            fragment.recordStartTime = System.currentTimeMillis();
            fragment.handler.post(fragment.pendingRunnable);
        });
    }

    /** Recording finished: its file is written. */
    @Override
    public void b() {
        fragment.activity.runOnUiThread(() -> {
            // The timer and both flags are reset before the isAdded check, so they stay consistent
            // even after the screen is gone.
            fragment.handler.removeCallbacks(fragment.pendingRunnable);
            fragment.videoStarted = false;
            fragment.pausedWhileRecording = false;
            // When the fragment is detached, every view and dialog step below is skipped.
            if (!fragment.isAdded()) return;
            fragment.hideRecordingUi();
            fragment.setKeepScreenOn(false);
            fragment.dismissProgress();
            // The new file is registered with the media scanner before updatePreviewImage runs.
            MediaScanner.scanFiles(fragment.activity, new String[]{fragment.videoPath});
            fragment.updatePreviewImage();
        });
    }
}
