// Stand-in for CameraView 1.x SessionType (the camera is a device).
package com.otaliastudios.cameraview;

public enum SessionType {
    PICTURE, VIDEO
}
