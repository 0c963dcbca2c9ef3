/*
 * Shows the sub-options of the option being edited, CreateDetails.selCreateAdOption, as checkbox
 * rows and applies each tap to it. When CreateDetails.isFeatures is set, several rows can be
 * checked and each change is mirrored in CreateDetails.features. Otherwise a check acts like a
 * radio choice. Both static fields must be set before the list is shown, as the main details
 * adapter does on a row tap.
 */
package com.melnedex.classifieds.view.listview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.create.CreateDetails;
import com.melnedex.classifieds.model.SecondOpt;
import com.melnedex.classifieds.util.SettingUtil;

import java.util.ArrayList;

public class CreateSecondOptAdapter extends BaseAdapter {
    ArrayList<SecondOpt> list;
    private LayoutInflater inflater;
    Context mContext;

    public CreateSecondOptAdapter(Context context, ArrayList<SecondOpt> list) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = list;
        // The context is later cast to Activity to check isFinishing, so it must be an Activity.
        mContext = context;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null)
            convertView = inflater.inflate(R.layout.item_filter_check, parent, false);
        final SecondOpt opt = list.get(position);
        // Rows are left unbound while no option is being edited, the entry is missing or has no
        // name, or the activity is finishing.
        if(opt == null || CreateDetails.selCreateAdOption == null) {
            return convertView;
        }

        if(TextUtils.isEmpty(opt.getName()))
            return convertView;

        if(mContext == null || ((Activity)mContext).isFinishing())
            return convertView;

        final Resources resources = mContext.getResources();
        if(resources == null)
            return convertView;
        TextView textView = convertView.findViewById(R.id.box_title);
        if (textView != null) {
            textView.setText(opt.getName());
            // Checked rows use the mark color and a ticked box, and unchecked rows use black text
            // and an empty box.
            textView.setTextColor(resources.getColorStateList(opt.isSelected() ? R.color.our_mark_color : R.color.txt_color_black));
        }

        SettingUtil.getInstance().setImg(convertView, R.id.box_icon, opt.isSelected() ? R.drawable.icon_checkbox_on : R.drawable.icon_checkbox_off);
        convertView.setOnClickListener(v -> {
            if(!opt.isSelected()){
                if(CreateDetails.isFeatures) {
                    opt.setSelected(true);
                    CreateDetails.selCreateAdOption.addSelObj(opt);
                    CreateDetails.features.add(opt);
                } else {
                    // For a single choice every row is unchecked first, so only the tapped one
                    // ends up selected.
                    for (int i = 0; i < list.size(); i++)
                        list.get(i).setSelected(false);
                    opt.setSelected(true);
                    CreateDetails.selCreateAdOption.addSelObj(opt);
                }
            } else {
                if(CreateDetails.isFeatures) {
                    CreateDetails.features.remove(opt);
                    // In feature mode the whole option is hidden only once no feature remains
                    // checked.
                    if(CreateDetails.features.size() == 0) {
                        CreateDetails.selCreateAdOption.hide();
                    }
                } else {
                    CreateDetails.selCreateAdOption.hide();
                }
                opt.setSelected(false);
            }
            notifyDataSetChanged();
        });
        return convertView;
    }
}
