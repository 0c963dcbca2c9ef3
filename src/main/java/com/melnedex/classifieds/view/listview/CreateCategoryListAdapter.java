/*
 * Adapter for a category list: each row inflates item_create_subcategory once, then on each bind
 * sets category_label to the name of the Category at that position through SettingUtil.
 */
package com.melnedex.classifieds.view.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.database.model.Category;
import com.melnedex.classifieds.util.SettingUtil;

import java.util.List;

/**
 * Shows category names. getItem returns Category, so callers need no cast.
 */
public class CreateCategoryListAdapter extends BaseAdapter {
    private LayoutInflater Inflater;
    List<Category> list;
    public CreateCategoryListAdapter(Context context, List<Category> list) {
        Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = list;
    }
    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
        return list == null ? 0 : list.size();
    }
    @Override
    public Category getItem(int position) {
        return list == null ? null : list.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids stay stable only while the list keeps its order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null)
            convertView = Inflater.inflate(R.layout.item_create_subcategory, parent, false);
        final Category category = list.get(position);
        // A null entry returns the row without setting its label.
        if(category == null) {
            return convertView;
        }
        SettingUtil.getInstance().setText(convertView, R.id.category_label, category.getName());
        return convertView;
    }

}
