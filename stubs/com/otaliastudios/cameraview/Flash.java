// Stand-in for CameraView 1.x Flash (the camera is a device).
package com.otaliastudios.cameraview;

public enum Flash {
    OFF, TORCH
}
