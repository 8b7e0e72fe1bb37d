/*
 * Turns text into a QR code or barcode bitmap with ZXing: MultiFormatWriter encodes the text into
 * a bit matrix, then each set module becomes a black pixel and each clear one a white pixel.
 */
package com.galbemex.syoa.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码/条码图片生成
 */
public class CoreUtils {

    /**
     * 把 contents 按 charset 编码成 format 格式的黑白图片（width x height），生成失败时返回 null
     */
    public static Bitmap creat2DCore(String contents, int width, int height, String charset, BarcodeFormat format) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, charset);
        try {
            // The matrix can come back larger than the requested width and height, so the bitmap
            // below is sized from the matrix's own dimensions.
            BitMatrix matrix = new MultiFormatWriter().encode(contents, format, width, height, hints);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Row-major layout puts pixel (x, y) at y * w + x; in a 200-wide matrix, (3,
                    // 2) is index 403.
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
