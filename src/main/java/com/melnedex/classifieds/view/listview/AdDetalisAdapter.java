/*
 * Feeds a list view with label and value rows for an ad's details, one row per ItemDetail, reusing
 * recycled row views. Each row shows the item's label, and shows its value through
 * ShareUtil.getSemicolonStr when the label mentions kilometres or engine. A null list gives zero
 * rows.
 */
package com.melnedex.classifieds.view.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.model.ItemDetail;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.util.ShareUtil;

import java.util.List;

public class AdDetalisAdapter extends BaseAdapter {

    private LayoutInflater Inflater;
    /**
     * Held by reference, so later changes to the caller's list show up once the adapter is
     * notified; it may be null.
     */
    List<ItemDetail> adDetails;

    public AdDetalisAdapter(Context context, List<ItemDetail> adDetails) {
        Inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.adDetails = adDetails;
    }

    @Override
    public int getCount() {
        return adDetails == null ? 0 : adDetails.size();
    }

    @Override
    public Object getItem(int i) {
        return adDetails == null ? null : adDetails.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only a null convertView is inflated fresh, so every text set below must be set on every
        // call to overwrite a recycled row.
        if (convertView == null) {
            view = Inflater.inflate(R.layout.item_ad_details, parent, false);
        }

        final ItemDetail item = (ItemDetail) this.getItem(position);
        if (item == null)
            return view;

        SettingUtil.getInstance().setText(view, R.id.detail_key, item.getLabel());

        // The match is a case-insensitive substring test: the label "Engine Size" becomes "engine
        // size" and takes the formatted branch.
        String key = item.getLabel().toLowerCase();
        if (key.contains("kilometre") || key.contains("engine")) {
            SettingUtil.getInstance().setText(view, R.id.detail_value, ShareUtil.getSemicolonStr(item.getValue()));
        } else {
            SettingUtil.getInstance().setText(view, R.id.detail_value, item.getValue());
        }


        return view;
    }

}
