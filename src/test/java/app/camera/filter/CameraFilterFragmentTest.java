/*
 * Drives the camera screen through MainActivity under Robolectric, with one test per job followed
 * by tests for the rules beneath them. Before each test, setUp builds a fresh activity through
 * Device.start, so every test begins with two cameras, granted permissions and the camera screen
 * on top. Each test clicks views by id, drains the main looper with Device.idle, and then reads
 * the screen's fields directly. The static helpers give a shared shape to user input and view
 * inspection. Tests that depend on the start/stop guard sleep in real time instead of only
 * advancing the looper.
 */
package app.camera.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bs.videoeffects.ui.activity.Device;
import com.bs.videoeffects.ui.activity.MainActivity;
import com.hotice.effects.glitchvideo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import b.a.a.b.c_2;

/** The camera screen's jobs, each started from MainActivity on a device with two cameras. */
@RunWith(RobolectricTestRunner.class)
public class CameraFilterFragmentTest {
    /**
     * Rebuilt in setUp for every test: controller drives the lifecycle for pause and resume,
     * activity is its live instance, and screen is the fragment that was on top after start.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private CameraFilterFragment screen;

    @Before
    public void setUp() {
        // Device.start registers the two cameras, launches MainActivity, grants any requested
        // permissions and idles the looper, so the camera screen is already in place here.
        controller = Device.start();
        activity = controller.get();
        screen = Device.top(activity);
    }

    private void click(int id) {
        // performClick runs the listener at once, but work it posts to the main looper runs only
        // when Device.idle drains the queue, so assertions after click see the settled state.
        activity.findViewById(id).performClick();
        Device.idle();
    }

    static void pick(MainActivity activity, int position) {
        // Gives the list 100 ms of looper time so its rows get bound;
        // findViewHolderForAdapterPosition returns null for a position with no bound holder, and
        // the click below would then throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = activity.findViewById(R.id.rvFilter);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Device.idle();
    }

    static int icon(ImageView view) {
        // Returns the resource id the shadow recorded when the drawable was created, so tests can
        // compare it with R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static int tint(ImageView view) {
        // Casts the view's color filter to PorterDuffColorFilter and reads its color, so call this
        // only on views the screen tints; with no filter set the getColor call throws.
        return ((android.graphics.PorterDuffColorFilter) view.getColorFilter()).getColor();
    }

    static void touch(View view, int action, float x) {
        // Sends a single-pointer event at (x, 100), with down time and event time both now,
        // through dispatchTouchEvent so it reaches the root view's touch handling; the tests vary
        // only the action and x.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 100, 0));
    }

    /** The tour's Next button. */
    static android.widget.Button tourButton(android.view.ViewGroup tour) {
        // Scans only the tour's direct children in order and returns the first Button, or null
        // when there is none.
        for (int i = 0; i < tour.getChildCount(); i++) {
            if (tour.getChildAt(i) instanceof android.widget.Button) return (android.widget.Button) tour.getChildAt(i);
        }
        return null;
    }

    /** Waits out the 1.5 s start/stop guard. */
    static void waitOutGuard() throws InterruptedException {
        // 1600 ms covers the 1.5 s guard with 100 ms to spare; Thread.sleep lets real time pass,
        // which idling the looper does not.
        Thread.sleep(1600);
    }

    @Test
    public void glitchPanelSwapsTheEffectInThePipeline() {
        click(R.id.imgGlitchFx);
        assertEquals(View.VISIBLE, screen.filterRecyclerView.getVisibility());
        assertEquals(ContextCompat.getColor(activity, R.color.colorAccent), tint(screen.glitchFxButton));
        assertEquals(screen.glitchEffects.size(), screen.filterItems.size());
        assertTrue(screen.filterItems.get(0).isSelected());

        // Kept so the test can check that picking position 2 takes the old effect out of the
        // recorder instead of adding the new one beside it.
        c_2 old = screen.currentGlitchEffect;
        pick(activity, 2);
        assertTrue(screen.filterItems.get(2).isSelected());
        assertFalse(screen.filterItems.get(0).isSelected());
        assertTrue(screen.recorder.g().contains(screen.glitchEffects.get(2)));
        assertFalse(screen.recorder.g().contains(old));
        // A freshly picked effect starts at 0.5, the middle of the strength range that the seek
        // bar maps from 0..100 to 0..1.
        assertEquals(0.5f, screen.glitchEffects.get(2).strength, 0f);
        assertEquals(View.VISIBLE, screen.glitchSeekBar.getVisibility());

        // A second click on the same button closes the panel and turns its tint back to white.
        click(R.id.imgGlitchFx);
        assertEquals(View.GONE, screen.filterRecyclerView.getVisibility());
        assertEquals(ContextCompat.getColor(activity, R.color.colorWhite), tint(screen.glitchFxButton));
    }

