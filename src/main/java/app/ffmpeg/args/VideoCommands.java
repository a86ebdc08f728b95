/*
 * Builds ffmpeg argument arrays, one element per argument, for the app's video and audio edits;
 * each method only assembles strings and runs nothing. Most methods follow one of two shapes. The
 * full shape re-encodes around a -vf filter and fixes the frame rate, aspect ratio, audio
 * settings, video bitrate and the mpeg4 codec. The short shape passes only a filter, often through
 * -filter_complex, plus the ultrafast preset, leaving the other settings to ffmpeg's defaults for
 * the output file. Each call returns a new array, and the output path always comes just before the
 * trailing -hide_banner.
 */
package app.ffmpeg.args;

public class VideoCommands {

    /**
     * The filter string is passed untouched as one -vf argument, and the array matches
     * buildFilteredVideo's. In the full shape, -r 30 sets 30 frames per second and -aspect 4:3 the
     * display aspect ratio. -ab 48000 sets an audio bitrate of 48000 bits per second, -ac 2 two
     * channels, -ar 22050 a 22050 Hz sample rate and -b 2097k the video bitrate.
     */
    public static String[] buildScaledVideo(String inputPath, String filter, String outputPath) {
        return new String[]{
            "-i", inputPath,
            "-vf", filter,
            "-r", "30",
            "-aspect", "4:3",
            "-ab", "48000",
            "-ac", "2",
            "-ar", "22050",
            "-b", "2097k",
            "-vcodec", "mpeg4",
            "-preset", "ultrafast",
            outputPath,
            "-hide_banner"
        };
    }

    /**
     * Each channel of the curves filter lists input/output points between 0 and 1 and interpolates
     * between them. The single quotes keep each space-separated list as one option value. For
     * example, the red point .117647/0 sends that input level to 0.
     */
    public static String[] buildFilmLook(String inputPath, String outputPath) {
        return new String[]{
            "-i", inputPath,
            "-vf", "curves=r='0/0 .117647/0 1/1':g='0/0 .125490/.101961 .345098/.368627 1/1':b='0/0 .305882/.419608 .878431/.929412 1/1'",
            "-r", "30",
            "-aspect", "4:3",
            "-ab", "48000",
            "-ac", "2",
            "-ar", "22050",
            "-b", "2097k",
            "-vcodec", "mpeg4",
            "-preset", "ultrafast",
            outputPath,
            "-hide_banner"
        };
    }

    /**
     * Builds the same array as buildScaledVideo; the caller's filter decides the whole video
     * effect.
     */
    public static String[] buildFilteredVideo(String inputPath, String filter, String outputPath) {
        return new String[]{
            "-i", inputPath,
            "-vf", filter,
            "-r", "30",
            "-aspect", "4:3",
            "-ab", "48000",
            "-ac", "2",
            "-ar", "22050",
            "-b", "2097k",
            "-vcodec", "mpeg4",
            "-preset", "ultrafast",
            outputPath,
            "-hide_banner"
        };
    }

    /**
     * This is the short shape with -vf. Without frame rate, aspect, bitrate or codec options,
     * those settings come from ffmpeg's defaults for the output file's format.
     */
    public static String[] buildFastFilteredVideo(String inputPath, String filter, String outputPath) {
        return new String[]{
            "-i", inputPath,
            "-vf", filter,
            "-preset", "ultrafast",
            outputPath,
            "-hide_banner"
        };
    }

    public static String[] buildSoftLook(String inputPath, String outputPath) {
        return new String[]{
            "-i", inputPath,
            "-vf", "curves=r='0/0 .082353/.250980 .349020/.372549 .541176/.556863 .619608/.584314 1/1':g='0/0 .396078/.380392 .533333/.494118 1/1':b='0/0 .207843/.235294 .450980/.494118 1/1'",
            "-r", "30",
            "-aspect", "4:3",
            "-ab", "48000",
            "-ac", "2",
            "-ar", "22050",
            "-b", "2097k",
            "-vcodec", "mpeg4",
            "-preset", "ultrafast",
            outputPath,
            "-hide_banner"
        };
    }

