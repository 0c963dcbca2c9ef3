/*
 * Binds one classified ad to a row layout. The constructor looks up every child view once and
 * stores the holder as the row's tag, and setValue later fills those views from an ExtendAdItem.
 * setValue picks a single status badge, then chooses distance, price and location text by ad kind
 * (job, job seeker or other), and finally decides whether to show the picture count. Visibility is
 * set both ways on each pass, so a recycled row does not keep state from the ad it showed before.
 */
package com.melnedex.classifieds.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.DraweeView;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.model.ExtendAdItem;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.util.ShareUtil;
import com.melnedex.classifieds.view.custom.CustomProgressBar;

public class AdViewHolder {
    public TextView txt_title;
    public TextView txt_desc;
    public TextView txt_location;
    public TextView txt_price;
    public TextView txt_price_unit;
    public TextView txt_pic_count;
    public TextView txt_dist;
    public TextView txt_posted_by;
    public TextView txt_sold;
    public View view_price;
    public DraweeView img_ad;
    public View rlImageContainer;
    public CustomProgressBar pg_spinner;

    public AdViewHolder(View view) {
        txt_title = view.findViewById(R.id.ad_title);
        txt_desc = view.findViewById(R.id.ad_desc);
        txt_location = view.findViewById(R.id.location);
        txt_price = view.findViewById(R.id.ad_price);
        txt_price_unit = view.findViewById(R.id.ad_price_unit);
        txt_pic_count = view.findViewById(R.id.pic_count);
        txt_dist = view.findViewById(R.id.distance);
        txt_posted_by = view.findViewById(R.id.ad_posted_by);
        txt_sold = view.findViewById(R.id.ad_sold);
        view_price = view.findViewById(R.id.ad_price_view);
        img_ad = view.findViewById(R.id.ad_image_drawee);
        rlImageContainer = view.findViewById(R.id.rlImageContainer);
        pg_spinner = view.findViewById(R.id.image_loading_progress);

        // Storing the holder as the tag lets code that reuses this row view get the same holder
        // back with getTag instead of repeating the lookups.
        view.setTag(this);
    }

    public void setValue(ExtendAdItem adItem, Context c) {

        // With no ad or no context nothing is changed, so the views keep whatever they showed
        // before.
        if (adItem == null || c == null) return;

        if (adItem.getTitle() != null)
            SettingUtil.setText(txt_title, adItem.getTitle().replaceAll("&quot;", "\""));
        else
            SettingUtil.setText(txt_title, "");

        if (adItem.getJobByName() != null) {
            SettingUtil.setText(txt_posted_by, adItem.getJobByName());
            SettingUtil.setShowView(txt_posted_by, true);
        } else
            SettingUtil.setShowView(txt_posted_by, false);

        // Hidden first; only the non-job branch below turns the price unit back on.
        SettingUtil.setShowView(txt_price_unit, false);

        // Only the first matching status shows a badge, so an ad that is both sold and sticky
        // shows the sold tag; every other case hides the badge.
        if (adItem.is_sold()) {
            txt_sold.setVisibility(View.VISIBLE);
            txt_sold.setText(c.getString(R.string.sold_tag));
            txt_sold.setBackgroundColor(ContextCompat.getColor(c, R.color.green_color_bg));
        } else if (adItem.isPayToPublish()) {
            txt_sold.setVisibility(View.VISIBLE);
            txt_sold.setText(c.getString(R.string.pay_to_publish_tag));
            txt_sold.setBackgroundColor(ContextCompat.getColor(c, R.color.our_mark_color_bg));
        } else if (adItem.isSticky()) {
            txt_sold.setVisibility(View.VISIBLE);
            txt_sold.setText(c.getString(R.string.promoted_tag));
            txt_sold.setBackgroundColor(ContextCompat.getColor(c, R.color.green_color_bg));
        } else if (adItem.getFeatured() || adItem.isPromote()) {
            txt_sold.setVisibility(View.VISIBLE);
            txt_sold.setText(c.getString(R.string.featured_tag));
            txt_sold.setBackgroundColor(ContextCompat.getColor(c, R.color.green_color_bg));
        } else
            txt_sold.setVisibility(View.GONE);

        String dist_str, price_str, location_str;

        // Job ads are checked before job seeker ads, so an item with both flags takes the job
        // branch; only the final branch formats the price and shows its unit.
        if (adItem.isJob()) {
            dist_str = adItem.getPoster();
            price_str = adItem.getJobLevelEmType();
            location_str = adItem.getLocation();
        } else if (adItem.isJobSeeker()) {
            dist_str = adItem.getRole();
            price_str = adItem.getJobLevelEmType();
            location_str = adItem.getYearLocatione();
        } else {
            dist_str = adItem.getYearKm();
            price_str = ShareUtil.getSemicolonStr(adItem.getPrice());
            location_str = adItem.getLocation();
            SettingUtil.setShowView(txt_price_unit, true);
        }

        // findViewById returns null when the layout has no such view, so this label and the
        // picture count are skipped for layouts without them.
        if (txt_dist != null)
            if (ShareUtil.isValid(dist_str)) {
                txt_dist.setVisibility(View.VISIBLE);
                txt_dist.setText(dist_str);
            } else
                txt_dist.setVisibility(View.GONE);

        SettingUtil.setText(txt_price, price_str);
        SettingUtil.setText(txt_location, location_str);

        // A count of 1 is shown only when the picture is not one of the two placeholder addresses;
        // counts of 2 or more are always shown, and 0 or less hides the label.
        if (txt_pic_count != null)
            if (adItem.getPicCnt() > 0) {
                if (adItem.getPicCnt() == 1) {
                    // a single placeholder image does not count as a picture
                    if (adItem.getPicture().equalsIgnoreCase("http://static.classifieds.example/e9/35/blank-Image.png")
                            || adItem.getPicture().equalsIgnoreCase("http://classifieds.example/s3/files/styles/classifieds_viewed_image_s3/s3/default_images/LogoRectangleFaded.png")) {
                        txt_pic_count.setVisibility(View.GONE);
                    } else {
                        txt_pic_count.setVisibility(View.VISIBLE);
                        SettingUtil.setText(txt_pic_count, String.valueOf(adItem.getPicCnt()));
                    }
                } else {
                    txt_pic_count.setVisibility(View.VISIBLE);
                    SettingUtil.setText(txt_pic_count, String.valueOf(adItem.getPicCnt()));
                }
            } else
                txt_pic_count.setVisibility(View.GONE);
    }
}
