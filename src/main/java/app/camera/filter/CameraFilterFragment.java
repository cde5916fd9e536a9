/*
 * Runs a camera screen whose preview is drawn through the recorder built in openCamera, with one
 * glitch effect and one filter effect attached to it at a time. Views are found and set up in
 * initViews, then bindListeners routes every button to onClick and the two seek bars to the
 * current effects. The shutter either grabs a single frame and saves it as a JPEG, or starts and
 * stops recording through glitchFilter, with a 1500 ms gap enforced between those actions. The
 * effect panels share one RecyclerView: glitchPanelOpen and filterPanelOpen pick which list it
 * shows, and FilterAdapter calls back into onItemSelected. The index, strength and mode fields are
 * read and written by many methods, so changing one usually means checking the others.
 */
package app.camera.filter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.a.a.b.g;
import b.a.a.e.a.k;

import app.base.BaseFragment;
import app.model.SelectableItem;
import app.config.StoragePaths;
import app.camera.adapter.FilterAdapter;
import app.util.CameraSizeUtil;
import app.util.EffectFactory;
import app.util.AppLog;
import app.util.MediaScanner;
import c.c.a.x;

import cn.ezandroid.ezfilter.core.environment.SurfaceFitView;
import cn.ezandroid.ezfilter.core.environment.TextureFitView;

import com.bs.videoeffects.ui.activity.MainActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.hotice.effects.glitchvideo.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Camera screen that previews through a glitch effect and a filter effect, takes photos or records
 * video into folders under StoragePaths.baseDir, and sets up a guided tour of its controls. The
 * camera is opened in onResume and released in onPause, so the camera fields are valid only
 * between those two calls.
 */
public class CameraFilterFragment extends BaseFragment implements View.OnClickListener, FilterAdapter.OnFilterClickListener {
    /**
     * These view fields are filled by initViews and only then given listeners by bindListeners, so
     * onViewCreated must call the two in that order.
     */
    public ImageView hideButton;
    public ImageView touchButton;
    public ImageView switchCameraButton;
    public ImageView switchVideoButton;
    public ImageView switchPhotoButton;
    public ImageView recordButton;
    public ImageView flipButton;
    public ImageView previewImage;
    public ImageView flashButton;
    public ImageView cameraButton;
    public ImageView glitchFxButton;
    public ImageView filterButton;
    public ImageView recordCircleView;
    public TextView recordVideoText;

    public SeekBar glitchSeekBar;
    public SeekBar filterSeekBar;
    public RecyclerView filterRecyclerView;

    /**
     * Enabled in onResume and disabled in onPause; cameraOrientation holds the last snapped angle
     * (0, 90, 180 or 270) and starts at 0.
     */
    public OrientationListener orientationListener;
    public int cameraOrientation;

    /**
     * Non-null only from openCamera until releaseCamera. cameraParameters is the copy last written
     * to the camera, and toggleFlash edits and writes it back.
     */
    public Camera camera;
    /**
     * Index passed to Camera.open and kept across pause and resume, so a flip made before onPause
     * is reopened by onResume.
     */
    public int cameraId;
    public Camera.Parameters cameraParameters;

    public SurfaceFitView surfaceFitView;
    public TextureFitView textureView;
    /**
     * Rebuilt on every openCamera call. glitchFilter is set from the elements of recorder.g() that
     * are instances of k, and the last such element wins.
     */
    public g recorder;
    public k glitchFilter;

    /**
     * Both lists come from EffectFactory and must not be empty, because initViews takes element 0
     * as the starting effect.
     */
    public List<b.a.a.b.c_2> glitchEffects;
    public List<b.a.a.b.c_2> filterEffects;
    /**
     * Index 0 is treated as the entry whose strength cannot be changed: the seek bars and the
     * touch listener act only when the index is above 0.
     */
    public int glitchIndex = 0;
    public int filterIndex = 0;
    public b.a.a.b.c_2 currentGlitchEffect;
    public b.a.a.b.c_2 currentFilterEffect;

    /**
     * Strengths range over 0..1 and the seek bars show them times 100, so 0.5 appears as progress
     * 50.
     */
    public float glitchStrength = 0.5f;
    public float filterStrength = 0.5f;

    public static final int SPLIT_COUNT = 5;
    public final int MODE_GLITCH = 1;
    public final int MODE_FILTER = 2;
    /**
     * -1 means no seek bar is active; otherwise it names which effect a touch on the screen
     * adjusts.
     */
    public int activeSeekMode = -1;

    public boolean touchMode = false;
    public boolean videoMode = true;
    public boolean flashOn = false;
    /**
     * Flipped by the record button, which also swaps its icon. The value is handed to
     * glitchFilter.a when a recording starts.
     */
    public boolean recording = true;
    public boolean filterPanelOpen = false;
    public boolean glitchPanelOpen = false;

    public FilterAdapter filterAdapter;
    /**
     * Shared with filterAdapter. refreshFilterList swaps its contents in place so the adapter
     * keeps the same list object.
     */
    public List<SelectableItem> filterItems = new ArrayList<>();
    public Handler handler = new Handler();

    public ProgressDialog progressDialog;
    /**
     * Set when a recording starts; lastActionTime is the debounce stamp shared by
     * startVideoRecording, stopVideoRecording and onPause.
     */
    public long recordStartTime = 0;
    /**
     * The paths and names stay empty until the first capture; onClick opens EmptyPreviewFragment
     * while the current mode's path is empty.
     */
    public String videoPath = "";
    public String photoPath = "";
    public String lastPreviewPath = "";
    public String videoName = "";
    public String photoName = "";

    public x adHelper = null;

    public ShowcaseView showcaseView;
    public RelativeLayout.LayoutParams showcaseButtonParams;
    /**
     * Count of tour advances, shared by the showcase Next button and handleBack so both move
     * through the same steps.
     */
    public int showcaseStep = 0;

