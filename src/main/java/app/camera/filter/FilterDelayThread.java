/*
 * Runs MediaPathResolver on a background thread because a content query can block, then moves to
 * the UI thread to build effectGroup. The group is built from the current glitch, the filter at
 * filterIndex, an output file under the storage root and the surface view. It then stores
 * videoRecorder, registers the record callback and clears videoPreparing, in that order.
 */
package app.camera.filter;

import b.a.a.b.d_2;
import b.a.a.e.a.k;

import app.config.StoragePaths;
import app.util.MediaPathResolver;

/**
 * Prepares the gallery editor's video: finds its file off the main thread, then builds the pipeline
 * with the current effects on the main thread and unlocks the effects.
 */
public class FilterDelayThread extends Thread {
    private final CameraFilterFragment2 fragment;

    public FilterDelayThread(CameraFilterFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        String videoPath = MediaPathResolver.getPath(fragment.activity, fragment.mediaUri);
        fragment.activity.runOnUiThread(() -> {
            fragment.effectGroup = b.a.a.b_2.a(videoPath)
                    .a(fragment.currentGlitchEffect)
                    .a(fragment.filters.get(fragment.filterIndex))
                    .a(StoragePaths.baseDir + "/GlitchVideoEffects/recordCamera2.mp4", true, true)
                    .c(fragment.surfaceView);
            // Every element that is an instance of k is assigned in turn, so if there are several,
            // the last one is kept.
            for (d_2 filter : fragment.effectGroup.g()) {
                if (filter instanceof k) {
                    fragment.videoRecorder = (k) filter;
                }
            }
            fragment.setRecordCallback();
            fragment.videoPreparing = false;
        });
    }
}
