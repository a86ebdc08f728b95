// Stand-in for nl.bravobit:android-ffmpeg's FFtask (not served): handle of one command run by FFmpeg.
package nl.bravobit.ffmpeg;

public class FFtask {
    volatile Process process;
    volatile boolean done;
    volatile boolean killed;
}
