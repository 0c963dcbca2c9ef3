/*
 * Stand-in for Fresco's DraweeView (com.facebook.fresco:drawee 2.5.0 is not linked: its POMs name its AAR
 * modules as jars and its image pipeline loads native libraries that do not run under Robolectric).
 * The app loads pictures into it itself (SettingUtil.setImage), so a plain ImageView does the work.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DraweeView extends ImageView {
    public DraweeView(Context context) {
        super(context);
    }

    public DraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
