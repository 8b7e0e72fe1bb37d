package com.galbemex.syoa.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilsTest {

    @Test
    public void thePaymentQrPictureReadsBackAsItsUrl() throws Exception {
        String url = "http://pay.example:7001/DSSZZL/pay?clientno=100235&money=52.50";
        Bitmap bitmap = CoreUtils.creat2DCore(url, 300, 300, "gbk", BarcodeFormat.QR_CODE);
        int[] pixels = new int[300 * 300];
        bitmap.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        RGBLuminanceSource source = new RGBLuminanceSource(300, 300, pixels);
        assertEquals(url, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }
}
