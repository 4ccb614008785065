/*
 * Stand-in for the QR scanning library's camera manager (outside code, not served), on
 * android.hardware.Camera: init(Context) sets it up, get() returns it, openDriver(SurfaceHolder) opens
 * the camera onto the preview surface, closeDriver() closes it.
 */
package com.mining.app.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraManager {
    private static CameraManager cameraManager;
    private Camera camera;

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * Opens and attaches the preview only; the library's openDriver also sets preview size and
     * other camera parameters.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /** The open camera, or null. */
    public Camera getCamera() {
        return camera;
    }
}