    /**
     * -1 means no photo has been taken yet, which turns off the 500 ms capture guard for the first
     * shot.
     */
    public long lastCaptureTime = -1;

    public boolean videoStarted = false;
    public long lastActionTime = 0;
    public Runnable pendingRunnable;
    public boolean pausedWhileRecording = false;
    /**
     * Set from CameraSizeUtil in configureCamera. When it returns null, these keep whatever values
     * an earlier open left.
     */
    public int previewWidth = 0;
    public int previewHeight = 0;
    /**
     * Set by configureCamera and read by openCamera, which resizes the preview view only when this
     * is false.
     */
    public boolean useCustomPreviewSize = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_camera_filter, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initViews(view);
        bindListeners();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(final View view) {
        // The progress dialog is built before any view is looked up, so stopVideoRecording can
        // always show it.
        initAd();
        initProgressDialog();

        hideButton = view.findViewById(R.id.imgHideCamera);
        touchButton = view.findViewById(R.id.imgTouch);
        switchCameraButton = view.findViewById(R.id.imgSwitchCamera);
        switchVideoButton = view.findViewById(R.id.imgSwitchVideo);
        switchPhotoButton = view.findViewById(R.id.imgSwitchPhoto);
        recordButton = view.findViewById(R.id.imgRecord);
        flipButton = view.findViewById(R.id.imgFlipCamera);
        previewImage = view.findViewById(R.id.imgPreview);
        flashButton = view.findViewById(R.id.imgFlash);
        cameraButton = view.findViewById(R.id.imgCamera);
        glitchFxButton = view.findViewById(R.id.imgGlitchFx);
        filterButton = view.findViewById(R.id.imgFilter);
        recordCircleView = view.findViewById(R.id.imgRecordCircle);
        recordVideoText = view.findViewById(R.id.tvRecordVideo);

        glitchSeekBar = view.findViewById(R.id.seekbarGlitch);
        filterSeekBar = view.findViewById(R.id.seekbarFilter);
        filterRecyclerView = view.findViewById(R.id.rvFilter);

        // Element 0 of each list becomes the current effect. glitchIndex and filterIndex start at
        // 0 to match.
        glitchEffects = EffectFactory.getGlitchEffects(activity);
        currentGlitchEffect = glitchEffects.get(0);
        filterEffects = EffectFactory.getFilters(activity);
        orientationListener = new OrientationListener(activity);
        currentFilterEffect = filterEffects.get(0);

        surfaceFitView = view.findViewById(R.id.surfaceFitView);
        textureView = view.findViewById(R.id.textureView);

        // Exactly one of the two preview views is shown. openCamera and configureCamera repeat
        // this same SDK test to choose their target view, so all three tests must stay in step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            surfaceFitView.setVisibility(View.VISIBLE);
            textureView.setVisibility(View.GONE);
            surfaceFitView.setScaleType(b.a.a.b.b.b_2.a_2.CENTER_CROP);
        } else {
            surfaceFitView.setVisibility(View.GONE);
            textureView.setVisibility(View.VISIBLE);
            textureView.setScaleType(b.a.a.b.b.b_2.a_2.CENTER_CROP);
        }

        // A maximum of 100 matches the 0..100 percent used by the touch listener and the
        // strength-times-100 conversion.
        glitchSeekBar.setMax(100);
        glitchSeekBar.setProgress((int) (glitchStrength * 100));
        glitchSeekBar.setPadding(0, 0, 0, 0);
        glitchSeekBar.setVisibility(View.GONE);

        filterSeekBar.setMax(100);
        filterSeekBar.setProgress((int) (filterStrength * 100));
        filterSeekBar.setPadding(0, 0, 0, 0);
        filterSeekBar.setVisibility(View.GONE);

        // Passing this as the listener routes row taps to onItemSelected.
        filterAdapter = new FilterAdapter(activity, filterItems).setListener(this);
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        filterRecyclerView.setAdapter(filterAdapter);
        filterRecyclerView.setVisibility(View.GONE);

        // Starts the shared static H at 0, the same value toggleTouchMode sets when touch mode is
        // off.
        b.a.a.b.c_2.H = 0;

        // Both panels are closed at this point, so refreshFilterList returns without changing the
        // list. The update calls after it bring the icons in line with the starting field values.
        refreshFilterList();
        updateTouchIcon();
        updatePreviewImage();
        updateFlashIcon();
        updateRecordIcon();
        hideRecordingUi();

