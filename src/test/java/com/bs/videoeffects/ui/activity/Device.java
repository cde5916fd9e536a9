/*
 * Sets up the device every screen test needs and stands in for its user. Two cameras and the flash
 * feature are registered before MainActivity is built, so the activity finds them when it opens a
 * camera. After setup, the last permission request is answered with everything granted, and the
 * main looper is drained so the screen that follows is in place. Tests then read the fragment in
 * R.id.myLayout and drain the looper again after each action.
 */
package com.bs.videoeffects.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.hotice.effects.glitchvideo.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

/** The host of the app here: a device with a back camera (with flash) and a front one, and its user. */
public final class Device {

    private Device() {
    }

    public static void addCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Ids 0 and 1 are the cameraId values the screen flips between.
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
    }

    /** Starts MainActivity with the intent and grants the permissions it asks for, as a user would. */
    public static ActivityController<MainActivity> start(Intent intent) {
        addCameras();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();
        // Only the last permission request is answered; if the activity asked for nothing, nothing
        // is granted.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            // Granting in the shadow application makes later permission checks pass, and the
            // callback below then tells the activity, as the system would after the dialog.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // Idling lets work posted by the permission callback run before the caller looks at the
        // activity.
        idle();
        return controller;
    }

    public static ActivityController<MainActivity> start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    /** The screen on top. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T top(MainActivity activity) {
        // The unchecked cast lets callers assign the result to the fragment type they expect; a
        // wrong type fails with ClassCastException at that assignment, and an empty container
        // gives null.
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.myLayout);
    }

    public static void idle() {
        // Runs every task due now on the main looper; delayed tasks keep waiting, which is why
        // some tests also call idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
