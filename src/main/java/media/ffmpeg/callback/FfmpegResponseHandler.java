package media.ffmpeg.callback;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;

/**
 * Base of the app's ffmpeg command listeners; FFmpeg.execute takes any of them.
 */
public class FfmpegResponseHandler extends ExecuteBinaryResponseHandler {
}
