/*
 * Checks the argument arrays built by FfmpegCommands and FfmpegArgs by running them through the
 * real ffmpeg and ffprobe on small clips, plus checks on the arrays alone. Each builder takes
 * input and output paths and returns arguments without the program name, so the tests prepend the
 * ffmpeg call before running them. The rules covered are these: an mkv output carries an aac audio
 * stream, while the same builder for an mp4 name adds no -map; an input with no audio still
 * converts; and millisecond times are cut down to whole seconds.
 */
package com.cyvifen.vidart.vidtrim.livefiltereffect.jobs;


import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import app.ffmpeg.args.FfmpegArgs;
import app.ffmpeg.args.FfmpegCommands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CommandRulesTest extends JobTest {

    @Test
    public void mkvOutputsKeepTheSourceAudioByCopy() {
        String in = video("src.mp4", 1, 160, 120).getPath();
        // Five video-to-video builders. Index n names the output n.mkv, so sideBySide writes
        // 3.mkv, which the size check below reads.
        List<Function<String, String[]>> builders = Arrays.asList(o -> FfmpegCommands.threeWayGrid(in, o),
                o -> FfmpegCommands.fourWayGrid(in, o), o -> FfmpegCommands.stackVertically(in, o),
                o -> FfmpegCommands.sideBySide(in, in, o), o -> FfmpegArgs.splitMirrorVideo(in, o));
        for (int n = 0; n < builders.size(); n++) {
            File mkv = new File(dir, n + ".mkv");
            // -nostdin stops ffmpeg from reading the test's standard input, and -v error limits
            // its output to errors.
            List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error"));
            cmd.addAll(Arrays.asList(builders.get(n).apply(mkv.getPath())));
            run(cmd.toArray(new String[0]));
            assertEquals("builder " + n, "video,audio", streams(mkv));
            assertEquals("builder " + n, "aac", run("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries",
                    "stream=codec_name", "-of", "csv=p=0", mkv.getPath()).trim());
            // Built for an mp4 name, the same builder must carry no -map, so the audio mapping
            // depends on the mkv extension.
            assertFalse("builder " + n, Arrays.asList(builders.get(n).apply(n + ".mp4")).contains("-map"));
        }
        // An unreadable first input leaves the side-by-side size at 1280x720, without the mkv audio copy.
        List<String> blind = Arrays.asList(FfmpegCommands.sideBySide(in + ".gone", in, "d.mkv"));
        assertTrue(blind.contains("1280x720") && !blind.contains("-map"));
        // 3.mkv came from sideBySide(in, in) on the 160x120 source: two copies placed side by side
        // give 320x120.
        assertEquals("side by side is as wide as both", "320,120", probe(new File(dir, "3.mkv"), "stream=width,height"));
    }

    /** A video with no sound goes through the builders that map the source audio, and comes out silent. */
    @Test
    public void soundlessVideoNeedsNoAudioToMap() {
        File silent = new File(dir, "silent.mkv");
        // -an drops the audio and -c:v copy keeps the video untouched, giving an mkv source with
        // no audio stream at all.
        run("ffmpeg", "-v", "error", "-i", video("loud.mp4", 1, 160, 120).getPath(), "-an", "-c:v", "copy", silent.getPath());
        feed(silent);
        String in = silent.getPath();
        List<Function<String, String[]>> builders = Arrays.asList(o -> FfmpegArgs.sepiaEqFilterComplex(in, o),
                o -> FfmpegCommands.threeWayGrid(in, o), o -> FfmpegCommands.fourWayGrid(in, o),
                o -> FfmpegCommands.stackVertically(in, o), o -> FfmpegCommands.sideBySide(in, in, o),
                o -> FfmpegArgs.splitMirrorVideo(in, o));
        for (int n = 0; n < builders.size(); n++) {
            // Builder 0 (sepia) writes mp4 and the rest write mkv. This way the builders that map
            // audio for mkv are run on an input that has none.
            File out = new File(dir, "silent" + n + (n == 0 ? ".mp4" : ".mkv"));
            List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error"));
            cmd.addAll(Arrays.asList(builders.get(n).apply(out.getPath())));
            run(cmd.toArray(new String[0]));
            assertEquals("builder " + n, "video", streams(out));
        }
    }

    @Test
    public void millisecondsAreCutToWholeSeconds() {
        // A start of 1999 ms and a length of 2999 ms become -ss 1 and -t 2: the fraction is
        // dropped, not rounded up.
        String[] cut = FfmpegCommands.cutSegment(1999, "in", 2999, "out");
        assertEquals("1 2", value(cut, "-ss") + " " + value(cut, "-t"));
        // Element 3 is the filter graph. Omitting 1999..3500 of 5999 ms keeps 0..1 and 3..5 for
        // both video and audio, as 1999→1, 3500→3 and 5999→5.
        String omit = FfmpegCommands.trimAndConcat("in", 1999, 3500, 5999, "out")[3];
        assertTrue(omit, omit.contains("[0:v]trim=start=0:end=1,") && omit.contains("[0:v]trim=start=3:end=5,")
                && omit.contains("[0:a]atrim=start=0:end=1,") && omit.contains("[0:a]atrim=start=3:end=5,"));
        // Splitting at 2999 ms gives the first part -t 2 and the second -ss 2, both truncated.
        String[] split = FfmpegCommands.trimClip("in", 2999, "first", "second");
        assertEquals("2 2", value(split, "-t") + " " + value(split, "-ss"));
        // Frames and GIF builders truncate the same way: 1500 → -ss 1, 2999 → -t 2.
        String[] frames = FfmpegCommands.extractFrames("in", 1500, 2999, "out");
        assertEquals("1 2", value(frames, "-ss") + " " + value(frames, "-t"));
        String[] gif = FfmpegCommands.extractAndScale("in", "10", 1500, 2999, 160, 120, "out");
        assertEquals("1 2", value(gif, "-ss") + " " + value(gif, "-t"));
    }

    /**
     * Returns the argument right after the first occurrence of flag. A missing flag gives index -1
     * + 1 = 0, so it returns the array's first element rather than failing.
     */
    private static String value(String[] cmd, String flag) {
        return cmd[Arrays.asList(cmd).indexOf(flag) + 1];
    }
}
