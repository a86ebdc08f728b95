/*
 * The capture button checks storage permission. startRecording then picks a free file name and
 * starts the camera capture along with a RecordingProgressTimer that fills the circular bar over
 * the same duration. When the camera reports the finished file, CaptureListener passes its path,
 * the duration limit and its base name to the preview and finishes. The toggles switch between
 * back and front camera and turn the torch on or off. cameraFacing records the side, which
 * onResume uses to reset to the back camera and to show or hide the flash toggle. The camera runs
 * only between onResume and onPause and is destroyed with the activity.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraLogger;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.SessionType;
import com.otaliastudios.cameraview.VideoQuality;
import com.cyvifen.vidart.vidtrim.View.CircularSeekBar;
import com.cyvifen.vidart.vidtrim.livefiltereffect.AppController;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import app.ffmpeg.args.AppPaths;

import java.io.File;

/**
 * Records a short clip, at most maxDurationMillis long and capped at 720p, into directory AppPaths.boomerangDir,
 * then hands it to VideoBoomerangActivity for preview.
 */
public class VideoBoomerangTakeActivity extends AppCompatActivity {

    CameraView cameraView;
    ToggleButton cameraToggle, flashToggle;
    ImageButton captureButton;
    /**
     * 0 for back and 1 for front. It starts at 0, so the first onResume selects the back camera.
     */
    int cameraFacing;
    /**
     * One limit is used for the camera, the capture call, the timer and the bar. It is also sent
     * as video_duration, so the preview gets the limit rather than a measured length.
     */
    int maxDurationMillis = 2000;
    CircularSeekBar progressSeekBar;
    /**
     * Null until the first capture.
     */
    ProgressTimer countDownTimer;
    ImageView backArrow;

    private void initViews() {

        AppController.ensureDirectory(AppPaths.boomerangDir);
        setSupportActionBar(findViewById(R.id.toolbar));
        progressSeekBar = findViewById(R.id.progress_seek_bar);
        backArrow = findViewById(R.id.back_arrow);
        cameraView = findViewById(R.id.camera);
        flashToggle = findViewById(R.id.btnFlashToggle);
        cameraToggle = findViewById(R.id.btnCamToggle);
        captureButton = findViewById(R.id.btnCapture);
        cameraView.setVideoQuality(VideoQuality.MAX_720P);
        cameraView.setVideoMaxDuration(maxDurationMillis);
        // The bar's max equals the duration limit, so progress in milliseconds maps directly: 1000
        // ms elapsed fills half of a 2000 ms bar.
        progressSeekBar.setMax(cameraView.getVideoMaxDuration());
        // The toggle stays hidden on devices without a flash, because every place that shows it
        // checks the same feature.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            flashToggle.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.other_menu, menu);
        return true;
    }