    public static String[] buildMutedLook(String inputPath, String outputPath) {
        return new String[]{
            "-i", inputPath,
            "-vf", "curves=r='0/0 .400000/.352941 .435294/.423529 1/1':g='0/0 .325490/.286275 .364706/.352941 1/1':b='0/0 .337255/.392157 .474510/.462745 1/1'",
            "-r", "30",
            "-aspect", "4:3",
            "-ab", "48000",
            "-ac", "2",
            "-ar", "22050",
            "-b", "2097k",
            "-vcodec", "mpeg4",
            "-preset", "ultrafast",
            outputPath,
            "-hide_banner"
        };
    }

    /**
     * Uses the same curves as buildMutedLook but through -filter_complex in the short shape, so
     * only the encoder settings differ.
     */
    public static String[] buildMutedComplexLook(String inputPath, String outputPath) {
        return new String[]{
            "-i", inputPath,
            "-filter_complex", "curves=r='0/0 .400000/.352941 .435294/.423529 1/1':g='0/0 .325490/.286275 .364706/.352941 1/1':b='0/0 .337255/.392157 .474510/.462745 1/1'",
            "-preset", "ultrafast",
            outputPath,
            "-hide_banner"
        };
    }

    /**
     * lutyuv sets both chroma planes to 128, the neutral value for 8-bit chroma, so only
     * brightness remains and the picture turns gray.
     */
    public static String[] buildGrayChromaLook(String inputPath, String outputPath) {
        return new String[]{
            "-i", inputPath,
            "-filter_complex", "lutyuv=u=128:v=128",
            "-preset", "ultrafast",
            outputPath,
            "-hide_banner"
        };
    }

    /**
     * A -filter_complex graph with one input and no labels acts like -vf here; negate inverts each
     * pixel value.
     */
    public static String[] buildNegativeVideo(String inputPath, String outputPath) {
        return new String[]{
            "-i", inputPath,
            "-filter_complex", "negate",
            "-preset", "ultrafast",
            outputPath,
            "-hide_banner"
        };
    }

    public static String[] buildEdgeVideo(String inputPath, String outputPath) {
        return new String[]{
            "-i", inputPath,
            "-filter_complex", "edgedetect=mode=colormix:high=0",
            "-preset", "ultrafast",
            outputPath,
            "-hide_banner"
        };
    }

    /**
     * The blue list ends at 1/.768627, so full input blue is capped below 1 while red and green
     * still end at 1/1.
     */
    public static String[] buildCoolFadeLook(String inputPath, String outputPath) {
        return new String[]{
            "-i", inputPath,
            "-vf", "curves=r='0/0 .105882/.321569 1/1':g='0/0 .207843/.290196 1/1':b='0/0 .172549/.400000 1/.768627'",
            "-r", "30",
            "-aspect", "4:3",
            "-ab", "48000",
            "-ac", "2",
            "-ar", "22050",
            "-b", "2097k",
            "-vcodec", "mpeg4",
            "-preset", "ultrafast",
            outputPath,
            "-hide_banner"
        };
    }

    /**
     * Uses the same curves as buildCoolFadeLook in the short shape.
     */
    public static String[] buildCoolComplexLook(String inputPath, String outputPath) {
        return new String[]{
            "-i", inputPath,
            "-filter_complex", "curves=r='0/0 .105882/.321569 1/1':g='0/0 .207843/.290196 1/1':b='0/0 .172549/.400000 1/.768627'",
            "-preset", "ultrafast",
            outputPath,
            "-hide_banner"
        };
    }

    public static String[] buildDarkLook(String inputPath, String outputPath) {
        return new String[]{
            "-i", inputPath,
            "-vf", "curves=r='0/0 .207843/.231373 .294118/.301961 .494118/.600000 1/1':g='0/0 .239216/.270588 1/1':b='0/0 .160784/.262745 .356863/.482353 1/1'",
            "-r", "30",
            "-aspect", "4:3",
            "-ab", "48000",
            "-ac", "2",
            "-ar", "22050",
            "-b", "2097k",
            "-vcodec", "mpeg4",
            "-preset", "ultrafast",
            outputPath,
            "-hide_banner"
        };
    }

