/*
 * Horizontal scroll view that calls a registered ScrollViewListener's onBottom when a scroll is
 * clamped at a positive offset, which means the right end was reached. Before calling, it counts
 * the items inside its last child, a LinearLayout, and fires only when that count is a multiple of
 * ten.
 */
package com.melnedex.classifieds.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class CustomScrollView extends HorizontalScrollView {
    /**
     * Stays null until setScrollViewListener is called, and while it is null overscrolls trigger
     * nothing.
     */
    private ScrollViewListener scrollViewListener = null;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    public void setScrollViewListener(ScrollViewListener scrollViewListener){
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY){
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        LinearLayout llViews = (LinearLayout) getChildAt(getChildCount()-1);
        int childCount = llViews.getChildCount();
        // Load more once the end is reached and the last page was full
        if(scrollViewListener != null && scrollX >0 && clampedX && childCount%10 == 0) {
            Log.d("Diff","Calling Function");
            scrollViewListener.onBottom(this);

        }
    }
}
