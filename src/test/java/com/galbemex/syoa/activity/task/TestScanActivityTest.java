/*
 * Checks that the scan screen decodes a bar code from a camera preview frame and returns it to its
 * caller. openCamera builds TestScan2Activity and fires surfaceCreated on the preview's fake
 * holder. frame then builds NV21 frames that go in through the shadow camera's preview callback. A
 * blank frame leaves the activity running. A frame with a CODE_128 code finishes it with result
 * code 98 and the text in the "re" extra.
 */
package com.galbemex.syoa.activity.task;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galbemex.syoa.R;
import com.galbemex.syoa.activity.reading.TestScan2Activity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestScanActivityTest {

    /** TestScan2Activity is TestScanActivity itself; a bar code decodes only from a frame turned the right way. */
    @Test
    public void aCodeInTheCameraFrameIsHandedBackAsRe() throws Exception {
        TestScanActivity activity = openCamera();
        Camera camera = activity.camera;
        // A frame with no code in it must not finish the activity.
        shadowOf(camera).invokePreviewCallback(frame(camera, null, null));
        assertFalse(activity.isFinishing());

        shadowOf(camera).invokePreviewCallback(frame(camera, "100235", BarcodeFormat.CODE_128));
        assertTrue(activity.isFinishing());
        assertEquals(98, shadowOf(activity).getResultCode());
        assertEquals("100235", shadowOf(activity).getResultIntent().getStringExtra("re"));
    }

    private static TestScanActivity openCamera() {
        TestScanActivity activity = Robolectric.buildActivity(TestScan2Activity.class).setup().get();
        SurfaceView preview = activity.findViewById(R.id.sv_scan);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Every callback registered on the fake holder is told the surface exists, because the
        // test calls surfaceCreated itself.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return activity;
    }

    /** An NV21 preview frame as the camera (turned 90 degrees from the portrait screen) sees the code upright on screen. */
    private static byte[] frame(Camera camera, String text, BarcodeFormat format) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width;
        int h = size.height;
        // An NV21 frame is a w*h luma plane followed by a half-size interleaved chroma plane. A
        // 4x2 preview takes 8 + 4 = 12 bytes.
        byte[] data = new byte[w * h * 3 / 2];
        // Chroma 128 is neutral. The luma plane is then set to 255, so the frame starts as plain
        // white.
        Arrays.fill(data, (byte) 128);
        Arrays.fill(data, 0, w * h, (byte) 255);
        if (text != null) {
            // The code is encoded h wide and w tall, the portrait screen's shape, because the
            // camera image is turned 90 degrees from the screen.
            BitMatrix onScreen = new MultiFormatWriter().encode(text, format, h, w);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Frame pixel (x, y) takes the matrix module at column h-1-y and row x, a
                    // 90-degree turn. For example, frame (0, 0) reads matrix (h-1, 0), and a black
                    // module sets that luma byte to 0.
                    if (onScreen.get(h - 1 - y, x)) {
                        data[y * w + x] = 0;
                    }
                }
            }
        }
        return data;
    }
}
