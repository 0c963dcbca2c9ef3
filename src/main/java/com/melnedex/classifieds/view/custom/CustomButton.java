/*
 * Image view subclass that only forwards each of the three standard view constructors to its
 * parent and adds no behaviour of its own.
 */
package com.melnedex.classifieds.view.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CustomButton extends AppCompatImageView {

    public CustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomButton(Context context) {
        super(context);
    }
}