    @Test
    public void filterPanelSwapsTheFilterAndClosesTheGlitchPanel() {
        // Both panels fill the same filterRecyclerView: opening the filter panel closes the glitch
        // one and refills the items from filterEffects.
        click(R.id.imgGlitchFx);
        click(R.id.imgFilter);
        assertFalse(screen.glitchPanelOpen);
        assertEquals(ContextCompat.getColor(activity, R.color.colorRed), tint(screen.filterButton));
        assertEquals(screen.filterEffects.size(), screen.filterItems.size());

        pick(activity, 3);
        assertEquals(screen.filterEffects.get(3), screen.currentFilterEffect);
        assertTrue(screen.recorder.g().contains(screen.filterEffects.get(3)));
        assertFalse(screen.recorder.g().contains(screen.filterEffects.get(0)));
        assertEquals(View.VISIBLE, screen.filterSeekBar.getVisibility());
        // Only the seek bar of the kind just picked is shown, and the glitch bar stays hidden.
        assertEquals(View.GONE, screen.glitchSeekBar.getVisibility());
    }

    @Test
    public void seekBarAndHorizontalTouchSetTheStrength() {
        click(R.id.imgGlitchFx);
        pick(activity, 1);
        // Calls the seek bar's listener directly, as a user drag would; progress p becomes
        // strength p / 100, so 80 gives 0.8.
        shadowOf(screen.glitchSeekBar).getOnSeekBarChangeListener().onProgressChanged(screen.glitchSeekBar, 80, true);
        assertEquals(0.8f, screen.currentGlitchEffect.strength, 0.001f);

        // step is the display width divided by 100 with integer division, so a move to step * 40
        // lands on position 40 and strength 0.4, provided the screen measures x in the same width
        // / 100 steps.
        int step = activity.getWindowManager().getDefaultDisplay().getWidth() / 100;
        touch(screen.getView(), MotionEvent.ACTION_MOVE, step * 40);
        assertEquals(0.4f, screen.currentGlitchEffect.strength, 0.001f);
        assertEquals(40, screen.glitchSeekBar.getProgress());
    }

    @Test
    public void touchModeTogglesTheFlagAndIcon() {
        click(R.id.imgTouch);
        assertTrue(screen.touchMode);
        assertEquals(R.drawable.ic_touch, icon(screen.touchButton));
        assertEquals(activity.getString(R.string.touch_guide), ShadowToast.getTextOfLatestToast());
        // In touch mode, the test expects c_2.H to read 0 while the finger is down and 1 after it
        // lifts; leaving touch mode brings it back to 0.
        touch(screen.getView(), MotionEvent.ACTION_DOWN, 10);
        assertEquals(0, c_2.H);
        touch(screen.getView(), MotionEvent.ACTION_UP, 10);
        assertEquals(1, c_2.H);

        click(R.id.imgTouch);
        assertEquals(R.drawable.ic_touch_none, icon(screen.touchButton));
        assertEquals(0, c_2.H);
    }

