/*
 * Groups a list of NationItem entries into sections keyed by the strings in Constants.indexer and
 * shows them in a sectioned list for the Nation screen. configNationData runs once from the
 * constructor. It files each entry under its first character and passes each key's starting row
 * number back to the activity through setMIndexer. Rows show a name with a check mark when
 * selected. A tap clears every selection, marks the tapped entry, reports it to the activity,
 * reveals the done button and redraws. The section data is built only at construction, so a
 * different list needs a new adapter.
 */
package com.melnedex.classifieds.view.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.login.Nation;
import com.melnedex.classifieds.model.NationItem;
import com.melnedex.classifieds.util.Constants;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.view.custom.SectionBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NationalityListAdapter extends SectionBaseAdapter {

    Nation act;
    /**
     * Stays empty when the list passed in is null, which gives zero sections.
     */
    String[] str_keys = new String[] { };
    private LayoutInflater mInflater;
    Context m_context;
    NationalityListAdapter mAdapter;


    private Map<String, List<NationItem>> nationData;
    private List<NationItem> list_nationalities;

    public NationalityListAdapter(Nation<?> act, List<NationItem> list) {
        this.act = act;
        this.m_context = act.getApplicationContext();
        this.list_nationalities = list;
        this.mInflater = act.getLayoutInflater();
        this.nationData = new HashMap<String, List<NationItem>>();
        // Lets the row click listeners refresh this adapter.
        mAdapter = this;
        configNationData();
    }

    private void configNationData() {

        if (list_nationalities == null)
            return;

        final Map<String, Integer> rpt_index = new HashMap<String, Integer>();
        str_keys = Constants.indexer;

        // Every key gets a list, even one with no entries, so each key is a section whose count
        // may be zero.
        for (int i = 0; i < str_keys.length; i++) {

            List<NationItem> nations  = new ArrayList<NationItem>();
            nationData.put(str_keys[i], nations);
        }

        for (int i = 0; i < list_nationalities.size(); i++) {

            // Every name must be non-empty and start with a character that exactly matches one of
            // the keys, case included. Otherwise substring throws, or nationData.get returns null
            // and the add fails.
            String temp = list_nationalities.get(i).getName().substring(0, 1);

            if (temp != null && temp.length() > 0) {

                List<NationItem> nations = nationData.get(temp);
                nations.add(list_nationalities.get(i));
            }
        }

        // Starting rows are a running total from 1: with keys A, B and C holding 2, 0 and 3
        // entries, A maps to 1, B to 3 and C to 3.
        int n_index = 1;

        for (int i = 0; i < str_keys.length; i++) {
            rpt_index.put(str_keys[i], n_index);
            List<NationItem> temp = nationData.get(str_keys[i]);
            int n_cnt = temp.size();
            n_index += n_cnt;
        }

        act.setMIndexer(rpt_index, str_keys);
    }

    @Override
    public Object getItem(int section, int position) {

        String key = str_keys[section];
        List<NationItem> list = nationData.get(key);

        // An out-of-range position yields null instead of an exception.
        if (position >= 0 && position < list.size()) {
            return list.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int section, int position) {

        // Every item reports id 0.
        return 0;
    }

    @Override
    public int getSectionCount() {

        return str_keys.length;
    }

    @Override
    public int getCountForSection(int section) {

        String key = str_keys[section];
        return nationData.get(key).size();
    }

    @Override
    public View getItemView(int section, final int position, View convertView,
                            ViewGroup parent) {

        String key = str_keys[section];
        // Unlike getItem, this lookup has no range check, so position must lie inside the section.
        final NationItem item =  nationData.get(key).get(position);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_nation_list, parent,
                    false);
        }

        if (item != null ) {

            TextView txt_name = (TextView) convertView.findViewById(R.id.txt_nation_name);
            txt_name.setText(item.getName());
            if (item.isSelected()) {

                txt_name.setTextColor(act.getResources().getColor(R.color.our_mark_color));
                txt_name.setCompoundDrawablesWithIntrinsicBounds(null,null,act.getResources().getDrawable(R.drawable.icon_check_sel),null);

            } else {
                txt_name.setTextColor(act.getResources().getColor(R.color.txt_color_black));
                txt_name.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            }

            txt_name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Clearing first keeps at most one entry selected across all sections.
                    resetNation();
                    item.setSelected(true);
                    selectNation(item);
                    List<NationItem> items = nationData.get(key);
                    items.set(position,item);

                    // Redraws every section so the old check mark goes away and the new one
                    // appears.
                    mAdapter.notifyDataSetChanged();

                }
            });

        }

        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView,
                                     ViewGroup parent) {

        String head_str = str_keys[section];

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_section_view,
                    parent, false);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.txt_header);
        textView.setBackgroundColor(act.getResources().getColor(R.color.right_gray_color));
        textView.setText(head_str);

        return convertView;
    }


    /** Clears the selection flag on every nation in every section.
     *
     */
    void resetNation() {

        for (int i = 0; i < str_keys.length; i++) {

            List<NationItem> list = nationData.get(str_keys[i]);
            if (list == null)
                continue;

            for (int ii = 0; ii < list.size(); ii++) {
                list.get(ii).setSelected(false);
            }
        }
    }

    /**
     * Hands the choice to the activity and then makes its done button visible.
     */
    void selectNation(NationItem nation) {

        act.setNation(nation);

        SettingUtil.getInstance().setViewShow(act, R.id.btn_done, true);
    }

}
