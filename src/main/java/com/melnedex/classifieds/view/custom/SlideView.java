package com.melnedex.classifieds.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A slidable row; only its listener interface is used (MainActivity implements it).
 */
public class SlideView extends View {

    public interface OnSlideListener {
        void onSlide(View view, int status);
    }

    public SlideView(Context context) {
        super(context);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
