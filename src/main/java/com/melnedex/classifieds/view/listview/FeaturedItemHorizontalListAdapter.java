/*
 * Binds a list of ExtendAdItem records to ad cards inflated from item_ad inside a RecyclerView.
 * onBindViewHolder looks up the record at a position and hands it to the holder's setValue.
 * setValue fills the title, poster, sold or featured badge, price, location and picture count,
 * loads the picture through SettingUtil.setImage, and installs a click listener that opens the ad
 * detail in the hosting activity. The holder reads the adapter's context field, so the type of
 * activity the adapter is built with decides what a click does. setListAndNotifyChange swaps the
 * whole list and redraws every row.
 */
package com.melnedex.classifieds.view.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.DraweeView;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.app.MainActivity;
import com.melnedex.classifieds.app.browser.BrowserSubCategory;
import com.melnedex.classifieds.model.ExtendAdItem;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.util.ShareUtil;
import com.melnedex.classifieds.view.custom.CustomProgressBar;

import java.util.List;

public class FeaturedItemHorizontalListAdapter extends RecyclerView.Adapter<FeaturedItemHorizontalListAdapter.FeaturedItemViewHolder> {

    private LayoutInflater Inflater;
    Context context;
    /**
     * May be null; getItemCount then reports zero rows, so onBindViewHolder is never reached with
     * a null list.
     */
    List<ExtendAdItem> list;

    public FeaturedItemHorizontalListAdapter(Context context, List<ExtendAdItem> list) {
        Inflater =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.list = list;
        SettingUtil.getInstance().removeRecyle();
    }

