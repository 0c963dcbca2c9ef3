/*
 * Lists subcategories by name and reports the tapped one through OnSelectSubCategory. The
 * isMultiLevel flag given to the constructor picks which of two lists drives both the item count
 * and the binding: MultiLevelSubCategory items when true, SubCategory items otherwise. The list
 * that is not picked is never read, so it may be null.
 */
package com.melnedex.classifieds.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.database.model.SubCategory;
import com.melnedex.classifieds.model.MultiLevelSubCategory;

import java.util.List;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.SubCategoryViewHolder> {

    private List<SubCategory> subCategories;
    private List<MultiLevelSubCategory> multiLevelSubCategories;
    private OnSelectSubCategory onSelectSubCategory;
    /**
     * This is a boxed flag that is unboxed in onBindViewHolder and getItemCount, so it must not be
     * null.
     */
    private Boolean isMultiLevel;
    private Context context;

    public void setListener(OnSelectSubCategory listener) {
        onSelectSubCategory = listener;
    }

    public interface OnSelectSubCategory {
        /**
         * Exactly one argument is non-null: the multi-level item in multi-level mode, and the
         * plain SubCategory otherwise.
         */
        void onSelect(SubCategory subCategory, MultiLevelSubCategory multiLevelSubCategory);
    }

    public SubCategoryAdapter(Context context,List<SubCategory> categories, List<MultiLevelSubCategory> multiLevelSubCategories, Boolean switchToMultiLevel) {
        this.context = context;
        subCategories = categories;
        isMultiLevel = switchToMultiLevel;
        this.multiLevelSubCategories = multiLevelSubCategories;
    }

    @NonNull
    @Override
    public SubCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_sub_category, parent, false);
        return new SubCategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SubCategoryViewHolder holder, int position) {
        if (isMultiLevel) {
            MultiLevelSubCategory subCategory = multiLevelSubCategories.get(position);
            holder.subCategoryTv.setText(subCategory.getCategory_name());
            // The listener is called directly, so setListener must run before the first tap.
            holder.itemView.setOnClickListener(view -> onSelectSubCategory.onSelect(null, subCategory));
        } else {
            SubCategory subCategory = subCategories.get(position);
            holder.subCategoryTv.setText(subCategory.getName());
            holder.itemView.setOnClickListener(view -> onSelectSubCategory.onSelect(subCategory, null));
        }
    }

    @Override
    public int getItemCount() {
        // The count must agree with the list used in onBindViewHolder; for example, in multi-level
        // mode with 5 items, positions 0 to 4 index multiLevelSubCategories.
        return isMultiLevel ? multiLevelSubCategories.size() : subCategories.size();
    }

    static class SubCategoryViewHolder extends RecyclerView.ViewHolder {

        TextView subCategoryTv;

        SubCategoryViewHolder(View view) {
            super(view);
            subCategoryTv = view.findViewById(R.id.subCategoryNameTv);
        }
    }
}
