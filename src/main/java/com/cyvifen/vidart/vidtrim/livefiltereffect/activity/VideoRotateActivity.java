/*
 * Previews one video with ExoPlayer. On save it reads the label of the checked radio button, asks
 * for an output name, and starts the progress screen with the input path, duration, the label and
 * the rotate operation. The button's text itself is the value sent, so the receiving side depends
 * on these labels. Playback pauses on save and in onPause, and the player is released in
 * onDestroy.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.cyvifen.vidart.vidtrim.livefiltereffect.R;

import app.ffmpeg.args.AppConstants;
import app.media.video.editor.model.item.VideoItem;

import java.io.File;

/**
 * Plays the chosen video above the four rotations (strings rotate_1..rotate_4); save sends the
 * chosen label to VideoProgressActivity (OP_ROTATE), which maps it to a transpose direction.
 */
public class VideoRotateActivity extends AppCompatActivity {

    SimpleExoPlayer player;
    boolean playWhenReady = true;
    VideoItem video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_rotate_activity);
        video = getIntent().getParcelableExtra("video");
        RadioGroup rotations = findViewById(R.id.rotate_group);
        findViewById(R.id.back_arrow).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.save_btn).setOnClickListener(v -> {
            // Paused before the name dialog opens.
            player.setPlayWhenReady(false);
            // Needs a checked button: with none, the id is -1, no view is found and the cast
            // target is null.
            String rotation = ((RadioButton) findViewById(rotations.getCheckedRadioButtonId())).getText().toString();
            OutputNameDialog.show(this, video.getName(), R.drawable.ic_rotate, name -> {
                Intent intent = new Intent(this, VideoProgressActivity.class);
                intent.putExtra("file_name", name);
                intent.putExtra("input_file_path", video.getPath());
                intent.putExtra("video_duration", video.getDuration());
                // The displayed label text is sent, not an id or an index.
                intent.putExtra("rotate_format", rotation);
                intent.putExtra(AppConstants.EXTRA_OPERATION, AppConstants.OP_ROTATE);
                startActivity(intent);
            });
        });

        ((AudioManager) getSystemService(AUDIO_SERVICE)).requestAudioFocus(new VideoRotateAudioFocusListener(this),
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        player = new SimpleExoPlayer.Builder(this).build();
        ((PlayerView) findViewById(R.id.player_view)).setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(new File(video.getPath()))));
        // Starts playing as soon as it is prepared.
        player.setPlayWhenReady(playWhenReady);
        player.prepare();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only pauses; nothing here resumes playback on return.
        player.setPlayWhenReady(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player; nothing may use it after this.
        player.release();
    }
}
