/*
 * Builds argument arrays for the ffmpeg command line, one static method per video effect, with no
 * shared state between calls. Each array reads the input after "-i", applies one filter string and
 * ends with the output path and "-hide_banner". Most "-vf" builders also force 30 fps, a 4:3
 * display aspect, 48000 bit/s stereo audio at 22050 Hz and mpeg4 video at 2097k. The
 * "-filter_complex" and preset builders add only "-preset ultrafast", so ffmpeg picks the other
 * output settings itself.
 */
package app.ffmpeg.args;

public class FfmpegArgs {

	/**
	 * The blur value fills both the luma radius and the luma power of boxblur. For example, 2
	 * gives "boxblur=2:2", a radius-2 box applied twice.
	 */
	public static String[] boxBlur(String inputVideo,int blur,String outputVideo){
		return new String[]{"-i",inputVideo,"-vf","boxblur="+blur+":"+blur,"-r","30","-aspect","4:3","-ab","48000","-ac","2","-ar","22050","-b","2097k","-vcodec","mpeg4","-preset","ultrafast",outputVideo,"-hide_banner"};
	}

	/**
	 * The filter string goes in as one array element with no shell splitting, so commas and spaces
	 * inside it need no quoting for the caller.
	 */
	public static String[] customVideoFilter(String inputVideo,String videoFilter,String outputVideo){
		return new String[]{"-i",inputVideo,"-vf",videoFilter,"-r","30","-aspect","4:3","-ab","48000","-ac","2","-ar","22050","-b","2097k","-vcodec","mpeg4","-preset","ultrafast",outputVideo,"-hide_banner"};
	}


	public static String[] curvesFilterComplexWarm(String inputVideo,String outputVideo){
		// Each curves channel lists input/output points in 0..1 separated by spaces. The single
		// quotes keep those spaces inside one option value. With one unlabeled input and output,
		// the graph is mapped automatically.
		return new String[]{"-i",inputVideo,"-filter_complex","curves=r=\'0/0 .117647/0 1/1\':g=\'0/0 .125490/.101961 .345098/.368627 1/1\':b=\'0/0 .305882/.419608 .878431/.929412 1/1\'","-preset","ultrafast",outputVideo,"-hide_banner"};
	}

	public static String[] curvesVideoFilterRgb(String inputVideo,String outputVideo){
		// Uses the same curves as curvesFilterComplexRed, but through "-vf" with the fixed rate,
		// aspect and codec settings.
		return new String[]{"-i",inputVideo,"-vf","curves=r=\'0/0 .250980/.247059 .462745/.525490\':g=\'0/0 1/1\':b=\'0/0 .274510/.031373 .384314/.250980 .721569/.600000 .913725/.803922 1/1\'","-r","30","-aspect","4:3","-ab","48000","-ac","2","-ar","22050","-b","2097k","-vcodec","mpeg4","-preset","ultrafast",outputVideo,"-hide_banner"};
	}
	
	public static String[] curvesFilterComplexRed(String inputVideo,String outputVideo){
		return new String[]{"-i", inputVideo , "-filter_complex", "curves=r=\'0/0 .250980/.247059 .462745/.525490\':g=\'0/0 1/1\':b=\'0/0 .274510/.031373 .384314/.250980 .721569/.600000 .913725/.803922 1/1\'", "-preset", "ultrafast", outputVideo, "-hide_banner"};
	}

	public static String[] curvesVideoFilterFaded(String inputVideo,String outputVideo){
		return new String[]{"-i",inputVideo,"-vf","curves=r=\'0/0 .062745/.035294 .431373/.537255 1/1\':g=\'0/0 .070588/.000000 .376471/.341176 .729412/.721569 1/1\':b=\'0/0 .180392/.066667 .450980/.321569 1/1\'","-r","30","-aspect","4:3","-ab","48000","-ac","2","-ar","22050","-b","2097k","-vcodec","mpeg4","-preset","ultrafast",outputVideo,"-hide_banner"};
	}
	
