/*
 * Robolectric tests that drive MainActivity through its launch paths and check which camera-filter
 * fragment ends up on top. Each test starts a fresh activity, mostly through the Device helper,
 * and reads the top fragment with Device.top, which is null while no screen is shown. The cases
 * are a plain start with a running camera preview, the camera and audio permission request and its
 * refusal, and the routing of incoming intents by action and type.
 */
package com.bs.videoeffects.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.camera.filter.CameraFilterFragment;
import app.camera.filter.CameraFilterFragment2;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startOpensCameraScreenWithPreviewRunning() {
        MainActivity activity = Device.start().get();
        CameraFilterFragment screen = Device.top(activity);
        assertNotNull(screen.camera);
        // shadowOf on the fragment's camera gives Robolectric's shadow camera, which reports
        // whether the preview was started.
        assertTrue(shadowOf(screen.camera).isPreviewing());
        assertTrue(screen.isResumed());
    }

    @Test
    public void asksForThePermissionsBeforeTheCameraOpensAndLeavesWhenRefused() {
        Device.addCameras();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        // No camera screen is shown while the permission request is still unanswered.
        assertNull(Device.top(activity));

        // The camera is granted and only audio is refused, and that alone finishes the activity
        // without opening a screen, so both permissions are required.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(Device.top(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void routesAnOpenedVideoToTheEditorAndOtherSharesToTheCamera() {
        // A viewed video file must reach the editor fragment, CameraFilterFragment2, which carries
        // the intent's data URI unchanged.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///sdcard/clip.mp4"), "video/mp4");
        CameraFilterFragment2 editor = Device.top(Device.start(view).get());
        assertEquals(2, editor.galleryType);
        assertEquals("file:///sdcard/clip.mp4", editor.mediaUri.toString());

        Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello");
        // A plain-text share is not a video, so it falls back to the ordinary camera screen.
        assertTrue(Device.top(Device.start(text).get()) instanceof CameraFilterFragment);
    }
}
