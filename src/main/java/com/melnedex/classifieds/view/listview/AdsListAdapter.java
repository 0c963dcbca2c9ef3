/*
 * Binds a RecyclerView of ad cards from the adapter's own copy of a list of ExtendAdItem objects.
 * Each card shows a title, a status tag, price or job fields, a location, a picture count and an
 * image. onBindViewHolder fills the text through setValue, picks the image source by ad kind (job,
 * job seeker or other), and sets a click listener that opens AdDetailActivity with the ad's id,
 * category and state flags. setDataSet refills the held list and notifies the view, and getDataSet
 * returns that same live list.
 */
package com.melnedex.classifieds.view.listview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.DraweeView;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.home.AdDetailActivity;
import com.melnedex.classifieds.model.ExtendAdItem;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.util.ShareUtil;
import com.melnedex.classifieds.util.Utils;
import com.melnedex.classifieds.view.custom.CustomProgressBar;
import com.melnedex.classifieds.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class AdsListAdapter extends RecyclerView.Adapter<AdsListAdapter.AdViewHolder> {
    /**
     * The constructor and setDataSet copy elements into this list, so later changes to a caller's
     * list are not seen here.
     */
    List<ExtendAdItem> adsList;
    /**
     * Used for resources and to start the detail screen; the click handler casts it to Activity
     * for the transition.
     */
    Context context;


    public AdsListAdapter(Context context, List<ExtendAdItem> adItemList) {
        // Copying with addAll means a null adItemList throws here, while an empty list gives zero
        // cards.
        this.adsList = new ArrayList<>();
        this.adsList.addAll(adItemList);
        this.context = context;
    }

    @Override
    public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AdViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ads_list, parent, false));
    }

    @Override
    public void onBindViewHolder(AdViewHolder holder, int position) {
        // Guards against a position past the end of the held list, which leaves the holder as it
        // was last bound.
        if (position >= adsList.size()) {
            return;
        }
        ExtendAdItem item = adsList.get(position);
        // Any exception while binding is caught, so a bad item gets no click handler and no image
        // instead of failing the whole list.
        try {
            setValue(item, holder);
            if (item.isJob()) {
                SettingUtil.setImage(holder.progressBar, holder.adImageView, item.getCompany_logo(), context.getApplicationContext());
            } else if (item.isJobSeeker()) {
                SettingUtil.setImage(holder.progressBar, holder.adImageView, item.getJobSeekerPhoto(), context.getApplicationContext());
            } else {
                SettingUtil.setImage(holder.progressBar, holder.adImageView, item.getPicture(), context.getApplicationContext());
            }

            // The lambda captures this position's item, so when a holder is rebound it gets a new
            // listener for its new ad.
            holder.itemView.setOnClickListener(v -> {
                if (context != null) {
                    Intent intent = new Intent(context, AdDetailActivity.class);
                    intent.putExtra("IS_PAY_TO_PUBLISH", item.isPayToPublish());
                    // True when the state matches changes_needed, paid or needs_review, ignoring
                    // case.
                    intent.putExtra("IS_CHANGES_REQUIRED", item.getState().equalsIgnoreCase("changes_needed") || item.getState().equalsIgnoreCase("paid") || item.getState().equalsIgnoreCase("needs_review"));
                    intent.putExtra("SELECTED_AD_ID_TAG", item.getId());
                    long categoryId;
                    if (item.isJob()) {
                        categoryId = item.getCategoryId();
                    } else if (item.isJobSeeker()) {
                        // Job-seeker ads always open under a fixed category constant, not the
                        // item's own category.
                        categoryId = Constants.JobSeeker.JOB_SEEKER_CATEGORY_ID;
                    } else {
                        // Only ads that are neither jobs nor job seekers pass the sold flag to the
                        // detail screen.
                        intent.putExtra("Sold", item.is_sold());
                        categoryId = item.getCategoryId();
                    }
                    // A category id of zero or less ends the tap here, and no screen opens.
                    if (categoryId <= 0)
                        return;
                    intent.putExtra("SELECTED_CATEGORY_TAG", categoryId);
                    intent.putExtra("ad_id", item.getId());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            holder.itemView.setOnClickListener(null);
            holder.adImageView.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return adsList.size();
    }

    /**
     * When Utils.isNotEmpty reports the held list as non-empty, the same list object is cleared
     * and refilled, so a list handed out earlier by getDataSet changes too; otherwise a fresh list
     * is made. notifyDataSetChanged then rebinds the visible cards.
     */
    public void setDataSet(List<ExtendAdItem> adItemList) {
        if (Utils.isNotEmpty(adsList))
            adsList.clear();
        else
            adsList = new ArrayList<>();

        adsList.addAll(adItemList);
        this.notifyDataSetChanged();
    }

    public List<ExtendAdItem> getDataSet() {
        return adsList;
    }

    /**
     * Fills the card's text from the item. It returns early on null, which leaves the recycled
     * holder's earlier text in place.
     */
    public void setValue(ExtendAdItem item, AdViewHolder holder) {
        if (item == null)
            return;

        // The HTML entity &quot; in the title is shown as a plain double quote.
        if (item.getTitle() != null)
            SettingUtil.setText(holder.titleTv, item.getTitle().replaceAll("&quot;", "\""));
        // The posted-by line is shown only when a job-by name exists and is hidden otherwise, so a
        // recycled card does not keep a stale name.
        if (item.getJobByName() != null) {
            SettingUtil.setText(holder.postedByTv, item.getJobByName());
            SettingUtil.setShowView(holder.postedByTv, true);
        } else
            SettingUtil.setShowView(holder.postedByTv, false);

        // The price unit is hidden first and shown again only in the last branch below, so a
        // recycled job card does not keep a unit.
        SettingUtil.setShowView(holder.priceUnitTv, false);


        // Tag precedence is sold, then pay-to-publish state, then sticky (the promoted tag), then
        // featured or promote, and only the first match is shown. For example, an ad that is both
        // sold and sticky shows the sold tag.
        if (item.is_sold()) {
            holder.soldTagTv.setVisibility(View.VISIBLE);
            holder.soldTagTv.setText(context.getString(R.string.sold_tag));
            holder.soldTagTv.setBackgroundColor(ContextCompat.getColor(context, R.color.green_color_bg));
        } else if (item.isPayToPublish()) {
            // For pay-to-publish ads the tag text and colour both come from the state through
            // Utils, and the tag is hidden when that text is empty.
            holder.soldTagTv.setVisibility(Utils.isNotEmpty(Utils.getAdState(context, item.getState())) ? View.VISIBLE : View.GONE);
            holder.soldTagTv.setText(Utils.getAdState(context, item.getState()));
            holder.soldTagTv.setBackgroundColor(Utils.getLabelColor(context, item.getState()));
        } else if (item.isSticky()) {
            holder.soldTagTv.setVisibility(View.VISIBLE);
            holder.soldTagTv.setText(context.getString(R.string.promoted_tag));
            holder.soldTagTv.setBackgroundColor(ContextCompat.getColor(context, R.color.green_color_bg));
        } else if (item.getFeatured() || item.isPromote()) {
            holder.soldTagTv.setVisibility(View.VISIBLE);
            holder.soldTagTv.setText(context.getString(R.string.featured_tag));
            holder.soldTagTv.setBackgroundColor(ContextCompat.getColor(context, R.color.green_color_bg));
        } else
            holder.soldTagTv.setVisibility(View.GONE);

        // The three slots are reused by ad kind: distance holds the poster for jobs, the role for
        // job seekers and getYearKm for other ads; price holds getJobLevelEmType for both job
        // kinds.
        String distance;
        String price;
        String location;
        if (item.isJob()) {
            distance = item.getPoster();
            price = item.getJobLevelEmType();
            location = item.getLocation();
        } else if (item.isJobSeeker()) {
            distance = item.getRole();
            price = item.getJobLevelEmType();
            location = item.getYearLocatione();
        } else {
            distance = item.getYearKm();
            price = ShareUtil.getSemicolonStr(item.getPrice());
            location = item.getLocation();
            SettingUtil.setShowView(holder.priceUnitTv, true);
        }

        // findViewById returns null when the inflated layout lacks an id, so these two optional
        // views are null-checked before use.
        if (holder.distanceTv != null) {
            if (ShareUtil.isValid(distance)) {
                holder.distanceTv.setVisibility(View.VISIBLE);
                holder.distanceTv.setText(distance);
            } else {
                holder.distanceTv.setVisibility(View.GONE);
            }
        }

        SettingUtil.setText(holder.priceTv, price);
        SettingUtil.setText(holder.locationTv, location);


        if (holder.picCountTv != null) {
            // The count is hidden when the ad has no pictures, or has exactly one picture that
            // equals either of two fixed image URLs. Otherwise the count is shown; for example, 3
            // pictures shows "3".
            if (item.getPicCnt() > 0) {
                if (item.getPicCnt() == 1 && (item.getPicture().equalsIgnoreCase("http://static.classifieds.example/e9/35/blank-Image.png")
                        || item.getPicture().equalsIgnoreCase("http://classifieds.example/s3/files/styles/classifieds_viewed_image_s3/s3/default_images/LogoRectangleFaded.png"))) {
                    holder.picCountTv.setVisibility(View.GONE);
                } else {
                    holder.picCountTv.setVisibility(View.VISIBLE);
                    SettingUtil.setText(holder.picCountTv, String.valueOf(item.getPicCnt()));
                }
            } else {
                holder.picCountTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up the card's views once per inflated card so that binding does no lookups; any id
     * missing from the layout leaves its field null.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        TextView picCountTv, titleTv, soldTagTv, distanceTv, priceTv, locationTv, priceUnitTv;
        TextView postedByTv;
        CustomProgressBar progressBar;
        DraweeView adImageView;
        LinearLayout priceView;

        public AdViewHolder(View itemView) {
            super(itemView);
            picCountTv = itemView.findViewById(R.id.pic_count);
            titleTv = itemView.findViewById(R.id.ad_title);
            soldTagTv = itemView.findViewById(R.id.ad_sold);
            distanceTv = itemView.findViewById(R.id.distance);
            priceTv = itemView.findViewById(R.id.ad_price);
            priceUnitTv = itemView.findViewById(R.id.ad_price_unit);
            locationTv = itemView.findViewById(R.id.location);
            postedByTv = itemView.findViewById(R.id.ad_posted_by);
            progressBar = itemView.findViewById(R.id.image_loading_progress);
            adImageView = itemView.findViewById(R.id.ad_image_drawee);
            priceView = itemView.findViewById(R.id.ad_price_view);
        }
    }


}
