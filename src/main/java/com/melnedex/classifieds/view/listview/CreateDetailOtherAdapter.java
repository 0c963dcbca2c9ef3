/*
 * Lists the remaining ad-creation options of a CreateDetails screen as filled or empty rows, and
 * passes any row tap to act.selectItem. Filled rows offer two actions: the edit button hides the
 * option, while the clear icon hides it and also unchecks all of its sub-options.
 */
package com.melnedex.classifieds.view.listview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.create.CreateDetails;
import com.melnedex.classifieds.model.CreateAdOption;
import com.melnedex.classifieds.model.SecondOpt;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.view.custom.CustomImageButton;

import java.util.ArrayList;

public class CreateDetailOtherAdapter extends BaseAdapter {
    ArrayList<CreateAdOption> list;
    CreateDetails act;
    private LayoutInflater inflater;

    public CreateDetailOtherAdapter(Context context, ArrayList<CreateAdOption> list) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = list;
        // Because of this cast, the adapter only works inside a CreateDetails activity.
        act = (CreateDetails)context;
    }
    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }
    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setList(ArrayList<CreateAdOption> list) {
        this.list = list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CreateAdOption obj = list.get(position);
        if(obj == null || act == null) {
            return convertView;
        }

        final String values = obj.getSelName();
        String name = obj.getName();

        boolean isSel = !TextUtils.isEmpty(values);
        // A new view is inflated each time, since the layout depends on whether the option has a
        // selected value.
        convertView = inflater.inflate(isSel ? R.layout.item_filter_showed : R.layout.item_filter_hide, parent, false);

        if(isSel) {
            CustomImageButton clear = convertView.findViewById(R.id.icon_clear);
            clear.setOnClickListener(v -> {
                // The item is looked up again by the captured position when tapped, and every
                // sub-option is unchecked so the picker rows show no ticks.
                list.get(position).hide();
                ArrayList<SecondOpt> options = list.get(position).getOptions();
                for (int i = 0; i < options.size(); i++)
                    options.get(i).setSelected(false);
                notifyDataSetChanged();
            });
        }

        SettingUtil.getInstance().setText(convertView, R.id.box_title, name);
        if(isSel) {
            SettingUtil.getInstance().setText(convertView, R.id.detail_value, values);
            // Unlike the clear icon, edit leaves the sub-options' checked state unchanged.
            SettingUtil.getInstance().setListner(convertView, R.id.btn_edit, v -> {
                obj.hide();
                notifyDataSetChanged();
            });
        }
        convertView.setOnClickListener(v -> act.selectItem(obj));
        return convertView;
    }

}
