/*
 * Shows a finished video (or two for DUAL_VIDEO) with its name, size, duration, format and
 * thumbnail, and plays it in an ExoPlayer. onCreate reads the feature type, paths and duration
 * strings from the intent. initViews then fills the info panels, builds the player through
 * initPlayer and starts the first file, and setClickListeners wires the buttons. A play button
 * either loads its file into the single shared player or, for avi and flv files, hands the file to
 * an outside viewer and finishes. Playback loops at the end, pauses in onPause, and the player and
 * audio focus are released on back and in onDestroy.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyvifen.vidart.vidtrim.View.CustomTextView;
import com.cyvifen.vidart.vidtrim.View.SelectableRoundedImageView;

import app.ffmpeg.args.AppConstants;
import app.ffmpeg.args.AppPaths;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;

/**
 * <h1>{@link VideoPlayerActivity}</h1>
 * <p>
 * This activity plays the video.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    LinearLayout playerLayout, previewLayout;
    /**
     * secondFilePath and duration2 are read only for DUAL_VIDEO; the duration strings are shown
     * exactly as received.
     */
    String filePath, secondFilePath, duration, duration2;
    SelectableRoundedImageView albumImage, albumImage2;
    FloatingActionButton shareButton2, playButton2, shareButton, playButton;
    CustomTextView videoNameText, videoSizeText, durationText, formatText, videoNameText2,
            videoSizeText2, durationText2, formatText2;
    ImageView backArrow;
    /**
     * One player serves both files; each play button prepares it again with its own path.
     */
    SimpleExoPlayer player;
    private DataSource.Factory mediaDataSourceFactory;
    /**
     * The same listener instance is passed to every focus request and to abandonAudioFocus in
     * onDestroy.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new VideoPlayerAudioFocusListener(this);
    private AudioManager audioManager;
    String featureType;
    /**
     * Replaced on every play-button press that plays in place.
     */
    MediaExtractor mediaExtractor;
    /**
     * Made visible only for DUAL_VIDEO.
     */
    FrameLayout previewLayout2;

    /**
     * Releases the player from memory.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Initializes the views, fills in the video details and starts playback.
     */
    @SuppressLint("RestrictedApi")
    public void initViews() {
        backArrow = findViewById(com.cyvifen.vidart.vidtrim.livefiltereffect.R.id.back_arrow);
        // audioManager and the factory below must be ready before initPlayer runs at the end of
        // this method.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), bandwidthMeter);

        playButton = findViewById(com.cyvifen.vidart.vidtrim.livefiltereffect.R.id.play_video);
        playButton2 = findViewById(com.cyvifen.vidart.vidtrim.livefiltereffect.R.id.play_video2);
        shareButton = findViewById(com.cyvifen.vidart.vidtrim.livefiltereffect.R.id.share_video);
        shareButton2 = findViewById(com.cyvifen.vidart.vidtrim.livefiltereffect.R.id.share_video_2);
        videoNameText = findViewById(com.cyvifen.vidart.vidtrim.livefiltereffect.R.id.video_name);
        videoNameText2 = findViewById(com.cyvifen.vidart.vidtrim.livefiltereffect.R.id.video_name_2);
        videoSizeText2 = findViewById(com.cyvifen.vidart.vidtrim.livefiltereffect.R.id.video_size2);
        videoSizeText = findViewById(com.cyvifen.vidart.vidtrim.livefiltereffect.R.id.video_size);
        durationText = findViewById(com.cyvifen.vidart.vidtrim.livefiltereffect.R.id.duration_text_preview);
        durationText2 = findViewById(com.cyvifen.vidart.vidtrim.livefiltereffect.R.id.duration_text_preview_2);
        formatText = findViewById(com.cyvifen.vidart.vidtrim.livefiltereffect.R.id.format_text_preview);
        formatText2 = findViewById(com.cyvifen.vidart.vidtrim.livefiltereffect.R.id.format_text_preview2);
        albumImage = findViewById(com.cyvifen.vidart.vidtrim.livefiltereffect.R.id.album_image);
        albumImage2 = findViewById(com.cyvifen.vidart.vidtrim.livefiltereffect.R.id.album_image2);
        playerLayout = findViewById(com.cyvifen.vidart.vidtrim.livefiltereffect.R.id.player_layout);
        previewLayout = findViewById(com.cyvifen.vidart.vidtrim.livefiltereffect.R.id.preview_layout);
        previewLayout2 = findViewById(com.cyvifen.vidart.vidtrim.livefiltereffect.R.id.preview_layout_2);

        try {
            // The name is taken from between the last "/" and the last ".", so
            // "/storage/out/clip.mp4" gives "clip". A path with no "." makes the end index -1,
            // which throws; the catch below then skips the rest of the panel.
            String name = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
            videoNameText.setText(name);

            File file = new File(filePath);

            // File.length returns 0 for a missing file, which shows as "0 B".
            String size = formatSize(file.length());
            videoSizeText.setText(size);

            durationText.setText(duration);

            String format = AppPaths.getExtension(filePath);
            formatText.setText(format);

            Glide.with(this).load(filePath).into(albumImage);

            // Only NO_PREVIEW hides the first info panel; every other type shows it.
            if (featureType.matches(AppConstants.NO_PREVIEW)) {
                previewLayout.setVisibility(View.GONE);
            } else {
                previewLayout.setVisibility(View.VISIBLE);
            }

            // The second panel and both play buttons are switched on only here; for other types
            // they keep the visibility set in the layout.
            if (featureType.matches(AppConstants.DUAL_VIDEO)) {
                String name2 = secondFilePath.substring(secondFilePath.lastIndexOf("/") + 1, secondFilePath.lastIndexOf("."));
                videoNameText2.setText(name2);

                File file2 = new File(secondFilePath);
                String size2 = formatSize(file2.length());
                videoSizeText2.setText(size2);

                durationText2.setText(duration2);

                String format2 = AppPaths.getExtension(secondFilePath);
                formatText2.setText(format2);

                playButton.setVisibility(View.VISIBLE);
                playButton2.setVisibility(View.VISIBLE);

                previewLayout2.setVisibility(View.VISIBLE);
                Glide.with(this).load(secondFilePath).into(albumImage2);
            }
        } catch (Exception e) {
        }

        // Any exception while filling the panels only cuts the info short; the player is still
        // built and started.
        initPlayer();

        if (player != null) {
            // initPlayer prepares without setting playWhenReady, so the first file starts playing
            // here.
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Loads and initializes the exoplayer.
     */
    public void initPlayer() {

        // Builds a player only when none exists, so calling this twice does not create a second
        // one.
        if (player == null) {

            // Request transient audio focus on the music stream
            audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            PlayerView playerView = findViewById(com.cyvifen.vidart.vidtrim.livefiltereffect.R.id.player_view);

            playerView.requestFocus();

            DefaultTrackSelector trackSelector = new DefaultTrackSelector();

            player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).setLoadControl(new DefaultLoadControl()).build();
            player.addListener(new PlaybackListener());
            playerView.setPlayer(player);

            // The first file is always the one loaded on entry, even for DUAL_VIDEO.
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(filePath)));
            player.prepare(mediaSource);

            try {
                MediaExtractor extractor = new MediaExtractor();
                extractor.setDataSource(filePath);
                extractor.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setClickListeners() {

        playButton.setOnClickListener(v -> {
            if (filePath != null) {
                try {
                    String extension = AppPaths.getExtension(filePath);
                    // The comparison is exact and case-sensitive, so "AVI" takes the in-app path;
                    // only lower-case avi and flv are sent to an outside app.
                    if (extension.equals("avi") || extension.equals("flv")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);

                        // Below Android N a file Uri is used. From N on, the file Uri is replaced
                        // by a content Uri from FileProvider under AppPaths' authority, because
                        // handing file Uris to other apps throws FileUriExposedException there.
                        Uri videoURI = (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) ? Uri.fromFile(new File(filePath)) : FileProvider.getUriForFile(VideoPlayerActivity.this, AppPaths.FILE_PROVIDER_AUTHORITY, new File(filePath));

                        intent.setDataAndType(videoURI, "video/*");
                        startActivity(intent);
                        // Finishing after the handoff leaves onDestroy to release the player and
                        // abandon focus.
                        finish();
                    } else {
                        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(filePath)));
                        // Preparing a new source on the shared player replaces whatever was
                        // playing, so the two play buttons switch one player between the files.
                        player.prepare(mediaSource);

                        if (player != null)
                            player.setPlayWhenReady(true);

                        // Playback is already started, so an IOException here only skips the
                        // release of this press's extractor.
                        mediaExtractor = new MediaExtractor();
                        mediaExtractor.setDataSource(filePath);
                        mediaExtractor.release();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        playButton2.setOnClickListener(v -> {
            // Mirrors the first play button for the second file; a null path makes the press do
            // nothing.
            if (secondFilePath != null) {
                try {
                    String extension = AppPaths.getExtension(secondFilePath);
                    if (extension.equals("avi") || extension.equals("flv")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);

                        Uri videoURI = (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) ? Uri.fromFile(new File(secondFilePath)) : FileProvider.getUriForFile(VideoPlayerActivity.this, AppPaths.FILE_PROVIDER_AUTHORITY, new File(secondFilePath));

                        intent.setDataAndType(videoURI, "video/*");
                        startActivity(intent);
                        finish();
                    } else {
                        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(secondFilePath)));
                        player.prepare(mediaSource);

                        if (player != null)
                            player.setPlayWhenReady(true);

                        mediaExtractor = new MediaExtractor();
                        mediaExtractor.setDataSource(secondFilePath);
                        mediaExtractor.release();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        // Back goes through onBackPressed, which also releases the player.
        backArrow.setOnClickListener(v -> onBackPressed());

        shareButton.setOnClickListener(view -> {
            // Any exception from AppPaths.shareFile is swallowed, so a failed share leaves the
            // screen unchanged.
            try {
                if (filePath != null) {
                    AppPaths.shareFile(VideoPlayerActivity.this, filePath);
                }
            } catch (Exception e) {
            }
        });

        shareButton2.setOnClickListener(view -> {

            try {
                if (secondFilePath != null) {
                    AppPaths.shareFile(VideoPlayerActivity.this, secondFilePath);
                }
            } catch (Exception e) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Releases after super. onDestroy releases again, but by then the field is null, so
        // nothing happens.
        super.onBackPressed();
        releasePlayer();
    }

    /**
     * Class to listen video playback events
     */
    class PlaybackListener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            //Add focus if playing
            if (playWhenReady) {
                // Runs on every state change reported while playWhenReady is true, so focus is
                // asked for again after each resume.
                audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }

            // Playback ended: rewind and play again
            if (playbackState == Player.STATE_ENDED) {
                // Loops the video by rewinding and playing again, unlike VideoMuteActivity, which
                // pauses at the end.
                player.seekTo(0);
                player.setPlayWhenReady(true);
            }
        }
        @Override
        public void onSeekProcessed() {
        }
        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }
        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }
        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }
        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }
        @Override
        public void onPositionDiscontinuity(int reason) {
        }
        @Override
        public void onLoadingChanged(boolean loading) {
        }
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.cyvifen.vidart.vidtrim.livefiltereffect.R.layout.layout_video_player_activity);

        if (getIntent().getExtras() != null) {
            // Every later branch calls matches on featureType, so the intent is expected to carry
            // it under AppConstants.FEATURE_TYPE_KEY.
            featureType = getIntent().getStringExtra(AppConstants.FEATURE_TYPE_KEY);

            // DUAL_VIDEO also reads the second file from play_path_1 and its duration from
            // video_duration_2.
            if (featureType.matches(AppConstants.DUAL_VIDEO)) {
                filePath = getIntent().getStringExtra("play_path");
                secondFilePath = getIntent().getStringExtra("play_path_1");
                duration = getIntent().getStringExtra("video_duration");
                duration2 = getIntent().getStringExtra("video_duration_2");
            } else {
                filePath = getIntent().getStringExtra("play_path");
                duration = getIntent().getStringExtra("video_duration");
            }
        }

        // initViews must run first, because the listeners attach to the views it finds.
        initViews();
        setClickListeners();
    }

    /**
     * Returns a rounded size in whole KB or MB; for example, 1,572,864 bytes gives "2 MB". Sizes
     * of 1024 bytes or less are given in bytes, and exactly 1,048,576 gives "1 MB".
     */
    private String formatSize(long size) {
        String hrSize = size + " B";

        // All three values are floats, and the thresholds test the byte count. For example,
        // 512,000 bytes gives k = 500, so the result is "500 KB", while exactly 1024 bytes fails b
        // > 1024 and stays "1024 B".
        float b = size;
        float k = size / 1024.0f;
        float m = ((size / 1024.0f) / 1024.0f);

        if (b > 1024 && b < 1_048_576) {
            hrSize = Math.round(k) + " KB";
        } else if (b >= 1_048_576) {
            hrSize = Math.round(m) + " MB";
        }
        return hrSize;
    }

    @Override
    protected void onDestroy() {
        // Covers every way out besides back (a handoff to an external viewer, recreation, the
        // system), which releases too; a second release finds the player null.
        releasePlayer();
        // Gives up focus with the same listener instance that requested it.
        audioManager.abandonAudioFocus(audioFocusChangeListener);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pauses before super but keeps the player, so its source and position survive the pause.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Nothing here restarts playback after onPause; the player stays paused until a play
        // button is pressed.
        super.onResume();
    }
}