	public static String[] curvesFilterComplexBright(String inputVideo,String outputVideo){
		return new String[]{"-i", inputVideo , "-filter_complex", "curves=r=\'0/0 .909804/1.000000 1/1\':g=\'0/0 .101961/.188235 1/1\':b=\'0/0 .227451/.070588 1/1\'", "-preset", "ultrafast", outputVideo, "-hide_banner"};
	}

	/**
	 * Doubling luma makes a value of 100 become 200. Results past the top of the range saturate.
	 */
	public static String[] lumaDoubleVideo(String inputVideo,String outputVideo){
		return new String[]{"-i",inputVideo,"-vf","lutyuv=y=2*val","-r","30","-aspect","4:3","-ab","48000","-ac","2","-ar","22050","-b","2097k","-vcodec","mpeg4","-preset","ultrafast",outputVideo,"-hide_banner"};
	}

	/**
	 * Crops the left half, keeps one copy labelled tmp, and sends the other down the chain into
	 * pad, which doubles the width. The flipped copy is overlaid at half the padded width. For
	 * example, 1280x720 crops to 640x720, pads back to 1280x720, and gets its mirror drawn from
	 * x=640.
	 */
	public static String[] splitMirrorVideo(String inputVideo,String outputVideo){
		// MKV output maps and copies the source audio stream
		if(AppPaths.getExtension(outputVideo).equals("mkv")){
			// The "-map 0:a?" here adds the source audio, when there is one, to the filter graph's
			// unlabeled output, which ffmpeg maps in any case.
			return new String[]{"-i",inputVideo,"-filter_complex","crop=iw/2:ih:0:0,split[tmp],pad=2*iw[left]; [tmp] hflip[right]; [left][right] overlay=W/2","-map","0:a?","-c:a","copy","-preset","ultrafast",outputVideo,"-hide_banner"};
		}
		// With no "-map", ffmpeg's default stream selection decides which audio, if any, is kept.
		return new String[]{"-i",inputVideo,"-filter_complex","crop=iw/2:ih:0:0,split[tmp],pad=2*iw[left]; [tmp]hflip[right]; [left][right] overlay=W/2","-preset","ultrafast",outputVideo,"-hide_banner"};
	}


	public static String[] curvesVideoFilterCool(String inputVideo,String outputVideo){
		// The blue curve starts at 0/.105882, so black input still gets some blue.
		return new String[]{"-i",inputVideo,"-vf","curves=r=\'0/0 .137255/.113725 .501961/.600000 1/1\':g=\'0/0 .105882/.019608 .850980/.945098 1/1\':b=\'.000000/.105882 .494118/.576471 .909804/.992157 1/1\'","-r","30","-aspect","4:3","-ab","48000","-ac","2","-ar","22050","-b","2097k","-vcodec","mpeg4","-preset","ultrafast",outputVideo,"-hide_banner"};
	}
	
	public static String[] curvesFilterComplexContrast(String inputVideo,String outputVideo){
		return new String[]{"-i", inputVideo , "-filter_complex", "curves=r=\'0/0 .117647/.203922 .713725/.784314 1/1\':g=\'0/0 .270588/.196078 .596078/.498039 1/1\':b=\'0/0 .298039/.392157 .886275/.882353 1/1\'", "-preset", "ultrafast", outputVideo, "-hide_banner"};
	}
	
	public static String[] curvesFilterComplexFade(String inputVideo,String outputVideo){
		return new String[]{"-i", inputVideo , "-filter_complex", "curves=r=\'0/0 .207843/.231373 .294118/.301961 .494118/.600000 1/1\':g=\'0/0 .239216/.270588 1/1\':b=\'0/0 .160784/.262745 .356863/.482353 1/1\'", "-preset", "ultrafast", outputVideo, "-hide_banner"};
	}