    /**
     * unsharp with a 7x7 luma matrix and a positive amount of 2.5 sharpens; a negative amount
     * would blur instead.
     */
    public static String[] buildSharpenVideo(String inputPath, String outputPath) {
        return new String[]{
            "-i", inputPath,
            "-filter_complex", "unsharp=luma_msize_x=7:luma_msize_y=7:luma_amount=2.5",
            "-preset", "ultrafast",
            outputPath,
            "-hide_banner"
        };
    }

    public static String[] buildWarmContrastLook(String inputPath, String outputPath) {
        return new String[]{
            "-i", inputPath,
            "-vf", "curves=r='0/0 .290196/.258824 .403922/.517647 1/1':g='0/0 .325490/.298039 .368627/.407843 1/1':b='0/0 .156863/.207843 .313725/.325490 1/1'",
            "-r", "30",
            "-aspect", "4:3",
            "-ab", "48000",
            "-ac", "2",
            "-ar", "22050",
            "-b", "2097k",
            "-vcodec", "mpeg4",
            "-preset", "ultrafast",
            outputPath,
            "-hide_banner"
        };
    }

    public static String[] buildCrossProcessLook(String inputPath, String outputPath) {
        return new String[]{
            "-i", inputPath,
            "-vf", "curves=r='0/0 .031373/.000000 .537255/.505882 .803922/.811765 1/1':g='0/0 .101961/.109804 .619608/.619608 1/1':b='0/0 .066667/.184314 .756863/.717647 1/.905882'",
            "-r", "30",
            "-aspect", "4:3",
            "-ab", "48000",
            "-ac", "2",
            "-ar", "22050",
            "-b", "2097k",
            "-vcodec", "mpeg4",
            "-preset", "ultrafast",
            outputPath,
            "-hide_banner"
        };
    }

    /**
     * swapuv exchanges the U and V chroma planes.
     */
    public static String[] buildSwapUVVideo(String inputPath, String outputPath) {
        return new String[]{
            "-i", inputPath,
            "-filter_complex", "swapuv",
            "-preset", "ultrafast",
            outputPath,
            "-hide_banner"
        };
    }

    /**
     * The blue list starts at 0/.160784, so blue output never falls below that level.
     */
    public static String[] buildCinematicLook(String inputPath, String outputPath) {
        return new String[]{
            "-i", inputPath,
            "-vf", "curves=r='0/0 .125490/.105882 .384314/.309804 .835294/.780392 1/1':g='0/0 .082353/.200000 .313725/.388235 .596078/.662745 1/1':b='0/.160784 .301961/.392157 .839216/.839216 1/1'",
            "-r", "30",
            "-aspect", "4:3",
            "-ab", "48000",
            "-ac", "2",
            "-ar", "22050",
            "-b", "2097k",
            "-vcodec", "mpeg4",
            "-preset", "ultrafast",
            outputPath,
            "-hide_banner"
        };
    }

    /**
     * -y lets ffmpeg overwrite an existing output file without asking. curves=vintage uses one of
     * the filter's built-in presets instead of point lists.
     */
    public static String[] buildVintageComplexVideo(String inputPath, String outputPath) {
        return new String[]{
            "-y",
            "-i", inputPath,
            "-filter_complex", "curves=vintage",
            "-preset", "ultrafast",
            outputPath,
            "-hide_banner"
        };
    }

    /**
     * This is the full-shape version of the vintage preset, adding -strict experimental, which
     * allows encoders that ffmpeg marks experimental.
     */
    public static String[] buildVintageVideo(String inputPath, String outputPath) {
        return new String[]{
            "-y",
            "-i", inputPath,
            "-strict", "experimental",
            "-vf", "curves=vintage",
            "-r", "30",
            "-aspect", "4:3",
            "-ab", "48000",
            "-ac", "2",
            "-ar", "22050",
            "-b", "2097k",
            "-vcodec", "mpeg4",
            "-preset", "ultrafast",
            outputPath,
            "-hide_banner"
        };
    }