    private void startRecordingWithPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startRecording();
        } else {
            String writePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            // Only write storage is checked here. When it is missing, it is requested with code
            // 1014 and recording starts from the result instead.
            if (checkSelfPermission(writePermission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(VideoBoomerangTakeActivity.this,
                        new String[]{writePermission}, 1014);
            } else {
                startRecording();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case 1014: {
                // An empty result, as on a cancelled request, does nothing, so the user has to tap
                // capture again.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        try {
                            startRecording();
                        } catch (SecurityException e) {
                            System.out.println("SecurityException:\n" + e.toString());
                        }
                    } else {
                        // On denial, an alert explains why. Its callback opens this app's details
                        // page in system settings so the permission can be granted there.
                        AppPaths.showAlert(VideoBoomerangTakeActivity.this, getResources()
                                        .getString(R.string.record_permission_alert),
                                dialog -> {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                });
                    }

                }
                return;
            }

        }
    }

    private void setupListeners() {

        backArrow.setOnClickListener(view -> onBackPressed());

        captureButton.setOnClickListener(view -> startRecordingWithPermission());

        cameraToggle.setOnCheckedChangeListener(new CameraFacingListener());
        flashToggle.setOnCheckedChangeListener(new FlashToggleListener());

        cameraView.addCameraListener(new CaptureListener());

    }

    private void startRecording() {
        // Outside a video session nothing is recorded and no timer starts.
        if (cameraView.getSessionType() == SessionType.VIDEO) {
            File parentFile = new File(AppPaths.boomerangDir);
            if (!parentFile.exists()) {
                // The folder is created again here in case it was removed after initViews.
                parentFile.mkdirs();
            }
            // The first free name is used: with captured_video.mp4 and captured_video1.mp4
            // present, count reaches 2 and the file is captured_video2.mp4.
            File possibleFile = new File(parentFile, "captured_video" + ".mp4");
            int count = 0;
            while (possibleFile.exists()) {
                count++;
                possibleFile = new File(parentFile, "captured_video" + count + ".mp4");
            }
            cameraView.startCapturingVideo(possibleFile, maxDurationMillis);

            // The timer starts with the capture and counts the same limit, so the bar fills as
            // recording nears its end. It is not tied to the camera's own stop.
            startCountdown();
        }
    }

    private void startCountdown() {
        // A new timer is made for each capture, and onBackPressed cancels only the latest one.
        countDownTimer = new RecordingProgressTimer(VideoBoomerangTakeActivity.this, maxDurationMillis);
        countDownTimer.start();
    }

    class CaptureListener extends CameraListener {

        @Override
        public void onVideoTaken(File video) {
            super.onVideoTaken(video);
            String fileName = video.getName();
            // Only the last extension is cut, so captured_video2.mp4 becomes captured_video2. A
            // name with no dot, or with only a leading dot, is kept whole.
            if (fileName.indexOf(".") > 0) {
                fileName = fileName.substring(0, fileName.lastIndexOf("."));
            }
            Intent intent = new Intent(VideoBoomerangTakeActivity.this, VideoBoomerangActivity.class);
            intent.putExtra("video_path", video.getAbsolutePath());
            intent.putExtra("video_duration", maxDurationMillis);
            intent.putExtra("video_title", fileName);
            startActivity(intent);
            // Because this activity finishes, back from the preview does not return to the camera.
            finish();
        }
    }

    @Override
    public void onBackPressed() {

        // Cancelling the timer stops the bar updates when leaving mid-recording.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onBackPressed();
    }

    class CameraFacingListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // isChecked is not read. Each change flips the facing, and the side returned decides
            // the flash state.
            Facing facing = cameraView.toggleFacing();
            switch (facing) {
                case FRONT:
                    cameraFacing = 1;
                    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                        // Unchecking a checked toggle fires FlashToggleListener, which turns the
                        // torch off before the toggle is hidden for the front camera.
                        flashToggle.setChecked(false);
                    }
                    flashToggle.setVisibility(View.INVISIBLE);
                    break;
                case BACK:
                    cameraFacing = 0;
                    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                        flashToggle.setVisibility(View.VISIBLE);
                    }

                    break;
            }
        }
    }

    class FlashToggleListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // TORCH keeps the light on continuously while checked.
            if (isChecked) {
                cameraView.setFlash(Flash.TORCH);
            } else {
                cameraView.setFlash(Flash.OFF);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_boomerang_take_activity);
        CameraLogger.setLogLevel(0);
        initViews();
        setupListeners();
    }

    // Reports the elapsed milliseconds as progress every 100 ms
    public abstract class ProgressTimer extends CountDownTimer {
        private final long totalMillis;

        ProgressTimer(long durationMillis) {
            // The timer ticks every 100 ms.
            super(durationMillis, 100);
            this.totalMillis = durationMillis;
        }

        @Override
        public void onFinish() {
            // Nothing remains at the end, so the bar ends full at totalMillis.
            onTick(0);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // With 2000 ms total and 1400 ms left, progress is 600.
            onProgress((int) (totalMillis - millisUntilFinished));
        }

        public abstract void onProgress(int currentProgress);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The camera view is destroyed after the activity's own teardown.
        cameraView.destroy();
    }

    @Override
    protected void onResume() {
        // This runs before super.onResume and start, so the facing and flash toggle are set before
        // the camera opens. For the front side, it only hides the toggle and keeps the facing the
        // view already has.
        if (cameraFacing <= 0) {
            cameraView.setFacing(Facing.BACK);
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                flashToggle.setVisibility(View.VISIBLE);
            }
        } else {
            flashToggle.setVisibility(View.GONE);
        }
        super.onResume();
        cameraView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraView.stop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The up button is consumed without doing anything.
                return true;
            case R.id.action_rate:
                AppController.rateApp(this);
                return true;
            case R.id.action_share:
                AppController.shareApp(this);
                return true;
            case R.id.action_moreapp:
                AppController.showMoreApps(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