    @Test
    public void takesAPhotoOfThePreviewSize() {
        // Switching to photo mode first makes the camera button take a picture instead of starting
        // a recording.
        click(R.id.imgSwitchPhoto);
        click(R.id.imgCamera);
        File photo = new File(screen.photoPath);
        assertTrue(photo.getParent().endsWith("/GlitchVideoEffects/Photo"));
        // The photo's name is the capture time as 8 digits, an underscore and 6 digits, ending in
        // .jpg; the file must not be empty and must have been handed to the media scanner.
        assertTrue(photo.getName().matches("\\d{8}_\\d{6}\\.jpg"));
        assertTrue(photo.length() > 0);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(screen.photoPath));

        // Deleting the file lets the next assertion tell whether a second capture wrote it again;
        // a tap within 500 ms of the previous one is ignored, so the file stays missing.
        photo.delete();
        click(R.id.imgCamera);
        assertFalse("a second tap within 500 ms", photo.exists());
    }

    @Test
    public void recordsAVideo() throws InterruptedException {
        click(R.id.imgCamera);
        assertTrue(screen.glitchFilter.c());
        assertEquals(View.VISIBLE, screen.recordCircleView.getVisibility());
        assertEquals(View.GONE, screen.switchPhotoButton.getVisibility());
        // While recording, the flip button is hidden, since flipping would rebuild the recorder,
        // and the window keeps the screen on.
        assertEquals("a flip would rebuild the recorder", View.GONE, screen.flipButton.getVisibility());
        assertEquals("00:00", screen.recordVideoText.getText().toString());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        click(R.id.imgCamera);
        // A second tap inside the 1.5 s guard is ignored, so recording continues.
        assertTrue("a tap within 1.5 s", screen.glitchFilter.c());

        waitOutGuard();
        // Uses performClick instead of click so the progress dialog can be seen while saving,
        // before idle lets the save finish and dismiss it.
        screen.cameraButton.performClick();
        assertTrue(screen.progressDialog.isShowing());
        Device.idle();
        assertFalse(screen.progressDialog.isShowing());
        assertFalse(screen.videoStarted);
        assertEquals(View.GONE, screen.recordCircleView.getVisibility());
        assertEquals(View.VISIBLE, screen.switchPhotoButton.getVisibility());
        assertEquals(View.VISIBLE, screen.flipButton.getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Videos go under GlitchVideoEffects/Video, named with the same date_time digits as photos
        // and ending in .mp4.
        assertTrue(screen.videoPath.matches(".*/GlitchVideoEffects/Video/\\d{8}_\\d{6}\\.mp4"));
        assertTrue(new File(screen.videoPath).exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(screen.videoPath));
    }

    @Test
    public void audioButtonDecidesTheNextRecordingsSound() {
        // Turning sound off applies from the next start: the recording begun right afterwards has
        // audio off.
        click(R.id.imgRecord);
        assertEquals(R.drawable.ic_recor_none, icon(screen.recordButton));
        click(R.id.imgCamera);
        assertFalse(screen.glitchFilter.audio);
    }

    @Test
    public void modeSwitchesChangeModeAndIcons() {
        // Photo mode swaps the camera button's icon and hides the sound button; both
        // imgSwitchCamera and imgSwitchVideo lead back to video mode.
        click(R.id.imgSwitchPhoto);
        assertFalse(screen.videoMode);
        assertEquals(R.drawable.ic_camera, icon(screen.cameraButton));
        assertEquals(View.GONE, screen.recordButton.getVisibility());
        click(R.id.imgSwitchCamera);
        assertTrue(screen.videoMode);
        assertEquals(R.drawable.ic_video_play, icon(screen.cameraButton));
        click(R.id.imgSwitchVideo);
        assertTrue(screen.videoMode);
        assertEquals(R.drawable.ic_switch_video, icon(screen.switchCameraButton));
    }

    @Test
    public void flipMovesToTheNextCameraWithFlashOffered() {
        // The flash is turned on before flipping, so the test can show that moving to camera 1
        // turns it off and hides its button. The first Camera is released, and the new one is
        // previewing.
        Camera first = screen.camera;
        click(R.id.imgFlash);
        click(R.id.imgFlipCamera);
        assertEquals(1, screen.cameraId);
        assertTrue(shadowOf(first).isReleased());
        assertTrue(shadowOf(screen.camera).isPreviewing());
        assertFalse(screen.flashOn);
        assertEquals(View.GONE, screen.flashButton.getVisibility());
        click(R.id.imgFlipCamera);
        assertEquals(0, screen.cameraId);
        assertEquals(View.VISIBLE, screen.flashButton.getVisibility());
    }

    @Test
    public void flashSwitchesTheTorch() {
        click(R.id.imgFlash);
        // Flash on puts FLASH_MODE_TORCH into the camera parameters, flash off puts
        // FLASH_MODE_OFF, and the icon follows each change.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, screen.camera.getParameters().getFlashMode());
        assertEquals(R.drawable.ic_flash, icon(screen.flashButton));
        click(R.id.imgFlash);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, screen.camera.getParameters().getFlashMode());
        assertEquals(R.drawable.ic_flash_none, icon(screen.flashButton));
    }

    @Test
    public void previewOpensAndReturnsWithDeletedFilesCleared() {
        // With nothing captured yet, preview opens EmptyPreviewFragment; after a photo it opens
        // PhotoPreviewFragment instead.
        click(R.id.imgPreview);
        assertTrue(Device.top(activity) instanceof EmptyPreviewFragment);
        activity.onBackPressed();
        assertEquals(screen, Device.top(activity));

        click(R.id.imgSwitchPhoto);
        click(R.id.imgCamera);
        click(R.id.imgPreview);
        assertTrue(Device.top(activity) instanceof PhotoPreviewFragment);
        // Deleting the photo while its preview is open makes the screen clear photoPath when back
        // returns to it.
        new File(screen.photoPath).delete();
        activity.onBackPressed();
        Device.idle();
        assertEquals(screen, Device.top(activity));
        assertEquals("", screen.photoPath);
    }

    @Test
    public void tourWalksTheControlsAndCloses() {
        // The tour is open at start. Six Next clicks followed by back leave it at step 7, where
        // the button reads Done; Done closes the tour once the looper has run for a second.
        assertTrue(screen.showcaseView.isShowing());
        View next = tourButton(screen.showcaseView);
        for (int step = 1; step <= 6; step++) next.performClick();
        activity.onBackPressed();
        assertEquals(7, screen.showcaseStep);
        assertEquals(activity.getString(R.string.done), ((android.widget.Button) next).getText().toString());
        next.performClick();
        Device.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(screen.showcaseView.isShowing());
    }

    @Test
    public void backClosesAPanelThenAsksToExit() {
        // Hides the tour first, so the back presses below act on the panel and the exit dialog.
        screen.showcaseView.hide();
        click(R.id.imgGlitchFx);
        // The first back closes the open panel; the next one opens the exit dialog, and Cancel
        // there keeps the screen.
        activity.onBackPressed();
        assertFalse(screen.glitchPanelOpen);
        assertEquals(View.GONE, screen.filterRecyclerView.getVisibility());

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.exitCancel).performClick();
        assertEquals(screen, Device.top(activity));

        // Confirming exit while recording stops the recording, removes the screen and finishes the
        // activity.
        click(R.id.imgCamera);
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exitOk).performClick();
        Device.idle();
        assertFalse(screen.glitchFilter.c());
        assertNull(Device.top(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseReleasesTheCameraAndResumeReopensItWithTheEffects() {
        click(R.id.imgGlitchFx);
        pick(activity, 1);
        Camera camera = screen.camera;
        click(R.id.imgCamera);
        // Pausing mid-recording releases the camera and stops recording; pausedWhileRecording is
        // set at pause and cleared once the looper runs.
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        assertFalse(screen.glitchFilter.c());
        assertTrue(screen.pausedWhileRecording);
        Device.idle();
        assertFalse(screen.pausedWhileRecording);

        // Resume opens a new Camera and puts back both the picked glitch effect and the current
        // filter.
        controller.resume();
        Device.idle();
        assertNotSame(camera, screen.camera);
        assertTrue(shadowOf(screen.camera).isPreviewing());
        assertTrue(screen.recorder.g().contains(screen.glitchEffects.get(1)));
        assertTrue(screen.recorder.g().contains(screen.currentFilterEffect));
    }

    @Test
    public void orientationReadingsSnapToRightAngles() {
        OrientationEventListener listener = screen.orientationListener;
        // A reading of 100 degrees snaps to 90; ORIENTATION_UNKNOWN is ignored, so the last value
        // stays.
        listener.onOrientationChanged(100);
        assertEquals(90, screen.cameraOrientation);
        listener.onOrientationChanged(OrientationEventListener.ORIENTATION_UNKNOWN);
        assertEquals(90, screen.cameraOrientation);
    }

    // Rules beneath the jobs

    @Test
    public void rotationHoldsWithin50DegreesAndSnapsAcrossTheWrap() {
        // The orientation changes only when a reading is at least 50 degrees from the current
        // right angle, measured the short way round. Traced: 30 stays 0; 320 is 40 from 0 across
        // the wrap and stays 0; 300 is 60 from 0 and snaps to 270; 310 stays 270; 10 is 100 from
        // 270 and snaps to 0.
        OrientationEventListener listener = screen.orientationListener;
        listener.onOrientationChanged(30);
        assertEquals(0, screen.cameraOrientation);
        listener.onOrientationChanged(320);
        assertEquals("40 degrees apart across the wrap", 0, screen.cameraOrientation);
        listener.onOrientationChanged(300);
        assertEquals(270, screen.cameraOrientation);
        listener.onOrientationChanged(310);
        assertEquals(270, screen.cameraOrientation);
        listener.onOrientationChanged(10);
        assertEquals(0, screen.cameraOrientation);
        // From ORIENTATION_UNKNOWN, any reading snaps straight to the nearest right angle, so 350
        // gives 0.
        screen.cameraOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
        listener.onOrientationChanged(350);
        assertEquals(0, screen.cameraOrientation);
    }

    @Test
    public void touchStrengthIsClampedAndOnlyForTheActiveEffectAboveIndexZero() {
        // A filter and a glitch effect are both picked at position 1, with the glitch picked last
        // so it is the active one.
        click(R.id.imgFilter);
        pick(activity, 1);
        click(R.id.imgGlitchFx);
        pick(activity, 1);
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // Moves past the right edge clamp strength to 1 and moves left of zero clamp it to 0,
        // while the inactive filter keeps its starting 0.5.
        touch(screen.getView(), MotionEvent.ACTION_MOVE, width + 50);
        assertEquals(1f, screen.currentGlitchEffect.strength, 0f);
        touch(screen.getView(), MotionEvent.ACTION_MOVE, -20);
        assertEquals(0f, screen.currentGlitchEffect.strength, 0f);
        assertEquals("only the active effect", 0.5f, screen.currentFilterEffect.strength, 0f);

        // Picking glitch item 0 hands the seek bar to the filter; once filter item 0 is picked
        // too, activeSeekMode is -1 and a horizontal move changes neither index-0 effect.
        pick(activity, 0);
        assertEquals("the filter takes the seek bar", screen.MODE_FILTER, screen.activeSeekMode);
        assertEquals(View.VISIBLE, screen.filterSeekBar.getVisibility());
        click(R.id.imgFilter);
        pick(activity, 0);
        assertEquals(-1, screen.activeSeekMode);
        touch(screen.getView(), MotionEvent.ACTION_MOVE, width / 2f);
        assertEquals(0.5f, screen.glitchEffects.get(0).strength, 0f);
        assertEquals(0.5f, screen.filterEffects.get(0).strength, 0f);
    }

    @Test
    public void rePickingTheCurrentItemOrAPositionPastTheListDoesNothing() {
        click(R.id.imgGlitchFx);
        pick(activity, 1);
        // Re-picking the current item must not reset it, so a strength of 0.9 survives
        // onItemSelected(1).
        screen.currentGlitchEffect.a(0.9f);
        screen.onItemSelected(1);
        assertEquals(0.9f, screen.currentGlitchEffect.strength, 0f);
        // A position equal to the list size, one past the end, is ignored, and glitchIndex stays
        // 1.
        screen.onItemSelected(screen.glitchEffects.size());
        assertEquals(1, screen.glitchIndex);
    }

    @Test
    public void guardsAroundStopAndPauseOutsideTheWindow() throws InterruptedException {
        // Start, wait, stop, then tap again at once: the guard also blocks a start within 1.5 s of
        // a stop.
        click(R.id.imgCamera);
        waitOutGuard();
        click(R.id.imgCamera);
        click(R.id.imgCamera);
        assertFalse("a start within 1.5 s of the stop", screen.glitchFilter.c());

        waitOutGuard();
        click(R.id.imgCamera);
        waitOutGuard();
        // Unlike a pause within 1.5 s of the start, a pause after the guard leaves
        // pausedWhileRecording false and shows the progress dialog.
        controller.pause();
        assertFalse(screen.glitchFilter.c());
        assertFalse(screen.pausedWhileRecording);
        assertTrue(screen.progressDialog.isShowing());
    }

    @Test
    public void portraitRotatesEachCameraByItsOrientation() {
        // In portrait, the back camera at orientation 90 gets display orientation 90 and fit-view
        // rotation 0; the front camera at 270 gets 360 - 270 = 90 for display and 270 as its
        // rotation parameter.
        assertEquals(90, shadowOf(screen.camera).getDisplayOrientation());
        assertEquals(0, screen.surfaceFitView.rotation);
        click(R.id.imgFlipCamera);
        assertEquals("360 - 270", 90, shadowOf(screen.camera).getDisplayOrientation());
        assertEquals("270", screen.camera.getParameters().get("rotation"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "land")
    public void landscapeKeepsTheCameraUnrotated() {
        // Under the land qualifier, the display orientation is 0, the fit view's rotation field is
        // 1 and the parameters carry orientation=landscape.
        assertEquals(0, shadowOf(screen.camera).getDisplayOrientation());
        assertEquals(1, screen.surfaceFitView.rotation);
        assertEquals("landscape", screen.camera.getParameters().get("orientation"));
    }

    @Test
    public void aSizeNarrowerThan16to9IsUsedElse1280x720AndTheViewIsForcedTo16to9() {
        // Rewrites the supported preview sizes, then pauses and resumes so the screen reopens the
        // camera and chooses again: from 640x480 and 320x240 it takes 640x480 and sets
        // useCustomPreviewSize.
        Camera.Parameters parameters = screen.camera.getParameters();
        parameters.set("preview-size-values", "640x480,320x240");
        screen.camera.setParameters(parameters);
        controller.pause().resume();
        assertEquals(640, screen.camera.getParameters().getPreviewSize().width);
        assertTrue(screen.useCustomPreviewSize);

        parameters = screen.camera.getParameters();
        // From 1920x1080 and 640x480 the screen takes neither and uses 1280x720 with
        // useCustomPreviewSize false.
        parameters.set("preview-size-values", "1920x1080,640x480");
        screen.camera.setParameters(parameters);
        controller.pause().resume();
        assertEquals(1280, screen.camera.getParameters().getPreviewSize().width);
        assertEquals(720, screen.camera.getParameters().getPreviewSize().height);
        assertFalse(screen.useCustomPreviewSize);
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        View fit = screen.surfaceFitView;
        // The view is forced to 16:9 against the display. Traced for 470x320: 470 / 320 ≈ 1.47 is
        // below 16 / 9 ≈ 1.78, so width = 470 * 720 / 1280 = 264 after integer division.
        if ((float) height / width < 16f / 9f) {
            assertEquals(height * 720 / 1280, fit.getLayoutParams().width);
        } else {
            assertEquals(width * 1280 / 720, fit.getLayoutParams().height);
        }
    }

    @Test
    public void flashIsOnlyForCameraZero() {
        click(R.id.imgFlipCamera);
        String mode = screen.camera.getParameters().getFlashMode();
        // After flipping to camera 1, toggleFlash leaves flashOn false and the flash mode
        // unchanged.
        screen.toggleFlash();
        assertFalse(screen.flashOn);
        assertEquals(mode, screen.camera.getParameters().getFlashMode());
    }
}
