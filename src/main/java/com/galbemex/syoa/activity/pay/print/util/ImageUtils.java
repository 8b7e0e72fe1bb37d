/*
 * Scales bitmaps to a target width and keeps their aspect ratio.
 */
package com.galbemex.syoa.activity.pay.print.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageUtils {
	
	/**
	 * 缩放Bitmap
	 * @param bitmap 需要缩放的Bitmap对象
	 * @param width 缩放的宽度（单位px）
	 * @return 缩放后的Bitmap，无法缩放时返回原对象
	 */
	public static Bitmap zoomBitmapByWidth(Bitmap bitmap,int width){
		if(width>0 && null!=bitmap){
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			// Both axes use the same factor, so a 200x100 bitmap zoomed to width 100 gets a factor
			// of 0.5 and becomes 100x50.
			float scaleWidth = ((float)width)/w;
			if(scaleWidth<=0){
				return bitmap;
			}
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth,scaleWidth);
			// If createBitmap throws or runs out of memory, the error is printed and the unscaled
			// input is returned.
			try {
				bitmap=Bitmap.createBitmap(bitmap,0,0,w,h,matrix,true);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

}
