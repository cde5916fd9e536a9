/*
 * On a fresh start it collects the permissions not yet granted and requests them. The first screen
 * is chosen from the launching intent only once every permission is granted. Each screen is added
 * with its own back-stack entry, and a back-stack listener finishes the activity when the stack
 * empties, so popping the last screen closes the app. Back presses go to the editors' own
 * handlers; a preview on top is popped directly, and the screen beneath is told to recheck its
 * files or resume.
 */
package com.bs.videoeffects.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.hotice.effects.glitchvideo.R;

import java.util.ArrayList;
import java.util.List;

import app.camera.filter.CameraFilterFragment;
import app.camera.filter.CameraFilterFragment2;
import app.camera.filter.EmptyPreviewFragment;

/**
 * The start: asks for the permissions, then shows the camera screen, or the gallery editor when it
 * was given a picture or a video to open. Screens stack up in R.id.myLayout; back goes to the top one.
 */
public class MainActivity extends FragmentActivity {
    private static final int REQUEST_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FragmentManager fragments = getSupportFragmentManager();
        // The listener is registered before the restore check, so it is also in place after
        // re-creation.
        fragments.addOnBackStackChangedListener(() -> {
            if (fragments.getBackStackEntryCount() == 0) finish();
        });
        // After re-creation the fragment manager restores the screens itself, so adding one again
        // would duplicate it.
        if (savedInstanceState != null) return;

        List<String> missing = new ArrayList<>();
        for (String permission : permissions()) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) missing.add(permission);
        }
        if (missing.isEmpty()) {
            showFirstScreen();
        } else {
            // In this branch the first screen waits for onRequestPermissionsResult.
            requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    /** Storage is asked for only where the app may still write to the storage root. */
    private static List<String> permissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.RECORD_AUDIO);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permissions;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denial finishes the activity; an empty grantResults skips the loop and still shows
        // the first screen.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                finish();
                return;
            }
        }
        showFirstScreen();
    }

    /** A shared or opened picture (1) or video (2) goes to the gallery editor, anything else to the camera. */
    private void showFirstScreen() {
        Intent intent = getIntent();
        // ACTION_SEND carries the item in EXTRA_STREAM, while other actions carry it as the
        // intent's data.
        Uri uri = Intent.ACTION_SEND.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_STREAM) : intent.getData();
        // The intent's own type wins, and the resolver is asked only when the intent has none. For
        // example, a content: URI without a type gets its type from its provider.
        String type = intent.getType() == null && uri != null ? getContentResolver().getType(uri) : intent.getType();
        if (uri != null && type != null && (type.startsWith("image/") || type.startsWith("video/"))) {
            // Example: video/mp4 gives type 2 along with the URI's string form.
            addFragment(CameraFilterFragment2.newInstance(type.startsWith("image/") ? 1 : 2, uri.toString()));
        } else {
            addFragment(new CameraFilterFragment());
        }
    }

    /** Shows a screen on top, on the back stack under its class name. */
    public void addFragment(Fragment fragment) {
        // commit is asynchronous, so the new screen appears after the current main-loop pass.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.myLayout, fragment)
                .addToBackStack(fragment.getClass().getName())
                .commit();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragments = getSupportFragmentManager();
        Fragment top = fragments.findFragmentById(R.id.myLayout);
        // findFragmentById returns the most recently added fragment in the container, which is the
        // top screen.
        if (top instanceof CameraFilterFragment) {
            ((CameraFilterFragment) top).handleBack();
        } else if (top instanceof CameraFilterFragment2) {
            ((CameraFilterFragment2) top).handleBack();
        } else if (top != null) {
            // A preview closes, and the screen beneath checks its saved files again.
            fragments.popBackStackImmediate();
            // The pop has already run, so this lookup sees the screen beneath rather than the
            // preview.
            Fragment screen = fragments.findFragmentById(R.id.myLayout);
            // Over the editor, an EmptyPreviewFragment leads to onReturnFromPreview, and any other
            // preview leads to checkFilesExist.
            if (screen instanceof CameraFilterFragment) {
                ((CameraFilterFragment) screen).checkFilesExist();
            } else if (screen instanceof CameraFilterFragment2 && top instanceof EmptyPreviewFragment) {
                ((CameraFilterFragment2) screen).onReturnFromPreview();
            } else if (screen instanceof CameraFilterFragment2) {
                ((CameraFilterFragment2) screen).checkFilesExist();
            }
        } else {
            // Reached only when the container is empty, which leaves the default back behaviour.
            super.onBackPressed();
        }
    }
}
