// Stand-in for CameraView 1.x CameraLogger (the camera is a device): nothing is logged.
package com.otaliastudios.cameraview;

public class CameraLogger {

    public static void setLogLevel(int logLevel) {
    }
}
