/*
 * Tracks an FFmpeg run on the effects progress screen. Each output line with a time= field is
 * turned into a percentage of the activity's videoDuration, which updates the seek bar, the
 * percent text and the elapsed/total duration text. A failure asks the activity to show its
 * failure state; a success, when an output path is set, registers the file with the media store
 * and then opens the result.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import app.ffmpeg.args.AppPaths;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

class VideoEffectsProgressCommandListener extends ExecuteBinaryResponseHandler {
    final VideoEffectsProgressActivity activity;

    VideoEffectsProgressCommandListener(VideoEffectsProgressActivity videoEffectsProgressActivity) {
        this.activity = videoEffectsProgressActivity;
    }

    @Override
    public void onProgress(String line) {
        super.onProgress(line);
        // FFmpeg progress lines read like "time=00:00:05.00 bitrate=...", so the timestamp is the
        // text after the 5 characters of "time=" up to " bitrate"; lines missing either marker are
        // skipped.
        int start = line.indexOf("time=");
        int end = line.indexOf(" bitrate");
        if (start != -1 && end != -1) {
            String timestamp = line.substring(start + 5, end);
            if (!timestamp.equals("")) {
                try {
                    // Parsing the clock time as an instant on 1970-01-01 in UTC makes getTime()
                    // the elapsed milliseconds, e.g. 00:00:05.00 becomes 5000.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    float time = simpleDateFormat.parse("1970-01-01 " + timestamp).getTime();
                    // The cast binds to time before the multiply, so 5000 ms of a 20000 ms video
                    // gives 5000 * 100 / 20000 = 25.
                    int progress = (int) time * 100 / this.activity.videoDuration;
                    // Percentages over 100 leave the bar and text as they were, but the duration
                    // text below is still updated.
                    if (progress <= 100) {
                        this.activity.seekBar.setProgress(progress);
                        this.activity.progressText.setText(String.format("%s", progress + "%"));
                    }
                    // Both values go to formatDuration in whole seconds, e.g. 5000 ms and 20000 ms
                    // give 5 and 20.
                    this.activity.durationText.setText(String.format("%s", AppPaths.formatDuration(this.activity, (long) (time / 1000.0f)) + " / " + AppPaths.formatDuration(this.activity, this.activity.videoDuration / 1000)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onFailure(String message) {
        super.onFailure(message);
        this.activity.showFailureState();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(String message) {
        super.onSuccess(message);
        // With no output path a successful run does nothing further; otherwise the media store
        // entry is added before the result is opened.
        if (this.activity.outputPath != null) {
            this.activity.insertIntoMediaStore(this.activity.outputPath, this.activity.videoDuration);
            this.activity.openResultVideo();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }
}
