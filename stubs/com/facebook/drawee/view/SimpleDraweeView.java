/* Stand-in for Fresco's SimpleDraweeView, the DraweeView the layouts declare (see DraweeView). */
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;

public class SimpleDraweeView extends DraweeView {
    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
