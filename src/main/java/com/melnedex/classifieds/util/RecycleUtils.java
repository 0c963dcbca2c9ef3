package com.melnedex.classifieds.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Releases the drawables held by views that are no longer shown.
 */
public class RecycleUtils {

    public static void recursiveRecycle(List<WeakReference<View>> views) {
        if (views == null) return;
        for (WeakReference<View> ref : views) {
            if (ref != null) recursiveRecycle(ref.get());
        }
    }

    /** Drops the background and image of the view and of all its children. */
    public static void recursiveRecycle(View view) {
        if (view == null) return;
        Drawable background = view.getBackground();
        if (background != null) {
            background.setCallback(null);
            view.setBackground(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        // An AdapterView's children belong to its adapter.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) recursiveRecycle(group.getChildAt(i));
        }
    }
}
