// Stand-in for nl.bravobit:android-ffmpeg's ExecuteBinaryResponseHandler (not served): callbacks of one command.
package nl.bravobit.ffmpeg;

public class ExecuteBinaryResponseHandler {

    public ExecuteBinaryResponseHandler() {
    }

    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
