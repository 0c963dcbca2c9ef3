/*
 * Adapts a list of classified ad items for a RecyclerView and, outside view mode 0, inserts an
 * advertisement slot at regular positions. getItemCount, getItemViewType and getRealPosition all
 * share AD_DELTA and viewMode, so each adapter position maps back to a list index that skips the
 * ad slots. onCreateViewHolder picks a layout by view type, and for ads it picks one by the
 * category name in Constants.selBigCategory; GoogleAdsHolder then looks up its ad views using the
 * same name tests. onBindViewHolder fills item rows through ItemViewHolder.setValue and routes
 * taps to the listener or, in view mode 1, to the hosting BrowserAdList. Ad rows load a DFP ad and
 * fall back to AdMob when it fails.
 */
package com.melnedex.classifieds.view.listview;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.DraweeView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.browser.BrowserAdList;
import com.melnedex.classifieds.model.ExtendAdItem;
import com.melnedex.classifieds.util.Constants;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.util.ShareUtil;
import com.melnedex.classifieds.util.Utils;
import com.melnedex.classifieds.view.custom.CustomProgressBar;

import java.util.ArrayList;
import java.util.List;

public class CustomRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list, which is not copied. Its indices come from getRealPosition, so its size and
     * the ad spacing together set getItemCount. setItems replaces it and refreshes every row.
     */
    private List<ExtendAdItem> items;
    private onItemClickListener itemClickListener;

    /**
     * Chooses both the row layout and how a row is bound: 0 gives half-window-width cells with no
     * ad slots, 1 binds a picture pager, and other values load a single image. The same value is
     * returned as the view type of every ordinary row.
     */
    private int viewMode = 2;

    Context context;
    /**
     * Set from context on each bind in view mode 1. If the context is not a BrowserAdList, the
     * cast throws and the catch in onBindViewHolder only prints it.
     */
    BrowserAdList act;

    /**
     * Must stay above 1: getItemViewType takes position % AD_DELTA, and getItemCount divides by
     * AD_DELTA - 1.
     */
    private int AD_DELTA = 15;

    public CustomRecyclerViewAdapter(
            Context context,
            int viewMode,
            List<ExtendAdItem> items,
            onItemClickListener itemClickListener) {
        this.context = context;
        this.viewMode = viewMode;
        this.items = items;
        this.itemClickListener = itemClickListener;
        // The stable ids are the adapter positions that getItemId returns.
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // 100 is the view type that getItemViewType returns for ad slots, so no viewMode value may
        // equal it.
        if(viewType == 100) {

            // The category name, compared ignoring case, picks the ad layout. GoogleAdsHolder
            // repeats the same tests to find the ad views in that layout, so a new category must
            // be added to both chains. A null category, a null name or an unmatched name uses
            // item_google_ads.
            View itemView;
            if(Constants.selBigCategory != null) {
                if(Constants.selBigCategory.getName() != null) {
                    if(Constants.selBigCategory.getName().equalsIgnoreCase("Vehicles")){
                        itemView = inflater.inflate(R.layout.item_google_ads_vehicles, parent, false);
                    } else if(Constants.selBigCategory.getName().equalsIgnoreCase("Properties")){
                        itemView = inflater.inflate(R.layout.item_google_ads_properties, parent, false);
                    } else if(Constants.selBigCategory.getName().equalsIgnoreCase("Items")){
                        itemView = inflater.inflate(R.layout.item_google_ads_items, parent, false);
                    } else if(Constants.selBigCategory.getName().equalsIgnoreCase("Services")){
                        itemView = inflater.inflate(R.layout.item_google_ads_services, parent, false);
                    } else if(Constants.selBigCategory.getName().equalsIgnoreCase("Mobile Devices")){
                        itemView = inflater.inflate(R.layout.item_google_ads_mobiles, parent, false);
                    } else if(Constants.selBigCategory.getName().equalsIgnoreCase("Commercial Properties")){
                        itemView = inflater.inflate(R.layout.item_google_ads_commprops, parent, false);
                    } else if(Constants.selBigCategory.getName().equalsIgnoreCase("Jobs") || Constants.selBigCategory.getName().equalsIgnoreCase("Job Seekers")){
                        itemView = inflater.inflate(R.layout.item_google_ads_jobs, parent, false);
                    } else {
                        itemView = inflater.inflate(R.layout.item_google_ads, parent, false);
                    }
                } else {
                    itemView = inflater.inflate(R.layout.item_google_ads, parent, false);
                }
            } else {
                itemView = inflater.inflate(R.layout.item_google_ads, parent, false);
            }
            return new GoogleAdsHolder(itemView);

        } else {
            View itemView;

            // Ordinary rows use viewMode as their view type: 2 inflates the list row, 1 the image
            // row, and 0 or any other value item_ad.
            if (viewType == 2) {
                itemView = inflater.inflate(R.layout.item_ads_list, parent, false);
            } else if (viewType == 1) {
                itemView = inflater.inflate(R.layout.item_ad_image, parent, false);
            } else {
                itemView = inflater.inflate(R.layout.item_ad, parent, false);
            }

            return new ItemViewHolder(itemView, parent.getContext());
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding is caught and only printed, so a failing bind leaves the row
        // partly filled instead of stopping the list.
        try {

            if(holder instanceof ItemViewHolder) {


                // Adapter positions count the ad slots too, so the list index is recovered by
                // getRealPosition. For example, position 46 reads index 46 - 3 = 43.
                final ExtendAdItem item = items.get(getRealPosition(position));

                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.setValue(item);

                // The listener is set again on each bind, so a recycled row reports the item it
                // shows now. It reads itemClickListener at click time, and a null listener makes
                // the tap do nothing.
                itemViewHolder.itemView.setOnClickListener(view -> {
                    if(itemClickListener != null) {
                        itemClickListener.onItemClick(item);
                    }
                });

                if (viewMode == 1) {

                    act = (BrowserAdList) context;

                    if (act != null) {

                        // When Utils.isEmpty reports no picture list, the item's single main
                        // picture is wrapped in a one-element list, so the pager always gets one
                        // entry.
                        List<String> pictures = item.getPictures();
                        if (Utils.isEmpty(pictures)) {
                            pictures = new ArrayList<>();
                            pictures.add(item.getPicture());
                        }

                        // Image mode hands the pictures to the activity's pager, starting at index
                        // 0. img_ad is loaded only by the other modes.
                        act.setPicturesPager(act, itemViewHolder.itemView, pictures, 0);

                        if (itemViewHolder.view_price != null) {
                            // Only rows whose layout has a price view get this tap, which opens
                            // the detail with the item's id, sold flag and the item itself.
                            itemViewHolder.view_price.setOnClickListener(view -> act.adDetail(item.getId(), item.is_sold(), item));
                        }
                    }

                } else {
                    if (viewMode == 0) {
                        // View mode 0 sizes each cell to half the window width and the
                        // featured-gallery height. It gives the image the same width and clears
                        // the price padding.
                        ViewGroup.LayoutParams layoutParams = itemViewHolder.itemView.getLayoutParams();
                        layoutParams.width = SettingUtil.getWindowWidthHeight(context)[0] / 2;
                        layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.ad_featured_gallery_height);
                        itemViewHolder.itemView.setLayoutParams(layoutParams);

                        ViewGroup.LayoutParams layoutParamsImg = itemViewHolder.img_ad.getLayoutParams();
                        layoutParamsImg.width = SettingUtil.getWindowWidthHeight(context)[0] / 2;
                        itemViewHolder.img_ad.setLayoutParams(layoutParamsImg);

                        itemViewHolder.txt_price.setPadding(0, 0, 0, 0);
                    }

                    // Modes other than 1 load the main picture into img_ad, with pg_spinner passed
                    // as its progress view.
                    SettingUtil.setImage(itemViewHolder.pg_spinner, itemViewHolder.img_ad, item.getPicture(), context);
                }
            } else if (holder instanceof GoogleAdsHolder) {

                final GoogleAdsHolder adsHolder = (GoogleAdsHolder) holder;

                // New requests are built on every bind, so a recycled ad row loads a fresh ad.
                PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                        .build();

                AdRequest adMobReq = new AdRequest.Builder().build();

                // Fall back to AdMob when the DFP ad fails to load
                adsHolder.dfpHolder.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        Log.d("ADS_DEBUG", "LOADING AD MOB - DFP ERROR CODE " + i);
                        adsHolder.dfpHolder.setVisibility(View.GONE);
                        adsHolder.adMobHolder.loadAd(adMobReq);
                    }
                });

                // Made visible again because an earlier failure on this recycled holder may have
                // hidden it. The listener is set before loading so that a failure of this load
                // reaches it.
                adsHolder.dfpHolder.setVisibility(View.VISIBLE);
                adsHolder.dfpHolder.loadAd(adRequest);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Outside viewMode 0 one extra (ad) slot is counted per AD_DELTA - 1 items after the first.
        // For example, 30 items give 30 + 29/14 = 32. In viewMode 0 the count is the list size.
        int itemCount = items == null ? 0 : viewMode != 0 ? items.size() + (items.size() - 1)/(AD_DELTA - 1) : items.size();
        return itemCount;
    }

    // Every AD_DELTA-th position (except the first) shows an ad, unless in view mode 0
    @Override
    public int getItemViewType(int position) {
        return viewMode == 0 || position % AD_DELTA != 0 || position == 0 ? viewMode : 100;
    }

    /**
     * With AD_DELTA 15: positions 0 to 14 map to indices 0 to 14, position 15 is an ad slot, and
     * position 16 maps to index 15. Position 31 maps to 31 - 2 = 29. viewMode 0 has no ad slots.
     */
    private int getRealPosition(int position) {
        if(AD_DELTA == 0 || viewMode == 0) {
            return position;
        } else {
            return position - position/AD_DELTA;
        }
    }

    public void setItems(List<ExtendAdItem> items) {
        // A new list changes every position, ad slot and id, so the whole data set is refreshed.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setViewMode(int viewMode) {
        // Changing the mode changes the item count, the ad slots and every view type, hence the
        // full refresh.
        this.viewMode = viewMode;
        notifyDataSetChanged();
    }

    public void setItemClickListener(onItemClickListener listener) {
        // Applies to rows already bound as well, because the click lambdas read this field when
        // tapped.
        this.itemClickListener = listener;
    }

    @Override
    public long getItemId(int position) {
        // The id is the adapter position itself, ad slots included, so it names a slot rather than
        // a particular ad.
        return position;
    }

    /**
     * Looks up each row view once. findViewById returns null for an id the inflated layout lacks,
     * which the null checks on txt_dist, txt_pic_count and view_price allow for.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        View rlImageContainer;
        TextView txt_title, txt_desc, txt_price, txt_price_unit, txt_location, txt_dist, txt_pic_count, txt_posted_by, txt_sold;
        View view_price;
        DraweeView img_ad;
        CustomProgressBar pg_spinner;

        ItemViewHolder(View itemView, Context context) {
            super(itemView);

            txt_title = itemView.findViewById(R.id.ad_title);
            txt_desc = itemView.findViewById(R.id.ad_desc);
            txt_location = itemView.findViewById(R.id.location);
            txt_price = itemView.findViewById(R.id.ad_price);
            txt_price_unit = itemView.findViewById(R.id.ad_price_unit);
            txt_pic_count = itemView.findViewById(R.id.pic_count);
            txt_dist = itemView.findViewById(R.id.distance);
            txt_posted_by = itemView.findViewById(R.id.ad_posted_by);
            txt_sold = itemView.findViewById(R.id.ad_sold);
            view_price = itemView.findViewById(R.id.ad_price_view);
            img_ad = itemView.findViewById(R.id.ad_image_drawee);
            rlImageContainer = itemView.findViewById(R.id.rlImageContainer);
            pg_spinner = itemView.findViewById(R.id.image_loading_progress);
        }

        /**
         * A null item leaves the row unchanged. The tag strings come from the adapter's context.
         */
        public void setValue(final ExtendAdItem item) {

            if(item == null) {
                return;
            }
            if(item.getTitle() != null) {
                // Turns the &quot; entity in titles into a literal double quote.
                SettingUtil.setText(txt_title, item.getTitle().replaceAll("&quot;", "\""));
            }

            if(item.getJobByName() != null) {
                SettingUtil.setText(txt_posted_by, item.getJobByName());
                SettingUtil.setShowView(txt_posted_by, true);
            } else {
                SettingUtil.setShowView(txt_posted_by, false);
            }

            // Hidden by default; only status 0 shows it again.
            SettingUtil.setShowView(txt_price_unit, false);
            // Only one tag shows: sold outranks promoted (sticky), which outranks featured, and
            // with none of them the tag is hidden.
            if(item.is_sold()){
                txt_sold.setVisibility(View.VISIBLE);
                txt_sold.setText(context.getString(R.string.sold_tag));
            }else{
                if(item.isSticky()){
                    txt_sold.setVisibility(View.VISIBLE);
                    txt_sold.setText(context.getString(R.string.promoted_tag));
                }
                else if(item.getFeatured()){
                    txt_sold.setVisibility(View.VISIBLE);
                    txt_sold.setText(context.getString(R.string.featured_tag));
                }else
                    txt_sold.setVisibility(View.GONE);
            }

            String price = null;
            String location = null;
            String dist = null;

            // Cleared first so a recycled row does not keep the previous item's subcategory, since
            // only status 0 sets it.
            SettingUtil.setText(txt_desc, null);
            // The status decides which fields fill the distance, price and location slots. Status
            // 0 uses the subcategory, getYearKm and the price formatted by
            // ShareUtil.getSemicolonStr; 1 and 2 use the job fields. Any other status leaves all
            // three null.
            switch (item.getSelectJobStatus()) {
                case 0:
                    SettingUtil.setText(txt_desc, item.getSubcategory());
                    dist = item.getYearKm();
                    price = ShareUtil.getSemicolonStr(item.getPrice());
                    location = item.getLocation();
                    SettingUtil.setShowView(txt_price_unit, true);
                    break;

                case 1:
                    dist = item.getPoster();
                    price = item.getJobLevelEmType();
                    location = item.getYearLocatione();
                    break;
                case 2:
                    dist = item.getJobSeekerRoleAndLocation();
                    price = item.getJobLevelEmType();
                    location = item.getExperience();
                    break;
            }

            // Skipped for layouts without a distance view. Otherwise the view is hidden unless
            // ShareUtil.isValid accepts the value.
            if(txt_dist != null) {
                if (ShareUtil.isValid(dist)) {
                    txt_dist.setVisibility(View.VISIBLE);
                    txt_dist.setText(dist);
                } else {
                    txt_dist.setVisibility(View.GONE);
                }
            }

            SettingUtil.setText(txt_price, price);
            SettingUtil.setText(txt_location, location);
            // The count is hidden when there are no pictures, or when the only picture is one of
            // the two placeholder images below. A null picture with a count of 1 shows the count.
            if(txt_pic_count != null) {
                if (item.getPicCnt() > 0) {
                    if (item.getPicCnt() == 1) {
                        if ("http://static.classifieds.example/e9/35/blank-Image.png".equalsIgnoreCase(item.getPicture()) ||
                                "http://classifieds.example/s3/files/styles/classifieds_viewed_image_s3/s3/default_images/LogoRectangleFaded.png".equalsIgnoreCase(item.getPicture())) {
                            txt_pic_count.setVisibility(View.GONE);
                        } else {
                            txt_pic_count.setVisibility(View.VISIBLE);
                            SettingUtil.setText(txt_pic_count, String.valueOf(item.getPicCnt()));
                        }
                    } else {
                        txt_pic_count.setVisibility(View.VISIBLE);
                        SettingUtil.setText(txt_pic_count, String.valueOf(item.getPicCnt()));
                    }
                } else {
                    txt_pic_count.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Holds the DFP view and the AdMob fallback view for one ad slot. The ids looked up must exist
     * in the layout that onCreateViewHolder inflated for the same category name.
     */
    class GoogleAdsHolder extends RecyclerView.ViewHolder {

        PublisherAdView dfpHolder;
        AdView adMobHolder;

        GoogleAdsHolder(View itemView)  {
            super(itemView);

            if(Constants.selBigCategory != null) {
                if (Constants.selBigCategory.getName() != null) {
                    if (Constants.selBigCategory.getName().equalsIgnoreCase("Vehicles")) {
                        dfpHolder = (PublisherAdView) itemView.findViewById(R.id.vehiclesDFPView);
                        adMobHolder = (AdView) itemView.findViewById(R.id.vehiclesAdMobView);
                    } else if (Constants.selBigCategory.getName().equalsIgnoreCase("Properties")) {
                        dfpHolder = (PublisherAdView) itemView.findViewById(R.id.propertiesDFPView);
                        adMobHolder = (AdView) itemView.findViewById(R.id.propertiesAdMobView);
                    } else if (Constants.selBigCategory.getName().equalsIgnoreCase("Items")) {
                        dfpHolder = (PublisherAdView) itemView.findViewById(R.id.itemsDFPView);
                        adMobHolder = (AdView) itemView.findViewById(R.id.itemsAdMobView);
                    } else if (Constants.selBigCategory.getName().equalsIgnoreCase("Services")) {
                        dfpHolder = (PublisherAdView) itemView.findViewById(R.id.servicesDFPView);
                        adMobHolder = (AdView) itemView.findViewById(R.id.servicesAdMobView);
                    } else if (Constants.selBigCategory.getName().equalsIgnoreCase("Mobile Devices")) {
                        dfpHolder = (PublisherAdView) itemView.findViewById(R.id.mobilesDFPView);
                        adMobHolder = (AdView) itemView.findViewById(R.id.mobilesAdMobView);
                    } else if (Constants.selBigCategory.getName().equalsIgnoreCase("Commercial Properties")) {
                        dfpHolder = (PublisherAdView) itemView.findViewById(R.id.commPropsDFPView);
                        adMobHolder = (AdView) itemView.findViewById(R.id.commPropsAdMobView);
                    } else if (Constants.selBigCategory.getName().equalsIgnoreCase("Jobs") || Constants.selBigCategory.getName().equalsIgnoreCase("Job Seekers")) {
                        dfpHolder = (PublisherAdView) itemView.findViewById(R.id.jobsDFPView);
                        adMobHolder = (AdView) itemView.findViewById(R.id.jobsAdMobView);
                    } else {
                        dfpHolder = (PublisherAdView) itemView.findViewById(R.id.dfpAdView);
                        adMobHolder = (AdView) itemView.findViewById(R.id.adMobView);
                    }
                } else {
                    dfpHolder = (PublisherAdView) itemView.findViewById(R.id.dfpAdView);
                    adMobHolder = (AdView) itemView.findViewById(R.id.adMobView);
                }
            } else {
                dfpHolder = (PublisherAdView) itemView.findViewById(R.id.dfpAdView);
                adMobHolder = (AdView) itemView.findViewById(R.id.adMobView);
            }

        }

    }

    /**
     * Receives the tapped item. The adapter calls it only for ordinary rows, never for ad slots.
     */
    public interface onItemClickListener {
        void onItemClick(ExtendAdItem item);
    }

}
