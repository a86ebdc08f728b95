/*
 * FFmpeg result handler created for each command, carrying that command's step number. On failure
 * it passes the step to handleFailure. On success it starts the next step (1 leads to reverse, 2
 * to join, 3 to output). After step 4 it deletes the three intermediate files, registers the
 * output and opens the player. The progress, start and finish callbacks only defer to the
 * superclass.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.activity;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;

import java.io.File;

class ProcessCallback extends ExecuteBinaryResponseHandler {
    final BoomerangVideoProgressActivity activity;
    final int step;

    ProcessCallback(BoomerangVideoProgressActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public void onProgress(String message) {
        super.onProgress(message);
    }

    @Override
    public void onFailure(String message) {
        super.onFailure(message);
        activity.handleFailure(step);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(String message) {
        super.onSuccess(message);

        if (step == 1) {

            activity.startReverseStep();
        } else if (step == 2) {


            activity.startJoinStep();
        } else if (step == 3) {

            activity.startOutputStep();
        } else if (step == 4) {
            // Only the mute, reverse and join files are deleted; the final output at outputPath is
            // kept.
            if (activity.muteVideoPath != null) {
                File file1 = new File(activity.muteVideoPath);
                if (file1.exists()) {
                    file1.delete();
                }
            }
            if (activity.reverseVideoPath != null) {
                File file2 = new File(activity.reverseVideoPath);
                if (file2.exists()) {
                    file2.delete();
                }
            }
            if (activity.joinedVideoPath != null) {
                File file3 = new File(activity.joinedVideoPath);
                if (file3.exists()) {
                    file3.delete();
                }
            }


            // outputPath and displayName were set by startOutputStep before step 4 ran, so both
            // are available here.
            activity.insertIntoMediaStore(activity.outputPath, activity.videoDuration);
            activity.openPlayer();
        }
    }


    @Override
    public void onFinish() {
        super.onFinish();
    }


}
