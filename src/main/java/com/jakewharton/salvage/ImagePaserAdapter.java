/*
 * Pager adapter that loads one picture per page from the caller's list, showing a progress bar
 * while SettingUtil fetches it. getView fills a recycled or fresh page, then hands it to bindPage,
 * the hook subclasses override to style the page; the default hook makes a tap open the
 * full-screen viewer at the tapped picture.
 */
package com.jakewharton.salvage;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.view.custom.CustomProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through an ad's pictures (URLs or file paths) in the ad's detail view. Tapping a picture
 * opens them full screen at that picture (CommonActivity.showImageDetails).
 */
public class ImagePaserAdapter extends RecyclingPagerAdapter {

    protected final Activity activity;
    protected final List<String> pictures;

    public ImagePaserAdapter(Activity activity, List<String> pictures) {
        this.activity = activity;
        this.pictures = pictures;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager instead of failing.
        return pictures == null ? 0 : pictures.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        if (convertView == null)
            convertView = activity.getLayoutInflater().inflate(R.layout.salvage_image_page, container, false);
        ImageView image = convertView.findViewById(R.id.salvage_image);
        CustomProgressBar progress = convertView.findViewById(R.id.image_loading_progress);
        SettingUtil.setImage(progress, image, pictures.get(position), activity.getApplicationContext());
        // Runs after the image load has started, so a subclass gets a page already bound to its
        // picture.
        bindPage(convertView, image, position);
        return convertView;
    }

    protected void bindPage(View page, ImageView image, final int position) {
        image.setOnClickListener(v -> {
            // Only a CommonActivity can open the viewer; other hosts ignore the tap. The viewer
            // gets its own copy of the list.
            if (activity instanceof CommonActivity)
                ((CommonActivity) activity).showImageDetails(new ArrayList<>(pictures), position);
        });
    }
}
