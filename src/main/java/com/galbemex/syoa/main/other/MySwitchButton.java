/*
 * Draws a pill-shaped on/off switch and toggles it on each click. The state lives in checked;
 * setChecked changes it, repaints and reports it to the one listener, and performClick routes
 * every click through setChecked before normal click handling.
 */
package com.galbemex.syoa.main.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点一下切换开/关，状态变化时回调 OnCheckedChangeListener。
 * 开为蓝色轨道、滑块在右，关为灰色轨道、滑块在左。
 */
public class MySwitchButton extends View {

    private static final int TRACK_ON = Color.parseColor("#1E88E5");
    private static final int TRACK_OFF = Color.parseColor("#BDBDBD");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private OnCheckedChangeListener listener;

    public MySwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Returns early when the state is unchanged, so the listener hears only real changes and
     * setting the same value twice fires nothing.
     */
    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // Toggles before super.performClick, so any OnClickListener already sees the new state.
        setChecked(!checked);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 52 x 28 dp, e.g. 104 x 56 px at density 2; resolveSize caps or replaces this
        // according to the parent's measure spec.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        paint.setColor(checked ? TRACK_ON : TRACK_OFF);
        rect.set(0, 0, w, h);
        // A corner radius of half the height makes both ends of the track fully round.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob sits 3 px inside the track edge: at height 56 its radius is 25, centred 28 px
        // from the left end when off or from the right end when on.
        float r = h / 2 - 3;
        canvas.drawCircle(checked ? w - h / 2 : h / 2, h / 2, r, paint);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MySwitchButton buttonView, boolean isChecked);
    }
}
