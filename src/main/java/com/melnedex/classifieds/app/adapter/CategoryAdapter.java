/*
 * Shows categories as rows with a name and an icon chosen by category id, and passes the tapped
 * category to a listener. updateData refreshes the rows by refilling the list object handed to the
 * constructor, so the caller's list changes with it.
 */
package com.melnedex.classifieds.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.database.model.Category;
import com.melnedex.classifieds.util.Utils;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private Context context ;
    private List<Category> categories;
    private CategoryListener categoryListener;

    public CategoryAdapter(Context context, List<Category> categories, CategoryListener categoryListener) {
        this.context = context;
        this.categories = categories;
        this.categoryListener = categoryListener;
    }

    /**
     * Empties and refills the held list rather than swapping the reference, then redraws every
     * row; if the adapter was built with a null list it does nothing.
     */
    public void updateData(List<Category> categoryList){

        if(this.categories != null){
            this.categories.clear();
            this.categories.addAll(categoryList);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_category, parent, false);
        return new CategoryViewHolder(view);
    }

    public interface CategoryListener {
        void onCategorySelect(Category category);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        Category category = categories.get(position);
        holder.categoryTv.setText(category.getName());
        holder.categoryImage.setImageResource(Utils.getCategoryIcon(category.getCategoryId()));

        // The lambda captures this row's category; a recycled row gets a fresh listener on its
        // next bind, so a tap reports the category currently shown.
        holder.itemView.setOnClickListener(view -> categoryListener.onCategorySelect(category));

    }

    @Override
    public int getItemCount() {
        // Counts the held list, so it follows each refill done by updateData.
        return categories.size();
    }

    /**
     * Looks up both views once per inflated row, so binding doesn't search the layout again.
     */
    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView categoryImage ;
        TextView categoryTv ;
        CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            categoryImage = itemView.findViewById(R.id.categoryIv);
            categoryTv = itemView.findViewById(R.id.categoryNameTv);

        }
    }


}
