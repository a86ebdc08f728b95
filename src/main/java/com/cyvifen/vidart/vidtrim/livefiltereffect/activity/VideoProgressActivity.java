/*
 * Runs one ffmpeg job, chosen by the intent's operation extra, on a video. It shows the job's
 * progress, records the result in the media store and opens it in a viewer. onCreate reads that
 * job's extras into fields and creates its folders. dispatchOperation then starts the job at once,
 * or first goes through the storage-permission check, whose callback starts the same job. Most
 * jobs pick a free output name and run a single command, whose listener turns ffmpeg's time=
 * output into a percentage. Merge, reverse and duet chain several commands, handing off through
 * segmentIndex, reversePartsLeft, the working folders and ffmpegTask, so each stage must finish
 * before the next listener reads that state.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.cyvifen.vidart.vidtrim.View.CircularSeekBar;
import com.cyvifen.vidart.vidtrim.View.CustomTextView;
import com.cyvifen.vidart.vidtrim.livefiltereffect.AppController;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;
import com.cyvifen.vidart.vidtrim.livefiltereffect.Ads.rest.model.AdsResponse;
import com.cyvifen.vidart.vidtrim.livefiltereffect.advert.display.AdsDisplay;
import com.cyvifen.vidart.vidtrim.livefiltereffect.utils.network.NetworkStateReceiver;
import com.cyvifen.vidart.vidtrim.livefiltereffect.advert.store.AdsClickHelper;
import com.cyvifen.vidart.vidtrim.livefiltereffect.utils.data.AdsHolder;

import video.editor.common.core.listener.PermissionListener;
import app.media.video.editor.model.item.VideoItem;
import app.ffmpeg.args.AppConstants;
import app.ffmpeg.args.AppPaths;
import app.ffmpeg.args.FfmpegArgs;
import app.ffmpeg.args.FfmpegCommands;
import app.ffmpeg.args.VideoCommands;
import app.ffmpeg.args.PermissionHelper;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;
import nl.bravobit.ffmpeg.FFtask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.TimeZone;

/**
 * The activity is its own click listener so that the house banner's views can report taps; onClick
 * acts on only two of the ids wired in onCreate.
 */
