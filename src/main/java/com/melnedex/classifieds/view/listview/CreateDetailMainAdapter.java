/*
 * Lists the ad-creation options of a CreateDetails screen, each shown either as a filled row with
 * its chosen value and an edit button or as an empty row. Rows read and write the static feature
 * list and flag on CreateDetails, which the sub-option picker adapter in this package relies on
 * afterwards. Every row tap ends in act.selectItem, and any state change on a row is followed by
 * notifyDataSetChanged so the list redraws.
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

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CreateDetailMainAdapter extends BaseAdapter {
    ArrayList<CreateAdOption> list;
    CreateDetails act;
    private LayoutInflater inflater;

    public CreateDetailMainAdapter(Context context, ArrayList<CreateAdOption> list) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = list;
        // The context must be a CreateDetails activity, because this cast throws
        // ClassCastException for any other context.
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

    /**
     * Only the reference is swapped, so the caller has to call notifyDataSetChanged for the list
     * to redraw.
     */
    public void setList(ArrayList<CreateAdOption> list) {
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CreateAdOption obj = list.get(position);
        if(obj == null || act == null)
            return convertView;
        final String name = obj.getName();

        String values = obj.getSelName();
        // A row counts as filled when its selected name is non-empty, and this flag picks both the
        // layout and whether the value and edit button are bound.
        boolean isSel = !TextUtils.isEmpty(values);

        // For feature options the shown text is rebuilt from the shared feature list by joining
        // the names of its selected entries with ", ".
        if(obj.getName().contains("features") && CreateDetails.features != null) {
            values = "";
            for (int i = 0; i < CreateDetails.features.size(); i++) {
                if(CreateDetails.features.get(i).isSelected()){
                    if(i == 0)
                        values += CreateDetails.features.get(i).getName();
                    else
                        values += (", " + CreateDetails.features.get(i).getName());
                }
            }
        }

        // A fresh view is inflated on every call instead of reusing convertView, because filled
        // and empty rows use different layouts.
        convertView = inflater.inflate(isSel ? R.layout.item_filter_showed : R.layout.item_create_hide, parent, false);
        SettingUtil.getInstance().setText(convertView, R.id.box_title, name);

        if(isSel) {
            if ("kilometres".equalsIgnoreCase(obj.getName())) {
                try {
                    // The stored value is parsed as a number and grouped by thousands, so "12500"
                    // shows as "12,500 Kms", and a value that fails to parse shows as "0 Kms".
                    SettingUtil.getInstance().setText(convertView, R.id.detail_value, new DecimalFormat("#,###").format(Double.parseDouble(obj.getSelName())) + " Kms");
                } catch (NumberFormatException e) {
                    SettingUtil.getInstance().setText(convertView, R.id.detail_value, new DecimalFormat("#,###").format(0) + " Kms");
                }
            } else {
                SettingUtil.getInstance().setText(convertView, R.id.detail_value, values);
            }
            SettingUtil.getInstance().setViewEnable(convertView, R.id.verticalDividerView, false);
            SettingUtil.getInstance().setViewEnable(convertView, R.id.icon_clear, false);
            SettingUtil.getInstance().setListner(convertView, R.id.btn_edit, v -> {
                // Editing a make also has the activity clear the model before the option is
                // hidden.
                if("Make".equalsIgnoreCase(name) || "Device Make".equalsIgnoreCase(name)) {
                    act.clearModel();
                    obj.hide();
                    notifyDataSetChanged();
                } else {
                    obj.hide();
                    notifyDataSetChanged();
                }
            });
        }
        convertView.setOnClickListener(v -> {
            // Before the picker opens, a feature option copies its currently selected sub-options
            // into a new shared list and sets the flag that switches the picker to multiple
            // choice.
            if(obj.getName().contains("features")){
                CreateDetails.isFeatures = true;
                CreateDetails.features = new ArrayList<>();
                ArrayList<SecondOpt> options = obj.getOptions();
                for (int i = 0; i < options.size(); i++) {
                    if(options.get(i).isSelected())
                        CreateDetails.features.add(options.get(i));
                }
            } else {
                CreateDetails.isFeatures = false;
            }
            act.selectItem(obj);
        });
        return convertView;
    }

}
