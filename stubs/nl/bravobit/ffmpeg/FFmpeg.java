// Stand-in for nl.bravobit:android-ffmpeg's FFmpeg (not served): runs the machine's ffmpeg with the given arguments
// on a worker thread (stdin closed, so a prompt fails the run); callbacks on the main thread, none after a kill.
package nl.bravobit.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static final FFmpeg instance = new FFmpeg();

    /**
     * The context is ignored and one shared instance is returned; the real library uses the
     * context to find its ffmpeg binary among the app's files.
     */
    public static FFmpeg getInstance(Context context) {
        return instance;
    }

    public boolean isSupported() {
        try {
            Process process = new ProcessBuilder("ffmpeg", "-version").redirectErrorStream(true).start();
            process.getOutputStream().close();
            return process.waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    public FFtask execute(String[] cmd, ExecuteBinaryResponseHandler handler) {
        FFtask task = new FFtask();
        Handler main = new Handler(Looper.getMainLooper());
        handler.onStart();
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            boolean success = false;
            try {
                List<String> args = new ArrayList<>();
                // Runs whatever ffmpeg is on the system path, not a binary shipped with the app as
                // the real library does.
                args.add("ffmpeg");
                args.addAll(Arrays.asList(cmd));
                task.process = new ProcessBuilder(args).redirectErrorStream(true).start();
                task.process.getOutputStream().close();
                if (task.killed) {
                    task.process.destroy();
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(task.process.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append('\n');
                    String progress = line;
                    main.post(() -> {
                        if (!task.killed) {
                            handler.onProgress(progress);
                        }
                    });
                }
                success = task.process.waitFor() == 0;
            } catch (Exception e) {
                output.append(e).append('\n');
            }
            task.done = true;
            String result = output.toString();
            boolean ok = success;
            main.post(() -> {
                if (task.killed) {
                    return;
                }
                if (ok) {
                    handler.onSuccess(result);
                } else {
                    handler.onFailure(result);
                }
                handler.onFinish();
            });
        }).start();
        return task;
    }

    public boolean isCommandRunning(FFtask task) {
        return task != null && !task.done && !task.killed;
    }

    public boolean killRunningProcesses(FFtask task) {
        if (!isCommandRunning(task)) {
            return false;
        }
        task.killed = true;
        if (task.process != null) {
            task.process.destroy();
        }
        return true;
    }
}
