package com.bs.videoeffects.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.camera.filter.CameraFilterFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startOpensCameraScreenWithPreviewRunning() {
        MainActivity activity = Device.start().get();
        CameraFilterFragment screen = Device.top(activity);
        assertNotNull(screen.camera);
        assertTrue(shadowOf(screen.camera).isPreviewing());
        assertTrue(screen.isResumed());
    }
}
