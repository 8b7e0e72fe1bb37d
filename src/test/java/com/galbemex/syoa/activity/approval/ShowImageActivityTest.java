/*
 * Checks that the image viewer opens at the picture index given in the intent, that a horizontal
 * drag shows the previous picture, and that a short tap closes the screen. Two blank PNGs with
 * opposite aspect ratios are written to the cache directory. Which one is on screen is then judged
 * from the drawable's intrinsic width against its height, not from a file name. Images load
 * asynchronously, so each check first waits through Office.await until the current view holds a
 * drawable.
 */
package com.galbemex.syoa.activity.approval;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.galbemex.syoa.Office;
import com.galbemex.syoa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShowImageActivityTest {

    /**
     * Writes a blank ARGB bitmap of the given size as a PNG into the app cache directory and
     * returns its path; PNG is lossless, so the quality of 100 has no effect.
     */
    private String picture(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    @Test
    public void showsThePictureAtTheGivenPosition() throws Exception {
        ArrayList<String> images = new ArrayList<>();
        images.add(picture("wide.png", 60, 20));
        images.add(picture("tall.png", 20, 60));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class);
        intent.putStringArrayListExtra("image", images);
        // Position 1 selects tall.png (20 by 60), so the first check expects a height greater than
        // the width.
        intent.putExtra("position", 1);
        ShowImageActivity activity = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();

        final ImageView shown = (ImageView) ((ImageSwitcher) activity.findViewById(R.id.is_image)).getCurrentView();
        Office.await(() -> shown.getDrawable() != null);
        Drawable drawable = shown.getDrawable();
        assertTrue(drawable.getIntrinsicHeight() > drawable.getIntrinsicWidth());

        ImageSwitcher switcher = (ImageSwitcher) activity.findViewById(R.id.is_image);
        // The drag goes from x=100 to x=300, which is 200 pixels to the right.
        touch(switcher, 100, 300); // 向右滑：上一张
        final ImageView previous = (ImageView) switcher.getCurrentView();
        Office.await(() -> previous.getDrawable() instanceof TransitionDrawable); // 占位图淡出，图片淡入
        // Layer 1 of the transition is measured because the picture fades in there; wide.png is 60
        // by 20, so width exceeds height.
        Drawable wide = ((TransitionDrawable) previous.getDrawable()).getDrawable(1);
        assertTrue(wide.getIntrinsicWidth() > wide.getIntrinsicHeight());

        // Down and up both fall at x=150, so there is no horizontal travel and the gesture counts
        // as a tap rather than a swipe.
        touch(switcher, 150, 150); // 点一下：关闭
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends only a DOWN at fromX and an UP at toX, both at y=200 with the same timestamp and no
     * MOVE in between, so the gesture is judged by those two points alone.
     */
    private void touch(ImageSwitcher view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 200, 0));
    }
}
