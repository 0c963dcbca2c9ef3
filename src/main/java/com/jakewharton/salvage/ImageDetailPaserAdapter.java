package com.jakewharton.salvage;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.melnedex.classifieds.util.RecycleUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pages of PhotoDetailActivity: the whole picture on black. The pages are tracked so
 * recycle() can free their bitmaps when the screen goes, as view.listview.RecyclingAdapter does.
 */
public class ImageDetailPaserAdapter extends ImagePaserAdapter {

    private final List<WeakReference<View>> recycleList = new ArrayList<>();

    public ImageDetailPaserAdapter(Activity activity, List<String> pictures) {
        super(activity, pictures);
    }

    @Override
    protected void bindPage(View page, ImageView image, int position) {
        page.setBackgroundColor(0xFF000000);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(null);
        image.setClickable(false);
        for (WeakReference<View> ref : recycleList) {
            if (ref.get() == page)
                return; // a reused page is tracked already
        }
        recycleList.add(new WeakReference<>(page));
    }

    public void recycle() {
        RecycleUtils.recursiveRecycle(recycleList);
    }
}
