package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import app.ffmpeg.args.AppPaths;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Turns the command's progress lines into a percent, a bar position and an "elapsed / total"
 * label.
 */
class VideoEffectsProgressCommandListener extends ExecuteBinaryResponseHandler {
    final VideoEffectsProgressActivity activity;

    VideoEffectsProgressCommandListener(VideoEffectsProgressActivity videoEffectsProgressActivity) {
        this.activity = videoEffectsProgressActivity;
    }

    @Override
    public void onProgress(String str) {
        super.onProgress(str);
        // Lines carrying "time=HH:MM:SS.ss bitrate=..." are parsed; other lines are skipped.
        int indexOf = str.indexOf("time=");
        int indexOf2 = str.indexOf(" bitrate");
        if (indexOf != -1 && indexOf2 != -1) {
            // Skips the five characters of "time=", e.g. "00:01:30.50".
            String substring = str.substring(indexOf + 5, indexOf2);
            if (!substring.equals("")) {
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // Parsing against the epoch in UTC yields elapsed milliseconds; "00:01:30.50"
                    // gives 90500.
                    float time = (float) simpleDateFormat.parse("1970-01-01 " + substring).getTime();
                    // Percent of videoDuration in ms: 90500 of 180000 gives 50. A zero duration
                    // throws and is caught below.
                    int i = (int) time * 100 / this.activity.videoDuration;
                    // Values above 100 leave the bar and text unchanged, while the time label
                    // still updates.
                    if (i <= 100) {
                        this.activity.seekBar.setProgress(i);
                        this.activity.progressText.setText(String.format("%s", new Object[]{i + "%"}));
                    }
                    this.activity.durationText.setText(String.format("%s", new Object[]{AppPaths.formatDuration(this.activity, (long) (time / 1000.0f)) + " / " + AppPaths.formatDuration(this.activity, ((long) this.activity.videoDuration) / 1000)}));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onFailure(String str) {
        super.onFailure(str);
        this.activity.showFailureState();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(String str) {
        super.onSuccess(str);
        if (this.activity.outputPath != null) {
            // The result is registered and opened only when an output path was set.
            this.activity.insertIntoMediaStore(this.activity.outputPath, (long) this.activity.videoDuration);
            this.activity.openResultVideo();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }
}
