/*
 * Shows each Package as an item_pay_package row whose label view is filled with the package label;
 * the list passed in is kept by reference and read on every call.
 */
package com.melnedex.classifieds.view.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.model.Package;
import com.melnedex.classifieds.util.SettingUtil;

import java.util.ArrayList;

public class PackagesAdapter extends BaseAdapter {
    ArrayList<Package> packagesList;
    private LayoutInflater Inflater;

    public PackagesAdapter(Context mainActivity, ArrayList<Package> packagesList) {
        this.Inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.packagesList = packagesList;
    }

    @Override

    public int getCount() {
        // A null list counts as empty, so the list asks getItem only for positions below size and
        // its null branch simply returns null.
        return (null == packagesList) ? 0 : packagesList.size();
    }

    @Override
    public Object getItem(int position) {

        return (null == packagesList) ? null : packagesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = convertView;

        // Reuses the recycled row when the list hands one back and inflates only on first use; a
        // null package leaves the row showing whatever it held before.
        if (rootView == null) {
            rootView = Inflater.inflate(R.layout.item_pay_package, parent, false);
        }

        Package model = (Package) getItem(position);
        if (model == null) {
            return rootView;
        }

        SettingUtil.getInstance().setText(rootView,R.id.label,model.getLabel());

        return rootView;
    }

}
