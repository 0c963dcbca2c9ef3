/*
 * Linear layout that tracks whether it is being pressed and draws itself at half opacity while it
 * is. Touch handling happens in dispatchTouchEvent, which claims every event for this view.
 */
package com.melnedex.classifieds.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

public class CustomView extends LinearLayout {

    public CustomView(Context context) {
        super(context);
    }

    Paint paint = new Paint();

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    boolean selected = false;


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both animation values are equal, 0.5 when pressed and 1 otherwise, so the zero-duration,
        // fill-after animation just holds that alpha.
        final AlphaAnimation buttonClick = new AlphaAnimation(selected ? 0.5f : 1F, !selected ? 1F : 0.5F);
        buttonClick.setDuration(0);
        buttonClick.setFillAfter(true);
        this.startAnimation(buttonClick);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // super.dispatchTouchEvent is never called, so children and this view's onTouchEvent get
        // no events this way; returning true keeps the rest of each gesture coming here.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selected = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selected = false;
                break;
        }
        CustomView.this.invalidate();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

}
