/*
 * Checks CameraSizeUtil.chooseOptimalSize on a three-size preview list: it picks the largest
 * preview size that also appears among the video sizes, uses the preview sizes alone when the
 * video list is null, and returns null when nothing matches.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraSizeUtilTest {

    @Test
    public void choosesTheLargestPreviewSizeThatCanBeRecorded() {
        // Camera.open(0) needs camera info registered with the shadow first, and Size is an inner
        // class, so every size is built through that camera.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera camera = Camera.open(0);
        Camera.Size small = camera.new Size(640, 480);
        Camera.Size large = camera.new Size(1920, 1080);
        Camera.Size wide = camera.new Size(1440, 1080);
        List<Camera.Size> preview = Arrays.asList(small, large, wide);

        // 1920x1080 is larger but missing from the video list, so 1440x1080 wins; Camera.Size
        // equality is by width and height, so the separately built video Size still matches.
        assertEquals(wide, CameraSizeUtil.chooseOptimalSize(preview, Arrays.asList(camera.new Size(1440, 1080), small)));
        assertEquals("no video sizes: records at the preview sizes", large, CameraSizeUtil.chooseOptimalSize(preview, null));
        assertNull(CameraSizeUtil.chooseOptimalSize(preview, Collections.singletonList(camera.new Size(800, 600))));
    }
}
