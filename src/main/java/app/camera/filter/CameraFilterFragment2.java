/*
 * Shows a chosen photo or video on a SurfaceFitView with glitch effects and filters applied,
 * picked from one shared horizontal list, and saves photos or records videos into folders under
 * StoragePaths.baseDir. The gallery type from newInstance picks the path in initViews. Photos are
 * decoded in loadPhotoEffect and built into effectGroup, while videos go through startVideoPreview
 * and videoPreparing blocks the effect and capture buttons. Clicks arrive in onClick and list
 * picks in onItemSelected. Strength comes from the seek bars or from the horizontal touch position
 * on the root view, and all of these write the same index and strength fields. Recording state is
 * shared through isRecording, lastRecordActionTime, stopRequested and exitPending, and handleBack
 * either advances the walkthrough, closes an open panel or asks before exiting.
 */
package app.camera.filter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.camera.adapter.FilterAdapter;
import app.config.StoragePaths;
import app.model.SelectableItem;
import app.util.BitmapDecoder;
import app.util.EffectFactory;
import app.util.MediaPathResolver;
import app.util.MediaScanner;

import b.a.a.b.g;
import b.a.a.e.a.k;

import c.c.a.x;

import cn.ezandroid.ezfilter.core.environment.SurfaceFitView;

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
 * Acts as both the adapter's item listener, answered by onItemSelected, and the click listener for
 * every button, answered by onClick; bindListeners registers it on each view.
 */
public class CameraFilterFragment2 extends BaseFragment implements FilterAdapter.OnFilterClickListener, View.OnClickListener {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static final String URI_FILE_KEY = "URI_FILE";
    public static final String TYPE_GALLERY_KEY = "TYPE_GALLERY";
    public static final int DEFAULT_LIMIT = 5;

    /* UI */
    public ImageView hideButton;
    public ImageView touchButton;
    public ImageView switchCameraButton;
    public ImageView switchVideoButton;
    public ImageView switchPhotoButton;
    public ImageView recordButton;
    public ImageView recordCircleButton;
    public ImageView flipCameraButton;
    public ImageView previewButton;
    public ImageView flashButton;
    public ImageView cameraButton;
    public ImageView glitchFxButton;
    public ImageView filterButton;
    public SurfaceFitView surfaceView;
    public TextView recordTextView;
    public SeekBar glitchSeekBar;
    public SeekBar filterSeekBar;

    /**
     * One recycler view serves both panels; which list it shows depends on filterListShown and
     * glitchListShown.
     */
    public RecyclerView filterRecyclerView;

    public FilterAdapter filterAdapter;
    public Runnable overlayRunnable;
    public ProgressDialog progressDialog;
    /* Data */
    public Uri mediaUri;
    /**
     * Last snapped screen rotation in degrees, one of 0, 90, 180 or 270, kept by
     * OrientationListener through computeRotation.
     */
    public int rotation;
    /**
     * Which source the screen shows, photoType (1) or videoType (2); the default 1 stands when no
     * arguments are set.
     */
    public int galleryType = 1;
    /**
     * After either toggle at most one of these flags is true; together they decide what the shared
     * list holds and which branch onItemSelected takes.
     */
    public boolean filterListShown = false;
    public boolean glitchListShown = false;
    /**
     * Handed to FilterAdapter in initViews as its backing list, so refreshFilterList refills this
     * same object instead of replacing it.
     */
    public List<SelectableItem> itemList = new ArrayList<>();
    public List<b.a.a.b.c_2> glitchEffects;
    public List<b.a.a.b.c_2> filters;
    /**
     * Kept in step with glitchEffects and filters at glitchIndex and filterIndex by
     * onItemSelected.
     */
    public b.a.a.b.c_2 currentGlitchEffect;
    public b.a.a.b.c_2 currentFilter;
    public Bitmap previewBitmap;

    /**
     * Index 0 in both lists is the entry with no adjustable strength: its seek bar hides and touch
     * input skips it.
     */
    public int glitchIndex = 0;
    /**
     * Strengths run from 0 to 1 and map onto seek bar progress 0 to 100, so the default 0.5 shows
     * as 50.
     */
    public float glitchStrength = 0.5f;
    public float filterStrength = 0.5f;
    public int filterIndex = 0;
    /**
     * Values compared against galleryType; they match the mode argument of newInstance.
     */
    public final int photoType = 1;
    public final int videoType = 2;
    public int activeSeekMode = -1; //-1: none; 1: glitch; 2: filter;
    /**
     * When set, toggleTouchMode and the root view's touch listener drive the static b.a.a.b.c_2.H
     * between 0 and 1.
     */
    public boolean touchMode = false;
    /**
     * Chooses video or photo capture for onCaptureClicked, the preview button and updateModeUi; it
     * is separate from galleryType, which is the source being shown.
     */
    public boolean isVideoMode = true;
    /**
     * Passed to videoRecorder.a before each recording starts; the imgRecord button flips it.
     */
    public boolean recordAudio = true;
    /**
     * Taken from the elements of effectGroup.g() in loadPhotoEffect; stays null when no picture
     * could be loaded.
     */
    public k videoRecorder;
    public g effectGroup;
    public OrientationListener orientationListener;
    /**
     * Paths and names of the latest video and photo; the preview button and updateModeUi read
     * them, and checkFilesExist clears a path once its file is gone.
     */
    public String videoFilePath = "";
    public String videoFileUri = "";
    public String photoFilePath = "";
    public String videoFileName = "";
    public String photoFileName = "";
    public long captureTimestamp = 0;
    public Handler mainHandler = new Handler();
    /**
     * Set while a preview fragment opened from imgPreview is on top, so onResume does not call
     * effectGroup.j().M() until checkFilesExist or onReturnFromPreview clears it.
     */
    public boolean previewOpened = false;
    /**
     * Set by startVideoPreview; while true, capture and both effect buttons pass video_error to
     * c.a.a.a.a_2.a instead of acting, and the last walkthrough step pops this screen.
     */
    public boolean videoPreparing = false;

