/*
 * Flattens subclass sections into one ListView. getCount sums the section sizes plus the top row,
 * locate turns a flat position back into a section and an index, and getView wraps the subclass's
 * header and item views in one vertical row. The top row is a zero-height, disabled view with its
 * own view type, so recycling never hands it to an item row.
 */
package com.melnedex.classifieds.view.custom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * List adapter in sections. Positions count items only, after one empty top row: the first item
 * of section s is at 1 + (items of the sections before s), the position a letter index points
 * to. A section's header is drawn inside the row of its first item; empty sections show nothing.
 */
public abstract class SectionBaseAdapter extends BaseAdapter {

    private static final int TYPE_TOP = 0;
    private static final int TYPE_ROW = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int total = 0;
        for (int s = 0; s < getSectionCount(); s++) total += getCountForSection(s);
        // An adapter with no items reports 0 rather than 1, so no lone top row shows.
        return total == 0 ? 0 : total + 1;
    }

    /** { section, position in section } of a list position, or null for the top row. */
    private int[] locate(int position) {
        // With section sizes 2, 0, 3, position 3 gives rest 2: section 0 is passed (rest 0), empty
        // section 1 is passed, and section 2 matches at index 0.
        int rest = position - 1;
        if (rest < 0) return null;
        for (int s = 0; s < getSectionCount(); s++) {
            int count = getCountForSection(s);
            if (rest < count) return new int[]{s, rest};
            rest -= count;
        }
        // A position past the last item also yields null, which getItem, getItemId and getView
        // handle as the top row.
        return null;
    }

    @Override
    public Object getItem(int position) {
        int[] p = locate(position);
        return p == null ? null : getItem(p[0], p[1]);
    }

    @Override
    public long getItemId(int position) {
        int[] p = locate(position);
        return p == null ? -1 : getItemId(p[0], p[1]);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_TOP : TYPE_ROW;
    }

    @Override
    public boolean isEnabled(int position) {
        return position != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] p = locate(position);
        if (p == null) {
            View top = convertView != null ? convertView : new View(parent.getContext());
            top.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            return top;
        }
        LinearLayout row;
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A reused row holds the header and then the item; both are offered back to the subclass,
        // and the row is rebuilt only if it returns different views.
        View oldHeader = row.getChildCount() == 2 ? row.getChildAt(0) : null;
        View oldItem = row.getChildCount() == 2 ? row.getChildAt(1) : null;
        View header = getSectionHeaderView(p[0], oldHeader, row);
        View item = getItemView(p[0], p[1], oldItem, row);
        if (header != oldHeader || item != oldItem) {
            row.removeAllViews();
            row.addView(header);
            row.addView(item);
        }
        // Set on every bind because a recycled row may come from a section's first item.
        header.setVisibility(p[1] == 0 ? View.VISIBLE : View.GONE);
        return row;
    }
}