    /**
     * -pix_fmt yuvj422p writes full-range YUV with 4:2:2 chroma sampling. The red point .34/.81
     * raises that input level to .81.
     */
    public static String[] buildYuvLook(String inputPath, String outputPath) {
        return new String[]{
            "-i", inputPath,
            "-vf", "curves=r='0/0 .34/.81 1/1':g='0/0 .55/.73 1/1':b='0/0 .60/.56 1/1'",
            "-pix_fmt", "yuvj422p",
            "-r", "30",
            "-aspect", "4:3",
            "-ab", "48000",
            "-ac", "2",
            "-ar", "22050",
            "-b", "2097k",
            "-vcodec", "mpeg4",
            "-preset", "ultrafast",
            outputPath,
            "-hide_banner"
        };
    }

    /**
     * This is the short-shape twin of buildYuvLook and keeps the same pixel format.
     */
    public static String[] buildYuvComplexVideo(String inputPath, String outputPath) {
        return new String[]{
            "-i", inputPath,
            "-filter_complex", "curves=r='0/0 .34/.81 1/1':g='0/0 .55/.73 1/1':b='0/0 .60/.56 1/1'",
            "-pix_fmt", "yuvj422p",
            "-preset", "ultrafast",
            outputPath,
            "-hide_banner"
        };
    }

    /**
     * The green list starts at .000000/.105882, so pure black input is lifted to about .1 in
     * green.
     */
    public static String[] buildHighContrastLook(String inputPath, String outputPath) {
        return new String[]{
            "-i", inputPath,
            "-vf", "curves=r='0/0 .160784/.176471 .286275/.286275 .643137/.588235 .854902/.847059 1/1':g='.000000/.105882 .435294/.513725 .858824/.917647 1/1':b='0/0 .027451/.109804 .929412/.956863 1/1'",
            "-r", "30",
            "-aspect", "4:3",
            "-ab", "48000",
            "-ac", "2",
            "-ar", "22050",
            "-b", "2097k",
            "-vcodec", "mpeg4",
            "-preset", "ultrafast",
            outputPath,
            "-hide_banner"
        };
    }

    /**
     * The angle is not checked and becomes the transpose mode, e.g. "1" gives transpose=1, a
     * 90-degree clockwise turn. rotate=0 clears the stream's rotation tag so a player does not
     * turn the already rotated frames again. The video is re-encoded with libx264, while -acodec
     * copy keeps the audio stream unchanged.
     */
    public static String[] rotateVideo(String inputPath, String angle, String outputPath) {
        return new String[]{
            "-y",
            "-i", inputPath,
            "-metadata:s:v", "rotate=0",
            "-vf", "transpose=" + angle,
            "-c:v", "libx264",
            "-acodec", "copy",
            "-preset", "ultrafast",
            outputPath,
            "-hide_banner"
        };
    }

    public static String[] buildTealLook(String inputPath, String outputPath) {
        return new String[]{
            "-i", inputPath,
            "-filter_complex", "curves=r='0/0 .286275/.286275 .533333/.556863 .701961/.698039 .772549/.803922 1/1':g='0/0 .113725/.074510 .168627/.125490 .403922/.352941 1/1':b='0/0 .121569/.145098 .176471/.305882 .450980/.619608 .717647/.709804 .807843/.972549 1/1'",
            "-preset", "ultrafast",
            outputPath,
            "-hide_banner"
        };
    }

    /**
     * fps=1 takes one frame per second, scale makes each frame 160x120, and tile=5x5 packs 25 of
     * them into one 800x600 image. -frames:v 1 writes that single image, so only the first 25
     * sampled seconds appear.
     */
    public static String[] buildThumbnailSheet(String inputPath, String outputPath) {
        return new String[]{
            "-i", inputPath,
            "-vf", "fps=1,scale=160:120,tile=5x5",
            "-frames:v", "1",
            "-preset", "ultrafast",
            outputPath,
            "-hide_banner"
        };
    }

    /**
     * The float is appended by string concatenation, e.g. 0.5f gives "volume=0.5" and 2f gives
     * "volume=2.0". The filter multiplies sample amplitude by this value, so 1.0 leaves the audio
     * as it is.
     */
    public static String[] setVolume(String inputPath, float volume, String outputPath) {
        return new String[]{
            "-i", inputPath,
            "-af", "volume=" + volume,
            "-preset", "ultrafast",
            outputPath,
            "-hide_banner"
        };
    }
}
