/*
 * Scans the preview sizes once, skips any size missing from videoSizes, and keeps the one with the
 * largest pixel area. When two sizes have the same area, the earlier one is kept.
 */
package app.util;

import android.hardware.Camera;

import java.util.List;

/** Picks the camera's preview size. */
public class CameraSizeUtil {

    /**
     * The largest preview size that the camera can also record, or null when there is none. A camera
     * that lists no video sizes records at its preview sizes.
     */
    public static Camera.Size chooseOptimalSize(List<Camera.Size> previewSizes, List<Camera.Size> videoSizes) {
        Camera.Size best = null;
        if (previewSizes == null) return null;
        for (Camera.Size size : previewSizes) {
            // contains relies on Camera.Size equality, which compares width and height.
            if (videoSizes != null && !videoSizes.contains(size)) continue;
            if (best == null || size.width * size.height > best.width * best.height) {
                best = size;
            }
        }
        return best;
    }
}