        // The horizontal touch position sets the strength (0..100) of the active effect.
        view.setOnTouchListener((v, event) -> {
            // Example: a display 1080 px wide gives width / 100 = 10. A touch at x = 543.7 is cast
            // to 543 before the division, giving percent 54. The two checks below clamp the result
            // to 0..100.
            int width = activity.getWindowManager().getDefaultDisplay().getWidth();
            float x = event.getX();
            int percent = (int) x / (width / 100);
            if (percent <= 0) {
                percent = 0;
            }

            if (percent >= 100) {
                percent = 100;
            }

            // Only the seek bar of the active mode moves, and only when its effect index is above
            // 0. This matches the guard in the seek bar listeners.
            if (activeSeekMode == MODE_GLITCH && glitchIndex > 0) {
                glitchSeekBar.setProgress(percent);
                glitchStrength = percent / 100f;
                currentGlitchEffect.a(glitchStrength);
            }
            if (activeSeekMode == MODE_FILTER && filterIndex > 0) {
                filterSeekBar.setProgress(percent);
                filterStrength = percent / 100f;
                currentFilterEffect.a(filterStrength);
            }
            // In touch mode, ACTION_DOWN sets H to 0 and ACTION_UP sets it back to 1, and both
            // fall through to return false. Any other action, such as a move, returns true, which
            // consumes it. Outside touch mode every event returns false.
            if (touchMode) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        b.a.a.b.c_2.H = 0;
                        break;
                    case MotionEvent.ACTION_UP:
                        b.a.a.b.c_2.H = 1;
                        break;
                    default:
                        return true;
                }
            }
            return false;
        });

        // Runs last because its ViewTarget looks up R.id.imgPreview in the activity, which needs
        // the inflated views in place.
        setupShowcase();
    }

    private void showExitDialog() {
        // The dialog cannot be cancelled, so only its two buttons close it.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit_fragment);
        dialog.setCancelable(false);

        TextView exitCancel = dialog.findViewById(R.id.exitCancel);
        TextView exitOk = dialog.findViewById(R.id.exitOk);
        exitCancel.setOnClickListener(v -> dialog.dismiss());
        exitOk.setOnClickListener(v -> {
            dialog.dismiss();

            // In video mode, d() is called on glitchFilter only when its c() returns true, before
            // the fragment is popped.
            if (videoMode) {
                if (glitchFilter != null) {
                    if (glitchFilter.c()) {
                        glitchFilter.d();
                    }
                }
            }

            try {
                cancelAd();
                // Pops back to, and including, the back stack entry named after the class of the
                // fragment now in R.id.myLayout. Any exception, such as no fragment being there,
                // shows the error toast instead.
                Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.myLayout);
                activity.getSupportFragmentManager().popBackStack(f.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        });

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Sets the exit animation on the window attributes before show; when getWindow returns
            // null, no animation is set.
            params.windowAnimations = R.style.PauseDialogAnimation;
        }

        dialog.show();
    }

    private void refreshFilterList() {
        // Loads rows for whichever panel is open and marks the row at that panel's current index
        // as selected. When neither panel is open, items stays empty and the early return below
        // leaves the shown list unchanged.
        List<SelectableItem> items = new ArrayList<>();

        if (filterPanelOpen) {
            items = MediaScanner.getFilterItems(activity);
            items.get(filterIndex).setSelected(true);
        } else if (glitchPanelOpen) {
            items = MediaScanner.getGlitchItems(activity);
            items.get(glitchIndex).setSelected(true);
        }

        if (items.size() <= 0) return;

        filterItems.clear();
        filterItems.addAll(items);
        filterAdapter.notifyDataSetChanged();
        // Scrolls so the selected row is visible when a panel is reopened after a choice further
        // down the list.
        if (filterPanelOpen) {
            filterRecyclerView.scrollToPosition(filterIndex);
        } else if (glitchPanelOpen) {
            filterRecyclerView.scrollToPosition(glitchIndex);
        }
    }

    private void updateFlashIcon() {
        // hasFlash asks about the device as a whole, so a device with any flash gets the icon.
        // switchCameraInternal later hides it for cameras other than id 0.
        if (!hasFlash()) {
            flashButton.setVisibility(View.GONE);
            return;
        }
        flashButton.setImageResource(flashOn ? R.drawable.ic_flash : R.drawable.ic_flash_none);
    }

    private void updateGlitchTint() {
        // Accent tint marks the glitch panel as open and white marks it closed; updateFilterTint
        // does the same for the filter panel with red.
        int color = ContextCompat.getColor(activity, glitchPanelOpen ? R.color.colorAccent : R.color.colorWhite);
        glitchFxButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    private void updateFilterTint() {
        int color = ContextCompat.getColor(activity, filterPanelOpen ? R.color.colorRed : R.color.colorWhite);
        filterButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    private void updateRecordIcon() {
        recordButton.setImageResource(recording ? R.drawable.ic_recor : R.drawable.ic_recor_none);
    }

    void updatePreviewImage() {
        // Shared options for the thumbnail: center-cropped, with the gallery icon shown while a
        // load is in progress.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.ic_gallery)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false);

        // Swaps the mode icons, shows the record toggle only in video mode, and loads the last
        // saved file of the current mode into the thumbnail.
        if (videoMode) {
            switchCameraButton.setImageResource(R.drawable.ic_switch_video);
            cameraButton.setImageResource(R.drawable.ic_video_play);
            recordButton.setVisibility(View.VISIBLE);

            Glide.with(activity)
                    .load(videoPath)
                    .apply(options)
                    .into(previewImage);
        } else {
            switchCameraButton.setImageResource(R.drawable.ic_switch_photo);
            cameraButton.setImageResource(R.drawable.ic_camera);
            recordButton.setVisibility(View.GONE);

            Glide.with(activity)
                    .load(photoPath)
                    .apply(options)
                    .into(previewImage);
        }
    }

    private void updateTouchIcon() {
        touchButton.setImageResource(touchMode ? R.drawable.ic_touch : R.drawable.ic_touch_none);
    }

    /**
     * Checks the device-wide feature, not the open camera, which is why toggleFlash and
     * switchCameraInternal also test cameraId.
     */
    private boolean hasFlash() {
        return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    private void switchCameraInternal() {
        // Cycles through every camera: with 2 cameras the ids go 0 → 1 → 0. The old camera is
        // released before the new one is opened, because Camera.open fails while another Camera
        // handle is still held.
        cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
        releaseCamera();
        // A freshly opened camera has no torch set, so the flag and icon are reset to match.
        flashOn = false;
        updateFlashIcon();
        openCamera(cameraId);

        if (!hasFlash()) {
            flashButton.setVisibility(View.GONE);
        } else {
            // The flash icon is offered only on camera 0, the one camera toggleFlash will act on.
            flashButton.setVisibility(cameraId == 0 ? View.VISIBLE : View.GONE);
        }
    }

    private void openCamera(int cameraId) {
        Camera.Size previewSize;
        // configureCamera must run before getPreviewSize is read below, because it sets the
        // preview size that the recorder is built with.
        camera = Camera.open(cameraId);
        configureCamera();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            previewSize = camera.getParameters().getPreviewSize();
            // The recorder chain starts with the current filter effect and writes to a fixed
            // recordCamera2.mp4 path, then targets the view visible on this SDK level. The two
            // branches differ only in that target view.
            recorder = b.a.a.b_2.a(camera, previewSize)
                    .a(filterEffects.get(filterIndex))
                    .a(StoragePaths.baseDir + "/GlitchVideoEffects/recordCamera2.mp4", true, true)
                    .c(surfaceFitView);
        } else {
            previewSize = camera.getParameters().getPreviewSize();
            recorder = b.a.a.b_2.a(camera, previewSize)
                    .a(filterEffects.get(filterIndex))
                    .a(StoragePaths.baseDir + "/GlitchVideoEffects/recordCamera2.mp4", true, true)
                    .c(textureView);
        }

        // When the camera uses 1280x720, the preview view is fitted to 16:9 against the display.
        // Example: a 1080x2340 display has ratio 2.17 > 1.78, so its height becomes 1080 * 1280 /
        // 720 = 1920. A 1200x1920 display has ratio 1.6, so its width becomes 1920 * 720 / 1280 =
        // 1080. An exact 16:9 display is left as it is.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int displayW = displaymetrics.widthPixels;
        int displayH = displaymetrics.heightPixels;

        if (!useCustomPreviewSize) {
            float ratio = (float) displayH / displayW;
            if (ratio > (16f / 9f)) {
                displayH = (displayW * 1280) / 720;
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(displayW, displayH);
                surfaceFitView.setLayoutParams(params);
            } else if (ratio < (16f / 9f)) {
                displayW = (displayH * 720) / 1280;
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(displayW, displayH);
                surfaceFitView.setLayoutParams(params);
            }
        }

        AppLog.log("CameraFilterFragment", "size " + displayW + "-" + displayH);

        // Hands the fitted size, or the raw display size when a custom preview size is in use, to
        // the element of type k. It is kept as glitchFilter for recording.
        for (b.a.a.b.d_2 d : recorder.g()) {
            if (d instanceof k) {
                glitchFilter = (k) d;
                glitchFilter.a(displayW, displayH);
            }
        }

        // glitchFilter must have been found in the loop above for this call to work. The listener
        // is constructed with this fragment.
        glitchFilter.a(new RecordListener(this));

        // Re-adds the current glitch effect, so a camera flip or a resume keeps both chosen
        // effects.
        recorder.a(currentGlitchEffect);

        pendingRunnable = new RecordRunnable(this);
    }

    private void configureCamera() {
        // Reads fresh parameters from the newly opened camera. Everything below edits this copy,
        // and setParameters at the end applies the edits together.
        cameraParameters = camera.getParameters();

        // Outside landscape, the display is rotated by the sensor orientation, and the picture
        // rotation is set to 270 for camera 1 and 90 for the others.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            int rotation;
            cameraParameters.set("orientation", "portrait");
            // Camera 1 has its rotation mirrored: a sensor orientation of 270 gives 360 - 270 = 90
            // for setDisplayOrientation.
            if (cameraId == 1) {
                cameraParameters.set("rotation", 270);
                rotation = (360 - info.orientation);
            } else {
                cameraParameters.set("rotation", 90);
                rotation = info.orientation;
            }

            camera.setDisplayOrientation(rotation);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The preview view gets 0 in portrait and 1 in landscape below; the same view
                // chosen in initViews is the one told.
                surfaceFitView.a(0);
            } else {
                textureView.a(0);
            }
        } else {
            cameraParameters.set("orientation", "landscape");
            camera.setDisplayOrientation(0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                surfaceFitView.a(1);
            } else {
                textureView.a(1);
            }
        }

        // Picks a size from the preview and video size lists; a null result leaves the previous
        // width and height in place.
        Camera.Size size = CameraSizeUtil.chooseOptimalSize(cameraParameters.getSupportedPreviewSizes(), cameraParameters.getSupportedVideoSizes());
        if (size != null) {
            previewWidth = size.width;
            previewHeight = size.height;
        }

        // The chosen size is used only when it is narrower than 16:9; otherwise 1280x720.
        if ((previewWidth != 1280 || previewHeight != 720) && !((float) previewWidth / previewHeight >= 16f / 9f)) {
            // Example: a chosen 1440x1080 has ratio 1.33, which is below 1.78, so it becomes the
            // preview and picture size, and openCamera skips its display fitting.
            cameraParameters.setPreviewSize(previewWidth, previewHeight);
            cameraParameters.setPictureSize(previewWidth, previewHeight);
            useCustomPreviewSize = true;
        } else {
            // Example: a chosen 1920x1080 has ratio 1.78, which is not narrower than 16:9, so
            // 1280x720 is used and openCamera fits the view to 16:9.
            cameraParameters.setPreviewSize(1280, 720);
            cameraParameters.setPictureSize(1280, 720);
            useCustomPreviewSize = false;
        }

        AppLog.log("preview size " + previewWidth + "x" + previewHeight);

        cameraParameters.setJpegQuality(100);

        // getSupportedFocusModes may return null, and continuous-picture is set only when the
        // camera lists it.
        List<String> modes = cameraParameters.getSupportedFocusModes();
        if (modes != null && modes.contains("continuous-picture")) {
            cameraParameters.setFocusMode("continuous-picture");
        }

        camera.setParameters(cameraParameters);
    }

    private void toggleFilterPanel() {
        // Opening one panel closes the other, so at most one is open at a time and the shared
        // RecyclerView shows only its rows.
        filterPanelOpen = !filterPanelOpen;
        updateFilterTint();

        if (glitchPanelOpen) {
            glitchPanelOpen = false;
            updateGlitchTint();
        }

        filterRecyclerView.setVisibility(filterPanelOpen ? View.VISIBLE : View.GONE);
        refreshFilterList();

        // The filter seek bar is shown only when the panel opens on an index above 0. Closing the
        // panel leaves both seek bars and activeSeekMode as they were.
        if (filterPanelOpen && filterIndex > 0) {
            activeSeekMode = MODE_FILTER;
            glitchSeekBar.setVisibility(View.GONE);
            filterSeekBar.setVisibility(View.VISIBLE);
        }
    }

    private void toggleGlitchPanel() {
        // Mirror of toggleFilterPanel for glitch effects, with the same rule for the seek bar.
        glitchPanelOpen = !glitchPanelOpen;
        updateGlitchTint();

        if (filterPanelOpen) {
            filterPanelOpen = false;
            updateFilterTint();
        }

        filterRecyclerView.setVisibility(glitchPanelOpen ? View.VISIBLE : View.GONE);
        refreshFilterList();

        if (glitchPanelOpen && glitchIndex > 0) {
            activeSeekMode = MODE_GLITCH;
            glitchSeekBar.setVisibility(View.VISIBLE);
            filterSeekBar.setVisibility(View.GONE);
        }
    }

    void setKeepScreenOn(boolean on) {
        // Adds or clears the window flag that keeps the display on; package-visible so other
        // classes in this package can call it.
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    // Snaps to the nearest right angle unless the new value is within 50 degrees of the previous one.
    private int computeRotation(int orientation, int prev) {
        // prev starts at 0, not ORIENTATION_UNKNOWN, so even the first reading is compared.
        // Example: prev 0 with orientation 30 gives diff 30 < 50, so 0 is kept. With orientation
        // 350 the wrapped diff is min(350, 10) = 10, so 0 is kept. With orientation 100 the diff
        // is 100, so it snaps.
        boolean flip = true;
        if (prev != OrientationEventListener.ORIENTATION_UNKNOWN) {
            int diff = Math.abs(orientation - prev);
            flip = Math.min(diff, 360 - diff) >= 50;
        }

        // Rounds to the nearest multiple of 90 and wraps at 360: 100 gives (145 / 90) * 90 = 90,
        // and 330 gives 375 / 90 * 90 = 360, which % 360 makes 0.
        return flip ? (orientation + 45) / 90 * 90 % 360 : prev;
    }

    private void bindListeners() {
        // Every control is dispatched through onClick by view id.
        hideButton.setOnClickListener(this);
        touchButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        switchPhotoButton.setOnClickListener(this);
        switchVideoButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        flipButton.setOnClickListener(this);
        previewImage.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        glitchFxButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);

        // Only user drags are applied. setProgress calls made by onItemSelected and the touch
        // listener report fromUser as false, so they do not apply the strength a second time. At
        // index 0 a drag moves the bar but changes nothing.
        glitchSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (glitchIndex <= 0) return;

                    float f = progress / 100f;
                    currentGlitchEffect.a(f);
                    glitchStrength = f;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        filterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (filterIndex <= 0) return;
                    float f = progress / 100f;
                    currentFilterEffect.a(f);
                    filterStrength = f;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void setupShowcase() {
        // Custom button that replaces the tour's end button. Its position is re-applied at each
        // step from showcaseButtonParams.
        Button buttonShowCase = new Button(activity);
        buttonShowCase.setBackgroundResource(R.drawable.bg_buttom_show_case);
        buttonShowCase.setTextColor(Color.WHITE);

        TextPaint paintText = new TextPaint();
        paintText.setColor(Color.parseColor("#ffffff"));
        paintText.setTextSize(getResources().getDimensionPixelSize(R.dimen._15ssp));
        paintText.setFakeBoldText(true);

        showcaseButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        showcaseButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // 12 dp converted to pixels: at density 3 this is a 36 px margin on each side.
        int px = (int) (getResources().getDisplayMetrics().density * 12);
        showcaseButtonParams.setMargins(px, px, px, px);

        // The tour opens on the thumbnail (R.id.imgPreview) with the studio text, and blocks
        // touches while it is shown.
        showcaseView = new ShowcaseView.Builder(activity, false)
                .withMaterialShowcase()
                .singleShot(0L)
                .blockAllTouches()
                .setStyle(R.style.CustomShowcaseTheme)
                .useDecorViewAsParent()
                .replaceEndButton(buttonShowCase)
                .setContentTitlePaint(paintText)
                .setTarget(new ViewTarget(R.id.imgPreview, activity))
                .setContentText(activity.getString(R.string.show_case_studio))
                .setContentTextPaint(paintText)
                .build();

        showcaseView.setButtonText(activity.getString(R.string.next));
        showcaseView.setButtonPosition(showcaseButtonParams);
        // The step is incremented before the switch, so the first press shows step 1 (flash).
        // Steps 1 to 7 retarget the tour, step 7 relabels the button as done, and step 8 hides the
        // tour.
        showcaseView.overrideButtonClick(view -> {
            showcaseStep++;

            switch (showcaseStep) {
                case 0: {
                    showcaseView.setTarget(new ViewTarget(R.id.imgPreview, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_studio));
                    showcaseView.setButtonPosition(showcaseButtonParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                }
                case 1: {
                    showcaseView.setTarget(new ViewTarget(R.id.imgFlash, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_flash));
                    showcaseView.setButtonPosition(showcaseButtonParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                }
                case 2: {
                    showcaseView.setTarget(new ViewTarget(R.id.imgCamera, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_record));
                    showcaseView.setButtonPosition(showcaseButtonParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                }
                case 3: {
                    showcaseView.setTarget(new ViewTarget(R.id.imgGlitchFx, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_glitch));
                    showcaseView.setButtonPosition(showcaseButtonParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                }
                case 4: {
                    showcaseView.setTarget(new ViewTarget(R.id.imgFilter, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_filters));
                    showcaseView.setButtonPosition(showcaseButtonParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                }
                case 5: {
                    showcaseView.setTarget(new ViewTarget(R.id.imgRecord, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_audio));
                    showcaseView.setButtonPosition(showcaseButtonParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                }
                case 6: {
                    showcaseView.setTarget(new ViewTarget(R.id.imgSwitchCamera, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_camera_mode));
                    showcaseView.setButtonPosition(showcaseButtonParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                }
                case 7: {
                    showcaseView.setTarget(new ViewTarget(R.id.imgTouch, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_touch_mode));
                    showcaseView.setButtonPosition(showcaseButtonParams);
                    showcaseView.setButtonText(activity.getString(R.string.done));
                    break;
                }
                case 8: {
                    showcaseView.hide();
                    break;
                }
            }
        });
    }

    public void handleBack() {
        // While the tour is showing, back advances it exactly like the Next button. Otherwise back
        // closes whichever panel is open, and only with no panel open does it ask whether to
        // leave.
        if (showcaseView != null && showcaseView.isShowing()) {
            showcaseStep++;
            switch (showcaseStep) {
                case 0: {
                    showcaseView.setTarget(new ViewTarget(R.id.imgPreview, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_studio));
                    showcaseView.setButtonPosition(showcaseButtonParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                }
                case 1: {
                    showcaseView.setTarget(new ViewTarget(R.id.imgFlash, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_flash));
                    showcaseView.setButtonPosition(showcaseButtonParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                }
                case 2: {
                    showcaseView.setTarget(new ViewTarget(R.id.imgCamera, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_record));
                    showcaseView.setButtonPosition(showcaseButtonParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                }
                case 3: {
                    showcaseView.setTarget(new ViewTarget(R.id.imgGlitchFx, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_glitch));
                    showcaseView.setButtonPosition(showcaseButtonParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                }
                case 4: {
                    showcaseView.setTarget(new ViewTarget(R.id.imgFilter, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_filters));
                    showcaseView.setButtonPosition(showcaseButtonParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                }
                case 5: {
                    showcaseView.setTarget(new ViewTarget(R.id.imgRecord, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_audio));
                    showcaseView.setButtonPosition(showcaseButtonParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                }
                case 6: {
                    showcaseView.setTarget(new ViewTarget(R.id.imgSwitchCamera, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_camera_mode));
                    showcaseView.setButtonPosition(showcaseButtonParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                }
                case 7: {
                    showcaseView.setTarget(new ViewTarget(R.id.imgTouch, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_touch_mode));
                    showcaseView.setButtonPosition(showcaseButtonParams);
                    showcaseView.setButtonText(activity.getString(R.string.done));
                    break;
                }
                case 8: {
                    showcaseView.hide();
                    break;
                }
            }
        } else {
            // Closing a panel here hides the list but leaves the seek bars and activeSeekMode
            // unchanged.
            if (glitchPanelOpen) {
                glitchPanelOpen = false;
                updateGlitchTint();
                filterRecyclerView.setVisibility(View.GONE);

            } else if (filterPanelOpen) {
                filterPanelOpen = false;
                updateFilterTint();
                filterRecyclerView.setVisibility(View.GONE);
            } else {
                showExitDialog();
            }
        }
    }

    private void toggleTouchMode() {
        // Turning touch mode on sets the shared H to 1 and shows a guide toast; turning it off
        // sets H to 0. The touch listener then changes H on down and up.
        touchMode = !touchMode;

        if (touchMode) {
            b.a.a.b.c_2.H = 1;
            Toast.makeText(activity, activity.getString(R.string.touch_guide), Toast.LENGTH_SHORT).show();
        } else {
            b.a.a.b.c_2.H = 0;
        }

        updateTouchIcon();
    }

    public void toggleFlash() {
        // Only camera 0 gets flash control, matching the flash icon being shown only for that
        // camera.
        if (cameraId != 0) return;

        try {
            if (camera != null && cameraParameters != null) {
                // Turning the torch on rereads parameters from the camera before editing them;
                // turning it off reuses the cached copy.
                if (!flashOn) {
                    cameraParameters = camera.getParameters();
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(cameraParameters);
                } else {
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(cameraParameters);
                }

                // The flag and icon flip only after setParameters returns. An exception skips
                // them, so flashOn keeps its old value.
                flashOn = !flashOn;
                updateFlashIcon();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkFilesExist() {
        // Clears the stored path of any file that no longer exists on disk. The thumbnail is reset
        // to the gallery icon only when the cleared path belongs to the current mode.
        File videoFile = new File(videoPath);
        File photoFile = new File(photoPath);

        if (!videoFile.exists()) {
            videoPath = "";
            lastPreviewPath = "";

            if (videoMode) {
                Glide.with(activity).load(R.drawable.ic_gallery).into(previewImage);
            }
        }

        if (!photoFile.exists()) {
            photoPath = "";

            if (!videoMode) {
                Glide.with(activity).load(R.drawable.ic_gallery).into(previewImage);
            }
        }
    }

    private void showProgressDialog() {
        // Both guards keep show and dismiss from being called twice on the same dialog.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void initProgressDialog() {
        // Built once and not cancellable, so it stays up until dismissProgress is called.
        progressDialog = new ProgressDialog(activity, R.style.CustomDialog);

        progressDialog.setMessage(activity.getString(R.string.please_wait));
        progressDialog.setCancelable(false);
    }

    private void cancelAd() {
        // adHelper is set in initAd; the null check covers calls made before that.
        if (adHelper != null) {
            adHelper.b();
        }
    }

    private void initAd() {
        // Configured through chained calls, then a() is called on it once during initViews.
        adHelper = new x(activity)
                .a(true)
                .a(getString(R.string.full_admob))
                .b(false);
        adHelper.a();

    }

    @Override
    public void onPause() {
        // The camera is released on every pause, and the flash flag is reset because the next
        // openCamera starts without a torch.
        orientationListener.disable();
        releaseCamera();
        flashOn = false;
        updateFlashIcon();

        // stopVideoRecording returns early when less than 1500 ms have passed since the last start
        // or stop. So in that window glitchFilter.d() is called directly, and pausedWhileRecording
        // records that this happened.
        if (videoMode && glitchFilter != null && videoStarted) {
            long currentTime = System.currentTimeMillis();
            if (currentTime <= lastActionTime + 1500) {
                pausedWhileRecording = true;
                glitchFilter.d();
            } else {
                stopVideoRecording();
            }
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        orientationListener.enable();
        // Reopens the camera with the cameraId kept from before the pause; this rebuilds recorder
        // and glitchFilter.
        openCamera(cameraId);
    }

    private void releaseCamera() {
        // Safe to call twice: the null check and the reset to null turn a second call into a
        // no-op.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the thumbnail bitmap before the view hierarchy is torn down.
        previewImage.setImageBitmap(null);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgTouch: {
                toggleTouchMode();
                break;
            }
            case R.id.imgCamera: {
                onShutter();
                break;
            }
            case R.id.imgFlipCamera: {
                switchCameraInternal();
                break;
            }
            case R.id.imgPreview: {
                // Turns the torch off before another screen is opened on top of this one.
                if (flashOn) {
                    toggleFlash();
                }

                if (videoMode) {
                    if (videoPath == null || videoPath.equals("")) {
                        ((MainActivity) activity).addFragment(EmptyPreviewFragment.newInstance(true));
                    } else {
                        ((MainActivity) activity).addFragment(VideoPreviewFragment.newInstance(videoPath, videoName, false));
                    }
                } else {
                    if (photoPath == null || photoPath.equals("")) {
                        ((MainActivity) activity).addFragment(EmptyPreviewFragment.newInstance(false));
                    } else {
                        ((MainActivity) activity).addFragment(PhotoPreviewFragment.newInstance(photoPath, photoName));
                    }
                }
                break;
            }
            case R.id.imgFlash: {
                toggleFlash();
                break;
            }
            case R.id.imgSwitchPhoto: {
                videoMode = false;
                updatePreviewImage();
                break;
            }
            case R.id.imgSwitchVideo: {
                videoMode = true;
                updatePreviewImage();
                break;
            }
            case R.id.imgSwitchCamera: {
                // Despite its id, this button switches between video and photo mode, the same as
                // the two separate mode buttons.
                videoMode = !videoMode;
                updatePreviewImage();
                break;
            }
            case R.id.imgGlitchFx: {
                toggleGlitchPanel();
                break;
            }
            case R.id.imgFilter: {
                toggleFilterPanel();
                break;
            }
            case R.id.imgRecord: {
                recording = !recording;
                updateRecordIcon();
                break;
            }
            case R.id.imgHideCamera: {
                // Hands back handling to the activity; this fragment does not handle it here.
                activity.onBackPressed();
                break;
            }
        }
    }

    private void onShutter() {

        // In video mode the shutter toggles recording, and does nothing until openCamera has set
        // glitchFilter.
        if (videoMode) {
            if (glitchFilter != null) {
                if (videoStarted) {
                    stopVideoRecording();
                } else {
                    startVideoRecording();
                }
            }
        } else {
            // Photo taps closer than 500 ms apart are dropped. Example: with lastCaptureTime = T,
            // a tap at T + 400 returns, and a tap at T + 600 captures and stores the new time.
            if (lastCaptureTime != -1 && System.currentTimeMillis() <= lastCaptureTime + 500) {
                return;
            } else {
                lastCaptureTime = System.currentTimeMillis();
            }

            // The frame callback hops to the UI thread before saving and showing the frame. A null
            // frame shows the error toast, and no file is written.
            recorder.a(theFrame -> activity.runOnUiThread(() -> {
                if (theFrame != null) {
                    savePhoto(theFrame);

                    Glide.with(this)
                            .load(theFrame)
                            .into(previewImage);
                } else {
                    Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }), true);
        }
    }

    private void startVideoRecording() {
        // The directory is created even when the debounce below then returns.
        File videoDir = new File(StoragePaths.baseDir, "/GlitchVideoEffects/Video/");
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }

        try {
            // Start and stop both stamp lastActionTime, so a start is ignored within 1500 ms of
            // the last start or stop. This also keeps two recordings from landing in the same
            // second, which would give them the same timestamped name.
            if (System.currentTimeMillis() <= lastActionTime + 1500) {
                return;
            }
            lastActionTime = System.currentTimeMillis();

            // The record toggle and the output path are both set on glitchFilter before e() is
            // called. videoPath and videoName change even when e() then returns false.
            glitchFilter.a(recording);
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            videoPath = StoragePaths.baseDir + "/GlitchVideoEffects/Video/" + timeStamp + ".mp4";
            videoName = timeStamp;
            glitchFilter.a(videoPath);
            // videoStarted takes the return value of e(); a false value shows the error toast, and
            // the next shutter press tries to start again.
            videoStarted = glitchFilter.e();
            if (!videoStarted) {
                Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopVideoRecording() {
        long currentTime = System.currentTimeMillis();
        // A stop within 1500 ms of the last start returns without stopping anything, so the
        // recording keeps running until a later tap.
        if (currentTime <= lastActionTime + 1500) {
            return;
        }
        lastActionTime = currentTime;

        try {
            glitchFilter.d();
            // The progress dialog is shown after d() is called and stays until dismissProgress
            // runs.
            showProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showRecordingUi() {
        // Hides the mode and flip controls and shows the recording indicator; hideRecordingUi
        // reverses exactly these six views.
        switchVideoButton.setVisibility(View.GONE);
        switchPhotoButton.setVisibility(View.GONE);
        switchCameraButton.setVisibility(View.GONE);
        // Flipping rebuilds the recorder, so it is not offered while a recording runs.
        flipButton.setVisibility(View.GONE);
        recordCircleView.setVisibility(View.VISIBLE);
        recordVideoText.setVisibility(View.VISIBLE);
    }

    void hideRecordingUi() {
        switchVideoButton.setVisibility(View.VISIBLE);
        switchPhotoButton.setVisibility(View.VISIBLE);
        switchCameraButton.setVisibility(View.VISIBLE);
        flipButton.setVisibility(View.VISIBLE);
        recordCircleView.setVisibility(View.GONE);
        recordVideoText.setVisibility(View.GONE);
    }

    @Override
    public void onItemSelected(int position) {
        // Works on whichever panel is open; with neither open, the call does nothing. Tapping the
        // selected row, or a position past the end of the effect list, returns without changes.
        if (glitchPanelOpen) {
            if (position == glitchIndex) {
                return;
            }

            if (position < glitchEffects.size()) {
                // Both rows are refreshed before glitchIndex moves, so the old row and the new row
                // are both redrawn.
                filterItems.get(glitchIndex).setSelected(false);
                filterItems.get(position).setSelected(true);
                filterAdapter.notifyItemChanged(position);
                filterAdapter.notifyItemChanged(glitchIndex);
                // The old effect is removed from recorder before the new one is added, so only one
                // glitch effect is attached at a time.
                recorder.b(currentGlitchEffect);
                glitchIndex = position;
                currentGlitchEffect = glitchEffects.get(glitchIndex);
                recorder.a(currentGlitchEffect);
                // A new choice always starts at strength 0.5, shown as progress 50.
                glitchStrength = 0.5f;
                currentGlitchEffect.a(glitchStrength);
                glitchSeekBar.setProgress((int) (glitchStrength * 100));
            } else {
                return;
            }

            // Choosing position 0 gives the seek bar to the filter when filterIndex is above 0,
            // and otherwise leaves no seek bar active (-1).
            if (position == 0) {
                glitchSeekBar.setVisibility(View.GONE);

                if (filterIndex > 0) {
                    filterSeekBar.setVisibility(View.VISIBLE);
                    activeSeekMode = MODE_FILTER;
                } else {
                    filterSeekBar.setVisibility(View.GONE);
                    activeSeekMode = -1;
                }
            } else {
                activeSeekMode = MODE_GLITCH;
                glitchSeekBar.setVisibility(View.VISIBLE);
                filterSeekBar.setVisibility(View.GONE);
            }
        } else if (filterPanelOpen) {
            if (position == filterIndex) {
                return;
            }
            if (position < filterEffects.size()) {
                filterItems.get(filterIndex).setSelected(false);
                filterItems.get(position).setSelected(true);
                filterAdapter.notifyItemChanged(position);
                filterAdapter.notifyItemChanged(filterIndex);
                // Removes the filter at the old index, which is the same object as
                // currentFilterEffect.
                recorder.b(filterEffects.get(filterIndex));
                filterIndex = position;
                currentFilterEffect = filterEffects.get(filterIndex);
                recorder.a(currentFilterEffect);
                filterStrength = 0.5f;
                currentFilterEffect.a(filterStrength);
                filterSeekBar.setProgress((int) (filterStrength * 100));
            } else {
                return;
            }

            // Mirror of the glitch case: position 0 gives the seek bar to the glitch effect when
            // glitchIndex is above 0.
            if (position == 0) {
                filterSeekBar.setVisibility(View.GONE);

                if (glitchIndex > 0) {
                    glitchSeekBar.setVisibility(View.VISIBLE);
                    activeSeekMode = MODE_GLITCH;
                } else {
                    glitchSeekBar.setVisibility(View.GONE);
                    activeSeekMode = -1;
                }
            } else {
                activeSeekMode = MODE_FILTER;
                filterSeekBar.setVisibility(View.VISIBLE);
                glitchSeekBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into a timestamped file in the Photo folder, then
     * passes the path to MediaScanner. photoPath and photoName are updated before the write, and
     * I/O errors show the error toast.
     */
    private void savePhoto(Bitmap albumImage) {
        // The Photo folder is created on demand, in the same way startVideoRecording creates the
        // Video folder.
        File mediaStorageDir = new File(StoragePaths.baseDir, "/GlitchVideoEffects/Photo/");

        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        FileOutputStream fos = null;
        ByteArrayOutputStream stream = null;

        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            photoPath = StoragePaths.baseDir + "/GlitchVideoEffects/Photo/" + timeStamp + ".jpg";
            photoName = timeStamp;
            File outputFile = new File(photoPath);

            if (!outputFile.exists()) {
                outputFile.createNewFile();
            }

            // The bitmap is compressed fully into memory first, then written to the file in a
            // single write.
            stream = new ByteArrayOutputStream();
            albumImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            fos = new FileOutputStream(outputFile);
            fos.write(stream.toByteArray());

            // The saved path is handed to MediaScanner only after the write succeeds; an exception
            // skips this step.
            MediaScanner.scanFiles(activity, new String[]{photoPath});
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
        } finally {
            // Both streams are closed whether or not the write succeeded, and a failure to close
            // is only logged.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Tracks device rotation into cameraOrientation while enabled between onResume and onPause.
     */
    private class OrientationListener extends OrientationEventListener {

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Readings of ORIENTATION_UNKNOWN, such as when the device lies flat, leave the last
            // snapped angle unchanged.
            if (orientation == ORIENTATION_UNKNOWN) return;

            // Snaps the new reading against the stored angle, so small wobbles keep the current
            // angle.
            cameraOrientation = computeRotation(orientation, cameraOrientation);
        }
    }
}
