/*
 * Text view that shows itself at half opacity while pressed. Touch events set or clear a pressed
 * flag and request a redraw, and each draw starts an animation holding the matching alpha.
 */
package com.melnedex.classifieds.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
    }

    Paint paint = new Paint();

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    boolean selected = false;


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // From and to values are the same, 0.5 while pressed and 1 otherwise; with zero duration
        // and fill-after the view just stays at that alpha.
        final AlphaAnimation buttonClick = new AlphaAnimation(selected ? 0.5f : 1F, !selected ? 1F : 0.5F);
        buttonClick.setDuration(0);
        buttonClick.setFillAfter(true);
        this.startAnimation(buttonClick);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        eventButton(event);
        // Pressed state is recorded before the text view's normal touch handling, whose result is
        // passed back as is.
        return super.onTouchEvent(event);
    }

    /**
     * Only down, up and cancel change the state, but a redraw is requested for every action.
     */
    void eventButton(MotionEvent button){
        switch (button.getAction()){
            case MotionEvent.ACTION_DOWN:
               selected=true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selected=false;
                break;
        }
        CustomTextView.this.invalidate();
    }

}
