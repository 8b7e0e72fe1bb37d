package com.galbemex.syoa.activity.approval;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RecyclerTouchListenerTest {
    static final int FG = 11, BG = 12, EDIT = 13;

    /** A screen with three swipeable rows, joined to the listener as the app's list screens are. */
    public static class Host extends Activity implements RecyclerTouchListener.RecyclerTouchListenerHelper {
        RecyclerView list;
        OnActivityTouchListener touchListener;
        StringBuilder log = new StringBuilder();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            list = new RecyclerView(this);
            list.setLayoutManager(new LinearLayoutManager(this));
            list.setAdapter(new RecyclerView.Adapter() {
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    FrameLayout row = new FrameLayout(Host.this);
                    row.setLayoutParams(new RecyclerView.LayoutParams(-1, 100));
                    FrameLayout bg = new FrameLayout(Host.this);
                    bg.setId(BG);
                    TextView edit = new TextView(Host.this);
                    edit.setId(EDIT);
                    bg.addView(edit, new FrameLayout.LayoutParams(80, -1, Gravity.END));
                    TextView fg = new TextView(Host.this);
                    fg.setId(FG);
                    fg.setBackgroundColor(Color.WHITE);
                    row.addView(bg, -1, -1);
                    row.addView(fg, -1, -1);
                    return new RecyclerView.ViewHolder(row) {
                    };
                }

                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                }

                public int getItemCount() {
                    return 3;
                }
            });
            setContentView(list);
            list.addOnItemTouchListener(new RecyclerTouchListener(this, list)
                    .setClickable(new RecyclerTouchListener.OnRowClickListener() {
                        public void onRowClicked(int position) {
                            log.append("row ").append(position).append(';');
                        }

                        public void onIndependentViewClicked(int independentViewID, int position) {
                        }
                    })
                    .setSwipeOptionViews(EDIT)
                    .setSwipeable(FG, BG, new RecyclerTouchListener.OnSwipeOptionsClickListener() {
                        public void onSwipeOptionClicked(int viewID, int position) {
                            log.append("option ").append(viewID).append(' ').append(position).append(';');
                        }
                    }));
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (touchListener != null) touchListener.getTouchCoordinates(ev);
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public void setOnActivityTouchListener(OnActivityTouchListener listener) {
            touchListener = listener;
        }
    }

    private Host host;
    private long downTime;

    private void touch(int action, View view, int dx) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis();
        host.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                loc[0] + view.getWidth() / 2 + dx, loc[1] + view.getHeight() / 2, 0));
    }

    private void tap(View view) {
        touch(MotionEvent.ACTION_DOWN, view, 0);
        touch(MotionEvent.ACTION_UP, view, 0);
    }

    @Test
    public void rowsReportTheirPositionOnTapAndSwipeOption() {
        host = Robolectric.buildActivity(Host.class).setup().get();
        View row1 = host.list.getChildAt(1), row2 = host.list.getChildAt(2);

        tap(row1);
        assertEquals("row 1;", host.log.toString());

        touch(MotionEvent.ACTION_DOWN, row2, 0);
        for (int dx = -20; dx >= -200; dx -= 20) touch(MotionEvent.ACTION_MOVE, row2, dx);
        touch(MotionEvent.ACTION_UP, row2, -200);
        assertEquals(-80f, row2.findViewById(FG).getTranslationX(), 0.1);
        tap(row2.findViewById(EDIT));
        assertEquals("row 1;option 13 2;", host.log.toString());
        assertEquals(0f, row2.findViewById(FG).getTranslationX(), 0.1);

        // an open row closes when the screen is touched outside it, without tapping an option
        touch(MotionEvent.ACTION_DOWN, row2, 0);
        for (int dx = -20; dx >= -200; dx -= 20) touch(MotionEvent.ACTION_MOVE, row2, dx);
        touch(MotionEvent.ACTION_UP, row2, -200);
        tap(row1);
        assertEquals(0f, row2.findViewById(FG).getTranslationX(), 0.1);
    }
}
