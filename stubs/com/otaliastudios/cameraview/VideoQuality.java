// Stand-in for CameraView 1.x VideoQuality (the camera is a device).
package com.otaliastudios.cameraview;

public enum VideoQuality {
    MAX_720P
}
