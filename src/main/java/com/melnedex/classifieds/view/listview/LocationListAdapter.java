/*
 * Feeds a ListView in the CreateLocation screen with QLLocations names, and on a tap hands the
 * chosen location back through CreateLocation.selectItem. Names containing "-- Any --" are shown
 * but ignore taps.
 */
package com.melnedex.classifieds.view.listview;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.create.CreateLocation;
import com.melnedex.classifieds.model.QLLocations;

import java.util.ArrayList;

public class LocationListAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    ArrayList<QLLocations> list;

    CreateLocation mContext;

    public LocationListAdapter(CreateLocation c, ArrayList<QLLocations> list) {

        inflater = LayoutInflater.from(c);

        this.list = list;
        this.mContext = c;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int index) {
        return list == null ? null : list.get(index);
    }

    /**
     * Does not notify; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setList(ArrayList<QLLocations> list) {
        this.list = list;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(final int index, View v, ViewGroup parent) {
        // Make sure we have a view to work with
        if (v == null) {
            v = inflater.inflate(R.layout.item_search_location, parent, false);
        }

        final QLLocations item = list.get(index);
        // These early returns leave a reused row with the text and click listener of whatever it
        // showed before.
        if (item == null) {
            return v;
        }

        String name = item.getName();
        if (TextUtils.isEmpty(name)) {
            return v;
        }

        if (mContext == null || mContext.isFinishing()) {
            return v;
        }

        TextView name_tv = (TextView) v.findViewById(R.id.box_title);
        // Drops every "--" and then every "- ": "- West" becomes "West", and "-- Any --" becomes "
        // Any ".
        name_tv.setText(name.replace("--", "")
                .replace("- ", ""));

        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks the raw name, so it still matches after the display text has been
                // trimmed.
                if (item.getName().contains("-- Any --")) {
                    return;
                }
              if (mContext != null) {
                    mContext.selectItem(item);
                }

            }
        });
        return v;
    }
}
