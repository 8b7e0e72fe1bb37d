/*
 * Reads a code from the camera preview and returns its text to the calling screen. surfaceCreated
 * opens the camera and asks for a single preview frame. onPreviewFrame rotates the frame and tries
 * to decode it, asking for the next frame only when no code is found. surfaceDestroyed stops the
 * preview and releases the camera.
 */
package com.galbemex.syoa.activity.task;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.galbemex.syoa.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 扫码界面：把相机的预览帧交给 zxing 识别，识别出二维码或条形码后以结果码 98、extra "re" 返回其文字
 */
public class TestScanActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    @ViewInject(R.id.sv_scan)
    private SurfaceView svScan;
    /**
     * Null until the surface exists and again after it is destroyed. surfaceDestroyed uses this to
     * release the camera only once.
     */
    Camera camera;
    /**
     * A single reader is reused for every frame.
     */
    private MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_scan);
        x.view().inject(this);
        svScan.getHolder().addCallback(this);
    }

    /**
     * The camera is opened only once the surface exists, because the preview needs a display to
     * draw on.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // If the camera cannot be opened, the screen shows a message and closes.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // 界面竖屏，预览画面转 90 度
        camera.setDisplayOrientation(90);
        // A one-shot callback delivers a single frame, so a new frame is decoded only after the
        // previous one has finished.
        camera.setOneShotPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Removing the callback before stopping keeps a pending frame from arriving after the release.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Set to null so that a second destroy does not release the camera twice.
            camera = null;
        }
    }

    /**
     * 预览帧为 NV21，只用其亮度部分；先转成和屏幕上一样的竖向画面，这样横放的条形码也能识别
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The camera was opened on the main thread, so this callback and the decode both run
        // there.
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width;
        int h = size.height;
        byte[] rotated = new byte[w * h];
        // This rotates the frame 90 degrees clockwise into an image h wide and w tall. With w=4
        // and h=3, pixel (x=0, y=0) goes to index 0*3+3-1-0=2, which is row 0, column 2.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                rotated[x * h + h - 1 - y] = data[y * w + x];
            }
        }
        // Width and height are swapped to match the rotated buffer, and the crop covers the whole
        // image.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, h, w, 0, 0, h, w, false);
        try {
            String code = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // A success is not re-armed, so no further frames are decoded after the result is set.
            setResult(98, new Intent().putExtra("re", code));
            finish();
        } catch (NotFoundException e) {
            // 这一帧里没有识别出码，接着识别下一帧
            camera.setOneShotPreviewCallback(this);
        }
    }
}
