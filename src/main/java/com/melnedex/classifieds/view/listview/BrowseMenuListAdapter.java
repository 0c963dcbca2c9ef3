/*
 * Supplies category rows for a browse menu, each showing the category name with its icon drawn
 * above the text. Rows reuse recycled views through a ViewHolder stored as the view's tag, and a
 * null list gives zero rows.
 */
package com.melnedex.classifieds.view.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.database.model.Category;
import com.melnedex.classifieds.util.Utils;

import java.util.List;

public class BrowseMenuListAdapter extends BaseAdapter {

    private LayoutInflater Inflater;
    List<Category> list;
    private Context m_context;

    public BrowseMenuListAdapter(Context context,
                                 List<Category> list) {
        Inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Category getItem(int i) {
        return list == null ? null : list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id, 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        ViewHolder holder;
        // A new view gets its holder attached as the tag; a recycled view must carry that tag,
        // because it is read back with a cast.
        if (convertView == null) {
            view = Inflater.inflate(R.layout.item_browse_menu, parent, false);
            holder = new ViewHolder();
            holder.nameView = view.findViewById(R.id.txt_menu_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final Category item = (Category) this.getItem(position);
        if (item == null)
            return view;

        // The name and icon are set only when the layout has the text view; otherwise the row is
        // returned as inflated or recycled.
        if (holder.nameView != null) {
            holder.nameView.setText(item.getName());

            if (this.getCount() != 0) {
                this.getCount();
            }
            // The icon resource comes from Utils.getCategoryIcon keyed by category id, and it goes
            // in the top compound-drawable slot at its intrinsic size.
            Drawable drawable = ContextCompat.getDrawable(m_context, Utils.getCategoryIcon(item.getCategoryId()));
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
        return view;
    }

    /**
     * Holds the one text view looked up when a row is inflated.
     */
    static class ViewHolder {
        TextView nameView;
    }

}
