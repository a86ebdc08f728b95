// Stand-in for CameraView 1.x Facing (the camera is a device).
package com.otaliastudios.cameraview;

public enum Facing {
    BACK, FRONT
}
