/*
 * Builds argument arrays for the ffmpeg command line, one static method per video edit, each
 * starting with options rather than a program name and ending with the output path. No state is
 * shared, so the methods can be called in any order and each call returns a new array. Some
 * methods check the output's extension with AppPaths.getExtension and, for "mkv", add an optional
 * audio map with stream copy. Time arguments come in milliseconds and are turned into whole
 * seconds by integer division. sideBySide alone touches the media, probing the first input with
 * MediaMetadataRetriever before choosing its arguments.
 */
package app.ffmpeg.args;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class FfmpegCommands {

    /**
     * swapuv exchanges the U and V chroma planes, which swaps colour tones. The remaining options
     * re-encode to mpeg4 at 2097k and 30 fps, set a 4:3 aspect flag, and set audio to 48000 bit/s,
     * 2 channels and 22050 Hz.
     */
    public static String[] swapUv(String input, String output) {
        return new String[]{"-i", input, "-vf", "swapuv", "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * Each curves channel lists input/output control points on a 0 to 1 scale, and the filter
     * interpolates between them. Red climbs from 0 at input 0.4 to 1 at input 0.6, a steep ramp.
     * Green is not monotonic: 0.25 maps to 1, 0.75 to 0.5, 0.9 to 0 and 1 back to 1.
     */
    public static String[] curvesMidBoost(String input, String output) {
        return new String[]{"-i", input, "-filter_complex", "curves=r='0.4/0 0.6/1':g='.25/1 .75/.5 .9/0 1/1':b='0/1 .25/0 .75/0 1/1'", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * -vn drops the video stream, so ffmpeg picks the audio format from the output extension; -y
     * overwrites an existing file without asking.
     */
    public static String[] extractAudio(String input, String output) {
        return new String[]{"-y", "-i", input, "-vn", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * The concat filter joins two segments of one video stream each and no audio, so only the
     * labelled [v] output is mapped. With mpeg4, -qscale 1 requests the finest quantiser.
     */
    public static String[] concatVideos(String input1, String input2, String output) {
        return new String[]{"-y", "-i", input1, "-i", input2, "-filter_complex", "[0:v] [1:v] concat=n=2:v=1 [v]", "-map", "[v]", "-qscale", "1", "-c:v", "mpeg4", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * -an removes audio, and -vcodec copy passes the video through without re-encoding, so no
     * quality is lost.
     */
    public static String[] removeAudio(String input, String output) {
        return new String[]{"-y", "-i", input, "-an", "-vcodec", "copy", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * Only the video goes through the reverse filter; audio is not filtered and keeps its original
     * order.
     */
    public static String[] reverseVideo(String input, String output) {
        return new String[]{"-y", "-i", input, "-vf", "reverse", "-qscale", "1", "-c:v", "mpeg4", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * setpts=0.5*PTS halves every video timestamp, so a frame at 10 s moves to 5 s and playback
     * runs twice as fast; audio timing is left as it is.
     */
    public static String[] scaleTimestamps(String input, String output) {
        return new String[]{"-y", "-i", input, "-filter:v", "setpts=0.5*PTS", "-qscale", "1", "-c:v", "mpeg4", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * The curve matches curvesFilterB; this variant applies it with -vf and adds the same
     * re-encode settings as swapUv.
     */
    public static String[] curvesFilterA(String input, String output) {
        return new String[]{"-i", input, "-vf", "curves=r='0/0 .309804/.309804 .698039/.631373 1/1':g='0/0 .356863/.364706 1/.894118':b='0/0 .270588/.427451 .498039/.529412 1/.815686'", "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output, "-hide_banner"};
    }

    public static String[] curvesFilterB(String input, String output) {
        return new String[]{"-i", input, "-filter_complex", "curves=r='0/0 .309804/.309804 .698039/.631373 1/1':g='0/0 .356863/.364706 1/.894118':b='0/0 .270588/.427451 .498039/.529412 1/.815686'", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * Every channel has several interior points, so the mapping bends more than once between 0 and
     * 1.
     */
    public static String[] curvesFilterC(String input, String output) {
        return new String[]{"-i", input, "-vf", "curves=r='0/0 .286275/.286275 .533333/.556863 .701961/.698039 .772549/.803922 1/1':g='0/0 .113725/.074510 .168627/.125490 .403922/.352941 1/1':b='0/0 .121569/.145098 .176471/.305882 .450980/.619608 .717647/.709804 .807843/.972549 1/1'", "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output, "-hide_banner"};
    }

    public static String[] threeWayGrid(String input, String output) {
        // The mkv variant adds "-map 0:a?" with audio copy, so it keeps the input's audio stream
        // when there is one. The grid is 640x560: the first copy fills the top 640x280 row and the
        // other two share the bottom row at 320x280 each.
        if (AppPaths.getExtension(output).equals("mkv")) {
            return new String[]{"-i", input, "-i", input, "-i", input, "-filter_complex", "nullsrc=size=640x560 [base]; [0:v] setpts=PTS-STARTPTS, scale=640x280 [upperleft];[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerleft]; [2:v] setpts=PTS-STARTPTS, scale=320x280 [lowerright]; [base][upperleft] overlay=shortest=1 [tmp1]; [tmp1][lowerleft] overlay=shortest=1:y=280 [tmp2]; [tmp2][lowerright] overlay=shortest=1:x=320:y=280", "-map", "0:a?", "-c:a", "copy", "-c:v", "libx264", "-preset", "ultrafast", output, "-hide_banner"};
        }
        // Without mkv output the arguments are the same except that the explicit audio map and
        // audio copy are left out.
        return new String[]{"-i", input, "-i", input, "-i", input, "-filter_complex", "nullsrc=size=640x560 [base]; [0:v] setpts=PTS-STARTPTS, scale=640x280 [upperleft];[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerleft]; [2:v] setpts=PTS-STARTPTS, scale=320x280 [lowerright]; [base][upperleft] overlay=shortest=1 [tmp1]; [tmp1][lowerleft] overlay=shortest=1:y=280 [tmp2]; [tmp2][lowerright] overlay=shortest=1:x=320:y=280", "-c:v", "libx264", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * Four decodes of the same input fill a 640x480 canvas with 320x240 tiles at (0,0), (320,0),
     * (0,240) and (320,240). PTS-STARTPTS sets each copy's start to zero, and overlay=shortest=1
     * ends the output with the shortest stream. The ? in "0:a?" makes the audio map optional, so
     * an input without audio raises no error.
     */
    public static String[] fourWayGrid(String input, String output) {
        if (AppPaths.getExtension(output).equals("mkv")) {
            return new String[]{"-i", input, "-i", input, "-i", input, "-i", input, "-filter_complex", "nullsrc=size=640x480 [base]; [0:v] setpts=PTS-STARTPTS, scale=320x240 [upperleft]; [1:v] setpts=PTS-STARTPTS, scale=320x240 [upperright]; [2:v] setpts=PTS-STARTPTS, scale=320x240 [lowerleft]; [3:v] setpts=PTS-STARTPTS, scale=320x240 [lowerright]; [base][upperleft] overlay=shortest=1 [tmp1]; [tmp1][upperright] overlay=shortest=1:x=320 [tmp2]; [tmp2][lowerleft] overlay=shortest=1:y=240 [tmp3]; [tmp3][lowerright] overlay=shortest=1:x=320:y=240", "-map", "0:a?", "-c:a", "copy", "-c:v", "libx264", "-preset", "ultrafast", output, "-hide_banner"};
        }
        return new String[]{"-i", input, "-i", input, "-i", input, "-i", input, "-filter_complex", "nullsrc=size=640x480 [base]; [0:v] setpts=PTS-STARTPTS, scale=320x240 [upperleft]; [1:v] setpts=PTS-STARTPTS, scale=320x240 [upperright]; [2:v] setpts=PTS-STARTPTS, scale=320x240 [lowerleft]; [3:v] setpts=PTS-STARTPTS, scale=320x240 [lowerright]; [base][upperleft] overlay=shortest=1 [tmp1]; [tmp1][upperright] overlay=shortest=1:x=320 [tmp2]; [tmp2][lowerleft] overlay=shortest=1:y=240 [tmp3]; [tmp3][lowerright] overlay=shortest=1:x=320:y=240", "-c:v", "libx264", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * vstack needs equal widths, which holds here because both inputs are the same file, so the
     * output is as wide as the input and twice as tall.
     */
    public static String[] stackVertically(String input, String output) {
        if (AppPaths.getExtension(output).equals("mkv")) {
            return new String[]{"-i", input, "-i", input, "-r", "30", "-filter_complex", "vstack", "-map", "0:a?", "-c:a", "copy", "-c:v", "libx264", "-preset", "ultrafast", output, "-hide_banner"};
        }
        return new String[]{"-i", input, "-i", input, "-r", "30", "-filter_complex", "vstack", "-c:v", "libx264", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * Both streams are copied into the new container without re-encoding.
     */
    public static String[] copyStreams(String input, String output) {
        return new String[]{"-y", "-i", input, "-vcodec", "copy", "-acodec", "copy", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * h264_mp4toannexb rewrites H.264 from the length-prefixed MP4 layout to the start-code layout
     * that MPEG-TS carries, so it applies only when the video is H.264.
     */
    public static String[] toMpegTs(String input, String output) {
        return new String[]{"-i", input, "-c", "copy", "-bsf:v", "h264_mp4toannexb", "-f", "mpegts", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * With no codec options ffmpeg picks its defaults for the output extension.
     */
    public static String[] remuxDefault(String input, String output) {
        return new String[]{"-y", "-i", input, "-preset", "ultrafast", output, "-hide_banner"};
    }

    public static String[] curvesFilterD(String input, String output) {
        return new String[]{"-i", input, "-filter_complex", "curves=r='0/0 .082353/.250980 .349020/.372549 .541176/.556863 .619608/.584314 1/1':g='0/0 .396078/.380392 .533333/.494118 1/1':b='0/0 .207843/.235294 .450980/.494118 1/1'", "-preset", "ultrafast", output, "-hide_banner"};
    }

    public static String[] curvesFilterE(String input, String output) {
        return new String[]{"-i", input, "-filter_complex", "curves=r='0/0 .062745/.035294 .431373/.537255 1/1':g='0/0 .070588/.000000 .376471/.341176 .729412/.721569 1/1':b='0/0 .180392/.066667 .450980/.321569 1/1'", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * Each channel has one interior point; red, for example, reaches full output already at input
     * 0.909804.
     */
    public static String[] curvesFilterF(String input, String output) {
        return new String[]{"-i", input, "-vf", "curves=r='0/0 .909804/1.000000 1/1':g='0/0 .101961/.188235 1/1':b='0/0 .227451/.070588 1/1'", "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * lutyuv=y=2*val doubles each luma sample, so 100 becomes 200, while chroma is unchanged.
     */
    public static String[] brightenLuma(String input, String output) {
        return new String[]{"-i", input, "-filter_complex", "lutyuv=y=2*val", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * Builds the same arguments as removeAudio.
     */
    public static String[] stripAudio(String input, String output) {
        return new String[]{"-y", "-i", input, "-an", "-vcodec", "copy", "-preset", "ultrafast", output, "-hide_banner"};
    }

    public static String[] invertColors(String input, String output) {
        return new String[]{"-i", input, "-vf", "negate", "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * edgedetect uses low and high thresholds; high=0 sets the upper one to zero, and colormix
     * mode keeps colour on the edges.
     */
    public static String[] edgeDetect(String input, String output) {
        return new String[]{"-i", input, "-vf", "edgedetect=mode=colormix:high=0", "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * -an drops audio so no forward-playing sound is left against the reversed picture; reverse
     * holds the frames in memory before it can output them.
     */
    public static String[] reverseNoAudio(String input, String output) {
        return new String[]{"-i", input, "-an", "-vf", "reverse", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * Blue's first point maps input 0 to 0.105882, so black is lifted toward blue.
     */
    public static String[] curvesFilterG(String input, String output) {
        return new String[]{"-i", input, "-filter_complex", "curves=r='0/0 .137255/.113725 .501961/.600000 1/1':g='0/0 .105882/.019608 .850980/.945098 1/1':b='.000000/.105882 .494118/.576471 .909804/.992157 1/1'", "-preset", "ultrafast", output, "-hide_banner"};
    }

    public static String[] curvesFilterH(String input, String output) {
        return new String[]{"-i", input, "-vf", "curves=r='0/0 .117647/.203922 .713725/.784314 1/1':g='0/0 .270588/.196078 .596078/.498039 1/1':b='0/0 .298039/.392157 .886275/.882353 1/1'", "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * The segment muxer starts a new file about every 6 seconds, so output must be a numbered
     * pattern. When streams are copied, cuts fall on keyframes, so a segment can run longer than 6
     * s.
     */
    public static String[] splitIntoSegments(String input, String output) {
        return new String[]{"-i", input, "-c:v", "libx264", "-c", "copy", "-f", "segment", "-segment_time", "6", "-preset", "ultrafast", output, "-hide_banner"};
    }

    public static String[] curvesFilterI(String input, String output) {
        return new String[]{"-i", input, "-filter_complex", "curves=r='0/0 .290196/.258824 .403922/.517647 1/1':g='0/0 .325490/.298039 .368627/.407843 1/1':b='0/0 .156863/.207843 .313725/.325490 1/1'", "-preset", "ultrafast", output, "-hide_banner"};
    }

    public static String[] curvesFilterJ(String input, String output) {
        return new String[]{"-i", input, "-filter_complex", "curves=r='0/0 .031373/.000000 .537255/.505882 .803922/.811765 1/1':g='0/0 .101961/.109804 .619608/.619608 1/1':b='0/0 .066667/.184314 .756863/.717647 1/.905882'", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * Keeps 0..start1 and end1..start2 of both video and audio and drops the span between.
     * Example: 4500, 9000 and 15000 ms give 0-4 s plus 9-15 s, 10 s in all, since 4500/1000
     * truncates to 4. concat reads its inputs as video, audio per segment, hence the [a][c][b][d]
     * order. [0:a] is required, so the input needs audio.
     */
    public static String[] trimAndConcat(String input, long start1, long end1, long start2, String output) {
        return new String[]{"-i", input, "-filter_complex", "[0:v]trim=start=0:end=" + (start1 / 1000) + ",setpts=PTS-STARTPTS[a];[0:v]trim=start=" + (end1 / 1000) + ":end=" + (start2 / 1000) + ",setpts=PTS-STARTPTS[b];[0:a]atrim=start=0:end=" + (start1 / 1000) + ",asetpts=PTS-STARTPTS[c];[0:a]atrim=start=" + (end1 / 1000) + ":end=" + (start2 / 1000) + ",asetpts=PTS-STARTPTS[d];[a][c][b][d]concat=n=2:v=1:a=1[e][f]", "-map", "[e]", "-map", "[f]", "-strict", " -2 ", "-c:v", "libx264", "-c:a", "aac", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * amount sets the noise strength for all planes, which the filter accepts from 0 to 100;
     * allf=u chooses uniform noise.
     */
    public static String[] addNoise(String input, int amount, String output) {
        return new String[]{"-i", input, "-vf", "noise=alls=" + amount + ":allf=u", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * The two filter chains get the first unused video and audio streams, so the input needs both.
     * With speed 2.0 the string reads "setpts=PTS/2.0;atempo=2.0": timestamps halve and the audio
     * tempo doubles, keeping the two in step.
     */
    public static String[] changeSpeed(String input, float speed, String output) {
        return new String[]{"-i", input, "-filter_complex", "setpts=PTS/" + speed + ";atempo=" + speed, "-preset", "ultrafast", output, "-hide_banner"};
    }

    public static String[] sideBySide(String input1, String input2, String output) {
        MediaMetadataRetriever m1 = new MediaMetadataRetriever();
        // Frame size of the first input; stays empty when it cannot be read
        String res = "";
        // getFrameAtTime() with no time returns a frame chosen by the retriever; if it is null,
        // getWidth throws and the catch leaves res empty.
        try {
            m1.setDataSource(input1);
            Bitmap bmp = m1.getFrameAtTime();
            res = bmp.getWidth() + "x" + bmp.getHeight();
        } catch (Exception ignored) {
        } finally {
            // release runs in its own try so a failure while freeing the retriever does not
            // replace the result.
            try {
                m1.release();
            } catch (Exception ignored) {
            }
        }
        // When the first input could not be probed, -s fixes the output size at 1280x720. hstack
        // needs equal heights either way.
        if (res.equals("")) {
            return new String[]{"-i", input1, "-i", input2, "-pix_fmt", "yuv420p", "-s", "1280x720", "-filter_complex", "hstack", "-preset", "ultrafast", output, "-hide_banner"};
        }
        if (AppPaths.getExtension(output).equals("mkv")) {
            return new String[]{"-i", input1, "-i", input2, "-pix_fmt", "yuv420p", "-filter_complex", "hstack", "-map", "0:a?", "-c:a", "copy", "-preset", "ultrafast", output, "-hide_banner"};
        }
        return new String[]{"-i", input1, "-i", input2, "-pix_fmt", "yuv420p", "-filter_complex", "hstack", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * Only the video is scaled; audio is copied. ffmpeg's scale accepts -1 for one side to keep
     * the aspect ratio.
     */
    public static String[] scaleVideo(String input, int w, int h, String output) {
        return new String[]{"-i", input, "-vf", "scale=" + w + ":" + h, "-acodec", "copy", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * Placing -ss before -i seeks the input before decoding; with stream copy the cut starts at a
     * keyframe. Example: start 12750 and duration 3000 give -ss 12 -t 3.
     */
    public static String[] cutSegment(long start, String input, long duration, String output) {
        return new String[]{"-ss", "" + (start / 1000), "-y", "-i", input, "-t", "" + (duration / 1000), "-vcodec", "copy", "-acodec", "copy", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * Here -ss comes after -i, so ffmpeg decodes and discards frames up to the start instead of
     * seeking the input. fps is passed through unchanged as the output frame rate.
     */
    public static String[] extractAndScale(String input, String fps, int start, int duration, int w, int h, String output) {
        return new String[]{"-y", "-i", input, "-r", fps, "-ss", "" + (start / 1000), "-t", "" + (duration / 1000), "-vf", "scale=" + w + ":" + h, "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * One run writes two outputs, and options apply to the output they precede. With duration
     * 8400, output2nd gets the first 8 s and output everything from 8 s on.
     */
    public static String[] trimClip(String input, int duration, String output2nd, String output) {
        return new String[]{"-i", input, "-t", "" + (duration / 1000), "-c", "copy", output2nd, "-ss", "" + (duration / 1000), "-codec", "copy", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * -r 1 keeps one frame per second of the span, so an image-sequence pattern as output gives
     * one picture per second; -an drops audio.
     */
    public static String[] extractFrames(String input, long start, long duration, String output) {
        return new String[]{"-y", "-i", input, "-an", "-r", "1", "-ss", "" + (start / 1000), "-t", "" + (duration / 1000), "-preset", "ultrafast", output};
    }

    /**
     * Same noise as addNoise, plus the mpeg4 re-encode settings used by swapUv.
     */
    public static String[] addNoiseScaled(String input, int amount, String output) {
        return new String[]{"-i", input, "-vf", "noise=alls=" + amount + ":allf=u", "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * Setting both chroma planes to 128, the neutral value for 8-bit samples, leaves a grayscale
     * picture.
     */
    public static String[] desaturate(String input, String output) {
        return new String[]{"-i", input, "-vf", "lutyuv=u=128:v=128", "-r", "30", "-aspect", "4:3", "-ab", "48000", "-ac", "2", "-ar", "22050", "-b", "2097k", "-vcodec", "mpeg4", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * boxblur takes a radius followed by the number of passes, so blur sets both; chroma uses the
     * same values.
     */
    public static String[] blurBox(String input, String output, int blur) {
        return new String[]{"-i", input, "-vf", "boxblur=" + blur + ":" + blur, "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * For example, 200 gives trunc(200/64)*64 = 192. format=yuv420p converts the RGB result back
     * to a common encoder format.
     */
    public static String[] posterizeCommand(String input, String output) {
        // Four levels per colour channel.
        return new String[]{"-i", input, "-vf", "lutrgb=r='trunc(val/64)*64':g='trunc(val/64)*64':b='trunc(val/64)*64',format=yuv420p", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * A saturation of 1 leaves colours unchanged; 2 doubles their distance from gray.
     */
    public static String[] saturateCommand(String input, String output) {
        return new String[]{"-i", input, "-vf", "eq=saturation=2", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * k1 and k2 weight the squared and fourth-power radius terms of the lens model, both positive
     * here.
     */
    public static String[] distortCommand(String input, String output) {
        // Barrel distortion around the centre.
        return new String[]{"-i", input, "-vf", "lenscorrection=k1=0.5:k2=0.5", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * Only the hue angle is set; saturation and brightness keep the filter's defaults.
     */
    public static String[] hueCommand(String input, String output) {
        // Turns every hue by 90 degrees.
        return new String[]{"-i", input, "-vf", "hue=h=90", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * The shift is at most W/60, about 10.7 pixels at a width of 640, and the sine repeats every
     * 2π·W/40 pixels of distance, about 100 pixels at that width.
     */
    public static String[] rippleCommand(String input, String output) {
        // Rings around the centre: each pixel is moved by a sine of its distance from it.
        return new String[]{"-i", input, "-vf", "geq=lum='p(X+W/60*sin(hypot(X-W/2,Y-H/2)*40/W),Y+H/60*sin(hypot(X-W/2,Y-H/2)*40/W))'", "-preset", "ultrafast", output, "-hide_banner"};
    }
}
