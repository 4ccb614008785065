/*
 * Stand-in for the QR scanning library's capture handler (outside code, not served). It starts the
 * preview, decodes preview frames with ZXing on a thread of its own, hands a hit to the activity's
 * handleDecode on the main thread and asks for another frame after a miss; quitSynchronously() stops
 * it all.
 */
package com.mining.app.zxing.decoding;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.calritra.myapplication2.buletooth.activity.MipcaActivityCapture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mining.app.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

public class CaptureActivityHandler extends Handler implements Camera.PreviewCallback {
    private static final int DECODED = 1;
    private static final int MISSED = 2;
    private final MipcaActivityCapture activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    private boolean running = true;

    public CaptureActivityHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        // Unlike the library's handler, this stub starts no autofocus cycle alongside the preview.
        CameraManager.get().getCamera().startPreview();
        activity.drawViewfinder();
        CameraManager.get().getCamera().setOneShotPreviewCallback(this);
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        final Camera.Size size = camera.getParameters().getPreviewSize();
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                decode(data, size.width, size.height);
            }
        });
    }

    private void decode(byte[] data, int width, int height) {
        // The whole frame is decoded here; the library crops it to the viewfinder's framing
        // rectangle first.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                    source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
            obtainMessage(DECODED, new Object[]{result, barcode}).sendToTarget();
        } catch (ReaderException e) {
            sendEmptyMessage(MISSED);
        } finally {
            reader.reset();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (!running) {
            return;
        }
        if (msg.what == DECODED) {
            Object[] hit = (Object[]) msg.obj;
            activity.handleDecode((Result) hit[0], (Bitmap) hit[1]);
        } else if (msg.what == MISSED) {
            CameraManager.get().getCamera().setOneShotPreviewCallback(this);
        }
    }

    public void quitSynchronously() {
        running = false;
        CameraManager.get().getCamera().stopPreview();
        // Despite the name, this returns without waiting for the decode thread; the library's
        // version joins it. A late result is dropped in handleMessage because running is now
        // false.
        decodeThread.quit();
        removeMessages(DECODED);
        removeMessages(MISSED);
    }
}
