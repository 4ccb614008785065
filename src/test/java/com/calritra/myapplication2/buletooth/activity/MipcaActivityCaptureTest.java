/*
 * Robolectric tests of the QR scan screen. One builds a camera frame holding a QR code, pushes it
 * through the preview callback and expects the decoded text back as the OK result; the other
 * checks that an empty decode and the back button both finish the screen without a result.
 */
package com.calritra.myapplication2.buletooth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calritra.myapplication2.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mining.app.zxing.camera.CameraManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {
    MipcaActivityCapture screen;

    @Before
    public void openScreen() {
        // Gives every media source a 150 ms duration and no preparation delay, so the shadow
        // player can prepare any sound the screen loads.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(150, 0));
        screen = Robolectric.setupActivity(MipcaActivityCapture.class);
    }

    /** A camera frame (NV21) whose brightness plane holds a QR code of the text. */
    static byte[] qrFrame(String text, int width, int height) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        // NV21 size is the full brightness plane plus half as many colour bytes: 640 × 480 gives
        // 307,200 + 153,600 = 460,800.
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Only the brightness plane is filled, dark modules as 0 and light ones as 255;
                // the colour bytes stay 0.
                frame[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void decodesACameraFrameIntoTheResult() throws Exception {
        SurfaceView preview = screen.findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        // Robolectric never creates the surface, so its callbacks are fired by hand; afterwards
        // CameraManager holds a camera.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = CameraManager.get().getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is built at the preview size so its dimensions match what the decoder expects.
        shadowOf(camera).invokePreviewCallback(qrFrame("VIN:LSV2A8CA5JN123456", size.width, size.height));
        // At most 250 rounds of 20 ms, about 5 s, idling the main looper so the decode result can
        // finish the screen.
        for (int i = 0; i < 250 && !screen.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("VIN:LSV2A8CA5JN123456", shadowOf(screen).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void emptyTextAndBackFinishWithoutResult() {
        // A result with empty text and no raw bytes or points must be rejected with a toast.
        screen.handleDecode(new Result("", null, null, BarcodeFormat.QR_CODE), null);
        assertEquals("Scan failed!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getResultIntent());
        assertTrue(screen.isFinishing());

        // A fresh screen, because the first one is already finishing.
        MipcaActivityCapture other = Robolectric.setupActivity(MipcaActivityCapture.class);
        other.findViewById(R.id.button_back).performClick();
        assertTrue(other.isFinishing());
    }
}
