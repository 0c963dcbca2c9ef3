/*
 * Draws the index letters evenly down the view's height and maps a touch's Y position to one
 * letter cell. The listener hears about a letter only when the touched cell changes, and that cell
 * is drawn bold until the finger lifts or the gesture is cancelled.
 */
package com.melnedex.classifieds.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.melnedex.classifieds.R;

/**
 * Vertical letter index bar (A-Z by default). Touching or sliding over a letter reports it.
 */
public class BladeView extends View {

    public interface OnItemClickListener {
        void onItemClick(String letter);
    }

    /**
     * Filled with A to Z in the constructor; setIndexArray keeps the caller's array itself rather
     * than a copy.
     */
    private String[] indexArray = new String[26];
    private OnItemClickListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the cell under the finger, or -1 when there is none; it drives the bold letter and
     * stops repeat callbacks while the finger slides within one cell.
     */
    private int current = -1;

    public BladeView(Context context) {
        this(context, null);
    }

    public BladeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < 26; i++) indexArray[i] = String.valueOf((char) ('A' + i));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(context.getResources().getColor(R.color.our_mark_color));
    }

    public void setIndexArray(String[] array) {
        if (array == null) return;
        indexArray = array;
        invalidate();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indexArray.length == 0) return;
        float cell = (float) getHeight() / indexArray.length;
        // Letters take 80% of a cell but never more than 12sp: 26 letters on a 520px view give
        // 20px cells, so the size is at most 16px.
        paint.setTextSize(Math.min(cell * 0.8f, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics())));
        for (int i = 0; i < indexArray.length; i++) {
            paint.setFakeBoldText(i == current);
            // Centres the glyph in cell i: ascent is negative, so subtracting half of descent plus
            // ascent lowers the baseline by half the text height.
            float y = cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(indexArray[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexArray.length == 0 || getHeight() == 0) return false;
        // Y 250 on a 520px view with 26 letters gives 12.5, truncated to 12 ("M"); the clamp keeps
        // touches above or below the view on the first or last letter.
        int index = (int) (event.getY() / getHeight() * indexArray.length);
        index = Math.max(0, Math.min(indexArray.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != current) {
                    current = index;
                    if (listener != null) listener.onItemClick(indexArray[index]);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger clears the highlight without calling the listener.
                current = -1;
                invalidate();
                return true;
        }
        return true;
    }
}
