package app.ffmpeg.args;

/**
 * Effect commands of the effects screen that no other builder has.
 */
public class FfmpegFilters {

    /**
     * Every command uses -preset ultrafast, which trades larger output for faster encoding.
     */
    public static String[] overlayCommand(String input, String output) {
        // Blends the frame with itself in overlay mode, which deepens the contrast.
        return new String[]{"-i", input, "-filter_complex", "split[a][b];[a][b]blend=all_mode=overlay", "-preset", "ultrafast", output, "-hide_banner"};
    }

    public static String[] twirlCommand(String input, String output) {
        // Like the swirl, but up to half a turn and over the whole frame.
        return new String[]{"-i", input, "-vf", "geq=lum='st(0,X-W/2);st(1,Y-H/2);st(2,PI*max(0,1-hypot(ld(0),ld(1))/hypot(W/2,H/2)));p(W/2+ld(0)*cos(ld(2))-ld(1)*sin(ld(2)),H/2+ld(0)*sin(ld(2))+ld(1)*cos(ld(2)))'", "-preset", "ultrafast", output, "-hide_banner"};
    }

    public static String[] tintCommand(String input, String output) {
        // Warms the midtones: more red, less blue.
        return new String[]{"-i", input, "-vf", "colorbalance=rm=0.3:bm=-0.3,format=yuv420p", "-preset", "ultrafast", output, "-hide_banner"};
    }

    public static String[] embossCommand(String input, String output) {
        // Gray frame through a 3x3 diagonal kernel. Bias 128 puts flat areas at mid-gray, so edges
        // show as lighter or darker relief.
        return new String[]{"-i", input, "-vf", "format=gray,convolution=0m='-2 -1 0 -1 0 1 0 1 2':0bias=128", "-preset", "ultrafast", output, "-hide_banner"};
    }

    public static String[] compositeCommand(String input, String output) {
        // Lays the mirrored frame over the frame at half strength.
        return new String[]{"-i", input, "-filter_complex", "split[a][b];[b]hflip[c];[a][c]blend=all_mode=average", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * 1280x720 is shrunk to 80x45 and scaled back up; neighbor scaling keeps each block one flat
     * colour.
     */
    public static String[] pixelateCommand(String input, String output) {
        // Blocks of 16x16 pixels.
        return new String[]{"-i", input, "-vf", "scale=iw/16:ih/16,scale=iw*16:ih*16:flags=neighbor", "-preset", "ultrafast", output, "-hide_banner"};
    }
}
