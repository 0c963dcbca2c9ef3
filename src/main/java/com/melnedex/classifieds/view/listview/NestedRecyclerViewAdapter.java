/*
 * Shows a vertical list whose first row is a horizontally scrolling strip of featured ads, present
 * only when the FeaturedItem is non-null and its ad list is non-empty, followed by one row per
 * SubCategory. getItemViewType, onCreateViewHolder, onBindViewHolder and getItemCount each repeat
 * that same featured test. When the test holds, every subcategory index is shifted down by one.
 * The strip gets its ads only at bind time through setListAndNotifyChange, and subcategory rows
 * report clicks to the listener. setFeaturedItems and setSubCategories swap the data and refresh
 * the whole list.
 */
package com.melnedex.classifieds.view.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.database.model.SubCategory;
import com.melnedex.classifieds.model.ExtendAdItem;
import com.melnedex.classifieds.model.FeaturedItem;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NestedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    private LayoutInflater Inflater;
    /**
     * One pool per adapter, handed to each featured row's inner RecyclerView in onCreateViewHolder
     * so horizontal item views can be reused by any featured holder that shares it.
     */
    private RecyclerView.RecycledViewPool viewPool;
    private onItemClickListener itemClickListener;
    private List<SubCategory> subCategories;
    private FeaturedItem featuredItem;
    public interface onItemClickListener {
        void onItemClick(SubCategory item);
    }

    /**
     * Holder for the featured row: it builds its horizontal list once, with a horizontal
     * LinearLayoutManager and an empty adapter, and leaves the ads to be supplied on bind.
     */
    class FeaturedViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        FeaturedItemHorizontalListAdapter recyclerAdapter;
        private TextView categoryLabel;

        public FeaturedViewHolder(View itemView,Context context) {
            super(itemView);

            this.categoryLabel = itemView.findViewById(R.id.featured_label);
            this.recyclerView = itemView.findViewById(R.id.horizontal_scroll);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            recyclerAdapter = new FeaturedItemHorizontalListAdapter(context, new ArrayList<>());
            recyclerAdapter.notifyDataSetChanged();
            recyclerView.setAdapter(recyclerAdapter);
        }
    }

    static class SubcategoryViewHolder extends RecyclerView.ViewHolder  {
         TextView name;
         TextView countView;

        public SubcategoryViewHolder(View itemView, Context context) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.category_label);
            countView = (TextView) itemView.findViewById(R.id.item_count);
        }
    }

    public NestedRecyclerViewAdapter(Context context, FeaturedItem featuredItem, List<SubCategory> subCategories, onItemClickListener listener) {
        this.Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.featuredItem = featuredItem;
        this.subCategories = subCategories;
        this.itemClickListener = listener;
        this.viewPool = new RecyclerView.RecycledViewPool();
        SettingUtil.getInstance().removeRecyle();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // getItemViewType returns 0 only when there is a featured row. The featured test is
        // also repeated here, so position 0 falls back to a subcategory row when there is nothing
        // to feature.
        if (viewType == 0 && (featuredItem != null) && (featuredItem.getList().size() > 0)) {
            View rowView = inflater.inflate(R.layout.item_ad_featured, parent, false);
            FeaturedViewHolder vh = new FeaturedViewHolder(rowView, parent.getContext());
            vh.recyclerView.setRecycledViewPool(viewPool);
            return vh;
        } else {
            View rowView = inflater.inflate(R.layout.item_sub_category, parent, false);
            SubcategoryViewHolder vh = new SubcategoryViewHolder(rowView, parent.getContext());
            return vh;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Featured branch: sets the label and gives the current ad list to the inner adapter,
        // which replaces its contents on every bind.
        if (position == 0 && (featuredItem != null) && (featuredItem.getList().size() > 0)) {
            FeaturedViewHolder itemHolder = (FeaturedViewHolder) holder;
            itemHolder.categoryLabel.setText(featuredItem.getLabel());
            List<ExtendAdItem> list = featuredItem.getList();
            if (list == null)
                return;
            itemHolder.recyclerAdapter.setListAndNotifyChange(list);
        } else {
            // When Utils.isEmpty reports the subcategory list empty, the holder is left as it was
            // last bound.
            if (Utils.isEmpty(subCategories))
                return;
            // The subcategory index is the position minus one when a featured row occupies
            // position 0. With a strip and five subcategories, position 3 reads
            // subCategories.get(2); without the strip, position 3 reads index 3.
            final SubCategory item;
            if (featuredItem != null && (featuredItem.getList().size() > 0) && (position == 0)) {
                return;
            } else
                item = subCategories.get((featuredItem != null && (featuredItem.getList().size() > 0)) ? position - 1 : position);

            if (item == null)
                return;

            final SubcategoryViewHolder itemHolder = (SubcategoryViewHolder) holder;
            // The click listener is set again on every bind so that a recycled row reports the
            // subcategory it now shows, not the one it first showed.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so setItemClickListener takes
                    // effect for rows already on screen without a refresh.
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(item);
                }
                });

            itemHolder.name.setText(item.getName());
            // The count shows only when it is non-null and the name is not "All" in any case;
            // "#,###" groups thousands, so 12345 shows as "12,345".
            if(item.getCount() != null  && !item.getName().equalsIgnoreCase("All")){
                itemHolder.countView.setVisibility(View.VISIBLE);
                itemHolder.countView.setText(new DecimalFormat("#,###").format(item.getCount()));
            } else {
                itemHolder.countView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && (featuredItem != null) && (featuredItem.getList().size() > 0))
            return 0;
        else
            return 1;
    }

    @Override
    public int getItemCount() {
        // Example: a featured item with ads plus five subcategories gives 6 rows; a featured item
        // with an empty ad list and null subcategories gives 0.
        int itemCount = 0;
        if ((featuredItem != null) && (featuredItem.getList().size() > 0))
            itemCount++;
        if (subCategories != null)
            itemCount += subCategories.size();
        return itemCount;

    }

    /**
     * Replacing either source calls notifyDataSetChanged so the strip can appear or vanish and all
     * rows re-bind with the new index offset.
     */
    public void setFeaturedItems(FeaturedItem featuredItem) {
        this.featuredItem = featuredItem;
        notifyDataSetChanged();
    }

    public void setSubCategories(List<SubCategory> subCategories) {
        this.subCategories = subCategories;
        notifyDataSetChanged();
    }

    public void setItemClickListener(onItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
