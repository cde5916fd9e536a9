/*
 * Robolectric tests that drive CameraFilterFragment2 through MainActivity with a shared picture or
 * video and check the editor's public fields. A photo is a real 640x480 JPEG in a temporary
 * folder. A video is served by the Gallery provider, whose query blocks on a latch, so each test
 * decides when FilterDelayThread's path lookup returns. Helpers for picking, touching, reading
 * icons, the tour button and the tap guard come from CameraFilterFragmentTest.
 */
package app.camera.filter;

import static app.camera.filter.CameraFilterFragmentTest.icon;
import static app.camera.filter.CameraFilterFragmentTest.pick;
import static app.camera.filter.CameraFilterFragmentTest.tourButton;
import static app.camera.filter.CameraFilterFragmentTest.touch;
import static app.camera.filter.CameraFilterFragmentTest.waitOutGuard;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.bs.videoeffects.ui.activity.Device;
import com.bs.videoeffects.ui.activity.MainActivity;
import com.hotice.effects.glitchvideo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The gallery editor's jobs, each started from MainActivity with a shared picture or video. */
@RunWith(RobolectricTestRunner.class)
public class CameraFilterFragment2Test {
    /**
     * TemporaryFolder deletes the picture and video files after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private CameraFilterFragment2 editor;

    /** A gallery whose look-up of a video's file waits until the test lets it go. */
    public static class Gallery extends ContentProvider {
        /**
         * These are static because Robolectric creates the provider instance itself; openVideo
         * sets them before registering it.
         */
        static String videoPath;
        static CountDownLatch release;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            try {
                // Blocks the calling thread, FilterDelayThread's background thread, until ready()
                // counts down or 5 s pass, so a test that never releases the latch still ends.
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // A single row in the DATA column is what MediaPathResolver reads back as the file
            // path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{videoPath});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Launches MainActivity with an ACTION_SEND intent carrying the URI in EXTRA_STREAM, the path
     * MainActivity reads. The controller is kept for pause and resume.
     */
    private void share(String type, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, uri);
        controller = Device.start(intent);
        activity = controller.get();
        editor = Device.top(activity);
    }