    @Override
    public FeaturedItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView attach the card itself while still
        // applying the parent's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad, parent, false);
        return new FeaturedItemViewHolder(view);

    }

    @Override
    public void onBindViewHolder(FeaturedItemViewHolder holder, int position) {
        ExtendAdItem item = list.get(position);
        // A null entry returns without touching the holder, so a reused holder keeps showing the
        // card it was last bound to.
        if (item == null)
            return;
        holder.setValue(item);

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class FeaturedItemViewHolder extends RecyclerView.ViewHolder {
        TextView txt_title, txt_desc, txt_location, txt_price, txt_price_unit;
        View rlImageContainer;
        TextView txt_pic_count, txt_dist;
        TextView txt_posted_by, txt_sold;
        /**
         * Holds the badge text found in the layout when the holder is created. The featured branch
         * overwrites txt_sold, so this copy is what lets a later sold item get its label back.
         */
        CharSequence txt_sold_label;
        View view_price;


        DraweeView img_ad;

        CustomProgressBar pg_spinner;


        FeaturedItemViewHolder(View itemView) {
            super(itemView);
            txt_title = (TextView) itemView.findViewById(R.id.ad_title);
            txt_desc = (TextView) itemView.findViewById(R.id.ad_desc);
            txt_location = (TextView) itemView.findViewById(R.id.location);
            txt_price = (TextView) itemView.findViewById(R.id.ad_price);
            txt_price_unit = (TextView) itemView.findViewById(R.id.ad_price_unit);
            txt_pic_count = (TextView) itemView.findViewById(R.id.pic_count);
            txt_dist = (TextView) itemView.findViewById(R.id.distance);
            txt_posted_by = (TextView) itemView.findViewById(R.id.ad_posted_by);
            txt_sold = (TextView) itemView.findViewById(R.id.ad_sold);
            // Read once, before any bind has changed the view's text.
            txt_sold_label = txt_sold.getText();
            view_price = itemView.findViewById(R.id.ad_price_view);

            img_ad = (DraweeView) itemView.findViewById(R.id.ad_image_drawee);
            rlImageContainer = itemView.findViewById(R.id.rlImageContainer);
            pg_spinner = (CustomProgressBar) itemView.findViewById(R.id.image_loading_progress);

        }

        public void setValue(ExtendAdItem adItem) {
            if (adItem == null)
                return;
            // A null title leaves txt_title unchanged, so a reused card keeps its previous title.
            if (adItem.getTitle() != null) {
                // Only the "&quot;" entity is turned into a double quote; other entities are left
                // as they are.
                SettingUtil.setText(txt_title, adItem.getTitle().replaceAll("&quot;", "\""));
            }

            if (adItem.getJobByName() != null) {
                SettingUtil.setText(txt_posted_by, adItem.getJobByName());
                SettingUtil.setShowView(txt_posted_by, true);
            } else {
                SettingUtil.setShowView(txt_posted_by, false);
            }
            // Hidden on every bind and shown again only by status 0 below, so a reused card never
            // keeps the unit from an earlier item.
            SettingUtil.setShowView(txt_price_unit, false);

            // Sold takes precedence over featured or promoted. The sold branch restores the
            // layout's label and the featured branch sets the tag text.
            if (adItem.is_sold()) {
                txt_sold.setVisibility(View.VISIBLE);
                txt_sold.setText(txt_sold_label);
            } else if (adItem.getFeatured() || adItem.isPromote()) {
                txt_sold.setVisibility(View.VISIBLE);
                txt_sold.setText(context.getString(R.string.featured_tag));
            } else {
                txt_sold.setVisibility(View.GONE);
            }

            // All three stay null unless the status is 0, 1 or 2. For any other status the
            // distance line is hidden and null is passed for price and location.
            String dist = null, price = null, strLoc = null;
            int selectJobStatus = adItem.getSelectJobStatus();

            switch (selectJobStatus) {

                // Status 0 is the only case that writes txt_desc and formats the price through
                // ShareUtil.getSemicolonStr. Statuses 1 and 2 leave txt_desc as it was.
                case 0:
                    SettingUtil.setText(txt_desc, adItem.getSubcategory());
                    dist = adItem.getYearKm();
                    price = ShareUtil.getSemicolonStr(adItem.getPrice());
                    strLoc = adItem.getLocation();
                    SettingUtil.setShowView(txt_price_unit, true);
                    break;
                case 1:
                    dist = adItem.getPoster();
                    price = adItem.getJobLevelEmType();
                    strLoc = adItem.getLocation();
                    break;
                case 2:
                    dist = adItem.getRole();
                    price = adItem.getJobLevelEmType();
                    strLoc = adItem.getYearLocatione();

                    break;
            }

            // findViewById returns null when the id is not in the inflated layout, so the distance
            // view is used only when present.
            if (txt_dist != null) {
                if (ShareUtil.isValid(dist)) {
                    txt_dist.setVisibility(View.VISIBLE);
                    txt_dist.setText(dist);
                } else {
                    txt_dist.setVisibility(View.GONE);
                }
            }
            SettingUtil.setText(txt_price, price);
            SettingUtil.setText(txt_location, strLoc);

            if (txt_pic_count != null) {
                // Worked cases: a count of 0 hides the badge, and a count of 3 shows "3". A count
                // of 1 shows "1" unless the picture URL equals, ignoring case, either of the two
                // fixed URLs below, in which case the badge is hidden. getPicture() must be
                // non-null whenever the count is 1.
                if (adItem.getPicCnt() > 0) {
                    if (adItem.getPicCnt() == 1) {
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
                } else {
                    txt_pic_count.setVisibility(View.GONE);
                }
            }
            SettingUtil.setImage(pg_spinner, img_ad, adItem.getPicture(), context);
            // A new listener is set on each bind and captures this adItem, so a click acts on the
            // item most recently bound to the card. A MainActivity context is checked first, and a
            // BrowserSubCategory context is called through CommonActivity's adDetail. With any
            // other context the click does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (context instanceof MainActivity) {
                        ((MainActivity) context).adDetail(adItem.getId(), adItem.is_sold(), adItem);
                    }else if (context instanceof BrowserSubCategory){
                        ((CommonActivity) context).adDetail(adItem.getId(), adItem.is_sold(), adItem);

                    }

                }
            });

        }
    }

    /**
     * Keeps the caller's list object itself, so entries the caller changes later show up once the
     * adapter is next notified.
     */
    public void setListAndNotifyChange(List<ExtendAdItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