	public static String[] sepiaFilterComplex(String inputVideo,String outputVideo){
		// "-y" lets ffmpeg overwrite an existing output file without asking. Each
		// colorchannelmixer group gives one output channel as a weighted sum of the input red,
		// green and blue.
		return new String[]{"-y", "-i" , inputVideo , "-filter_complex", "colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131", "-preset", "ultrafast", outputVideo, "-hide_banner"};
	}

	public static String[] unsharpVideo(String inputVideo,String outputVideo){
		// A 7x7 luma window with a positive amount sharpens the image.
		return new String[]{"-i",inputVideo,"-vf","unsharp=luma_msize_x=7:luma_msize_y=7:luma_amount=2.5","-r","30","-aspect","4:3","-ab","48000","-ac","2","-ar","22050","-b","2097k","-vcodec","mpeg4","-preset","ultrafast",outputVideo,"-hide_banner"};
	}

	public static String[] curvesVideoFilterCrossed(String inputVideo,String outputVideo){
		return new String[]{"-i",inputVideo,"-vf","curves=r=\'0/0 .027451/.000000 .294118/.231373 .568627/.498039 .858824/.792157 1/1\' :g=\'0/0 .274510/.278431 .870588/.866667 1/1\':b=\'0/0 .192157/.258824 .772549/.847059 1/1\'","-r","30","-aspect","4:3","-ab","48000","-ac","2","-ar","22050","-b","2097k","-vcodec","mpeg4","-preset","ultrafast",outputVideo,"-hide_banner"};
	}
	
	/**
	 * Uses the same curve string as curvesVideoFilterCrossed, left to ffmpeg's output defaults.
	 */
	public static String[] curvesFilterComplexCrossed(String inputVideo,String outputVideo){
		return new String[]{"-i",inputVideo, "-filter_complex", "curves=r=\'0/0 .027451/.000000 .294118/.231373 .568627/.498039 .858824/.792157 1/1\' :g=\'0/0 .274510/.278431 .870588/.866667 1/1\':b=\'0/0 .192157/.258824 .772549/.847059 1/1\'","-preset","ultrafast", outputVideo, "-hide_banner"};
	}

	public static String[] curvesVideoFilterInvert(String inputVideo,String outputVideo){
		// The red output is 0 up to input 0.4 and full at 0.6, giving a hard step. The blue output
		// dips from 1 at the ends to 0 between .25 and .75.
		return new String[]{"-i",inputVideo,"-vf","curves=r=\'0.4/0 0.6/1\':g=\'.25/1 .75/.5 .9/0 1/1\':b=\'0/1 .25/0 .75/0 1/1\'","-r","30","-aspect","4:3","-ab","48000","-ac","2","-ar","22050","-b","2097k","-vcodec","mpeg4","-preset","ultrafast",outputVideo,"-hide_banner"};
	}
	
	public static String[] curvesFilterComplexCool(String inputVideo,String outputVideo){
		return new String[]{"-i", inputVideo , "-filter_complex", "curves=r=\'0/0 .125490/.105882 .384314/.309804 .835294/.780392 1/1\':g=\'0/0 .082353/.200000 .313725/.388235 .596078/.662745 1/1\':b=\'0/.160784 .301961/.392157 .839216/.839216 1/1\'", "-preset", "ultrafast", outputVideo, "-hide_banner"};
	}

	/**
	 * The positional eq values are contrast 1.0, brightness 0, saturation 1.3 and gamma 2.4, with
	 * the per-channel gammas and weight at 1.0. "-strict experimental" permits encoders that
	 * ffmpeg marks experimental.
	 */
	public static String[] sepiaEqFilterComplex(String inputVideo,String outputVideo){
		// Maps the filtered stream plus 0:a when there is one, so an input with no audio stream
		// gives silent video.
		return new String[]{"-y", "-i" , inputVideo , "-strict", "experimental" , "-filter_complex" , "[0:v]colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131[colorchannelmixed];[colorchannelmixed]eq=1.0:0:1.3:2.4:1.0:1.0:1.0:1.0[color_effect]", "-map", "[color_effect]", "-map", "0:a?", "-vcodec", "mpeg4", "-b", "15496k", "-ab", "48000", "-ac", "2", "-ar", "22050", "-preset","ultrafast",  outputVideo, "-hide_banner"};
	}
	
