/*
 * Shows favourite ad items in a RecyclerView, with every row using the item_ads_list layout and no
 * ad slots. Positions map one-to-one onto adList indices. onBindViewHolder copies an item's
 * picture, title, poster, tag, price, location, distance and picture count into the views that
 * FavouriteViewHolder caches. Row taps go to the OnClickItem callback with that item.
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
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.interfaces.OnClickItem;
import com.melnedex.classifieds.model.ExtendAdItem;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.util.ShareUtil;
import com.melnedex.classifieds.view.custom.CustomProgressBar;

import java.util.List;

public class FavoriteListAdapter extends RecyclerView.Adapter<FavoriteListAdapter.FavouriteViewHolder> {

    private Context context;
    private OnClickItem onClickItem;
    /**
     * Stored without copying and read on every bind and count. There is no setter, so a caller
     * that changes the list must notify the adapter itself.
     */
    private List<ExtendAdItem> adList;

    public FavoriteListAdapter(Context context, OnClickItem onClickItem, List<ExtendAdItem> adList) {
        this.context = context;
        this.onClickItem = onClickItem;
        this.adList = adList;
    }

    @NonNull
    @Override
    public FavouriteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ads_list, parent, false);
        return new FavouriteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FavouriteViewHolder holder, int position) {
        final ExtendAdItem item = adList.get(position);

        // image_loading_progress is passed to the loader as the progress view for the main
        // picture.
        SettingUtil.setImage(holder.image_loading_progress, holder.ad_image_drawee, item.getPicture(), context);

        if(item.getTitle() != null) {
            SettingUtil.setText(holder.ad_title, item.getTitle().replaceAll("&quot;", "\""));
        }

        if(item.getJobByName() != null) {
            SettingUtil.setText(holder.ad_posted_by, item.getJobByName());
            SettingUtil.setShowView(holder.ad_posted_by, true);
        } else {
            SettingUtil.setShowView(holder.ad_posted_by, false);
        }
        
        SettingUtil.setShowView(holder.ad_price_unit, false);
        // Only one tag shows: sold outranks promoted (sticky), which outranks featured. The sold
        // state reuses the layout's own text captured in the holder.
        if(item.is_sold()){
            holder.ad_sold.setVisibility(View.VISIBLE);
            holder.ad_sold.setText(holder.sold_text);
        }else{
            if(item.isSticky()){
                holder.ad_sold.setVisibility(View.VISIBLE);
                holder.ad_sold.setText(context.getString(R.string.promoted_tag));
            }
            else if(item.getFeatured()){
                holder.ad_sold.setVisibility(View.VISIBLE);
                holder.ad_sold.setText(context.getString(R.string.featured_tag));
            }else
                holder.ad_sold.setVisibility(View.GONE);
        }

        String price = null;
        String location = null;
        String dist = null;

        Log.d("status", item.getSelectJobStatus() + " ");

        // Status 0 formats the price and shows the price unit. Status 1 fills the location from
        // getLocation, and status 2 fills the distance from getRole. Any other status leaves all
        // three null, which hides the distance.
        switch (item.getSelectJobStatus()) {
            case 0:
                dist = item.getYearKm();
                price = ShareUtil.getSemicolonStr(item.getPrice());
                location = item.getLocation();
                SettingUtil.setShowView(holder.ad_price_unit, true);
                break;

            case 1:
                dist = item.getPoster();
                price = item.getJobLevelEmType();
                location = item.getLocation();
                break;

            case 2:
                dist = item.getRole();
                price = item.getJobLevelEmType();
                location = item.getYearLocatione();
                break;
        }

        if(holder.distance != null) {
            if (ShareUtil.isValid(dist)) {
                holder.distance.setVisibility(View.VISIBLE);
                holder.distance.setText(dist);
            } else {
                holder.distance.setVisibility(View.GONE);
            }
        }

        SettingUtil.setText(holder.ad_price, price);
        SettingUtil.setText(holder.location, location);
        // A count of 1 is hidden when the only picture matches either placeholder URL, ignoring
        // case. A count of zero or less hides it as well.
        if(holder.pic_count != null) {
            if (item.getPicCnt() > 0) {
                if (item.getPicCnt() == 1) {
                    if (item.getPicture().equalsIgnoreCase("http://static.classifieds.example/e9/35/blank-Image.png") ||
                            item.getPicture().equalsIgnoreCase("http://classifieds.example/s3/files/styles/classifieds_viewed_image_s3/s3/default_images/LogoRectangleFaded.png")) {
                        holder.pic_count.setVisibility(View.GONE);
                    } else {
                        holder.pic_count.setVisibility(View.VISIBLE);
                        SettingUtil.setText(holder.pic_count, String.valueOf(item.getPicCnt()));
                    }
                } else {
                    holder.pic_count.setVisibility(View.VISIBLE);
                    SettingUtil.setText(holder.pic_count, String.valueOf(item.getPicCnt()));
                }
            } else {
                holder.pic_count.setVisibility(View.GONE);
            }
        }

        // A listener is installed on each bind for that bind's item, so a recycled row reports the
        // item it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickItem.onClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound.
        return adList == null ? 0 : adList.size();
    }

    /**
     * Static, so it holds only view references and never the adapter.
     */
    public static class FavouriteViewHolder extends RecyclerView.ViewHolder {
        private DraweeView ad_image_drawee;
        private CustomProgressBar image_loading_progress;
        private TextView ad_sold, pic_count, ad_title, distance, ad_price, ad_price_unit, ad_posted_by, location;
        private CharSequence sold_text;

        FavouriteViewHolder(View itemView) {
            super(itemView);

            ad_image_drawee = itemView.findViewById(R.id.ad_image_drawee);
            ad_sold = itemView.findViewById(R.id.ad_sold);
            // Read right after lookup, before any bind calls setText on this view, so it keeps the
            // layout's original text for later sold tags.
            sold_text = ad_sold.getText();
            pic_count = itemView.findViewById(R.id.pic_count);
            ad_title = itemView.findViewById(R.id.ad_title);
            distance = itemView.findViewById(R.id.distance);
            ad_price = itemView.findViewById(R.id.ad_price);
            ad_price_unit = itemView.findViewById(R.id.ad_price_unit);
            location = itemView.findViewById(R.id.location);
            ad_posted_by = itemView.findViewById(R.id.ad_posted_by);
            image_loading_progress = itemView.findViewById(R.id.image_loading_progress);
        }
    }
}