    public x interstitialAd = null;
    public ShowcaseView showcaseView;
    /**
     * Walkthrough position; the showcase button and handleBack both increment it before choosing
     * the next target.
     */
    public int showcaseStep = 0;
    public RelativeLayout.LayoutParams buttonLayoutParams;
    /**
     * stopRequested marks a stop from onPause that bypassed the debounce; exitPending marks an
     * exit waiting for a recording to stop. This class only writes them.
     */
    public boolean stopRequested = false;
    public boolean exitPending = false;

    /**
     * Time of the last accepted photo capture, or -1 before the first one, which is then always
     * accepted.
     */
    public long lastCaptureTime = -1;
    public boolean isRecording = false;
    /**
     * Time of the last accepted recording start or stop; a start or stop is accepted only when
     * more than 1500 ms have passed since it.
     */
    public long lastRecordActionTime = 0;

    public CameraFilterFragment2() {
        // Required empty public constructor
    }

    @Override
    public void onClick(View view) {
        // Only the listed view ids act; any other id falls through the switch with no effect.
        switch (view.getId()) {
            case R.id.imgRecord:
                recordAudio = !recordAudio;
                updateRecordIcon();
                break;
            case R.id.imgHideCamera:
                this.activity.onBackPressed();
                break;
            case R.id.imgPreview:
                // effectGroup.j().J() is called here as in onPause before a preview fragment is
                // pushed, and previewOpened keeps onResume from calling j().M() while that
                // fragment is shown.
                if (galleryType == videoType && effectGroup != null) {
                    effectGroup.j().J();
                }
                previewOpened = true;
                if (isVideoMode) {
                    // An empty or null path, as at start or after checkFilesExist cleared it,
                    // opens EmptyPreviewFragment instead, with true in video mode and false in
                    // photo mode.
                    if (videoFilePath != null && !videoFilePath.equals("")) {
                        ((MainActivity) this.activity).addFragment(VideoPreviewFragment.newInstance(videoFilePath, videoFileName, false));
                    } else {
                        ((MainActivity) this.activity).addFragment(EmptyPreviewFragment.newInstance(true));
                    }
                } else {
                    if (photoFilePath != null && !photoFilePath.equals("")) {
                        ((MainActivity) this.activity).addFragment(PhotoPreviewFragment.newInstance(photoFilePath, photoFileName));
                    } else {
                        ((MainActivity) this.activity).addFragment(EmptyPreviewFragment.newInstance(false));
                    }
                }
                break;
            case R.id.imgSwitchPhoto:
                isVideoMode = false;
                updateModeUi();
                break;
            case R.id.imgSwitchVideo:
                isVideoMode = true;
                updateModeUi();
                break;
            case R.id.imgSwitchCamera:
                // The two explicit mode buttons set the mode; this one flips whatever is current.
                isVideoMode = !isVideoMode;
                updateModeUi();
                break;
            case R.id.imgTouch:
                toggleTouchMode();
                break;
            case R.id.imgCamera:
                onCaptureClicked();
                break;
            case R.id.imgFilter:
                // While videoPreparing is set for a video source, the effect panels stay closed
                // and video_error is passed to c.a.a.a.a_2.a.
                if (galleryType == videoType && videoPreparing) {
                    c.a.a.a.a_2.a(this.activity, R.string.video_error, this.activity, Toast.LENGTH_SHORT);
                } else {
                    toggleFilterPanel();
                }
                break;
            case R.id.imgGlitchFx:
                if (galleryType == videoType && videoPreparing) {
                    c.a.a.a.a_2.a(this.activity, R.string.video_error, this.activity, Toast.LENGTH_SHORT);
                } else {
                    toggleGlitchPanel();
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments galleryType keeps its default of 1 and mediaUri stays null. A bundle
        // lacking TYPE_GALLERY gives 0 from getInt, which matches neither case in initViews.
        if (getArguments() != null) {
            Bundle args = getArguments();
            galleryType = args.getInt(TYPE_GALLERY_KEY);
            mediaUri = Uri.parse(args.getString(URI_FILE_KEY));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_camera_filter, container, false);
    }

    @Override
    public void onDestroyView() {
        // Clearing both the image and the field drops this fragment's references to the decoded
        // bitmap when the view goes away; the bitmap itself is not recycled here.
        previewButton.setImageBitmap(null);
        if (previewBitmap != null) {
            previewBitmap = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Paired with enable in onResume; the listener is created in initViews, which runs from
        // onViewCreated before the first onResume.
        orientationListener.disable();
        if (galleryType == videoType && effectGroup != null) {
            effectGroup.j().J();
        }
        if (isVideoMode && videoRecorder != null) {
            /* A recording started less than 1.5 s ago is stopped on the recorder directly */
            if (isRecording) {
                // Past the 1500 ms window the normal stop path runs with its timestamp and
                // progress dialog. Inside the window stopVideoRecording would return without
                // stopping, so the else branch calls videoRecorder.d() itself and raises
                // stopRequested.
                if (System.currentTimeMillis() > lastRecordActionTime + 1500) {
                    stopVideoRecording();
                } else {
                    stopRequested = true;
                    videoRecorder.d();
                }
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        orientationListener.enable();
        // Skipped while a preview fragment is open; returning from it calls effectGroup.j().M()
        // through checkFilesExist or onReturnFromPreview instead.
        if (galleryType == videoType && effectGroup != null && !previewOpened) {
            effectGroup.j().M();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Views must be looked up in initViews before bindListeners attaches handlers to them.
        initViews(view);
        bindListeners();
    }
    /* UI */

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(View view) {
        // The ad and the progress dialog are set up before any view work, so later steps can use
        // them.
        initAd();
        initProgressDialog();
        hideButton = view.findViewById(R.id.imgHideCamera);
        touchButton = view.findViewById(R.id.imgTouch);
        switchCameraButton = view.findViewById(R.id.imgSwitchCamera);
        switchVideoButton = view.findViewById(R.id.imgSwitchVideo);
        switchPhotoButton = view.findViewById(R.id.imgSwitchPhoto);
        recordButton = view.findViewById(R.id.imgRecord);
        flipCameraButton = view.findViewById(R.id.imgFlipCamera);
        previewButton = view.findViewById(R.id.imgPreview);
        flashButton = view.findViewById(R.id.imgFlash);
        cameraButton = view.findViewById(R.id.imgCamera);
        glitchFxButton = view.findViewById(R.id.imgGlitchFx);
        filterButton = view.findViewById(R.id.imgFilter);
        recordCircleButton = view.findViewById(R.id.imgRecordCircle);
        recordTextView = view.findViewById(R.id.tvRecordVideo);
        glitchSeekBar = view.findViewById(R.id.seekbarGlitch);
        filterSeekBar = view.findViewById(R.id.seekbarFilter);
        filterRecyclerView = view.findViewById(R.id.rvFilter);
        surfaceView = view.findViewById(R.id.surfaceFitView);
        // Both lists need at least one entry, since index 0 becomes the starting glitch effect and
        // filter.
        glitchEffects = EffectFactory.getGlitchEffects(this.activity);
        currentGlitchEffect = glitchEffects.get(0);
        filters = EffectFactory.getFilters(this.activity);
        currentFilter = filters.get(0);
        // Created here and enabled in onResume.
        orientationListener = new OrientationListener(this.activity);
        /* glitch seekbar */
        glitchSeekBar.setMax(100);
        // (int) (0.5f * 100) gives the starting progress of 50; the bar stays hidden until an
        // effect other than index 0 is chosen.
        glitchSeekBar.setProgress((int) (glitchStrength * 100));
        glitchSeekBar.setPadding(0, 0, 0, 0);
        glitchSeekBar.setVisibility(View.GONE);
        /* filter seekbar */
        filterSeekBar.setMax(100);
        filterSeekBar.setProgress((int) (filterStrength * 100));
        filterSeekBar.setPadding(0, 0, 0, 0);
        filterSeekBar.setVisibility(View.GONE);
        /* filter rv */
        filterAdapter = new FilterAdapter(activity, itemList).setListener(this);
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        filterRecyclerView.setAdapter(filterAdapter);
        filterRecyclerView.setVisibility(View.GONE);

        flipCameraButton.setVisibility(View.GONE);
        flashButton.setVisibility(View.GONE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        surfaceView.setVisibility(View.VISIBLE);
        surfaceView.setScaleType(b.a.a.b.b.b_2.a_2.FIT_CENTER);
        // Photo sources are rendered at once through loadPhotoEffect with render mode 1; video
        // sources mark videoPreparing and start FilterDelayThread. Any other galleryType sets up
        // neither.
        switch (galleryType) {
            case photoType:
                surfaceView.setRenderMode(1);
                loadPhotoEffect();
                break;
            case videoType:
                startVideoPreview();
                break;
        }
        // Touch mode starts off, so H gets 0, the value toggleTouchMode uses for the off state.
        b.a.a.b.c_2.H = 0;
        // With both panels closed at start, refreshFilterList returns without changing itemList.
        refreshFilterList();
        updateTouchIcon();
        updateModeUi();
        updateRecordIcon();
        showCaptureControls();
        view.setOnTouchListener((view1, motionEvent) -> {
            int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
            // Maps the touch x to 0..100 in steps of one hundredth of the screen width. Example:
            // on a 1080 px wide screen screenWidth / 100 is 10, so x = 540 gives 54 and x = 1079
            // gives 107, which the clamp below turns into 100.
            int value = (int) motionEvent.getX() / (screenWidth / 100);
            if (value <= 0) {
                value = 0;
            }
            if (value >= 100) {
                value = 100;
            }
            // Strength follows the finger only for the seek bar in use and only when a real
            // effect, not index 0, is chosen; both blocks then fall through to the touch mode
            // check.
            if (activeSeekMode == 1 && glitchIndex > 0) {
                glitchSeekBar.setProgress(value);
                glitchStrength = value / 100f;
                currentGlitchEffect.a(glitchStrength);
            }
            if (activeSeekMode == 2 && filterIndex > 0) {
                filterSeekBar.setProgress(value);
                filterStrength = value / 100f;
                currentFilter.a(filterStrength);
            }
            // In touch mode a press sets H to 0 and a release sets it back to 1, and both return
            // false; every other action, such as a move, returns true and is consumed.
            if (touchMode) {
                switch (motionEvent.getAction()) {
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
            // Outside touch mode every event returns false after any strength update.
            return false;
        });
        // The walkthrough is built last, once the views it targets by id exist.
        setupShowcase();
    }

    private void bindListeners() {
        hideButton.setOnClickListener(this);
        touchButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        switchPhotoButton.setOnClickListener(this);
        switchVideoButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        glitchFxButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        // The seek bar listeners and HideOverlayRunnable are given this fragment so they can reach
        // its fields.
        glitchSeekBar.setOnSeekBarChangeListener(new GlitchSeekListener(this));
        filterSeekBar.setOnSeekBarChangeListener(new FilterSeekListener(this));
        overlayRunnable = new HideOverlayRunnable(this);
    }

    /**
     * Icons, the audio toggle and the preview thumbnail follow isVideoMode. The thumbnail is
     * loaded through Glide from the latest file path of the current mode, with ic_gallery as the
     * placeholder.
     */
    void updateModeUi() {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.ic_gallery)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false);
        if (isVideoMode) {
            switchCameraButton.setImageResource(R.drawable.ic_switch_video);
            cameraButton.setImageResource(R.drawable.ic_video_play);
            // Audio recording only applies to video, so photo mode hides the toggle.
            recordButton.setVisibility(View.VISIBLE);

            Glide.with(activity)
                    .load(videoFilePath)
                    .apply(options)
                    .into(previewButton);
        } else {
            switchCameraButton.setImageResource(R.drawable.ic_switch_photo);
            cameraButton.setImageResource(R.drawable.ic_camera);
            recordButton.setVisibility(View.GONE);

            Glide.with(activity)
                    .load(photoFilePath)
                    .apply(options)
                    .into(previewButton);
        }
    }

    private void updateRecordIcon() {
        recordButton.setImageResource(recordAudio ? R.drawable.ic_recor : R.drawable.ic_recor_none);
    }

    private void updateTouchIcon() {
        touchButton.setImageResource(touchMode ? R.drawable.ic_touch : R.drawable.ic_touch_none);
    }

    /**
     * The startup layout: mode switch buttons visible, recording indicator and text hidden.
     */
    void showCaptureControls() {
        switchVideoButton.setVisibility(View.VISIBLE);
        switchPhotoButton.setVisibility(View.VISIBLE);
        switchCameraButton.setVisibility(View.VISIBLE);
        recordCircleButton.setVisibility(View.GONE);
        recordTextView.setVisibility(View.GONE);
    }

    /**
     * The reverse of showCaptureControls: the three mode switch buttons hide while the record
     * circle and text show.
     */
    void showRecordingControls() {
        switchVideoButton.setVisibility(View.GONE);
        switchPhotoButton.setVisibility(View.GONE);
        switchCameraButton.setVisibility(View.GONE);
        recordCircleButton.setVisibility(View.VISIBLE);
        recordTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a guided walkthrough over the screen's controls. A custom button, centered in its
     * parent with margins scaled by density, replaces the library's end button and is kept for
     * every step.
     */
    private void setupShowcase() {
        Button targetButton = new Button(activity);
        targetButton.setBackgroundColor(Color.parseColor("#3042EF"));
        targetButton.setTextColor(Color.WHITE);
        TextPaint titleTextPaint = new TextPaint();
        titleTextPaint.setColor(Color.parseColor("#ffffff"));
        titleTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen._15ssp));
        titleTextPaint.setFakeBoldText(true);
        buttonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // 12 dp turned into pixels; at density 3.0 the margin is 36 px.
        int margins = (int) (12 * getResources().getDisplayMetrics().density);
        buttonLayoutParams.setMargins(margins, margins, margins, margins);
        // singleShot(0L) lets the library show this walkthrough only once for that id, and
        // blockAllTouches keeps the controls underneath from reacting while it is up.
        showcaseView = new ShowcaseView.Builder(activity, false)
                .withMaterialShowcase()
                .singleShot(0L)
                .blockAllTouches()
                .setStyle(R.style.CustomShowcaseTheme)
                .useDecorViewAsParent()
                .replaceEndButton(targetButton)
                .setContentTitlePaint(titleTextPaint)
                .setTarget(new ViewTarget(R.id.imgPreview, this.activity))
                .setContentText(activity.getString(R.string.show_case_studio))
                .setContentTextPaint(titleTextPaint)
                .build();
        showcaseView.setButtonText(activity.getString(R.string.next));
        showcaseView.setButtonPosition(buttonLayoutParams);
        showcaseView.overrideButtonClick(view -> {
            // The counter rises before the switch, so the first press moves from the builder's
            // imgPreview target to step 1, imgCamera; steps 1 to 6 walk the controls and step 7
            // hides the view. handleBack repeats the same steps for back presses.
            showcaseStep++;
            switch (showcaseStep) {
                case 0:
                    showcaseView.setTarget(new ViewTarget(R.id.imgPreview, this.activity));
                    showcaseView.setContentText(this.activity.getString(R.string.show_case_studio));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(this.activity.getString(R.string.next));
                    break;
                case 1:
                    showcaseView.setTarget(new ViewTarget(R.id.imgCamera, this.activity));
                    showcaseView.setContentText(this.activity.getString(R.string.show_case_record));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(this.activity.getString(R.string.next));
                    break;
                case 2:
                    showcaseView.setTarget(new ViewTarget(R.id.imgGlitchFx, this.activity));
                    showcaseView.setContentText(this.activity.getString(R.string.show_case_glitch));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(this.activity.getString(R.string.next));
                    break;
                case 3:
                    showcaseView.setTarget(new ViewTarget(R.id.imgFilter, this.activity));
                    showcaseView.setContentText(this.activity.getString(R.string.show_case_filters));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(this.activity.getString(R.string.next));
                    break;
                case 4:
                    showcaseView.setTarget(new ViewTarget(R.id.imgRecord, this.activity));
                    showcaseView.setContentText(this.activity.getString(R.string.show_case_audio));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(this.activity.getString(R.string.next));
                    break;
                case 5:
                    showcaseView.setTarget(new ViewTarget(R.id.imgSwitchCamera, this.activity));
                    showcaseView.setContentText(this.activity.getString(R.string.show_case_camera_mode));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(this.activity.getString(R.string.next));
                    break;
                case 6:
                    showcaseView.setTarget(new ViewTarget(R.id.imgTouch, this.activity));
                    showcaseView.setContentText(this.activity.getString(R.string.show_case_touch_mode));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    // The last target changes the button label to done.
                    showcaseView.setButtonText(this.activity.getString(R.string.done));
                    break;
                case 7:
                    showcaseView.hide();
                    // If the video is still preparing when the walkthrough ends, video_error is
                    // passed to c.a.a.a.a_2.a and the back stack is popped, inclusive, to the
                    // entry named after the class of the fragment in R.id.myLayout; an exception
                    // there, such as no fragment found, is caught and printed.
                    if (videoPreparing) {
                        c.a.a.a.a_2.a(this.activity, R.string.video_error, this.activity, Toast.LENGTH_SHORT);
                        try {
                            Fragment fr = this.activity.getSupportFragmentManager().findFragmentById(R.id.myLayout);
                            this.activity.getSupportFragmentManager().popBackStack(fr.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        });
    }
    /* Logic */

    public static CameraFilterFragment2 newInstance(int mode, String uriFile) {
        CameraFilterFragment2 fragment = new CameraFilterFragment2();
        Bundle args = new Bundle();
        args.putInt(TYPE_GALLERY_KEY, mode);
        args.putString(URI_FILE_KEY, uriFile);
        fragment.setArguments(args);
        return fragment;
    }

    // if oldState == -1 then force calculate new state, return new state (screen rotation)
    private int computeRotation(int orientation, int oldState) {
        boolean tryUpdate = false;
        if (oldState == -1) {
            tryUpdate = true;
        } else {
            // A new snap happens only once the reading is 50 degrees or more from the last snapped
            // angle, measured the short way round the circle. Example: old 0 and reading 340 give
            // diff 340 and a short distance of 20, so 0 is kept.
            int diff = Math.abs(orientation - oldState);
            if (Math.min(diff, 360 - diff) >= 50) {
                tryUpdate = true;
            }
        }
        if (tryUpdate) {
            // Rounds to the nearest multiple of 90. Example: reading 100 gives (145 / 90) * 90 =
            // 90; reading 350 from old 90 has a short distance of 100, so (395 / 90) * 90 = 360,
            // which the modulo turns into 0.
            oldState = (orientation + 45) / 90 * 90;
            oldState = oldState % 360;
        }
        return oldState;
    }

    @Override
    public void onItemSelected(int position) {
        // Glitch is checked first, but the panel toggles keep at most one list shown. The guards
        // ignore a re-tap of the current item, positions beyond the effect list, and any pick
        // while there is no effectGroup (a picture that could not be loaded).
        if (glitchListShown && effectGroup != null && position != glitchIndex && position < glitchEffects.size()) {
            // Order matters: the old row is deselected and both rows refreshed before glitchIndex
            // changes, and the old effect goes to effectGroup.b while currentGlitchEffect still
            // points to it, before the new one goes to effectGroup.a.
            itemList.get(glitchIndex).setSelected(false);
            itemList.get(position).setSelected(true);
            filterAdapter.notifyItemChanged(position);
            filterAdapter.notifyItemChanged(glitchIndex);
            effectGroup.b(currentGlitchEffect);
            glitchIndex = position;
            currentGlitchEffect = glitchEffects.get(glitchIndex);
            effectGroup.a(currentGlitchEffect);
            // Each new pick starts at strength 0.5, whatever the previous effect used.
            glitchStrength = 0.5f;
            currentGlitchEffect.a(glitchStrength);
            glitchSeekBar.setProgress((int) (glitchStrength * 100));
            // Choosing index 0 passes the single visible seek bar to the filter when a filter
            // other than index 0 is active; otherwise no bar shows and activeSeekMode becomes -1.
            // Example: glitch 0 with filterIndex 2 shows the filter bar in mode 2.
            if (position == 0) {
                glitchSeekBar.setVisibility(View.GONE);
                if (filterIndex > 0) {
                    filterSeekBar.setVisibility(View.VISIBLE);
                    activeSeekMode = 2;
                } else {
                    filterSeekBar.setVisibility(View.GONE);
                    activeSeekMode = -1;
                }
            } else {
                activeSeekMode = 1;
                glitchSeekBar.setVisibility(View.VISIBLE);
                filterSeekBar.setVisibility(View.GONE);
            }
        } else if (filterListShown && effectGroup != null && position != filterIndex && position < filters.size()) {
            // Mirror of the glitch branch, using filterIndex, the filters list and the filter seek
            // bar.
            itemList.get(filterIndex).setSelected(false);
            itemList.get(position).setSelected(true);
            filterAdapter.notifyItemChanged(position);
            filterAdapter.notifyItemChanged(filterIndex);
            effectGroup.b(filters.get(filterIndex));
            filterIndex = position;
            currentFilter = filters.get(filterIndex);
            effectGroup.a(currentFilter);
            filterStrength = 0.5f;
            currentFilter.a(filterStrength);
            filterSeekBar.setProgress((int) (filterStrength * 100));
            // Same hand-over as in the glitch branch, here toward the glitch seek bar when
            // glitchIndex is above 0.
            if (position == 0) {
                filterSeekBar.setVisibility(View.GONE);
                if (glitchIndex > 0) {
                    glitchSeekBar.setVisibility(View.VISIBLE);
                    activeSeekMode = 1;
                } else {
                    glitchSeekBar.setVisibility(View.GONE);
                    activeSeekMode = -1;
                }
            } else {
                activeSeekMode = 2;
                filterSeekBar.setVisibility(View.VISIBLE);
                glitchSeekBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Decodes the chosen picture, builds effectGroup around it and attaches it to surfaceView.
     */
    private void loadPhotoEffect() {
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        String imgPath = MediaPathResolver.getPath(this.activity, mediaUri);
        // The .gif test looks only at the URI text, so a content URI without that ending goes to
        // BitmapDecoder. GIFs are read at full size through MediaStore; other pictures are decoded
        // by BitmapDecoder against the screen width from dm.
        if (mediaUri.toString().toLowerCase().endsWith(".gif")) {
            try {
                previewBitmap = MediaStore.Images.Media.getBitmap(this.activity.getContentResolver(), mediaUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            previewBitmap = new BitmapDecoder(this.activity).decode(imgPath, dm.widthPixels);
        }

        // With no bitmap, effectGroup and videoRecorder stay null. Capture, record and effect
        // picks then find nothing to act on.
        if (previewBitmap == null) {
            c.a.a.a.a_2.a(this.activity, R.string.error, this.activity, Toast.LENGTH_SHORT);
            return;
        }

        // The chain starts from the bitmap, adds the current glitch effect and then the current
        // filter, is given the photoCamera2.jpg path under StoragePaths.baseDir with the flags
        // true and false, and ends with c(surfaceView).
        effectGroup = b.a.a.b_2.a(previewBitmap)
                .a(currentGlitchEffect)
                .a(filters.get(filterIndex))
                .a(StoragePaths.baseDir + "/GlitchVideoEffects/photoCamera2.jpg", true, false)
                .c(surfaceView);
        // The loop keeps the last element of effectGroup.g() that is a k; setRecordCallback then
        // hands a VideoRecordCallback to it.
        for (b.a.a.b.d_2 filter : effectGroup.g()) {
            if (filter instanceof k) {
                videoRecorder = (k) filter;
            }
        }
        setRecordCallback();
    }

    /**
     * videoPreparing is raised before the thread starts, so no click can get past the gates in
     * between.
     */
    private void startVideoPreview() {
        videoPreparing = true;
        new FilterDelayThread(this).start();
    }

    private void onCaptureClicked() {
        if (galleryType == videoType && videoPreparing) {
            c.a.a.a.a_2.a(this.activity, R.string.video_error, this.activity, Toast.LENGTH_SHORT);
            return;
        }
        if (isVideoMode) {
            /* Video mode */
            if (videoRecorder != null) {
                // Each click either starts or stops, and both are held to the 1500 ms gap on
                // lastRecordActionTime; nothing happens while videoRecorder is null.
                if (isRecording) {
                    stopVideoRecording();
                } else {
                    startVideoRecording();
                }
            }
        } else {
            /* Photo mode */
            if (lastCaptureTime == -1 || System.currentTimeMillis() > lastCaptureTime + 500) {
                lastCaptureTime = System.currentTimeMillis();
            } else {
                return;
            }
            try {
                // effectGroup.a receives a callback and true; the result is handled through
                // runOnUiThread so savePhoto, the Glide load and the error path run on the main
                // thread. A null result sends R.string.error to c.a.a.a.a_2.a.
                effectGroup.a(result -> {
                    this.activity.runOnUiThread(() -> {
                        if (result != null) {
                            savePhoto(result);
                            Glide.with(this)
                                    .load(result)
                                    .into(previewButton);
                        } else {
                            c.a.a.a.a_2.a(this.activity, R.string.error, this.activity, Toast.LENGTH_SHORT);
                        }
                    });
                }, true);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG into the Photo folder under StoragePaths.baseDir and records its
     * path and name for the preview button.
     */
    private void savePhoto(Bitmap bitmap) {
        File sd = new File(StoragePaths.baseDir, "/GlitchVideoEffects/Photo/");
        if (!sd.exists()) {
            sd.mkdirs();
        }
        FileOutputStream fos = null;
        ByteArrayOutputStream stream = null;
        try {
            // Names follow the second-based timestamp pattern, so two saves in the same second
            // share a path, and FileOutputStream then overwrites the first file.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            photoFilePath = StoragePaths.baseDir + "/GlitchVideoEffects/Photo/" + timeStamp + ".jpg";
            photoFileName = timeStamp;
            File file = new File(photoFilePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            // compress to memory first, then write the bytes to the file
            stream = new ByteArrayOutputStream();
            // Quality 100 keeps the most detail that JPEG allows.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            fos = new FileOutputStream(file);
            fos.write(stream.toByteArray());

            // The new path goes to MediaScanner.scanFiles only after the bytes are written; a
            // failure skips the scan and sends R.string.error to c.a.a.a.a_2.a.
            MediaScanner.scanFiles(this.activity, new String[]{photoFilePath});
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            c.a.a.a.a_2.a(this.activity, R.string.error, this.activity, Toast.LENGTH_SHORT);
        } catch (IOException e) {
            e.printStackTrace();
            c.a.a.a.a_2.a(this.activity, R.string.error, this.activity, Toast.LENGTH_SHORT);
        } finally {
            // Each stream is closed in its own try, so a failure closing one does not skip the
            // other.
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
     * Loads the items for whichever panel is open into the shared list and scrolls to the current
     * choice.
     */
    private void refreshFilterList() {
        List<SelectableItem> list = new ArrayList<>();
        if (filterListShown) {
            // The open panel's current index is marked on the fresh list, so that index must exist
            // in the returned list. With both panels closed the list stays empty and the method
            // returns with itemList unchanged.
            list = MediaScanner.getFilterItems(this.activity);
            list.get(filterIndex).setSelected(true);
        } else if (glitchListShown) {
            list = MediaScanner.getGlitchItems(this.activity);
            list.get(glitchIndex).setSelected(true);
        }
        if (list.size() <= 0) {
            return;
        }
        // Refilled in place because the adapter holds this same list object from initViews;
        // assigning a new list would leave the adapter showing the old one.
        itemList.clear();
        itemList.addAll(list);
        filterAdapter.notifyDataSetChanged();
        if (filterListShown) {
            filterRecyclerView.scrollToPosition(filterIndex);
        } else if (glitchListShown) {
            filterRecyclerView.scrollToPosition(glitchIndex);
        }
    }

    /**
     * Flips the filter panel; opening it closes the glitch panel so the shared list shows only one
     * kind.
     */
    private void toggleFilterPanel() {
        filterListShown = !filterListShown;
        updateFilterIcon();
        if (glitchListShown) {
            /* click glitch tool truoc r click vao filter thi tat glitchpanel */
            glitchListShown = false;
            updateGlitchIcon();
        }
        filterRecyclerView.setVisibility(filterListShown ? View.VISIBLE : View.GONE);
        refreshFilterList();
        // Only opening with a real filter chosen takes the seek bar. Closing leaves both seek bars
        // and activeSeekMode as they were, so touch adjustments keep working with the list hidden.
        if (filterListShown && filterIndex > 0) {
            activeSeekMode = 2;
            glitchSeekBar.setVisibility(View.GONE);
            filterSeekBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of toggleFilterPanel for the glitch list, closing the filter panel when it is open.
     */
    private void toggleGlitchPanel() {
        glitchListShown = !glitchListShown;
        updateGlitchIcon();
        if (filterListShown) {
            filterListShown = false;
            updateFilterIcon();
        }
        filterRecyclerView.setVisibility(glitchListShown ? View.VISIBLE : View.GONE);
        refreshFilterList();
        if (glitchListShown && glitchIndex > 0) {
            activeSeekMode = 1;
            glitchSeekBar.setVisibility(View.VISIBLE);
            filterSeekBar.setVisibility(View.GONE);
        }
    }

    private void updateFilterIcon() {
        // Red marks the open filter panel, the accent color the open glitch panel, and white a
        // closed one; SRC_IN tints only the icon's visible pixels.
        int color = filterListShown ? ContextCompat.getColor(activity, R.color.colorRed) : ContextCompat.getColor(activity, R.color.colorWhite);
        filterButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    private void updateGlitchIcon() {
        int color = glitchListShown ? ContextCompat.getColor(activity, R.color.colorAccent) : ContextCompat.getColor(activity, R.color.colorWhite);
        glitchFxButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Builds interstitialAd through the x builder with the full_admob string and calls
     * interstitialAd.a() right away; dismissAd later calls b() on the same object.
     */
    private void initAd() {
        interstitialAd = new x(this.activity)
                .a(true)
                .a(getString(R.string.full_admob))
                .b(false);
        interstitialAd.a();
    }

    private void initProgressDialog() {
        // Non-cancelable, so it stays up until dismissProgressDialog runs; stopVideoRecording
        // shows it.
        progressDialog = new ProgressDialog(this.activity, R.style.CustomDialog);
        progressDialog.setMessage(this.activity.getString(R.string.please_wait));
        progressDialog.setCancelable(false);
    }

    /**
     * Needs videoRecorder to be set, as loadPhotoEffect does just before calling this.
     */
    void setRecordCallback() {
        videoRecorder.a(new VideoRecordCallback(this));
    }

    /**
     * Turning touch mode on sets H to 1 and passes touch_guide to c.a.a.a.a_2.a; turning it off
     * sets H to 0. While it is on, the touch listener in initViews flips H on each press and
     * release.
     */
    private void toggleTouchMode() {
        touchMode = !touchMode;
        if (touchMode) {
            b.a.a.b.c_2.H = 1;
            c.a.a.a.a_2.a(this.activity, R.string.touch_guide, this.activity, Toast.LENGTH_SHORT);
        } else {
            b.a.a.b.c_2.H = 0;
        }
        updateTouchIcon();
    }

    /**
     * Starts a new recording into the Video folder under StoragePaths.baseDir, using the current
     * audio choice.
     */
    private void startVideoRecording() {
        File sd = new File(StoragePaths.baseDir, "/GlitchVideoEffects/Video/");
        if (!sd.exists()) {
            sd.mkdirs();
        }
        try {
            // The timestamp is taken before the start attempt, so even a failed start blocks the
            // next start or stop for 1500 ms. Example: a start at 10000 ms makes a stop at 11000
            // ms return early and one at 11600 ms go ahead.
            if (System.currentTimeMillis() > lastRecordActionTime + 1500) {
                lastRecordActionTime = System.currentTimeMillis();
            } else {
                return;
            }
            /* set audio record */
            videoRecorder.a(recordAudio);
            // The video takes the same second-based name pattern as photos, with an .mp4 ending.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            videoFilePath = StoragePaths.baseDir + "/GlitchVideoEffects/Video/" + timeStamp + ".mp4";
            videoFileName = timeStamp;
            videoRecorder.a(videoFilePath);
            // isRecording takes the result of videoRecorder.e(); false shows the error toast and
            // leaves the new path in videoFilePath.
            isRecording = videoRecorder.e();
            if (!isRecording) {
                Toast.makeText(this.activity, this.activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the 1500 ms gap and the lastRecordActionTime field with startVideoRecording.
     */
    private void stopVideoRecording() {
        long currentTime = System.currentTimeMillis();
        if (currentTime > lastRecordActionTime + 1500) {
            lastRecordActionTime = currentTime;
        } else {
            return;
        }
        try {
            // Calls videoRecorder.d() and shows the non-cancelable progress dialog; isRecording
            // and the file fields are left as they are here.
            videoRecorder.d();
            showProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both dialog helpers check isShowing first, so a second dismiss or show does nothing.
     */
    void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * A non-cancelable dialog without a title: Cancel only closes it, while OK either stops a
     * running recording first or leaves at once.
     */
    private void showExitDialog() {
        Dialog alertDialog = new Dialog(activity);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.dialog_exit_fragment);
        alertDialog.setCancelable(false);
        TextView tvCancel = alertDialog.findViewById(R.id.exitCancel);
        TextView tvOk = alertDialog.findViewById(R.id.exitOk);
        tvCancel.setOnClickListener(v -> {
            alertDialog.dismiss();
        });
        tvOk.setOnClickListener(v -> {
            alertDialog.dismiss();
            // With a recording running the exit waits: exitPending is set and the stop path runs.
            // If that recording began 1500 ms ago or less, stopVideoRecording returns early and
            // the screen stays with exitPending set.
            if (isVideoMode && videoRecorder != null && isRecording) {
                exitPending = true;
                stopVideoRecording();
            } else {
                leaveScreen();
            }
        });
        // getWindow can return null, so the animation style is set only when a window exists.
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        }

        alertDialog.show();
    }

    /** Leaves the screen; also once a recording that an exit waited for has ended. */
    void leaveScreen() {
        try {
            dismissAd();
            // Pops the back stack to and including the entry named after the class of the fragment
            // in R.id.myLayout; any exception, such as no fragment being there, sends
            // R.string.error to c.a.a.a.a_2.a.
            Fragment fr = this.activity.getSupportFragmentManager().findFragmentById(R.id.myLayout);
            this.activity.getSupportFragmentManager().popBackStack(fr.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
            c.a.a.a.a_2.a(this.activity, R.string.error, this.activity, Toast.LENGTH_SHORT);
        }
    }

    private void dismissAd() {
        if (interstitialAd != null) {
            interstitialAd.b();
        }
    }

    /**
     * Does what onReturnFromPreview does, then forgets each path whose file no longer exists and
     * shows ic_gallery when that path was the current mode's thumbnail.
     */
    public void checkFilesExist() {
        previewOpened = false;
        if (galleryType == videoType && effectGroup != null) {
            effectGroup.j().M();
        }
        File videoFile = new File(videoFilePath);
        File photoFile = new File(photoFilePath);
        // videoFileUri is cleared along with the video path; the thumbnail changes only when the
        // missing file belongs to the current mode.
        if (!videoFile.exists()) {
            videoFilePath = "";
            videoFileUri = "";
            if (isVideoMode) {
                Glide.with(activity)
                        .load(R.drawable.ic_gallery)
                        .into(previewButton);
            }
        }
        if (!photoFile.exists()) {
            photoFilePath = "";
            if (!isVideoMode) {
                Glide.with(activity)
                        .load(R.drawable.ic_gallery)
                        .into(previewButton);
            }
        }
    }

    /**
     * Clears previewOpened and calls effectGroup.j().M() for video sources, without checking the
     * files as checkFilesExist does.
     */
    public void onReturnFromPreview() {
        previewOpened = false;
        if (galleryType == videoType && effectGroup != null) {
            effectGroup.j().M();
        }
    }

    /**
     * Order of precedence: a visible walkthrough takes the press and advances one step as its
     * button does, then an open glitch or filter panel is closed, and only when none of these
     * applies does the exit dialog appear.
     */
    public void handleBack() {
        if (showcaseView != null && showcaseView.isShowing()) {
            showcaseStep++;
            switch (showcaseStep) {
                case 0:
                    showcaseView.setTarget(new ViewTarget(R.id.imgPreview, this.activity));
                    showcaseView.setContentText(this.activity.getString(R.string.show_case_studio));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(this.activity.getString(R.string.next));
                    break;
                case 1:
                    showcaseView.setTarget(new ViewTarget(R.id.imgCamera, this.activity));
                    showcaseView.setContentText(this.activity.getString(R.string.show_case_record));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(this.activity.getString(R.string.next));
                    break;
                case 2:
                    showcaseView.setTarget(new ViewTarget(R.id.imgGlitchFx, this.activity));
                    showcaseView.setContentText(this.activity.getString(R.string.show_case_glitch));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(this.activity.getString(R.string.next));
                    break;
                case 3:
                    showcaseView.setTarget(new ViewTarget(R.id.imgFilter, this.activity));
                    showcaseView.setContentText(this.activity.getString(R.string.show_case_filters));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(this.activity.getString(R.string.next));
                    break;
                case 4:
                    showcaseView.setTarget(new ViewTarget(R.id.imgRecord, this.activity));
                    showcaseView.setContentText(this.activity.getString(R.string.show_case_audio));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(this.activity.getString(R.string.next));
                    break;
                case 5:
                    showcaseView.setTarget(new ViewTarget(R.id.imgSwitchCamera, this.activity));
                    showcaseView.setContentText(this.activity.getString(R.string.show_case_camera_mode));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(this.activity.getString(R.string.next));
                    break;
                case 6:
                    showcaseView.setTarget(new ViewTarget(R.id.imgTouch, this.activity));
                    showcaseView.setContentText(this.activity.getString(R.string.show_case_touch_mode));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(this.activity.getString(R.string.done));
                    break;
                case 7:
                    showcaseView.hide();
                    if (videoPreparing) {
                        c.a.a.a.a_2.a(this.activity, R.string.video_error, this.activity, Toast.LENGTH_SHORT);
                        try {
                            Fragment fr = this.activity.getSupportFragmentManager().findFragmentById(R.id.myLayout);
                            this.activity.getSupportFragmentManager().popBackStack(fr.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            return;
        } else if (glitchListShown) {
            // Closing a panel here hides the list but keeps the seek bar state, as the toggles do.
            glitchListShown = false;
            updateGlitchIcon();
            filterRecyclerView.setVisibility(View.GONE);
            return;
        } else if (filterListShown) {
            filterListShown = false;
            updateFilterIcon();
            filterRecyclerView.setVisibility(View.GONE);
            return;
        }
        showExitDialog();
    }

    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON on the activity's window, which covers the whole window
     * and not only this fragment.
     */
    void setKeepScreenOn(boolean on) {
        if (on) {
            this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Inner class, so it can write the outer rotation field directly.
     */
    private class OrientationListener extends OrientationEventListener {

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Unknown readings are skipped, so the last snapped rotation stays.
            if (orientation == ORIENTATION_UNKNOWN) {
                return;
            }
            // Feeding the previous value back in is what gives computeRotation its 50-degree
            // margin against jitter.
            rotation = computeRotation(orientation, rotation);
        }
    }
}
