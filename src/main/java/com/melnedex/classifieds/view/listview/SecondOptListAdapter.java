/*
 * Shows the choices of one search option as checkbox rows that can be narrowed by name.
 * setSearchOption copies the option's multiple flag, title, selection and search name into a fresh
 * SearchOption in the public option field and takes its choice list. Clicks therefore change that
 * copy rather than the caller's option. A row's checked state comes from option.isContain on the
 * choice id, and a click adds or removes the choice and refreshes. The filter replaces the shown
 * list with prefix matches drawn from a snapshot of the full list.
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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.model.SearchOption;
import com.melnedex.classifieds.model.SecondOpt;
import com.melnedex.classifieds.util.SettingUtil;

import java.util.ArrayList;

public class SecondOptListAdapter extends BaseAdapter implements Filterable {
    ArrayList<SecondOpt> list;
    public SearchOption option;
    private LayoutInflater inflater;
    ArrayList<SecondOpt> fullListOptions;
    Context mContext;

    public SecondOptListAdapter(Context mainActivity, ArrayList<SecondOpt> list) {
        this.inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = list;
        this.mContext = mainActivity;
    }
    /**
     * With this constructor both list and option start null; getCount reports 0 until
     * setSearchOption supplies them.
     */
    public SecondOptListAdapter(Context mainActivity) {
        this.inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = mainActivity;
    }

    @Override
    public int getCount() {
        return (null == list) ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {

        return (null == list) ? null : list.get(position);
    }

    public void setSearchOption(SearchOption option) {
        if (option == null) {
            return;
        }
        this.option = new SearchOption();
        this.option.setMultiple(option.isMultiple());
        this.option.setTitle(option.getTitle());
        this.option.setSelId(option.getSelId());
        this.option.setSelName(option.getSelName());
        this.option.setSearchName(option.getSearchName());
        this.list = option.getOpts();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rootView = convertView;

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.item_filter_check, parent, false);
        }
        final SecondOpt opt = (SecondOpt) list.get(position);
        // Rows stay unfilled until setSearchOption has set an option.
        if (opt == null || option == null) {
            return rootView;
        }
        String box_title = opt.getName();
        // For a "location" option the hyphens are stripped and the result trimmed, so "-
        // North-East" shows as "NorthEast".
        if (option.getTitle().equalsIgnoreCase("location")){
            box_title = box_title.replace("- ","");
            box_title = box_title.replace("-","");
            box_title= box_title.trim();
        }
        if (TextUtils.isEmpty(box_title))
            return rootView;
        // The cast assumes the context is an Activity; rows are left unfilled while that activity
        // is finishing.
        if (mContext == null || ((Activity)mContext).isFinishing())
            return rootView;

        Resources r = mContext.getResources();
        if (r==null)
            return rootView;

        // The checked state is read once per bind and captured by the click handler; the refresh
        // after each click re-binds the row with the new state.
        final boolean matches = option.isContain(opt.getId());
        TextView box_title_txt = rootView.findViewById(R.id.box_title);
        if (box_title_txt!=null) {
            box_title_txt.setText(box_title);
            box_title_txt.setTextColor(r.getColorStateList(matches ? R.color.our_mark_color : R.color.txt_color_black));
        }
        SettingUtil.getInstance().setImg(rootView, R.id.box_icon,
                matches ? R.drawable.icon_checkbox_on
                        : R.drawable.icon_checkbox_off);

        rootView.setOnClickListener(view -> {

                // Multiple-choice options toggle the clicked choice. Single-choice options react
                // only to an unchecked choice, adding it through addSelObj; clicking the checked
                // one does nothing.
                if (option.isMultiple()) {
                    if (matches) {
                        option.removeSelObj(opt);
                    } else {
                            option.addSelObj(opt);
                    }
                    notifyDataSetChanged();
                } else {
                    if (!matches) {
                        option.addSelObj(opt);
                        notifyDataSetChanged();
                    }
                }
        });

        return rootView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The Filter framework calls publishResults on the main thread, where the shown
                // list is replaced and the view refreshed.
                list = (ArrayList<SecondOpt>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<SecondOpt> result = new ArrayList<SecondOpt>();
                // The first filtering run copies whatever list is current into fullListOptions;
                // the snapshot is taken once per adapter and every later run reads from it.
                if (fullListOptions == null) {
                    fullListOptions = new ArrayList<SecondOpt>(list);
                }
                // An empty constraint restores the whole snapshot. Otherwise names are matched by
                // lowercase prefix, so "ne" keeps "New York" but not "Lagos Newtown".
                if (constraint == null || constraint.length() == 0) {
                    results.count = fullListOptions.size();
                    results.values = fullListOptions;
                }else {
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i <  fullListOptions.size(); i++) {
                        SecondOpt data = fullListOptions.get(i);
                        if (data.getName().toLowerCase().startsWith(constraint.toString()))  {
                            result.add(data);
                        }
                    }
                    results.count = result.size();
                    results.values = result;
                }
                return results;
            }
        };
    }
}