public class VideoProgressActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * One instance is handed to PermissionHelper; on grant it starts the same job the dispatch
     * would have, and on denial it closes the screen.
     */
    final PermissionListener permissionListener = new PermissionCallback();

    CircularSeekBar circularSeekBar;
    LinearLayout progressLayout;
    CustomTextView progressText;
    CustomTextView durationText;

    /**
     * Length of the expected output in milliseconds and the denominator of every percentage: the
     * listeners compare it with ffmpeg's elapsed milliseconds and divide it by 1000 for the
     * seconds shown. Trim, cut, speed, GIF and merge recompute it before their command starts.
     */
    int videoDuration = 0;
    String rotateFormat;
    String fileExtension;
    private FFmpeg ffmpeg;
    /**
     * Holds only the task started most recently; the kill calls and the back-press check act on
     * that task alone.
     */
    private FFtask ffmpegTask;
    /**
     * Set by each job's naming step before its command starts. cancelTask deletes the file at this
     * path; the media inserts and openResult read it after success.
     */
    String outputPath;
    String operationType = "";
    String fileName;
    /**
     * Cursor shared by the merge and reverse chains. It picks the clip or reversed part the next
     * command works on and, through tempMp4Name, the name of each converted clip, so it must be
     * back at 0 before a chain's second stage starts.
     */
    int segmentIndex = 0;
    /**
     * Count of reversed segments still running; it is set to the segment count before any reverse
     * command starts and lowered by prepareReverseSegments.
     */
    int reversePartsLeft;
    /**
     * Paths of the reversed segments in play order, filled once all of them exist;
     * ReverseSegmentListener walks it with segmentIndex.
     */
    ArrayList<String> segmentFiles = new ArrayList<>();
    String inputFilePath;
    ArrayList<VideoItem> videoList = new ArrayList<>();
    String outputFormat = "";
    String logTag = "~~~VideoProgressActivity";
    String fileName1, fileName2;
    int splitDuration;
    long minRange, maxRange;
    /**
     * Read only by onBackPressed's reverse branch; SingleProgressListener sets it in onFailure and
     * again in onFinish.
     */
    boolean processFailed = false;
    float speed;
    String videoType;
    String framePerRate;
    int minValue, maxValue;
    int gifWidth, gifHeight;
    /**
     * Second output of a split, written beside outputPath in splitDir; it is inserted and passed
     * to the player with the remaining duration.
     */
    String outputPath2;
    int originalWidth, originalHeight;
    int outputWidth, outputHeight;
    ImageView backArrow;
    LinearLayout progressBarLayout;
    CustomTextView warningText;
    private String inputFilePath2;
    /**
     * Scaled copy of the second duet video: resizeTempVideo writes it, finalizeDuet reads it, and
     * it is deleted after the final command succeeds.
     */
    private String tempOutputPath;
    float volume;
    ProgressBar progressBar;
    ImageView appIcon;
    private RelativeLayout adView;
    private RelativeLayout qctBanner;
    private TextView bannerAppName;
    private TextView bannerRating;
    private TextView bannerInstalls;
    private TextView bannerDescription;
    private ImageView bannerIcon;
    Button installButton;
    /**
     * The house ad on show, chosen by loadAdBanner; onClick opens its link only when the ad and
     * its link are both non-null.
     */
    private AdsResponse.AdEntry bannerAd;

    // Name order that keeps numbered names in number order, shorter names first: intermediate,
    // intermediate1, ..., intermediate9, intermediate10.
    private static final Comparator<File> NUMBERED_NAME_ORDER = (a, b) -> a.getName().length() != b.getName().length()
            ? Integer.compare(a.getName().length(), b.getName().length()) : a.getName().compareTo(b.getName());

    // =========================================================================
    // Lifecycle
    // =========================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on while ffmpeg runs; the back paths in onBackPressed that leave the
        // screen clear the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.layout_video_progress_activity);

        // Each branch reads only the extras its job uses and creates the job's output folders
        // first, so the later naming steps can list and write into them. Without extras,
        // operationType and every other field keep their defaults.
        if (getIntent().getExtras() != null) {
            operationType = getIntent().getStringExtra(AppConstants.EXTRA_OPERATION);

            // matches tests the whole string against the constant as a regular expression, which
            // acts as an equality test while the constant holds no regex metacharacters; every
            // dispatch below uses the same test.
            if (!operationType.isEmpty()) {
                if (operationType.matches(AppConstants.OP_MERGE)) {
                    // Merge also needs tempDir, where each clip's MPEG-TS copy is written before
                    // the final join.
                    AppController.ensureDirectory(AppPaths.mergeDir);
                    AppController.ensureDirectory(AppPaths.tempDir);
                    videoList = getIntent().getParcelableArrayListExtra("video_list");
                    fileName  = getIntent().getStringExtra("file_name");
                    // The extension comes from the first clip only; encodeTsSegments always names
                    // the merged output .mp4.
                    fileExtension = AppPaths.getExtension(videoList.get(0).getPath());

                } else if (operationType.matches(AppConstants.OP_TRIM)) {
                    AppController.ensureDirectory(AppPaths.trimDir);
                    fileName       = getIntent().getStringExtra("file_name");
                    minRange       = getIntent().getExtras().getLong("min_range");
                    maxRange       = getIntent().getExtras().getLong("max_range");
                    inputFilePath  = getIntent().getStringExtra("input_file_path");
                    fileExtension  = AppPaths.getExtension(inputFilePath);

                } else if (operationType.matches(AppConstants.OP_CONVERT_CONTAINER)) {
                    AppController.ensureDirectory(AppPaths.containerDir);
                    fileName       = getIntent().getStringExtra("file_name");
                    inputFilePath  = getIntent().getStringExtra("input_file_path");
                    // For a container conversion the output extension comes from outputFormat, not
                    // from fileExtension; see convertContainer.
                    outputFormat   = getIntent().getStringExtra("output_format");
                    videoDuration  = getIntent().getExtras().getInt("video_duration");
                    fileExtension  = AppPaths.getExtension(inputFilePath);

                } else if (operationType.matches(AppConstants.OP_CUT_SEGMENT)) {
                    AppController.ensureDirectory(AppPaths.omitDir);
                    fileName       = getIntent().getStringExtra("file_name");
                    minRange       = getIntent().getExtras().getLong("min_range");
                    maxRange       = getIntent().getExtras().getLong("max_range");
                    inputFilePath  = getIntent().getStringExtra("input_file_path");
                    videoDuration  = getIntent().getExtras().getInt("video_duration");
                    fileExtension  = AppPaths.getExtension(inputFilePath);

                } else if (operationType.matches(AppConstants.OP_SPLIT)) {
                    AppController.ensureDirectory(AppPaths.splitDir);
                    inputFilePath  = getIntent().getStringExtra("input_file_path");
                    fileName1      = getIntent().getStringExtra("file_name_1");
                    fileName2      = getIntent().getStringExtra("file_name_2");
                    // splitDuration is the first part's length in milliseconds; onSuccess and
                    // openResult give the second part videoDuration minus this value.
                    splitDuration  = getIntent().getExtras().getInt("split_duration");
                    videoDuration  = getIntent().getExtras().getInt("video_duration");
                    fileExtension  = AppPaths.getExtension(inputFilePath);

                } else if (operationType.matches(AppConstants.OP_SPEED)) {
                    AppController.ensureDirectory(AppPaths.speedDir);
                    inputFilePath  = getIntent().getStringExtra("input_file_path");
                    fileName       = getIntent().getStringExtra("file_name");
                    speed          = getIntent().getExtras().getFloat("speed");
                    videoDuration  = getIntent().getExtras().getInt("video_duration");
                    fileExtension  = AppPaths.getExtension(inputFilePath);

                } else if (operationType.matches(AppConstants.OP_OUTPUT_FORMAT)) {
                    AppController.ensureDirectory(AppPaths.formatDir);
                    fileName         = getIntent().getStringExtra("file_name");
                    inputFilePath    = getIntent().getStringExtra("input_file_path");
                    outputFormat     = getIntent().getStringExtra("output_format");
                    videoDuration    = getIntent().getExtras().getInt("video_duration");
                    fileExtension    = AppPaths.getExtension(inputFilePath);

                } else if (operationType.matches(AppConstants.OP_MUTE)) {
                    AppController.ensureDirectory(AppPaths.muteDir);
                    fileName       = getIntent().getStringExtra("file_name");
                    inputFilePath  = getIntent().getStringExtra("input_file_path");
                    videoDuration  = getIntent().getExtras().getInt("video_duration");
                    fileExtension  = AppPaths.getExtension(inputFilePath);

                } else if (operationType.matches(AppConstants.OP_RESIZE)) {
                    AppController.ensureDirectory(AppPaths.resizeDir);
                    fileName       = getIntent().getStringExtra("file_name");
                    inputFilePath  = getIntent().getStringExtra("input_file_path");
                    videoDuration  = getIntent().getExtras().getInt("video_duration");
                    // The requested size is kept for the media-store row, where insertVideoMedia
                    // writes it as height and width.
                    outputHeight   = getIntent().getExtras().getInt("height");
                    outputWidth    = getIntent().getExtras().getInt("width");
                    originalHeight = getIntent().getExtras().getInt("original_height");
                    originalWidth  = getIntent().getExtras().getInt("original_width");
                    fileExtension  = AppPaths.getExtension(inputFilePath);

                } else if (operationType.matches(AppConstants.OP_GIF)) {
                    AppController.ensureDirectory(AppPaths.gifDir);
                    fileName       = getIntent().getStringExtra("file_name");
                    inputFilePath  = getIntent().getStringExtra("input_file_path");
                    videoDuration  = getIntent().getExtras().getInt("video_duration");
                    gifHeight      = getIntent().getExtras().getInt("height");
                    gifWidth       = getIntent().getExtras().getInt("width");
                    minValue       = getIntent().getExtras().getInt("min_value");
                    maxValue       = getIntent().getExtras().getInt("max_value");
                    framePerRate   = getIntent().getStringExtra("frame_per_rate");
                    fileExtension  = AppPaths.getExtension(inputFilePath);
                    // The span replaces the clip length read above, so progress runs against the
                    // GIF's own length: min 2000 and max 7000 give 5000.
                    videoDuration  = maxValue - minValue;

                } else if (operationType.matches(AppConstants.OP_PNG)) {
                    AppController.ensureDirectory(AppPaths.pngDir);
                    fileName       = getIntent().getStringExtra("file_name");
                    inputFilePath  = getIntent().getStringExtra("input_file_path");
                    videoDuration  = getIntent().getExtras().getInt("video_duration");
                    fileExtension  = AppPaths.getExtension(inputFilePath);

                } else if (operationType.matches(AppConstants.OP_COMBINE)) {
                    AppController.ensureDirectory(AppPaths.combineDir);
                    fileName       = getIntent().getStringExtra("file_name");
                    inputFilePath  = getIntent().getStringExtra("input_file_path");
                    videoDuration  = getIntent().getExtras().getInt("video_duration");
                    videoType      = getIntent().getStringExtra("video_type");
                    fileExtension  = AppPaths.getExtension(inputFilePath);

                } else if (operationType.matches(AppConstants.OP_ROTATE)) {
                    AppController.ensureDirectory(AppPaths.rotateDir);
                    fileName       = getIntent().getStringExtra("file_name");
                    inputFilePath  = getIntent().getStringExtra("input_file_path");
                    videoDuration  = getIntent().getExtras().getInt("video_duration");
                    // rotateVideo later compares rotateFormat with four string resources to choose
                    // the argument for the rotate command.
                    rotateFormat   = getIntent().getStringExtra("rotate_format");
                    fileExtension  = AppPaths.getExtension(inputFilePath);

                } else if (operationType.matches(AppConstants.OP_MIRROR)) {
                    AppController.ensureDirectory(AppPaths.mirrorDir);
                    fileName       = getIntent().getStringExtra("file_name");
                    inputFilePath  = getIntent().getStringExtra("input_file_path");
                    videoDuration  = getIntent().getExtras().getInt("video_duration");
                    fileExtension  = AppPaths.getExtension(inputFilePath);

                } else if (operationType.matches(AppConstants.OP_REVERSE)) {
                    AppController.ensureDirectory(AppPaths.reverseDir);
                    // Reverse needs three working folders: one for the split segments, one for
                    // their reversed copies and one for the TS copies that are joined.
                    AppController.ensureDirectory(AppPaths.splitSegmentDir);
                    AppController.ensureDirectory(AppPaths.reverseSegmentDir);
                    AppController.ensureDirectory(AppPaths.reverseListDir);
                    fileName       = getIntent().getStringExtra("file_name");
                    inputFilePath  = getIntent().getStringExtra("input_file_path");
                    videoDuration  = getIntent().getExtras().getInt("video_duration");
                    fileExtension  = AppPaths.getExtension(inputFilePath);

                } else if (operationType.matches(AppConstants.OP_BLACK_WHITE)) {
                    AppController.ensureDirectory(AppPaths.blackWhiteDir);
                    fileName       = getIntent().getStringExtra("file_name");
                    inputFilePath  = getIntent().getStringExtra("input_file_path");
                    videoDuration  = getIntent().getExtras().getInt("video_duration");
                    fileExtension  = AppPaths.getExtension(inputFilePath);

                } else if (operationType.matches(AppConstants.OP_VOLUME)) {
                    AppController.ensureDirectory(AppPaths.volumeDir);
                    inputFilePath  = getIntent().getStringExtra("input_file_path");
                    fileName       = getIntent().getStringExtra("file_name");
                    volume         = getIntent().getExtras().getFloat("volume");
                    videoDuration  = getIntent().getExtras().getInt("video_duration");
                    fileExtension  = AppPaths.getExtension(inputFilePath);

                } else if (operationType.matches(AppConstants.OP_DUET)) {
                    AppController.ensureDirectory(AppPaths.sideDir);
                    // Duet writes into sideDir; inputFilePath2 is the video that is scaled to
                    // width by height before it is placed beside the first.
                    AppController.ensureDirectory(AppPaths.duetDir);
                    fileName       = getIntent().getStringExtra("file_name");
                    inputFilePath  = getIntent().getStringExtra("input_file_path");
                    inputFilePath2 = getIntent().getStringExtra("input_file_path2");
                    outputHeight   = getIntent().getExtras().getInt("height");
                    outputWidth    = getIntent().getExtras().getInt("width");
                    videoDuration  = getIntent().getExtras().getInt("video_duration");
                    fileExtension  = AppPaths.getExtension(inputFilePath);
                }
            }
        }

        // The order matters. The views must exist before any listener updates them, and ffmpeg
        // must be set before dispatch, or execute throws. executeCommand and executeMergeCommand
        // turn that throw into the failure screen, while the reverse and duet launchers only drop
        // or print it.
        initViews();
        initFfmpeg();
        dispatchOperation();
        setupBackButton();

        // The banner views are wired after the job has started; every one of them reports to
        // onClick, but only the banner container and the install button lead anywhere.
        bannerIcon = (ImageView) findViewById(R.id.imgAppIconbanner);
        bannerIcon.setOnClickListener(this);
        bannerAppName = (TextView) findViewById(R.id.txtAppNamebanner);
        bannerAppName.setOnClickListener(this);
        bannerDescription = (TextView) findViewById(R.id.txtDescriptionbanner);
        bannerDescription.setOnClickListener(this);
        installButton = findViewById(R.id.btnInstall2);
        installButton.setOnClickListener(this);
        bannerRating = (TextView) findViewById(R.id.txtRatingbanner);
        bannerRating.setOnClickListener(this);
        bannerInstalls = (TextView) findViewById(R.id.txtInstallsbanner);
        bannerInstalls.setOnClickListener(this);
        qctBanner = (RelativeLayout) findViewById(R.id.qctbanner);
        qctBanner.setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go to the same PermissionHelper that startOperation used to make the request
        // with permissionListener.
        PermissionHelper.handleResult(requestCode, grantResults);
    }

    @Override
    public void onStart() {
        super.onStart();
        // adView is looked up on each start. Without a network the slot is hidden, and any
        // exception while building the ad is dropped so that the job screen carries on.
        adView = (RelativeLayout) findViewById(R.id.adView);
        try {
            if (NetworkStateReceiver.isNetworkAvailable()) {
                showBottomAd();
            } else {
                adView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Removing the ad views here lets the next onStart add a fresh view instead of
            // stacking a second one in the slot.
            adView.removeAllViews();
        } catch (Exception e) {
        }
    }

    public void initViews() {
        progressText = (CustomTextView) findViewById(R.id.progress_text);
        circularSeekBar = (CircularSeekBar) findViewById(R.id.seek_bar);
        // The ring only displays progress; touch is off so that a drag can't move it.
        circularSeekBar.setIsTouchEnabled(false);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        durationText = (CustomTextView) findViewById(R.id.duration_text);
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        progressBarLayout = (LinearLayout) findViewById(R.id.progressbar_layout);
        warningText = (CustomTextView) findViewById(R.id.warning_msg);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        appIcon = (ImageView) findViewById(R.id.app_icon);
        // Split, reverse and PNG show the indeterminate bar and the warning text instead of the
        // percent ring; for split and PNG the single-command listener still updates the hidden
        // ring.
        if (operationType.matches(AppConstants.OP_SPLIT)) {
            progressBarLayout.setVisibility(View.VISIBLE);
            warningText.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        } else if (operationType.matches(AppConstants.OP_REVERSE)) {
            progressBarLayout.setVisibility(View.VISIBLE);
            warningText.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        } else if (operationType.matches(AppConstants.OP_PNG)) {
            progressBarLayout.setVisibility(View.VISIBLE);
            warningText.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        } else {
            progressLayout.setVisibility(View.VISIBLE);
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    private void initFfmpeg() {
        try {
            if (ffmpeg == null) {
                // The instance is also asked whether the device is supported. If it isn't, ffmpeg
                // stays null and each later execute call throws into its caller's catch.
                if (FFmpeg.getInstance(this).isSupported()) {
                    ffmpeg = FFmpeg.getInstance(this);
                } else {
                    AppPaths.showMessage(this, getResources().getString(R.string.device_not_supported));
                }
            }
        } catch (Exception e) {
            AppPaths.showMessage(this, getResources().getString(R.string.device_not_supported));
        }
    }

    public void setupBackButton() {
        backArrow.setOnClickListener(view -> onBackPressed());
    }

    private void startOperation() {
        // Without write access the job is not started here; permissionListener starts it after the
        // grant, or finishes the activity on denial.
        if (!PermissionHelper.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionHelper.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionListener);
            return;
        }

        if (operationType.matches(AppConstants.OP_MERGE)) {
            mergeVideos();
        } else if (operationType.matches(AppConstants.OP_TRIM)) {
            trimByRange();
        } else if (operationType.matches(AppConstants.OP_CONVERT_CONTAINER)) {
            convertContainer();
        } else if (operationType.matches(AppConstants.OP_CUT_SEGMENT)) {
            cutSegment();
        } else if (operationType.matches(AppConstants.OP_SPLIT)) {
            splitVideo();
        } else if (operationType.matches(AppConstants.OP_SPEED)) {
            changeSpeed();
        } else if (operationType.matches(AppConstants.OP_OUTPUT_FORMAT)) {
            convertOutputFormat();
        } else if (operationType.matches(AppConstants.OP_MUTE)) {
            muteVideo();
        } else if (operationType.matches(AppConstants.OP_RESIZE)) {
            resizeVideo();
        } else if (operationType.matches(AppConstants.OP_GIF)) {
            createGif();
        } else if (operationType.matches(AppConstants.OP_PNG)) {
            createPng();
        } else if (operationType.matches(AppConstants.OP_COMBINE)) {
            convertByType(videoType);
        } else if (operationType.matches(AppConstants.OP_ROTATE)) {
            rotateVideo();
        } else if (operationType.matches(AppConstants.OP_MIRROR)) {
            mirrorVideo();
        } else if (operationType.matches(AppConstants.OP_REVERSE)) {
            splitIntoParts();
        } else if (operationType.equalsIgnoreCase(AppConstants.OP_BLACK_WHITE)) {
            convertToBlackWhite();
        } else if (operationType.matches(AppConstants.OP_VOLUME)) {
            adjustVolume();
        } else if (operationType.matches(AppConstants.OP_DUET)) {
            resizeTempVideo();
        }
    }

    private void dispatchOperation() {
        // When the app writes to external storage, the permission gate comes first; otherwise the
        // same job list runs at once with no check.
        if (AppPaths.useExternalStorage()) {
            startOperation();
        } else if (operationType.matches(AppConstants.OP_MERGE)) {
            mergeVideos();
        } else if (operationType.matches(AppConstants.OP_TRIM)) {
            trimByRange();
        } else if (operationType.matches(AppConstants.OP_CONVERT_CONTAINER)) {
            convertContainer();
        } else if (operationType.matches(AppConstants.OP_CUT_SEGMENT)) {
            cutSegment();
        } else if (operationType.matches(AppConstants.OP_SPLIT)) {
            splitVideo();
        } else if (operationType.matches(AppConstants.OP_SPEED)) {
            changeSpeed();
        } else if (operationType.matches(AppConstants.OP_OUTPUT_FORMAT)) {
            convertOutputFormat();
        } else if (operationType.matches(AppConstants.OP_MUTE)) {
            muteVideo();
        } else if (operationType.matches(AppConstants.OP_RESIZE)) {
            resizeVideo();
        } else if (operationType.matches(AppConstants.OP_GIF)) {
            createGif();
        } else if (operationType.matches(AppConstants.OP_PNG)) {
            createPng();
        } else if (operationType.matches(AppConstants.OP_COMBINE)) {
            convertByType(videoType);
        } else if (operationType.matches(AppConstants.OP_ROTATE)) {
            rotateVideo();
        } else if (operationType.matches(AppConstants.OP_MIRROR)) {
            mirrorVideo();
        } else if (operationType.matches(AppConstants.OP_REVERSE)) {
            splitIntoParts();
        } else if (operationType.matches(AppConstants.OP_BLACK_WHITE)) {
            convertToBlackWhite();
        } else if (operationType.matches(AppConstants.OP_VOLUME)) {
            adjustVolume();
        } else if (operationType.matches(AppConstants.OP_DUET)) {
            resizeTempVideo();
        }
    }

    private void showBottomAd() {
        if (NetworkStateReceiver.isNetworkAvailable()) {
            // adTypeIndex is static, so the choice carries over from one start to the next. Slots
            // 0 and 1 build an ad view with this screen's listeners, slot 2 builds a default view,
            // slot 3 is the house banner, and any other value loads an ad into adView.
            int adType = AdsDisplay.adTypeIndex;
            if (adType == 0) {
                qctBanner.setVisibility(View.GONE);
                adView.addView(AdsDisplay.createAdView(this, new VideoProgressAdMobListener(this)));
            } else if (adType == 1) {
                qctBanner.setVisibility(View.GONE);
                adView.addView(AdsDisplay.createAdView(this, new VideoProgressFacebookAdListener(this)));
            } else if (adType == 2) {
                qctBanner.setVisibility(View.GONE);
                adView.addView(AdsDisplay.createDefaultAdView(this));
            } else if (adType == 3) {
                // Slot 3 shows the house banner only once ad data is there; otherwise nothing new
                // is shown, but the index still advances.
                if (AdsHolder.adsResponse != null) {
                    qctBanner.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.VISIBLE);
                    Animation zoomOut = AnimationUtils.loadAnimation(this, R.anim.zoomout_animation);
                    Animation zoomIn = AnimationUtils.loadAnimation(this, R.anim.zoomin_animation);
                    // zoomIn starts on the install button, and each animation's listener is given
                    // the other animation.
                    installButton.startAnimation(zoomIn);
                    zoomIn.setAnimationListener(new VideoProgressAnimationLoopListener(this, zoomOut));
                    zoomOut.setAnimationListener(new VideoProgressAnimationRestartListener(this, zoomIn));
                }
            } else {
                qctBanner.setVisibility(View.GONE);
                AdsDisplay.loadAdInto(this, adView, new VideoProgressNativeAdListener(this));
            }
            // rotate through the five ad slots on each start
            AdsDisplay.adTypeIndex++;
            // Example: a start with index 4 loads the native ad; the index then becomes 5 and
            // wraps to 0, so the next start uses slot 0.
            if (AdsDisplay.adTypeIndex > 4) {
                AdsDisplay.adTypeIndex = 0;
            }
        }
    }

    private void loadAdBanner() {
        // bannerIndex walks the ad list round-robin: with three ads, successive calls show 0, 1, 2
        // and then 0 again. An empty list makes get throw, which onResume's catch absorbs.
        bannerAd = AdsHolder.ads.get(AdsDisplay.bannerIndex);
        AdsDisplay.bannerIndex++;
        if (AdsDisplay.bannerIndex == AdsHolder.ads.size()) {
            AdsDisplay.bannerIndex = 0;
        }
        // The icon name is appended to a fixed base address and loaded with Glide; an ad without
        // an icon hides the whole banner.
        if (!bannerAd.getIcon().isEmpty()) {
            String iconUrl = "http://banner.example/" + bannerAd.getIcon();
            com.bumptech.glide.Glide.with(getApplicationContext()).load(iconUrl).into(bannerIcon);
        } else {
            qctBanner.setVisibility(View.GONE);
        }
        if (!bannerAd.getAppName().isEmpty()) {
            bannerAppName.setText(bannerAd.getAppName());
        }
        bannerRating.setText(bannerAd.getRating());
        bannerInstalls.setText(bannerAd.getInstalls());
        if (!bannerAd.getDescription().isEmpty()) {
            // Only the first sentence is shown: "Fast editor. Free." splits on "." into "Fast
            // editor" and " Free".
            String[] sentences = bannerAd.getDescription().split("\\.");
            // A description that starts with "." gives an empty first piece, and the old text
            // stays.
            if (!sentences[0].isEmpty()) {
                bannerDescription.setText(sentences[0]);
            }
        }
    }

    private void convertToBlackWhite() {
        File outDir = new File(AppPaths.blackWhiteDir);
        String name = fileName;
        String ext = "." + fileExtension;
        fileName = name;
        // The naming loop shared by most jobs tries name.ext, then name1.ext, name2.ext and so on
        // until a name is free: with clip.mp4 and clip1.mp4 present, the output is clip2.mp4.
        // fileName keeps the base, so the media title stays "clip".
        File outFile = new File(outDir, name + ext);
        int counter = 0;
        while (outFile.exists()) {
            counter++;
            outFile = new File(outDir, fileName + counter + ext);
        }
        outputPath = outFile.getAbsolutePath();
        executeCommand(FfmpegCommands.desaturate(inputFilePath, outputPath));
    }

    // =========================================================================
    // FFmpeg progress callback for most operations
    // =========================================================================

    class SingleProgressListener extends ExecuteBinaryResponseHandler {

        SingleProgressListener() {
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // processFailed is set here too, when a run ends, not only on failure; the reverse
            // back-press branch reads it.
            processFailed = true;
        }

        @Override
        public void onProgress(String line) {
            super.onProgress(line);
            // ffmpeg's stats lines carry "time=HH:MM:SS.xx bitrate=..."; the text between the two
            // markers is the elapsed output time. A line without both markers is ignored.
            int start = line.indexOf("time=");
            int end = line.indexOf(" bitrate");

            if (start != -1 && end != -1) {
                start = start + 5;
                String time = line.substring(start, end);

                if (!time.equals("")) {
                    try {
                        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                        parser.setTimeZone(TimeZone.getTimeZone("UTC"));
                        // Parsing the time as a UTC clock on 1970-01-01 gives its value in
                        // milliseconds: "00:00:05.00" becomes 5000.
                        float elapsedMs = parser.parse("1970-01-01 " + time).getTime();

                        // The cast applies to elapsedMs before the multiply, so the rest is int
                        // arithmetic: 5000 ms of a 20000 ms output gives 500000 / 20000 = 25%.
                        // Values over 100 are not shown, and a videoDuration of 0 throws here into
                        // the catch, which only prints.
                        int progress = (int) elapsedMs * 100 / videoDuration;
                        if (progress <= 100) {
                            circularSeekBar.setProgress(progress);
                            progressText.setText(String.format("%s", progress + "%"));
                        }

                        // Both times are turned into whole seconds for formatDuration: 5000 ms and
                        // 20000 ms become 5 and 20.
                        String display = String.format("%s",
                                AppPaths.formatDuration(VideoProgressActivity.this, (long) (elapsedMs / 1000.0f))
                                + " / " + AppPaths.formatDuration(VideoProgressActivity.this, videoDuration / 1000));
                        durationText.setText(display);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onFailure(String message) {
            super.onFailure(message);
            Log.e(logTag, message);
            // cancelTask kills the task and removes the working folders and the partial output
            // before the failure screen replaces the ring.
            cancelTask();

            processFailed = true;

            progressBar.setVisibility(View.GONE);
            appIcon.setVisibility(View.VISIBLE);
            warningText.setVisibility(View.VISIBLE);
            warningText.setText(getResources().getString(R.string.fail_message));
            progressBarLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            // The working folders are cleared before the result is recorded. For merge and reverse
            // this empties tempDir and reverseListDir, so the next run's join lists only its own
            // parts.
            deleteTempFiles();
            if (operationType.matches(AppConstants.OP_SPLIT)) {
                int totalDuration = videoDuration;
                int firstPartDuration = splitDuration;
                // A split records two items: with 60000 ms in total and a 20000 ms split, the
                // first item gets 20000 and the second 40000.
                insertVideoMedia(outputPath, firstPartDuration);
                insertVideoMedia(outputPath2, totalDuration - firstPartDuration);
            } else if (operationType.matches(AppConstants.OP_PNG) || operationType.matches(AppConstants.OP_GIF)) {
                // GIF / PNG: output is not a video media item, no insertion needed
            } else if (operationType.matches(AppConstants.OP_OUTPUT_FORMAT)) {
                // Output-format jobs produce audio, so their row goes into the audio table
                // instead.
                insertAudioMedia(outputPath, videoDuration);
            } else {
                if (operationType.matches(AppConstants.OP_DUET)) {
                    // The duet's scaled temp copy is no longer needed once the side-by-side file
                    // exists.
                    File tempFile = new File(tempOutputPath);
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                }
                insertVideoMedia(outputPath, videoDuration);
            }
            // openResult runs last, after the media rows exist, and finishes this activity on the
            // paths that start a viewer.
            openResult();
        }
    }

    private void encodeTsSegments() {
        // Second merge stage. The final output path is chosen here, before the clips become TS,
        // and unlike the other jobs fileName takes the counter too, so merged2.mp4 gets the title
        // merged2.
        File tsDir = new File(AppPaths.mergeDir);
        if (!tsDir.exists()) {
            tsDir.mkdirs();
        }
        String name = fileName;
        fileName = name;
        File outFile = new File(tsDir, name + ".mp4");
        int counter = 0;
        while (outFile.exists()) {
            counter++;
            outFile = new File(tsDir, name + counter + ".mp4");
            fileName = name + counter;
        }
        outputPath = outFile.getAbsolutePath();
        // ConcatProgressListener reset segmentIndex to 0, so this starts with the first converted
        // clip, whose name tempMp4Name rebuilds from the same index.
        String input = tempMp4Name(videoList.get(segmentIndex).getPath());
        encodeToTs(input);
    }

    private void mergeVideos() {
        File mergeDir = new File(AppPaths.mergeDir);
        if (!mergeDir.exists()) {
            mergeDir.mkdirs();
        }
        for (int i = 0; i < videoList.size(); i++) {
            // The clip durations are summed into videoDuration, which merge starts at 0, so
            // progress over all the clips is measured against the total: 10000 and 15000 give
            // 25000.
            videoDuration += videoList.get(i).getDuration();
        }
        // Only the first clip is converted here; ConcatProgressListener starts each following clip
        // when the one before finishes.
        convertByExtension(videoList.get(segmentIndex).getPath(), tempMp4Name(videoList.get(segmentIndex).getPath()));
    }

    final void prepareReverseSegments() {
        // Every reversed segment reports here; the next stage starts once the last of them is
        // written.
        if (--reversePartsLeft > 0) {
            return;
        }
        // The folder holds reverse_video0, reverse_video1 and so on; the name order puts them in
        // number order, which is the backwards play order that reverseSplitVideos set up.
        File[] segments = new File(AppPaths.reverseSegmentDir).listFiles();
        if (segments != null && segments.length > 1) {
            Arrays.sort(segments, NUMBERED_NAME_ORDER);
        }
        // A new list replaces the earlier one. If the folder lists nothing, the list stays empty
        // and get throws.
        segmentFiles = new ArrayList<>();
        if (segments != null) {
            for (File f : segments) {
                segmentFiles.add(f.getAbsolutePath());
            }
        }
        // In the reverse flow segmentIndex is still 0 here, so TS encoding starts with
        // reverse_video0, and ReverseSegmentListener advances one part at a time.
        String input = segmentFiles.get(segmentIndex);
        encodeSegmentToTs(input);
    }

    private String tempMp4Name(String path) {
        // The clip's copy goes to mergeConvertDir under its place in the list and its name, e.g.
        // the third clip /a/b.mkv becomes mergeConvertDir/2_b.mp4, so no file beside the clips is
        // written and clips of the same name stay apart. A name without "." makes substring throw.
        String name = new File(path).getName();
        return new File(AppPaths.mergeConvertDir, segmentIndex + "_" + name.substring(0, name.lastIndexOf(".")) + ".mp4").getAbsolutePath();
    }

    // =========================================================================
    // FFmpeg: MP4 -> MPEG-TS encoding progress listener
    // =========================================================================

    class TsConvertListener extends ExecuteBinaryResponseHandler {

        TsConvertListener() {
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onProgress(String line) {
            // No time parsing happens in this stage, so during TS encoding the ring keeps the last
            // value the conversion stage gave it.
            super.onProgress(line);
        }

        @Override
        public void onFailure(String message) {
            super.onFailure(message);
            // A failure only logs and cancels; no failure screen is shown.
            Log.e(logTag, "From ConvertTSFormatTask : " + message);
            cancelTask();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            // Example with two clips: after clip 0 the index is 1, below 2, so clip 1 is encoded;
            // after clip 1 the index is 2, equal to the size, and the join starts. At most one of
            // the two tests passes per call.
            segmentIndex++;
            if (segmentIndex < videoList.size()) {
                String input = videoList.get(segmentIndex).getPath();
                // The converted copy is named from the index already advanced, which matches the
                // name ConcatProgressListener gave it.
                String next = tempMp4Name(input);
                encodeToTs(next);
            }
            if (segmentIndex == videoList.size()) {
                concatTsFiles();
            }
        }
    }

    private void concatTsFiles() {
        File[] tsFiles = new File(AppPaths.tempDir).listFiles();
        // The name order puts intermediate.ts before intermediate1.ts and intermediate9.ts before
        // intermediate10.ts, because shorter names come first.
        Arrays.sort(tsFiles, NUMBERED_NAME_ORDER);

        StringBuilder inputArg = new StringBuilder();
        StringBuilder arg = new StringBuilder();
        inputArg.append("concat:");
        // Files are joined in numbered name order (intermediate, intermediate1, ...), the order the
        // clips were encoded in. tempDir must hold only this run's .ts files, because any leftover
        // file would be joined too.
        for (File tsFile : tsFiles) {
            inputArg.append(tsFile.getAbsolutePath());
            inputArg.append("|");
        }
        // Dropping the trailing "|" leaves e.g. "concat:/t/intermediate.ts|/t/intermediate1.ts";
        // with no files, lastIndexOf returns -1 and substring throws.
        String inputStr = inputArg.substring(0, inputArg.lastIndexOf("|"));
        arg.append(",-acodec,copy,-vcodec,copy,-bsf:a,aac_adtstoasc,").append(outputPath);
        // ffmpeg's concat protocol reads the TS files as one stream. The streams are copied, and
        // aac_adtstoasc rewrites the AAC audio from its TS framing into the form MP4 needs. The
        // command runs through executeCommand, so SingleProgressListener reports progress against
        // the summed duration and finishes the job.
        String[] cmd = joinCommandArgs(new String[]{"-i"}, new String[]{inputStr},
                new String[]{"-acodec", "copy", "-vcodec", "copy", "-bsf:a", "aac_adtstoasc", "-preset", "ultrafast", outputPath});
        executeCommand(cmd);
    }

    private void reverseSplitVideos() {
        // The split names are split_video000, split_video001 and so on, all the same length, so
        // the name order is also number order.
        File[] parts = new File(AppPaths.splitSegmentDir).listFiles();
        // The last segment comes first, so reverse_video0 holds its reversed copy and the reversed
        // parts, joined in number order, play the whole clip backwards.
        Arrays.sort(parts, Collections.reverseOrder(NUMBERED_NAME_ORDER));
        String ext = "." + fileExtension;
        File outDir = new File(AppPaths.reverseSegmentDir);
        // Old reversed copies are removed first, so that only this run's parts are counted and
        // joined.
        if (outDir.exists()) {
            deleteRecursive(outDir);
        }
        outDir.mkdir();
        // The count is set before any command starts, since prepareReverseSegments counts down
        // from it. With zero parts no command starts and the chain stops here.
        reversePartsLeft = parts.length;
        for (int i = 0; i < parts.length; i++) {
            String inputFile = parts[i].getAbsolutePath();
            // With three parts, split_video002 becomes reverse_video0, split_video001 becomes
            // reverse_video1 and split_video000 becomes reverse_video2.
            String outFile = new File(outDir, "reverse_video" + i + ext).getAbsolutePath();
            String[] cmd = FfmpegCommands.reverseNoAudio(inputFile, outFile);
            // Every command is started in this loop without waiting, so they may end in any order
            // and each handler reports to prepareReverseSegments. ffmpegTask ends up holding only
            // the last one.
            runReverseSegment(cmd, true);
        }
    }

    private void concatReverseParts() {
        File outDir = new File(AppPaths.reverseDir);
        String name = fileName;
        String ext = "." + fileExtension;
        fileName = name;
        File outFile = new File(outDir, name + ext);
        int counter = 0;
        while (outFile.exists()) {
            counter++;
            outFile = new File(outDir, fileName + counter + ext);
        }
        // Last reverse stage: the output gets the usual free name in reverseDir before the TS
        // copies are joined.
        outputPath = outFile.getAbsolutePath();

        File dir = new File(AppPaths.reverseListDir);
        // reverseListDir holds the TS copies made by encodeSegmentToTs, one for each reversed
        // part.
        File[] parts = dir.listFiles();
        // Joined in the order prepareReverseSegments encoded them: intermediate, intermediate1, ...
        Arrays.sort(parts, NUMBERED_NAME_ORDER);

        StringBuilder pathsArg = new StringBuilder();
        StringBuilder arg = new StringBuilder();
        pathsArg.append("concat:");
        for (File part : parts) {
            pathsArg.append(part.getAbsolutePath());
            pathsArg.append("|");
        }
        // The trailing "|" is dropped as in concatTsFiles; an empty folder makes substring throw.
        String inputConcat = pathsArg.substring(0, pathsArg.lastIndexOf("|"));
        arg.append(",-c,copy,-bsf:a,aac_adtstoasc,").append(outputPath);
        // All streams are copied. The command goes through executeCommand, so
        // SingleProgressListener measures progress against the source's length, clears the working
        // folders and opens the result.
        String[] cmd = joinCommandParts(new String[]{"-i"}, new String[]{inputConcat},
                new String[]{"-c", "copy", "-bsf:a", "aac_adtstoasc", "-preset", "ultrafast", outputPath});
        executeCommand(cmd);
    }

    // =========================================================================
    // Permission callback
    // =========================================================================

    class PermissionCallback implements PermissionListener {

        PermissionCallback() {
        }

        @Override
        public void onGranted() {
            // On grant, the same job list as in startOperation runs, now without the permission
            // test.
            if (operationType.matches(AppConstants.OP_MERGE)) {
                mergeVideos();
            } else if (operationType.matches(AppConstants.OP_TRIM)) {
                trimByRange();
            } else if (operationType.matches(AppConstants.OP_CONVERT_CONTAINER)) {
                convertContainer();
            } else if (operationType.matches(AppConstants.OP_CUT_SEGMENT)) {
                cutSegment();
            } else if (operationType.matches(AppConstants.OP_SPLIT)) {
                splitVideo();
            } else if (operationType.matches(AppConstants.OP_SPEED)) {
                changeSpeed();
            } else if (operationType.matches(AppConstants.OP_OUTPUT_FORMAT)) {
                convertOutputFormat();
            } else if (operationType.matches(AppConstants.OP_MUTE)) {
                muteVideo();
            } else if (operationType.matches(AppConstants.OP_RESIZE)) {
                resizeVideo();
            } else if (operationType.matches(AppConstants.OP_GIF)) {
                createGif();
            } else if (operationType.matches(AppConstants.OP_PNG)) {
                createPng();
            } else if (operationType.matches(AppConstants.OP_COMBINE)) {
                convertByType(videoType);
            } else if (operationType.matches(AppConstants.OP_ROTATE)) {
                rotateVideo();
            } else if (operationType.matches(AppConstants.OP_MIRROR)) {
                mirrorVideo();
            } else if (operationType.matches(AppConstants.OP_REVERSE)) {
                splitIntoParts();
            } else if (operationType.matches(AppConstants.OP_BLACK_WHITE)) {
                convertToBlackWhite();
            } else if (operationType.matches(AppConstants.OP_VOLUME)) {
                adjustVolume();
            } else if (operationType.matches(AppConstants.OP_DUET)) {
                resizeTempVideo();
            }
        }

        @Override
        public void onDenied() {
            // On denial the screen closes with no job started, since startOperation returned
            // before dispatching.
            finish();
        }
    }

    // =========================================================================
    // Back press handler
    // =========================================================================

    @Override
    public void onBackPressed() {
        // The split-into-parts flow runs many tasks and ffmpegTask follows only one of them, so it
        // always asks unless a failure has been recorded or ffmpeg failed the support check.
        if (operationType.matches(AppConstants.OP_REVERSE)) {
            if (processFailed || ffmpeg == null) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                super.onBackPressed();
            } else {
                showCancelDialog(getResources().getString(R.string.cancel_process_alert), null);
            }
        } else if (ffmpeg != null && ffmpeg.isCommandRunning(ffmpegTask)) {
            // A merge names its output only after the clips are converted, so outputPath can
            // still be null here.
            if (outputPath == null || !outputPath.isEmpty()) {
                // An empty outputPath skips the dialog, and the press does nothing. On
                // confirmation the dialog deletes the named file.
                showCancelDialog(getResources().getString(R.string.cancel_process_alert), outputPath == null ? null : new File(outputPath));
            }
        } else {
            // With no task running, the keep-on flag is cleared and the screen closes normally.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            super.onBackPressed();
        }
    }

    private void openResult() {
        // PNG and GIF results go to the image player; every other result goes to a video or audio
        // viewer.
        if (!operationType.matches(AppConstants.OP_PNG) && !operationType.matches(AppConstants.OP_GIF)) {
            if (!operationType.matches(AppConstants.OP_OUTPUT_FORMAT)) {
                // The output's extension decides between the in-app player and an outside viewer.
                String extension = AppPaths.getExtension(outputPath);
                if (operationType.matches(AppConstants.OP_SPLIT)) {
                    int totalDuration = videoDuration;
                    int firstPartDuration = splitDuration;
                    // The durations are shown in seconds: 60000 ms in total with a 20000 ms split
                    // gives 20 and 40.
                    String firstDuration = AppPaths.formatDuration(this, firstPartDuration / 1000);
                    String secondDuration = AppPaths.formatDuration(this, (totalDuration - firstPartDuration) / 1000);
                    Intent intent = new Intent(this, VideoPlayerActivity.class);
                    intent.putExtra("play_path", outputPath);
                    intent.putExtra("play_path_1", outputPath2);
                    intent.putExtra("video_duration", firstDuration);
                    intent.putExtra("video_duration_2", secondDuration);
                    intent.putExtra(AppConstants.EXTRA_OPERATION, operationType);
                    startActivity(intent);
                    finish();
                } else if (!extension.equals("avi") && !extension.equals("flv")) {
                    String duration = AppPaths.formatDuration(this, videoDuration / 1000);
                    Intent intent = new Intent(this, VideoPlayerActivity.class);
                    intent.putExtra("play_path", outputPath);
                    intent.putExtra("video_duration", duration);
                    intent.putExtra(AppConstants.EXTRA_OPERATION, operationType);
                    startActivity(intent);
                    finish();
                } else {
                    // the built-in player does not handle these containers
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    // Before Android 7 a file URI is passed; from 7 on, a file URI handed to
                    // another app throws, so a FileProvider content URI is used with a read grant.
                    intent.setDataAndType(Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(new File(outputPath))
                            : FileProvider.getUriForFile(this, AppPaths.fileProviderAuthority, new File(outputPath)), "video/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                    finish();
                }
            } else if (outputFormat.equals("flac")) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(new File(outputPath))
                        : FileProvider.getUriForFile(this, AppPaths.fileProviderAuthority, new File(outputPath)), "audio/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
                finish();
            } else {
                String duration = AppPaths.formatDuration(this, videoDuration / 1000);
                Intent intent = new Intent(this, VideoPlayerActivity.class);
                intent.putExtra("play_path", outputPath);
                intent.putExtra("video_duration", duration);
                intent.putExtra(AppConstants.EXTRA_OPERATION, operationType);
                startActivity(intent);
                finish();
            }
        } else if (operationType.matches(AppConstants.OP_PNG)) {
            try {
                // Any exception while starting the viewer is dropped, and the screen stays.
                if (outputPath != null) {
                    Intent intent = new Intent(this, VideoGifPlayActivity.class);
                    intent.putExtra(AppConstants.EXTRA_OPERATION, operationType);
                    intent.putExtra("input_file_path", outputPath);
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
            }
        } else if (operationType.matches(AppConstants.OP_GIF)) {
            Intent intent = new Intent(this, VideoGifPlayActivity.class);
            intent.putExtra(AppConstants.EXTRA_OPERATION, AppConstants.OP_GIF);
            intent.putExtra("input_file_path", outputPath);
            startActivity(intent);
            finish();
        }
    }

    final void cancelTask() {
        // The working folders go first, then the last started task is killed, then the file at
        // outputPath is removed if it exists.
        deleteTempFiles();
        ffmpeg.killRunningProcesses(ffmpegTask);
        String path = outputPath;
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public void deleteTempFiles() {
        // All five working folders are cleared whatever the job, so a finished or cancelled merge
        // or reverse leaves nothing behind for the next run's listing. The folders themselves are
        // removed; the chains recreate them with mkdir or mkdirs.
        File tempDir = new File(AppPaths.tempDir);
        if (tempDir.exists()) {
            deleteRecursive(tempDir);
        }
        File splitDir = new File(AppPaths.splitSegmentDir);
        if (splitDir.exists()) {
            deleteRecursive(splitDir);
        }
        File reverseDir = new File(AppPaths.reverseSegmentDir);
        if (reverseDir.exists()) {
            deleteRecursive(reverseDir);
        }
        File listDir = new File(AppPaths.reverseListDir);
        if (listDir.exists()) {
            deleteRecursive(listDir);
        }
        File convertDir = new File(AppPaths.mergeConvertDir);
        if (convertDir.exists()) {
            deleteRecursive(convertDir);
        }
    }

    private void executeCommand(String[] cmd) {
        try {
            // SingleProgressListener reports progress, records the result and opens it.
            ffmpegTask = ffmpeg.execute(cmd, new SingleProgressListener());
        } catch (Exception e) {
            // If execute throws, for example because ffmpeg is null, the failure screen shows at
            // once.
            progressBar.setVisibility(View.GONE);
            appIcon.setVisibility(View.VISIBLE);
            warningText.setVisibility(View.VISIBLE);
            warningText.setText(getResources().getString(R.string.fail_message));
            progressBarLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }
    }

    private void encodeToTs(String input) {
        File tempDir = new File(AppPaths.tempDir);
        if (!tempDir.exists()) {
            tempDir.mkdir();
        }
        // The TS copies take the first free name, intermediate, intermediate1 and so on, so clip i
        // gets number i as long as tempDir started empty; concatTsFiles relies on that.
        String name = "intermediate";
        File outFile = new File(tempDir, name + ".ts");
        int counter = 0;
        while (outFile.exists()) {
            counter++;
            outFile = new File(tempDir, name + counter + ".ts");
        }
        String outPath = outFile.getAbsolutePath();
        String[] cmd = FfmpegCommands.toMpegTs(input, outPath);
        executeTsConvert(cmd);
    }

    private void executeTsConvert(String[] cmd) {
        try {
            // An exception here is dropped with no failure screen, and no listener exists to
            // continue the chain.
            ffmpegTask = ffmpeg.execute(cmd, new TsConvertListener());
        } catch (Exception e) {
        }
    }

    private void executeReverse(String[] cmd) {
        try {
            // As with the TS stage, an exception at the split step is dropped and the reverse
            // chain does not start.
            ffmpegTask = ffmpeg.execute(cmd, new ReverseSplitListener());
        } catch (Exception e) {
        }
    }

    // =========================================================================
    // FFmpeg progress callback for merge operation
    // =========================================================================

    class ConcatProgressListener extends ExecuteBinaryResponseHandler {

        ConcatProgressListener() {
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onProgress(String line) {
            super.onProgress(line);
            int start = line.indexOf("time=");
            int end = line.indexOf(" bitrate");

            if (start != -1 && end != -1) {
                start = start + 5;
                String time = line.substring(start, end);

                if (!time.equals("")) {
                    try {
                        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                        parser.setTimeZone(TimeZone.getTimeZone("UTC"));
                        float elapsedMs = parser.parse("1970-01-01 " + time).getTime();

                        // add the durations of the segments already processed
                        if (segmentIndex > 0) {
                            for (int i = 0; i < segmentIndex; i++) {
                                elapsedMs += videoList.get(i).getDuration();
                            }
                        }

                        int progress = (int) elapsedMs * 100 / videoDuration;
                        if (progress <= 100) {
                            circularSeekBar.setProgress(progress);
                            progressText.setText(String.format("%s", progress + "%"));
                        }

                        String display = String.format("%s",
                                AppPaths.formatDuration(VideoProgressActivity.this, (long) (elapsedMs / 1000.0f))
                                + " / " + AppPaths.formatDuration(VideoProgressActivity.this, videoDuration / 1000));
                        durationText.setText(display);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onFailure(String message) {
            super.onFailure(message);
            // A failure cancels without showing the failure screen.
            cancelTask();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            segmentIndex++;
            if (segmentIndex < videoList.size()) {
                String input = videoList.get(segmentIndex).getPath();
                String next = tempMp4Name(input);
                convertByExtension(input, next);
            }
            if (segmentIndex == videoList.size()) {
                // Back to 0 because the TS stage reuses the index from the first clip, and
                // tempMp4Name needs the same index to find each converted copy.
                segmentIndex = 0;
                encodeTsSegments();
            }
        }
    }

    private void encodeSegmentToTs(String input) {
        // File.delete removes only an empty folder. From the second part on, the call fails, the
        // earlier TS files stay, and the loop picks the next number, so the parts become
        // intermediate, intermediate1 and so on; concatReverseParts relies on all of them being
        // present.
        File mergeDir = new File(AppPaths.reverseListDir);
        if (mergeDir.exists()) {
            mergeDir.delete();
        }
        mergeDir.mkdir();
        String name = "intermediate";
        File outFile = new File(mergeDir, name + ".ts");
        int counter = 0;
        while (outFile.exists()) {
            counter++;
            outFile = new File(mergeDir, name + counter + ".ts");
        }
        String outPath = outFile.getAbsolutePath();
        String[] cmd = FfmpegCommands.toMpegTs(input, outPath);
        // ReverseSegmentListener starts the next part when this one succeeds.
        executeSegmentToTs(cmd);
    }

    private void convertByExtension(String input, String output) {
        File mergeDir = new File(AppPaths.mergeConvertDir);
        if (!mergeDir.exists()) {
            mergeDir.mkdirs();
        }
        // The extension is the text after the last "." and is compared case-sensitively, so
        // "clip.MKV" takes the other command.
        String ext = input.substring(input.lastIndexOf(".") + 1);
        if (ext.equals("mkv")) {
            String[] cmd = FfmpegCommands.copyStreams(input, output);
            // executeMergeCommand ties each conversion to ConcatProgressListener, which starts the
            // next one.
            executeMergeCommand(cmd);
        } else {
            String[] cmd = FfmpegCommands.remuxDefault(input, output);
            executeMergeCommand(cmd);
        }
    }

    private void executeMergeCommand(String[] cmd) {
        try {
            ffmpegTask = ffmpeg.execute(cmd, new ConcatProgressListener());
        } catch (Exception e) {
            // The same failure screen as in executeCommand, shown when execute throws.
            progressBar.setVisibility(View.GONE);
            appIcon.setVisibility(View.VISIBLE);
            warningText.setVisibility(View.VISIBLE);
            warningText.setText(getResources().getString(R.string.fail_message));
            progressBarLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }
    }

    private void insertVideoMedia(String filePath, float durationMs) {
        ContentValues values = new ContentValues();
        long currentTimeMillis = System.currentTimeMillis();
        // The title is fileName, which for most jobs is the base name without the counter suffix;
        // date_added is in seconds, and the mime type is video/mp4 whatever the extension.
        values.put("title", fileName);
        values.put("date_added", (int) (currentTimeMillis / 1000));
        values.put("mime_type", "video/mp4");
        values.put("_data", filePath);
        values.put("duration", Float.valueOf(durationMs));
        // Only resize records the new frame size.
        if (operationType.matches(AppConstants.OP_RESIZE)) {
            values.put("height", outputHeight);
            values.put("width", outputWidth);
        }
        // The row is inserted, and the scan broadcast is sent for the file, which the scanner takes
        // as a file URI.
        getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(filePath)));
        sendBroadcast(scanIntent);
    }

    private void executeFfmpeg(String[] cmd) {
        try {
            // Used only by the duet's scaling step; a failing execute is only printed.
            ffmpegTask = ffmpeg.execute(cmd, new ResizeProgressListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins three arrays in order: {"-i"}, {"concat:a|b"} and {"-c","copy",out} become
     * ["-i","concat:a|b","-c","copy",out]. joinCommandParts does the same.
     */
    public static String[] joinCommandArgs(String[] prefix, String[] inputArg, String[] suffix) {
        String[] result = new String[prefix.length + inputArg.length + suffix.length];
        System.arraycopy(prefix, 0, result, 0, prefix.length);
        System.arraycopy(inputArg, 0, result, prefix.length, inputArg.length);
        System.arraycopy(suffix, 0, result, prefix.length + inputArg.length, suffix.length);
        return result;
    }

    protected void insertAudioMedia(String filePath, float durationMs) {
        ContentValues values = new ContentValues();
        long currentTimeMillis = System.currentTimeMillis();
        values.put("title", fileName);
        values.put("date_added", (int) (currentTimeMillis / 1000));
        values.put("mime_type", "audio/mpeg");
        values.put("_data", filePath);
        // The audio row is marked as music, and its artist and album are set to the app name; its
        // mime type is audio/mpeg whatever the format.
        values.put("is_music", true);
        values.put("artist", getResources().getString(R.string.app_name));
        values.put("album", getResources().getString(R.string.app_name));
        values.put("duration", Float.valueOf(durationMs));
        getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(filePath)));
        sendBroadcast(scanIntent);
    }

    class ResizeProgressListener extends ExecuteBinaryResponseHandler {

        ResizeProgressListener() {
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onProgress(String line) {
            super.onProgress(line);
            int start = line.indexOf("time=");
            int end = line.indexOf(" bitrate");

            if (start != -1 && end != -1) {
                start = start + 5;
                String time = line.substring(start, end);

                if (!time.equals("")) {
                    try {
                        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                        parser.setTimeZone(TimeZone.getTimeZone("UTC"));
                        float elapsedMs = parser.parse("1970-01-01 " + time).getTime();

                        // Progress here is measured against the duet's videoDuration extra while
                        // the second video is scaled.
                        int progress = (int) elapsedMs * 100 / videoDuration;
                        if (progress <= 100) {
                            circularSeekBar.setProgress(progress);
                            progressText.setText(String.format("%s", progress + "%"));
                        }

                        String display = String.format("%s",
                                AppPaths.formatDuration(VideoProgressActivity.this, (long) (elapsedMs / 1000.0f))
                                + " / " + AppPaths.formatDuration(VideoProgressActivity.this, videoDuration / 1000));
                        durationText.setText(display);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onFailure(String message) {
            super.onFailure(message);
            Log.e(logTag, "From ResizeTempVideoTask : " + message);
            cancelTask();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            // The second source is deleted once its scaled copy exists; finalizeDuet reads only
            // inputFilePath and tempOutputPath.
            File tempFile = new File(inputFilePath2);
            if (tempFile.exists()) {
                tempFile.delete();
            }
            finalizeDuet();
        }
    }

    public void showCancelDialog(String message, File filePath) {
        Dialog dialog = new Dialog(this, R.style.CustomDialogStyle);
        dialog.setContentView(R.layout.layout_dialog_permission);
        // A touch outside does not close the dialog. Close and No only dismiss it, so the job
        // keeps running.
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        CustomTextView dialogDescription = dialog.findViewById(R.id.message_text);
        CustomTextView yesButton = dialog.findViewById(R.id.ok_text);
        CustomTextView noButton = dialog.findViewById(R.id.cancel_text);
        ImageView closeButton = dialog.findViewById(R.id.cancel_image);

        yesButton.setText(getResources().getString(R.string.yes));
        noButton.setText(getResources().getString(R.string.no));
        noButton.setVisibility(View.VISIBLE);

        dialogDescription.setText(message);

        closeButton.setOnClickListener(v -> dialog.dismiss());

        noButton.setOnClickListener(v -> dialog.dismiss());

        yesButton.setOnClickListener(v -> {
            dialog.dismiss();
            // Yes stops the tracked task, clears the working folders, deletes the given output
            // file if there is one, and closes the screen.
            ffmpeg.killRunningProcesses(ffmpegTask);
            deleteTempFiles();
            if (filePath != null) {
                if (filePath.exists()) {
                    filePath.delete();
                }
            }
            finish();
        });

        dialog.show();
    }

    public void splitVideo() {
        File outDir = new File(AppPaths.splitDir);
        String name = fileName1;
        String ext = "." + fileExtension;
        fileName1 = name;
        File outFile = new File(outDir, name + ext);
        // The two names are chosen on their own in splitDir, each with its own counter.
        int secondCounter = 0;
        int firstCounter = 0;
        while (outFile.exists()) {
            firstCounter++;
            outFile = new File(outDir, name + firstCounter + ext);
        }
        outputPath = outFile.getAbsolutePath();
        File outDir2 = new File(AppPaths.splitDir);
        String name2 = fileName2;
        String ext2 = "." + fileExtension;
        fileName2 = name2;
        File outFile2 = new File(outDir2, name2 + ext2);
        while (outFile2.exists()) {
            secondCounter++;
            outFile2 = new File(outDir2, name2 + secondCounter + ext2);
        }
        outputPath2 = outFile2.getAbsolutePath();
        // One command writes both halves, cut at splitDuration.
        executeCommand(FfmpegCommands.trimClip(inputFilePath, splitDuration, outputPath, outputPath2));
    }

    public static String[] joinCommandParts(String[] first, String[] middle, String[] last) {
        String[] result = new String[first.length + middle.length + last.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(middle, 0, result, first.length, middle.length);
        System.arraycopy(last, 0, result, first.length + middle.length, last.length);
        return result;
    }

    /**
     * Depth-first: children are removed before their folder, and the first child that can't be
     * deleted stops the walk and returns false, leaving the rest. For a plain file this is a
     * single delete.
     */
    public static boolean deleteRecursive(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    boolean success = deleteRecursive(new File(dir, child));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }

    private void runReverseSegment(String[] cmd, boolean reverse) {
        try {
            // Each reverse command gets its own listener, built with this activity and the flag; a
            // throwing execute is dropped with no change to the screen.
            ffmpegTask = ffmpeg.execute(cmd, new VideoProgressReverseCommandListener(this, reverse));
        } catch (Exception e) {
        }
    }

    // =========================================================================
    // FFmpeg: Segment-to-TS progress listener
    // =========================================================================

    class ReverseSegmentListener extends ExecuteBinaryResponseHandler {

        ReverseSegmentListener() {
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onProgress(String line) {
            super.onProgress(line);
        }

        @Override
        public void onFailure(String message) {
            super.onFailure(message);
            // A failure in any TS encode cancels the chain and removes the working folders.
            cancelTask();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            // With three parts, reverse_video1 is encoded after reverse_video0 succeeds, and after
            // reverse_video2 the index is 3, equal to the size, so the join starts.
            segmentIndex++;
            if (segmentIndex < segmentFiles.size()) {
                String input = segmentFiles.get(segmentIndex);
                encodeSegmentToTs(input);
            }
            if (segmentIndex == segmentFiles.size()) {
                concatReverseParts();
            }
        }
    }

    private void executeSegmentToTs(String[] cmd) {
        try {
            ffmpegTask = ffmpeg.execute(cmd, new ReverseSegmentListener());
        } catch (Exception e) {
        }
    }

    class ReverseSplitListener extends ExecuteBinaryResponseHandler {

        ReverseSplitListener() {
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onProgress(String line) {
            super.onProgress(line);
        }

        @Override
        public void onFailure(String message) {
            super.onFailure(message);
            Log.e(logTag, "From ReverseSplitVideoTask : " + message);
            cancelTask();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            // Once the split has written every segment, the reversal fan-out begins.
            reverseSplitVideos();
        }
    }

    public void convertByType(String type) {
        File outDir = new File(AppPaths.combineDir);
        String name = fileName;
        String ext = "." + fileExtension;
        fileName = name;
        File outFile = new File(outDir, name + ext);
        int counter = 0;
        while (outFile.exists()) {
            counter++;
            outFile = new File(outDir, fileName + counter + ext);
        }
        outputPath = outFile.getAbsolutePath();
        Log.e(logTag, "inputFilePath : " + inputFilePath);
        Log.e(logTag, "outputPath : " + outputPath);
        // "4" and "3" build grids from the single input, "2h" passes the input twice to sideBySide
        // and "2v" stacks it; any other type runs no command, and the screen keeps waiting.
        if (type.matches("4")) {
            String[] cmd = FfmpegCommands.fourWayGrid(inputFilePath, outputPath);
            executeCommand(cmd);
        } else if (type.matches("3")) {
            String[] cmd = FfmpegCommands.threeWayGrid(inputFilePath, outputPath);
            executeCommand(cmd);
        } else if (type.matches("2h")) {
            String[] cmd = FfmpegCommands.sideBySide(inputFilePath, inputFilePath, outputPath);
            executeCommand(cmd);
        } else if (type.matches("2v")) {
            String[] cmd = FfmpegCommands.stackVertically(inputFilePath, outputPath);
            executeCommand(cmd);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.qctbanner || id == R.id.btnInstall2) {
            // Each tap on the container or the install button is counted, even when the ad has no
            // link.
            AdsDisplay.adClicks++;
            if (bannerAd != null && bannerAd.getLink() != null) {
                AdsClickHelper.openLink(this, bannerAd.getLink());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The banner is refilled on each resume, so coming back to the screen moves on to the
            // next house ad; exceptions such as one from an empty ad list are dropped.
            if (!NetworkStateReceiver.isNetworkAvailable() || AdsHolder.adsResponse == null) {
                // ad unavailable; skip banner
            } else {
                loadAdBanner();
            }
        } catch (Exception exception) {
            // banner ad failed to load
        }
    }

    public void rotateVideo() {
        File outDir = new File(AppPaths.rotateDir);
        String name = fileName;
        String ext = "." + fileExtension;
        fileName = name;
        File outFile = new File(outDir, name + ext);
        int counter = 0;
        while (outFile.exists()) {
            counter++;
            outFile = new File(outDir, fileName + counter + ext);
        }
        outputPath = outFile.getAbsolutePath();
        String direction;
        // The four resources map to "0" through "3" in order; any other rotateFormat falls back to
        // "0".
        if (rotateFormat.matches(getResources().getString(R.string.rotate_1))) {
            direction = "0";
        } else if (rotateFormat.matches(getResources().getString(R.string.rotate_2))) {
            direction = "1";
        } else if (rotateFormat.matches(getResources().getString(R.string.rotate_3))) {
            direction = "2";
        } else if (rotateFormat.matches(getResources().getString(R.string.rotate_4))) {
            direction = "3";
        } else {
            direction = "0";
        }
        String[] cmd = VideoCommands.rotateVideo(inputFilePath, direction, outputPath);
        executeCommand(cmd);
    }

    public void muteVideo() {
        File outDir = new File(AppPaths.muteDir);
        String name = fileName;
        String ext = "." + fileExtension;
        fileName = name;
        File outFile = new File(outDir, name + ext);
        int counter = 0;
        while (outFile.exists()) {
            counter++;
            outFile = new File(outDir, fileName + counter + ext);
        }
        outputPath = outFile.getAbsolutePath();
        String[] cmd = FfmpegCommands.removeAudio(inputFilePath, outputPath);
        executeCommand(cmd);
    }

    public void convertContainer() {
        File outDir = new File(AppPaths.containerDir);
        String name = fileName;
        // The extension comes from outputFormat: "mkv" gives name.mkv and uses copyStreams, and
        // any other format uses remuxDefault.
        String ext = "." + outputFormat;
        fileName = name;
        File outFile = new File(outDir, name + ext);
        int counter = 0;
        while (outFile.exists()) {
            counter++;
            outFile = new File(outDir, fileName + counter + ext);
        }
        outputPath = outFile.getAbsolutePath();
        if (outputFormat.equals("mkv")) {
            String[] cmd = FfmpegCommands.copyStreams(inputFilePath, outputPath);
            executeCommand(cmd);
        } else {
            String[] cmd = FfmpegCommands.remuxDefault(inputFilePath, outputPath);
            executeCommand(cmd);
        }
    }

    private void adjustVolume() {
        File outDir = new File(AppPaths.volumeDir);
        String name = fileName;
        String ext = "." + fileExtension;
        fileName = name;
        File outFile = new File(outDir, name + ext);
        int counter = 0;
        while (outFile.exists()) {
            counter++;
            outFile = new File(outDir, fileName + counter + ext);
        }
        outputPath = outFile.getAbsolutePath();
        // The volume float read from the extras is passed to the command unchanged.
        String[] cmd = VideoCommands.setVolume(inputFilePath, volume, outputPath);
        executeCommand(cmd);
    }

    public void createGif() {
        File outDir = new File(AppPaths.gifDir);
        String name = fileName;
        fileName = name;
        File outFile = new File(outDir, name + ".gif");
        int counter = 0;
        while (outFile.exists()) {
            counter++;
            outFile = new File(outDir, fileName + counter + ".gif");
        }
        outputPath = outFile.getAbsolutePath();
        int startTime = minValue;
        // Start and length come from the range: 2000 and 7000 give start 2000 and length 5000.
        // framePerRate is passed as the string received.
        String[] cmd = FfmpegCommands.extractAndScale(inputFilePath, framePerRate, startTime, maxValue - startTime, gifWidth, gifHeight, outputPath);
        executeCommand(cmd);
    }

    public void mirrorVideo() {
        File outDir = new File(AppPaths.mirrorDir);
        String name = fileName;
        String ext = "." + fileExtension;
        fileName = name;
        File outFile = new File(outDir, name + ext);
        int counter = 0;
        while (outFile.exists()) {
            counter++;
            outFile = new File(outDir, fileName + counter + ext);
        }
        outputPath = outFile.getAbsolutePath();
        String[] cmd = FfmpegArgs.splitMirrorVideo(inputFilePath, outputPath);
        executeCommand(cmd);
    }

    public void createPng() {
        File outDir = new File(AppPaths.pngDir);
        String name = fileName;
        fileName = name;
        File outFile = new File(outDir, name + ".png");
        int counter = 0;
        while (outFile.exists()) {
            counter++;
            outFile = new File(outDir, fileName + counter + ".png");
        }
        outputPath = outFile.getAbsolutePath();
        // The single .png result opens in VideoGifPlayActivity; openResult records no media row
        // for it.
        String[] cmd = VideoCommands.buildThumbnailSheet(inputFilePath, outputPath);
        executeCommand(cmd);
    }

    public void convertOutputFormat() {
        File outDir = new File(AppPaths.formatDir);
        String name = fileName;
        // The extension comes from outputFormat, so "mp3" gives name.mp3; of these formats only
        // flac opens in an outside app.
        String ext = "." + outputFormat;
        fileName = name;
        File outFile = new File(outDir, name + ext);
        int counter = 0;
        while (outFile.exists()) {
            counter++;
            outFile = new File(outDir, fileName + counter + ext);
        }
        outputPath = outFile.getAbsolutePath();
        String[] cmd = FfmpegCommands.extractAudio(inputFilePath, outputPath);
        executeCommand(cmd);
    }

    public void splitIntoParts() {
        String ext = "." + fileExtension;
        File outDir = new File(AppPaths.splitSegmentDir);
        if (outDir.exists()) {
            deleteRecursive(outDir);
        }
        outDir.mkdir();
        // %03d is ffmpeg's numbered-output pattern, giving split_video000, split_video001 and so
        // on. The equal name lengths keep the sort in reverseSplitVideos in number order, and
        // outputPath holds this pattern path rather than a real file.
        String name = "split_video%03d";
        File outFile = new File(outDir, name + ext);
        outputPath = outFile.getAbsolutePath();
        String[] cmd = FfmpegCommands.splitIntoSegments(inputFilePath, outFile.getAbsolutePath());
        // First reverse stage; ReverseSplitListener starts the reversal when the split succeeds.
        executeReverse(cmd);
    }

    public void finalizeDuet() {
        File outDir = new File(AppPaths.sideDir);
        // For example, "duetTempVideo3" becomes "duetVideo3". fileName itself is unchanged, so the
        // media title keeps the original name.
        String name = fileName.replace("duetTempVideo", "duetVideo");
        String ext = "." + fileExtension;
        File outFile = new File(outDir, name + ext);
        int counter = 0;
        while (outFile.exists()) {
            counter++;
            outFile = new File(outDir, name + counter + ext);
        }
        outputPath = outFile.getAbsolutePath();
        // The first input is placed beside the scaled copy of the second; SingleProgressListener
        // then deletes that copy and records the result.
        String[] cmd = FfmpegCommands.sideBySide(inputFilePath, tempOutputPath, outputPath);
        executeCommand(cmd);
    }

    public void resizeTempVideo() {
        // First duet stage: any old temp file is removed so that the scaling writes a fresh one,
        // and ResizeProgressListener calls finalizeDuet when it succeeds.
        tempOutputPath = AppPaths.getTempFilePath();
        File tempFile = new File(tempOutputPath);
        if (tempFile.exists()) {
            tempFile.delete();
        }
        executeFfmpeg(FfmpegCommands.scaleVideo(inputFilePath2, outputWidth, outputHeight, tempOutputPath));
    }

    public void resizeVideo() {
        File outDir = new File(AppPaths.resizeDir);
        String name = fileName;
        String ext = "." + fileExtension;
        fileName = name;
        File outFile = new File(outDir, name + ext);
        int counter = 0;
        while (outFile.exists()) {
            counter++;
            outFile = new File(outDir, fileName + counter + ext);
        }
        outputPath = outFile.getAbsolutePath();
        // Scales to the requested size; insertVideoMedia records that size with the result.
        String[] cmd = FfmpegCommands.scaleVideo(inputFilePath, outputWidth, outputHeight, outputPath);
        executeCommand(cmd);
    }

    public void cutSegment() {
        File outDir = new File(AppPaths.omitDir);
        String name = fileName;
        String ext = "." + fileExtension;
        fileName = name;
        File outFile = new File(outDir, name + ext);
        int counter = 0;
        while (outFile.exists()) {
            counter++;
            outFile = new File(outDir, fileName + counter + ext);
        }
        outputPath = outFile.getAbsolutePath();
        // the result keeps everything before minRange and after maxRange
        videoDuration = Integer.parseInt(minRange + "") + (videoDuration - Integer.parseInt(maxRange + ""));
        // With a 60000 ms clip and a range of 10000 to 25000, videoDuration becomes 10000 + 35000
        // = 45000, and the last argument, 45000 - 10000 + 25000, gives back 60000, the source
        // length.
        String[] cmd = FfmpegCommands.trimAndConcat(inputFilePath, minRange, maxRange, videoDuration - minRange + maxRange, outputPath);
        executeCommand(cmd);
    }

    public void changeSpeed() {
        File outDir = new File(AppPaths.speedDir);
        String name = fileName;
        String ext = "." + fileExtension;
        fileName = name;
        File outFile = new File(outDir, name + ext);
        int counter = 0;
        while (outFile.exists()) {
            counter++;
            outFile = new File(outDir, fileName + counter + ext);
        }
        outputPath = outFile.getAbsolutePath();
        // The output length scales inversely with speed: 30000 ms at speed 2.0 becomes 15000, and
        // at 0.5 it becomes 60000, rounded to the nearest millisecond.
        videoDuration = Math.round(videoDuration / speed);
        String[] cmd = FfmpegCommands.changeSpeed(inputFilePath, speed, outputPath);
        executeCommand(cmd);
    }

    public void trimByRange() {
        File outDir = new File(AppPaths.trimDir);
        String name = fileName;
        String ext = "." + fileExtension;
        fileName = name;
        File outFile = new File(outDir, name + ext);
        int counter = 0;
        while (outFile.exists()) {
            counter++;
            outFile = new File(outDir, fileName + counter + ext);
        }
        outputPath = outFile.getAbsolutePath();
        // Progress is measured against the kept span: a range of 5000 to 12000 gives 7000.
        videoDuration = Integer.parseInt(maxRange + "") - Integer.parseInt(minRange + "");
        long startTime = minRange;
        long duration = maxRange - startTime;
        // The command gets the start and the span length, 5000 and 7000 in that example.
        String[] cmd = FfmpegCommands.cutSegment(startTime, inputFilePath, duration, outputPath);
        executeCommand(cmd);
    }
}
