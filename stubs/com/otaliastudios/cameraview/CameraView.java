// Stand-in for CameraView 1.x CameraView (the camera is a device): an empty view, always in a video session, whose
// recording is ffmpeg's test pattern and a tone for the recorded time (at least 1 s), then onVideoTaken on the main thread.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Imitates CameraView with no camera: start, stop, destroy and setFlash do nothing where the real
 * view drives a device, and a capture runs ffmpeg on a new thread.
 */
public class CameraView extends View {
    private final List<CameraListener> listeners = new ArrayList<>();
    private Facing facing = Facing.BACK;
    private int videoMaxDuration;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
    }

    public void stop() {
    }

    public void destroy() {
    }

    public Facing toggleFacing() {
        setFacing(facing == Facing.BACK ? Facing.FRONT : Facing.BACK);
        return facing;
    }

    public void setFacing(Facing facing) {
        this.facing = facing;
    }

    public void setFlash(Flash flash) {
    }

    public SessionType getSessionType() {
        return SessionType.VIDEO;
    }

    public void setVideoQuality(VideoQuality videoQuality) {
    }

    public void setVideoMaxDuration(int videoMaxDuration) {
        this.videoMaxDuration = videoMaxDuration;
    }

    public int getVideoMaxDuration() {
        return videoMaxDuration;
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public void startCapturingVideo(File file, long durationMillis) {
        // Zero duration with a max of 5000 records 5 s; 300 ms records 1 s.
        long millis = Math.max(1000, durationMillis > 0 ? durationMillis : videoMaxDuration);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            long start = System.currentTimeMillis();
            try {
                Process process = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25",
                        "-f", "lavfi", "-i", "sine=frequency=440", "-t", String.format(Locale.US, "%.3f", millis / 1000f),
                        "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", file.getAbsolutePath())
                        .redirectErrorStream(true).start();
                process.getOutputStream().close();
                InputStream output = process.getInputStream();
                while (output.read() != -1) {
                }
                // If ffmpeg fails or anything throws, no listener is called.
                if (process.waitFor() != 0) {
                    return;
                }
                Thread.sleep(Math.max(0, millis - (System.currentTimeMillis() - start)));
            } catch (Exception e) {
                return;
            }
            main.post(() -> {
                for (CameraListener listener : new ArrayList<>(listeners)) {
                    listener.onVideoTaken(file);
                }
            });
        }).start();
    }
}
