package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.cyvifen.vidart.vidtrim.livefiltereffect.AppController;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import app.ffmpeg.args.AppConstants;
import app.ffmpeg.args.AppPaths;
import app.media.video.editor.model.item.VideoItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts a second video, chosen through VideoSelectionActivity, beside the received one:
 * VideoProgressActivity (OP_DUET) scales the second to the first one's height and stacks
 * the two side by side.
 */
public class VideoDuetActivity extends AppCompatActivity {

    VideoItem video, secondVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_duet_activity);
        // The caller must send a VideoItem under "video", because getPath is called on it at once.
        video = getIntent().getParcelableExtra("video");
        Glide.with(this).load(video.getPath()).into((ImageView) findViewById(R.id.first_image));
        findViewById(R.id.back_arrow).setOnClickListener(v -> onBackPressed());
        // Request code 1 is the one onActivityResult checks, and the pick comes back with
        // RESULT_OK under "video".
        findViewById(R.id.choose_btn).setOnClickListener(v -> startActivityForResult(
                new Intent(this, VideoSelectionActivity.class).putExtra(AppConstants.KEY_TYPE, AppConstants.ACTION_SELECT_VIDEO), 1));
        findViewById(R.id.save_btn).setOnClickListener(v -> save());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            secondVideo = data.getParcelableExtra("video");
            Glide.with(this).load(secondVideo.getPath()).into((ImageView) findViewById(R.id.second_image));
            // Save is made visible only here, after secondVideo is set.
            findViewById(R.id.save_btn).setVisibility(View.VISIBLE);
        }
    }

    private void save() {
        // VideoProgressActivity deletes input_file_path2 once it is resized, so it gets a copy in
        // the duet scratch folder instead of the user's file.
        AppController.ensureDirectory(AppPaths.duetDir);
        // The name is fixed, so each save overwrites the previous copy, with the extension
        // following the second video's.
        File copy = new File(AppPaths.duetDir, "duet_input." + AppPaths.getExtension(secondVideo.getPath()));
        try (InputStream in = new FileInputStream(secondVideo.getPath()); OutputStream out = new FileOutputStream(copy)) {
            // The copy runs in 64 KiB chunks. read returns -1 at end of file and never 0 for a
            // non-empty buffer, so the loop ends only there.
            byte[] buffer = new byte[65536];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // Any failure opening, reading or writing stops here with a toast, before the progress
            // screen opens.
            AppPaths.showToast(this, getString(R.string.not_support_error));
            return;
        }
        // Width -2 keeps the second video's ratio at the first one's height (0 = unknown keeps
        // its own height).
        Intent intent = new Intent(this, VideoProgressActivity.class);
        // The output name is fixed; no OutputNameDialog is shown for duets.
        intent.putExtra("file_name", "duetTempVideo");
        intent.putExtra("input_file_path", video.getPath());
        intent.putExtra("input_file_path2", copy.getAbsolutePath());
        intent.putExtra("width", -2);
        // Index 1 of videoSize is the height: a first video of 1280x720 asks for the second at
        // height 720.
        intent.putExtra("height", VideoResizeActivity.videoSize(video.getPath())[1]);
        // The longer duration wins, e.g. durations of 12000 and 20000 send 20000.
        intent.putExtra("video_duration", Math.max(video.getDuration(), secondVideo.getDuration()));
        intent.putExtra(AppConstants.EXTRA_OPERATION, AppConstants.OP_DUET);
        startActivity(intent);
    }
}
