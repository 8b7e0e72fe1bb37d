package com.galbemex.syoa.ui;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galbemex.syoa.Office;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RefreshableViewTest {

    private Thread refreshThread;

    private void drag(RefreshableView view, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (float y = 30; y <= toY; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullingDownPastTheHeaderRefreshesOffTheMainThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshableView view = new RefreshableView(activity, null);
        ListView list = new ListView(activity);
        view.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        final RefreshableView refreshableView = view;
        view.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                refreshThread = Thread.currentThread();
                refreshableView.finishRefreshing();
            }
        }, 9);
        TextView header = (TextView) view.getChildAt(0);

        drag(view, 90); // 短距离下拉松手：不刷新
        assertEquals(null, refreshThread);
        assertEquals("下拉可以刷新", header.getText().toString());

        drag(view, 250);
        assertEquals("正在刷新...", header.getText().toString());
        Office.await(() -> refreshThread != null);
        assertNotSame(Thread.currentThread(), refreshThread);
        Office.await(() -> header.getText().toString().equals("下拉可以刷新"));
    }
}
