/*
 * Shows a vertical list of sections, each a FeaturedItem with a heading, an optional view-all link
 * and a nested horizontal RecyclerView whose cards come from a FeaturedItemHorizontalListAdapter.
 * Each holder builds its inner adapter once, and onBindViewHolder only swaps that adapter's list,
 * so scrolling reuses inner adapters rather than creating new ones. All inner lists share one
 * RecycledViewPool, which lets card views leave one section and be reused in another. The context
 * passed in must be a MainActivity, because the constructor casts it and the view-all link
 * navigates through it.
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
import com.melnedex.classifieds.app.MainActivity;
import com.melnedex.classifieds.app.browser.BrowserSubCategory;
import com.melnedex.classifieds.model.ExtendAdItem;
import com.melnedex.classifieds.model.FeaturedItem;
import com.melnedex.classifieds.util.Constants;
import com.melnedex.classifieds.util.SettingUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class FeaturedViewListAdapter extends RecyclerView.Adapter<FeaturedViewListAdapter.FeaturedViewHolder> {
    private MainActivity main;
    private List<FeaturedItem> list;
    private RecyclerView.RecycledViewPool viewPool;

    public FeaturedViewListAdapter(Context context, List<FeaturedItem> list) {
        // Throws ClassCastException at construction if the context is not a MainActivity.
        main = (MainActivity) context;
        this.list = list;
        viewPool = new RecyclerView.RecycledViewPool();
        SettingUtil.getInstance().removeRecyle();
    }

    @Override
    public FeaturedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad_featured, parent, false);
        FeaturedViewHolder featuredViewHolder = new FeaturedViewHolder(view, parent.getContext());
        // Set before the holder is returned, so the inner list draws from the shared pool from its
        // first layout.
        featuredViewHolder.recyclerView.setRecycledViewPool(viewPool);
        return featuredViewHolder;
    }

    @Override
    public void onBindViewHolder(FeaturedViewHolder holder, int position) {
        FeaturedItem item = list.get(position);
        if (item == null)
            return;
        holder.categoryLabel.setText(item.getLabel());
        // getLabel() must be non-null here. The comparison ignores case, and any of the three
        // fixed labels hides the view-all link.
        if (item.getLabel().equalsIgnoreCase("Featured on Qatar Living") || item.getLabel().equalsIgnoreCase("Recently Viewed") || item.getLabel().equalsIgnoreCase("Favorites")) {
            holder.viewAllLabel.setVisibility(View.GONE);
        } else {
            holder.viewAllLabel.setVisibility(View.VISIBLE);
            holder.viewAllLabel.setOnClickListener((view) -> {

                // Writes the chosen category into the shared static Constants fields before the
                // screen change starts. The multi-level flag is only ever set to true here, so
                // when getIsDrupal8() is not 1 it keeps whatever value it had.
                Constants.selBigCategory = item.getCategory();

                if (item.getCategory() != null && item.getCategory().getIsDrupal8() == 1) {
                    Constants.isMultiLevelSubCategories = true;
                    Constants.multiLevelSubCategories = new Stack<>();

                }
                main.transAnimationAct(BrowserSubCategory.class, 2, false, "");

            });
        }
        // With no list, the inner adapter is given an empty list so that it shows no items.
        List<ExtendAdItem> featuredItems = item.getList();
        if (featuredItems == null)
            featuredItems = new ArrayList<>();
        // The inner adapter keeps this list object rather than a copy.
        holder.recyclerAdapter.setListAndNotifyChange(featuredItems);

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class FeaturedViewHolder extends RecyclerView.ViewHolder {
        FeaturedItemHorizontalListAdapter recyclerAdapter;
        private TextView categoryLabel, viewAllLabel;
        private RecyclerView recyclerView;


        /**
         * The inner adapter starts with an empty list, and each bind fills it.
         */
        FeaturedViewHolder(View itemView, Context context) {
            super(itemView);
            categoryLabel = itemView.findViewById(R.id.featured_label);
            viewAllLabel = itemView.findViewById(R.id.viewAllTv);
            recyclerView = itemView.findViewById(R.id.horizontal_scroll);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerAdapter = new FeaturedItemHorizontalListAdapter(context, new ArrayList<ExtendAdItem>());
            recyclerAdapter.notifyDataSetChanged();
            recyclerView.setAdapter(recyclerAdapter);

        }
    }

    public void setListAndNotifyChange(List<FeaturedItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
