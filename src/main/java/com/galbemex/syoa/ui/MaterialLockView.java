/*
 * Tracks a finger over a 3 x 3 grid of dots, collecting in order each dot the finger passes within
 * its radius, at most once. When the finger lifts, the ordered dots go to the listener.
 * onTouchEvent updates the finger position and drives addCell; pattern keeps the order, while
 * drawn marks visited dots for quick lookup and drawing. onDraw paints the dots, lines between
 * consecutive dots and, while dragging, a line to the finger; setDisplayMode lets the caller
 * repaint in red after checking the pattern.
 */
package com.galbemex.syoa.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galbemex.syoa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码：手指依次划过的点组成图案，抬起时交给监听器；
 * SimplePattern 是各点的编号（第一行 1、2、3，第二行 4、5、6，第三行 7、8、9）连成的字符串
 */
public class MaterialLockView extends View {

    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    /**
     * A dot identified by its 0-based row and column.
     */
    public static class Cell {
        public final int row;
        public final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    /**
     * Abstract with an empty default method, so a subclass overrides only what it needs.
     */
    public static abstract class OnPatternListener {
        public void onPatternDetected(List<Cell> pattern, String SimplePattern) {
        }
    }

    private final List<Cell> pattern = new ArrayList<>();
    /**
     * Mirrors pattern with true for each dot already taken, so addCell adds a dot only once.
     */
    private final boolean[][] drawn = new boolean[3][3];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inProgress;
    private float fingerX, fingerY;

    public MaterialLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(8);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch starts a fresh pattern and clears any Wrong colour left over from
                // the last attempt.
                pattern.clear();
                for (boolean[] row : drawn) {
                    java.util.Arrays.fill(row, false);
                }
                displayMode = DisplayMode.Correct;
                inProgress = true;
                addCell();
                break;
            case MotionEvent.ACTION_MOVE:
                addCell();
                break;
            case MotionEvent.ACTION_UP:
                inProgress = false;
                // A gesture that hit no dot reports nothing.
                if (!pattern.isEmpty() && listener != null) {
                    StringBuilder simple = new StringBuilder();
                    for (Cell cell : pattern) {
                        // Numbers the dots 1 to 9 row by row: row 1, column 2 gives 6, and the
                        // main diagonal gives "159".
                        simple.append(cell.row * 3 + cell.column + 1);
                    }
                    // Passes a copy, so the next touch, which clears pattern, does not change the
                    // listener's list.
                    listener.onPatternDetected(new ArrayList<>(pattern), simple.toString());
                }
                break;
            default:
                break;
        }
        invalidate();
        // Returning true keeps the MOVE and UP events of this gesture coming to this view.
        return true;
    }

    /** 手指落在某点的圆内时把该点加入图案（每点只加一次） */
    private void addCell() {
        // Maps the finger to a grid cell by thirds: in a 300 px wide view, x 250 gives column 2.
        int column = (int) (fingerX * 3 / getWidth());
        int row = (int) (fingerY * 3 / getHeight());
        // The distance test also drops touches just outside the view, whose index truncates to 0,
        // and touches in a cell's corner: in a 300 x 300 view the radius is about 33, so (200,
        // 200) lies about 71 px from the centre of cell (2, 2) and is ignored.
        if (row < 0 || row > 2 || column < 0 || column > 2 || drawn[row][column]
                || Math.hypot(fingerX - centerX(column), fingerY - centerY(row)) > radius()) {
            return;
        }
        drawn[row][column] = true;
        pattern.add(new Cell(row, column));
    }

    private float centerX(int column) {
        return (column + 0.5f) * getWidth() / 3;
    }

    private float centerY(int row) {
        return (row + 0.5f) * getHeight() / 3;
    }

    private float radius() {
        // A ninth of the shorter side, so each dot's diameter is two ninths of it and neighbouring
        // dots never touch.
        return Math.min(getWidth(), getHeight()) / 9f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only Wrong changes the colour; Correct and Animate draw the same way.
        int color = displayMode == DisplayMode.Wrong ? Color.RED : ContextCompat.getColor(getContext(), R.color.colorPrimary);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // The paint keeps its default fill style, so the stroke width set in the
                // constructor affects only the lines below.
                paint.setColor(drawn[row][column] ? color : Color.LTGRAY);
                canvas.drawCircle(centerX(column), centerY(row), radius(), paint);
            }
        }
        paint.setColor(color);
        // Starts at 1 so that each line joins a dot to the one before it.
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1);
            Cell to = pattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), paint);
        }
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), fingerX, fingerY, paint);
        }
    }
}
