/*
 * Lists recent searches for a BrowserSearch screen; the constructor casts its context to
 * BrowserSearch, so it must be given that activity. Each row shows the keyword and an optional
 * "category > subcategory" line. The edit button removes the entry and reports it through
 * removedRecentItem, and tapping the row calls gotoSearch with that entry. setList only swaps the
 * reference, so refreshing the view is left to the caller.
 */
package com.melnedex.classifieds.view.listview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.browser.BrowserSearch;
import com.melnedex.classifieds.database.model.SearchHistory;
import com.melnedex.classifieds.util.SettingUtil;

import java.util.List;

public class SearchHistoryListAdapter extends BaseAdapter {
    List<SearchHistory> list;
    BrowserSearch act;
    private LayoutInflater inflater;

    public SearchHistoryListAdapter(Context mainActivity, List<SearchHistory> list) {
        this.inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = list;
        this.act = (BrowserSearch) mainActivity ;
    }

    @Override

    public int getCount() {
        return (null == list) ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {

        return (null == list) ? null : list.get(position);
    }

    public void setList(List<SearchHistory> list){
        this.list = list;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rootView = convertView;

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.item_search_history, parent,
                    false);
        }

        final SearchHistory item = (SearchHistory) list.get(position);
        if (item == null || act == null) {
            return rootView;
        }
        View container = rootView.findViewById(R.id.container);
        if (container != null) {
            // An entry with an empty keyword keeps its row space but hides the content and drops
            // the row click, so a recycled row cannot start a search for it.
            if (TextUtils.isEmpty(item.getKeyword())) {
                container.setVisibility(View.INVISIBLE);
                rootView.setOnClickListener(null);
                return rootView;
            } else {
                container.setVisibility(View.VISIBLE);
            }
        }

        SettingUtil.getInstance().setText(rootView,R.id.keyword_txt,item.getKeyword());

        TextView categoryTextView = rootView.findViewById(R.id.ad_category);
        if (categoryTextView!=null) {
            String cateName = item.getCategoryName();
            String subName = item.getSubCategoryName();

            // "Cars" with "Sedans" shows "Cars > Sedans" and a category alone shows "Cars". A
            // subcategory without a category makes cateName null, so the line is set GONE.
            if (!TextUtils.isEmpty(cateName)) {
                if (!TextUtils.isEmpty(subName)) {
                    cateName += " > " + subName;
                }
            } else{
                cateName = null;
            }

            if (TextUtils.isEmpty(cateName)) {
                categoryTextView.setVisibility(View.GONE);
            } else{
                categoryTextView.setVisibility(View.VISIBLE);
                categoryTextView.setText(cateName);
            }
        }

        // The entry is removed from this adapter's list before the activity is told; this method
        // itself does not call notifyDataSetChanged.
        SettingUtil.getInstance().setListner(rootView, R.id.btn_edit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.remove(item);
                act.removedRecentItem(item);
            }
        });

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.gotoSearch(item);
            }
        });

        return rootView;
    }

}