	public static String[] curvesFilterComplexBlue(String inputVideo,String outputVideo){
		return new String[]{"-i", inputVideo , "-filter_complex", "curves=r=\'0/0 .160784/.176471 .286275/.286275 .643137/.588235 .854902/.847059 1/1\':g=\'.000000/.105882 .435294/.513725 .858824/.917647 1/1\':b=\'0/0 .027451/.109804 .929412/.956863 1/1\'", "-preset", "ultrafast", outputVideo, "-hide_banner"};
	}

	public static String[] presetVideoFilter(String inputVideo,String videoFilter,String outputVideo){
		return new String[]{"-i",inputVideo,"-vf",videoFilter,"-preset","ultrafast",outputVideo,"-hide_banner"};
	}

	/**
	 * Builds the same array as presetVideoFilter.
	 */
	public static String[] presetVideoFilterAlt(String inputVideo,String videoFilter, String outputVideo){
		return new String[]{"-i" , inputVideo,"-vf",videoFilter,"-preset","ultrafast",outputVideo,"-hide_banner"};
	}

	/**
	 * For example, with W=640 and H=480, row 30 gives sin(π/2)=1, a 16-pixel shift. Row 60 gives
	 * sin(π)=0, so no shift.
	 */
	public static String[] waveCommand(String inputVideo,String outputVideo){
		// Shifts each row sideways along a sine of four periods over the height. Sizes are taken
		// relative to W and H, so the same expression fits the smaller chroma planes.
		return new String[]{"-i",inputVideo,"-vf","geq=lum='p(X+W/40*sin(8*PI*Y/H),Y)'","-preset","ultrafast",outputVideo,"-hide_banner"};
	}

	/**
	 * Halving luma turns 200 into 100 and leaves chroma alone, so colours darken without a hue
	 * shift.
	 */
	public static String[] darkenCommand(String inputVideo,String outputVideo){
		return new String[]{"-i",inputVideo,"-vf","lutyuv=y=val/2","-preset","ultrafast",outputVideo,"-hide_banner"};
	}

	/**
	 * Registers 0 and 1 hold the offset from the centre and register 2 holds the angle. With
	 * H=480, a pixel 120 from the centre turns by 1.5 radians.
	 */
	public static String[] swirlCommand(String inputVideo,String outputVideo){
		// Turns each pixel about the centre by up to 3 radians, falling to none at half the height.
		return new String[]{"-i",inputVideo,"-vf","geq=lum='st(0,X-W/2);st(1,Y-H/2);st(2,3*max(0,1-hypot(ld(0),ld(1))/(H/2)));p(W/2+ld(0)*cos(ld(2))-ld(1)*sin(ld(2)),H/2+ld(0)*sin(ld(2))+ld(1)*cos(ld(2)))'","-preset","ultrafast",outputVideo,"-hide_banner"};
	}

	/**
	 * For example, 200 becomes 55 and 100 stays. The trailing "format=yuv420p" converts the RGB
	 * result back to a planar YUV layout for the encoder.
	 */
	public static String[] solarizeCommand(String inputVideo,String outputVideo){
		// Inverts every channel value above the middle.
		return new String[]{"-i",inputVideo,"-vf","lutrgb=r='if(gt(val,128),255-val,val)':g='if(gt(val,128),255-val,val)':b='if(gt(val,128),255-val,val)',format=yuv420p","-preset","ultrafast",outputVideo,"-hide_banner"};
	}
}
