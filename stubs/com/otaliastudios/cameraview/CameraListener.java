// Stand-in for CameraView 1.x CameraListener (the camera is a device).
package com.otaliastudios.cameraview;

import java.io.File;

public abstract class CameraListener {

    public void onVideoTaken(File video) {
    }
}
