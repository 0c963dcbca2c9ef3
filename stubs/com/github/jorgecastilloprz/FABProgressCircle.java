/*
 * Stand-in for FABProgressCircle (com.github.jorgecastilloprz:fabprogresscircle 1.01 depends on the
 * pre-AndroidX com.android.support:support-v4). A frame around the upload button that shows a plain
 * spinner while an upload runs.
 */
package com.github.jorgecastilloprz;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class FABProgressCircle extends FrameLayout {
    private final ProgressBar progress;

    public FABProgressCircle(Context context) {
        this(context, null);
    }

    public FABProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context);
        progress.setVisibility(View.GONE);
        addView(progress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void show() {
        progress.setVisibility(View.VISIBLE);
        progress.bringToFront();
    }

    public void beginFinalAnimation() {
        progress.setVisibility(View.GONE);
    }

    public void hide() {
        progress.setVisibility(View.GONE);
    }
}
