/*
 * Holds one banner page: it creates an ImageView and loads an image address into it through the
 * shared ImageLoader.
 */
package com.galbemex.syoa.ui.banner;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 轮播图的一页：一张图片，由 ImageLoader 按地址加载
 */
public class LocalImageHolderView {
    private ImageView imageView;

    public ImageView createView(Context context) {
        imageView = new ImageView(context);
        // FIT_XY stretches the image to fill the page, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    public void UpdateUI(Context context, int position, String data) {
        // Uses the view made by createView, so createView must be called first.
        ImageLoader.getInstance().displayImage(data, imageView);
    }
}
