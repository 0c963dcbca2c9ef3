/*
 * Binds a list of SubCategory entries to rows that show only each entry's name.
 */
package com.melnedex.classifieds.view.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.database.model.SubCategory;
import com.melnedex.classifieds.util.SettingUtil;

import java.util.List;

public class CreateSubCategoryListAdapter extends BaseAdapter {
    private LayoutInflater Inflater;
    List<SubCategory> list;
    public CreateSubCategoryListAdapter(Context context, List<SubCategory> list) {
        Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = list;
    }
    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }
    @Override
    public SubCategory getItem(int position) {
        // The return type is narrowed to SubCategory, so callers get the entry without a cast.
        return list == null ? null : list.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled through convertView, so the single layout is inflated only when no
        // view is passed in.
        if(convertView == null)
            convertView = Inflater.inflate(R.layout.item_create_subcategory, parent, false);
        final SubCategory subCategory = list.get(position);
        // A null entry clears the label, so a recycled view does not keep showing the name it had
        // before.
        if(subCategory == null) {
            SettingUtil.getInstance().setText(convertView, R.id.category_label, "");
            return convertView;
        }
        // Setting the label on every call keeps a recycled row from showing another entry's name.
        SettingUtil.getInstance().setText(convertView, R.id.category_label, subCategory.getName());
        return convertView;
    }

}
