/*
 * Stand-in for the QR scanning library's camera manager (outside code, not served), on
 * android.hardware.Camera: a(Context) sets it up, b() returns it, a(SurfaceHolder) opens the camera
 * onto the preview surface, a() closes it.
 */
package d.e.a.a.a;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

public class c_2 {
    private static c_2 cameraManager;
    private Camera camera;

    public static void a(Context context) {
        if (cameraManager == null) {
            cameraManager = new c_2();
        }
    }

    public static c_2 b() {
        return cameraManager;
    }

    public void a(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
        }
    }

    public void a() {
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