    private File picture() throws Exception {
        File file = folder.newFile("picture.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Later assertions scale from this 640x480 size, such as width * 480 / 640 for the
            // preview height.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private void openPhoto() throws Exception {
        share("image/jpeg", Uri.fromFile(picture()));
    }

    /** Shares a video from the gallery; its pipeline is prepared once ready() is called. */
    private File openVideo() throws Exception {
        // recordsTheEditedVideo compares the saved video's bytes with this file's.
        File video = folder.newFile("video.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Gallery.videoPath = video.getPath();
        // A fresh latch for each video keeps one test's release from freeing another test's query.
        Gallery.release = new CountDownLatch(1);
        // Registers the provider for the gallery.test authority, so the content URI shared below
        // resolves to it.
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        share("video/mp4", Uri.parse("content://gallery.test/video/1"));
        return video;
    }

    private void ready() throws InterruptedException {
        Gallery.release.countDown();
        // Polls for up to 500 rounds of 10 ms, about 5 s, calling Device.idle each round until
        // videoPreparing clears; the assert after the loop fails the test on timeout.
        for (int i = 0; i < 500 && editor.videoPreparing; i++) {
            Thread.sleep(10);
            Device.idle();
        }
        assertFalse(editor.videoPreparing);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        Device.idle();
    }

    private boolean screenKeptOn() {
        // True when the window's flags include FLAG_KEEP_SCREEN_ON.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void opensAPhotoWithTheFirstEffects() throws Exception {
        openPhoto();
        // galleryType 1 is the code MainActivity passes for image/ types.
        assertEquals(1, editor.galleryType);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // The preview is as wide as the display and keeps the 4:3 aspect; for example, a 320 px
        // display gives 320x240.
        assertEquals(width, editor.previewBitmap.getWidth());
        assertEquals(width * 480 / 640, editor.previewBitmap.getHeight());
        // Index 0 of each list is the starting pick.
        assertTrue(editor.effectGroup.g().contains(editor.glitchEffects.get(0)));
        assertTrue(editor.effectGroup.g().contains(editor.filters.get(0)));
        assertTrue(editor.videoRecorder != null);
    }

    @Test
    public void aUriWithoutAPictureShowsTheErrorAndBuildsNothing() {
        // No provider answers this authority, so the editor shows the error toast and builds no
        // effect group. A glitch picked afterwards leaves glitchIndex at 0.
        share("image/jpeg", Uri.parse("content://nowhere/images/1"));
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertNull(editor.effectGroup);
        click(R.id.imgGlitchFx);
        pick(activity, 2);
        assertEquals(0, editor.glitchIndex);
    }

    @Test
    public void effectsFollowTheCameraScreensRules() throws Exception {
        openPhoto();
        click(R.id.imgGlitchFx);
        // Picking index 2 replaces the glitch in the group: entry 2 is in and entry 0 is out.
        pick(activity, 2);
        assertTrue(editor.effectGroup.g().contains(editor.glitchEffects.get(2)));
        assertFalse(editor.effectGroup.g().contains(editor.glitchEffects.get(0)));
        // setProgress reaches the listener with fromUser false, so GlitchSeekListener ignores it
        // and the strength stays 0.5.
        editor.glitchSeekBar.setProgress(70);
        assertEquals("progress set by the code", 0.5f, editor.currentGlitchEffect.strength, 0f);
        // Calling the listener with fromUser true goes through GlitchSeekListener, and 70 becomes
        // 0.7.
        shadowOf(editor.glitchSeekBar).getOnSeekBarChangeListener().onProgressChanged(editor.glitchSeekBar, 70, true);
        assertEquals(0.7f, editor.currentGlitchEffect.strength, 0.001f);

        click(R.id.imgFilter);
        // Opening the filter list closes the glitch list.
        assertFalse(editor.glitchListShown);
        pick(activity, 1);
        assertEquals(editor.filters.get(1), editor.currentFilter);
        shadowOf(editor.filterSeekBar).getOnSeekBarChangeListener().onProgressChanged(editor.filterSeekBar, 30, true);
        assertEquals(0.3f, editor.currentFilter.strength, 0.001f);
        // step is one percent of the display width, so a move of 60 steps sets the filter to 0.6
        // and leaves the glitch at 0.7.
        int step = activity.getWindowManager().getDefaultDisplay().getWidth() / 100;
        touch(editor.getView(), MotionEvent.ACTION_MOVE, step * 60);
        assertEquals(0.6f, editor.currentFilter.strength, 0.001f);
        assertEquals(0.7f, editor.currentGlitchEffect.strength, 0.001f);

        // After the touch button is pressed, its icon is ic_touch, and the test expects c_2.H to
        // read 1 after one touch-up.
        click(R.id.imgTouch);
        assertEquals(R.drawable.ic_touch, icon(editor.touchButton));
        touch(editor.getView(), MotionEvent.ACTION_UP, 0);
        assertEquals(1, b.a.a.b.c_2.H);
    }

    @Test
    public void savesTheEditedPhotoAtThePicturesSize() throws Exception {
        openPhoto();
        // Switching to photo mode makes the camera button save a photo.
        click(R.id.imgSwitchPhoto);
        click(R.id.imgCamera);
        // The file name is eight digits, an underscore and six digits, under
        // GlitchVideoEffects/Photo.
        assertTrue(editor.photoFilePath.matches(".*/GlitchVideoEffects/Photo/\\d{8}_\\d{6}\\.jpg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(editor.photoFilePath, options);
        // The saved photo has the preview's width, not the 640 px width of the source.
        assertEquals(editor.previewBitmap.getWidth(), options.outWidth);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(editor.photoFilePath));

        // The file is deleted and the button tapped again within 500 ms, so the file must not be
        // written again.
        new File(editor.photoFilePath).delete();
        click(R.id.imgCamera);
        assertFalse("a second tap within 500 ms", new File(editor.photoFilePath).exists());
    }

    @Test
    public void aVideoIsLockedUntilItsPipelineIsReadyThenPlaysAndPauses() throws Exception {
        // Shares the video but leaves the latch closed, so preparation is still pending for the
        // first checks.
        openVideo();
        assertEquals(2, editor.galleryType);
        click(R.id.imgGlitchFx);
        // Until FilterDelayThread finishes, a glitch tap shows video_error and keeps the list
        // closed, and the camera tap leaves videoRecorder null.
        assertEquals(activity.getString(R.string.video_error), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.glitchListShown);
        click(R.id.imgCamera);
        assertNull(editor.videoRecorder);

        // Once ready, the current glitch is in the group and playback runs; pausing the activity
        // stops playback and resuming starts it again.
        ready();
        assertTrue(editor.effectGroup.g().contains(editor.currentGlitchEffect));
        assertTrue(editor.effectGroup.j().playing);
        controller.pause();
        assertFalse(editor.effectGroup.j().playing);
        controller.resume();
        assertTrue(editor.effectGroup.j().playing);
        click(R.id.imgGlitchFx);
        assertTrue(editor.glitchListShown);
    }

    @Test
    public void recordsTheEditedVideo() throws Exception {
        File video = openVideo();
        ready();
        // imgRecord followed by imgCamera starts recording; the test expects videoRecorder.audio
        // false, the timer visible, switchPhotoButton gone and the screen kept on.
        click(R.id.imgRecord);
        click(R.id.imgCamera);
        assertTrue(editor.isRecording);
        assertFalse(editor.videoRecorder.audio);
        assertEquals(View.VISIBLE, editor.recordTextView.getVisibility());
        assertEquals(View.GONE, editor.switchPhotoButton.getVisibility());
        assertTrue(screenKeptOn());

        // A second tap within 1.5 s is ignored, so videoRecorder.c() still reads true.
        click(R.id.imgCamera);
        assertTrue("a tap within 1.5 s", editor.videoRecorder.c());
        // After waitOutGuard the tap ends the recording, and the finish callback clears
        // isRecording, closes the progress dialog, restores switchPhotoButton and clears
        // keep-screen-on.
        waitOutGuard();
        click(R.id.imgCamera);
        assertFalse(editor.isRecording);
        assertFalse(editor.progressDialog.isShowing());
        assertEquals(View.VISIBLE, editor.switchPhotoButton.getVisibility());
        assertFalse(screenKeptOn());
        assertTrue(editor.videoFilePath.matches(".*/GlitchVideoEffects/Video/\\d{8}_\\d{6}\\.mp4"));
        // The saved video, named with the same digit pattern under GlitchVideoEffects/Video, holds
        // exactly the source's bytes and is passed to the scanner.
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(new File(editor.videoFilePath).toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(editor.videoFilePath));
    }

    @Test
    public void pausingRightAfterAStartEndsTheRecording() throws Exception {
        openVideo();
        ready();
        // Pausing right after the start, still within the guard, sets stopRequested while
        // videoRecorder.c() reads false; after idling, the finish callback has cleared both flags.
        click(R.id.imgCamera);
        controller.pause();
        assertTrue(editor.stopRequested);
        assertFalse(editor.videoRecorder.c());
        Device.idle();
        assertFalse(editor.stopRequested);
        assertFalse(editor.isRecording);
    }

    @Test
    public void previewPausesPlaybackAndReturnResumesIt() throws Exception {
        openVideo();
        ready();
        // With nothing saved, the preview button shows EmptyPreviewFragment and pauses playback.
        // Back goes through MainActivity's onReturnFromPreview branch, which clears previewOpened
        // and resumes playback.
        click(R.id.imgPreview);
        assertTrue(Device.top(activity) instanceof EmptyPreviewFragment);
        assertFalse(editor.effectGroup.j().playing);
        activity.onBackPressed();
        assertEquals(editor, Device.top(activity));
        assertFalse(editor.previewOpened);
        assertTrue(editor.effectGroup.j().playing);
    }

    @Test
    public void tourHasSixStepsThenCloses() throws Exception {
        openPhoto();
        // The tour opens with the photo. Six Next taps reach the done label and a seventh closes
        // it; one second of looper time lets the closing finish while the editor stays on top.
        assertTrue(editor.showcaseView.isShowing());
        View next = tourButton(editor.showcaseView);
        for (int step = 1; step <= 6; step++) next.performClick();
        assertEquals(activity.getString(R.string.done), ((android.widget.Button) next).getText().toString());
        next.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(editor.showcaseView.isShowing());
        assertEquals(editor, Device.top(activity));
    }

    @Test
    public void closingTheTourWhileTheVideoPreparesLeavesTheScreen() throws Exception {
        openVideo();
        // Seven back presses while the video is still preparing end with video_error shown, no
        // screen left and the activity finishing, since the back-stack listener calls finish on an
        // empty stack.
        for (int step = 1; step <= 7; step++) activity.onBackPressed();
        Device.idle();
        assertEquals(activity.getString(R.string.video_error), ShadowToast.getTextOfLatestToast());
        assertNull(Device.top(activity));
        assertTrue(activity.isFinishing());
        // Releasing the latch lets the blocked background query return, so that thread ends.
        Gallery.release.countDown();
    }

    @Test
    public void exitWhileRecordingWaitsForTheRecordingToEnd() throws Exception {
        openVideo();
        ready();
        // With the tour hidden first, the next back press closes the open glitch list.
        editor.showcaseView.hide();
        click(R.id.imgGlitchFx);
        activity.onBackPressed();
        assertFalse(editor.glitchListShown);

        click(R.id.imgCamera);
        waitOutGuard();
        // Back during a recording opens an exit dialog. Confirming sets exitPending while the
        // editor stays on top; after idling, the finish callback leaves the screen, the stack is
        // empty and the activity finishes.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exitOk).performClick();
        assertTrue(editor.exitPending);
        assertEquals(editor, Device.top(activity));
        Device.idle();
        assertNull(Device.top(activity));
        assertTrue(activity.isFinishing());
    }

    // Rules beneath the jobs

    @Test
    public void rotationHoldsWithin50DegreesAndIsForcedFromUnknown() throws Exception {
        // The rotation holds within 50 degrees: 40 stays at 0, 140 snaps to 180, and 225 is 45
        // from 180 so it holds. From -1 any reading is forced, so 330 gives 0.
        openPhoto();
        android.view.OrientationEventListener listener = editor.orientationListener;
        listener.onOrientationChanged(40);
        assertEquals(0, editor.rotation);
        listener.onOrientationChanged(140);
        assertEquals(180, editor.rotation);
        listener.onOrientationChanged(225);
        assertEquals(180, editor.rotation);
        editor.rotation = -1;
        listener.onOrientationChanged(330);
        assertEquals(0, editor.rotation);
    }

    @Test
    public void pickingRulesAndTouchClamps() throws Exception {
        openPhoto();
        click(R.id.imgGlitchFx);
        pick(activity, 1);
        click(R.id.imgFilter);
        pick(activity, 2);
        editor.currentFilter.a(0.9f);
        // Re-picking the current index keeps its strength at 0.9, and an index equal to the list
        // size is ignored, leaving filterIndex at 2.
        editor.onItemSelected(2);
        editor.onItemSelected(editor.filters.size());
        assertEquals(2, editor.filterIndex);
        assertEquals("re-picked", 0.9f, editor.currentFilter.strength, 0f);

        // A very large move clamps the filter at 1. Picking filter 0 then gives the seek bar to
        // the glitch, where a move of -5 clamps at 0 while filter 0 keeps 0.5.
        touch(editor.getView(), MotionEvent.ACTION_MOVE, 100000);
        assertEquals(1f, editor.currentFilter.strength, 0f);
        pick(activity, 0);
        assertEquals("the glitch takes the seek bar", 1, editor.activeSeekMode);
        assertEquals(View.VISIBLE, editor.glitchSeekBar.getVisibility());
        touch(editor.getView(), MotionEvent.ACTION_MOVE, -5);
        assertEquals(0f, editor.currentGlitchEffect.strength, 0f);
        assertEquals(0.5f, editor.filters.get(0).strength, 0f);
    }

    @Test
    public void pausingOutsideTheWindowStopsWithTheProgressDialog() throws Exception {
        openVideo();
        ready();
        click(R.id.imgCamera);
        waitOutGuard();
        // A pause after the guard stops the recording with the progress dialog showing and
        // stopRequested false, unlike the early pause above.
        controller.pause();
        assertFalse(editor.stopRequested);
        assertFalse(editor.videoRecorder.c());
        assertTrue(editor.progressDialog.isShowing());
    }

    @Test
    public void aTypeOtherThanPhotoOrVideoBuildsNothing() throws Exception {
        // A type code other than 1 or 2, added directly, builds no effect group and never starts
        // preparing.
        MainActivity main = Device.start().get();
        main.addFragment(CameraFilterFragment2.newInstance(3, Uri.fromFile(picture()).toString()));
        Device.idle();
        CameraFilterFragment2 other = Device.top(main);
        assertNull(other.effectGroup);
        assertFalse(other.videoPreparing);
    }
}
