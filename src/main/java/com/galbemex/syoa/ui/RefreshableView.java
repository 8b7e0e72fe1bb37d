/*
 * Adds a header above its content, hidden by a negative top margin, and reveals it by changing
 * that margin as the user drags down. onInterceptTouchEvent takes over the gesture only when the
 * content cannot scroll further up. onTouchEvent then tracks the drag and, on release, either
 * hides the header or calls startRefreshing, which runs the listener off the main thread until
 * finishRefreshing posts the reset. All three share the refreshing flag, which blocks new drags
 * while it is set.
 */
package com.galbemex.syoa.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbemex.syoa.R;

/**
 * 下拉刷新的布局：在布局文件里包住列表，列表在顶部时向下拉过头部的高度再松手，
 * 就在后台线程里调用监听的onRefresh()，刷新完由finishRefreshing()收起头部
 */
public class RefreshableView extends LinearLayout {

    /**
     * 下拉刷新的回调，在后台线程里执行
     */
    public interface PullToRefreshListener {
        void onRefresh();
    }

    private TextView header;
    private int headerHeight;
    private int touchSlop;
    private float yDown;
    private boolean refreshing;
    private PullToRefreshListener mListener;

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp, e.g. 180 px at density 3; this is also the halved drag distance needed to trigger
        // a refresh.
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setText(R.string.pull_to_refresh);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        // A negative margin equal to the header's height places it just above the view's top edge.
        params.topMargin = -headerHeight;
        // Index 0 puts the header before the content children from the layout file, which makes
        // the content child 1.
        addView(header, 0, params);
    }

    /**
     * @param listener 下拉刷新的回调
     * @param id       调用者给每个列表的编号（这个简单的头部不显示上次刷新时间，所以不读它）
     */
    public void setOnRefreshListener(PullToRefreshListener listener, int id) {
        mListener = listener;
    }

    /**
     * 刷新完成后调用，可以在onRefresh的后台线程里调用
     */
    public void finishRefreshing() {
        // Posted because the listener calls this from its background thread, and the header may
        // only be changed on the main thread.
        post(new Runnable() {
            @Override
            public void run() {
                refreshing = false;
                header.setText(R.string.pull_to_refresh);
                setHeaderTop(-headerHeight);
            }
        });
    }

    /**
     * 列表（头部后面的那个子View）已经滚到顶部时才能下拉
     */
    private boolean ableToPull() {
        // canScrollVertically(-1) is false when the content is already at its top; this relies on
        // the content being child 1.
        return !getChildAt(1).canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start point is recorded here because DOWN is not intercepted and may never
                // reach onTouchEvent.
                yDown = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Takes the gesture only for a downward move past the touch slop while no refresh
                // is running; upward moves stay with the content.
                return !refreshing && event.getY() - yDown > touchSlop && ableToPull();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return true;
        }
        // 下拉的距离减半，头部跟着手指慢慢出来
        int distance = (int) (event.getY() - yDown) / 2;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                yDown = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                header.setText(distance > headerHeight ? R.string.release_to_refresh : R.string.pull_to_refresh);
                // A 300 px drag, for example, gives distance 150; with a 180 px header the top
                // margin becomes -30 and the text still says pull.
                setHeaderTop(Math.max(distance, 0) - headerHeight);
                break;
            case MotionEvent.ACTION_UP:
                // Released past the header height, a refresh starts and the header stays fully
                // shown; otherwise the header slides back out of sight.
                if (distance > headerHeight) {
                    startRefreshing();
                } else {
                    setHeaderTop(-headerHeight);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never triggers a refresh.
                setHeaderTop(-headerHeight);
                break;
        }
        return true;
    }

    private void startRefreshing() {
        refreshing = true;
        header.setText(R.string.refreshing);
        setHeaderTop(0);
        // Runs on a new thread for each refresh; refreshing stays true until finishRefreshing, so
        // a second refresh cannot start in the meantime.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mListener.onRefresh();
            }
        }).start();
    }

    private void setHeaderTop(int top) {
        // Setting the layout params again triggers the relayout that moves the header.
        LayoutParams params = (LayoutParams) header.getLayoutParams();
        params.topMargin = top;
        header.setLayoutParams(params);
    }
}
