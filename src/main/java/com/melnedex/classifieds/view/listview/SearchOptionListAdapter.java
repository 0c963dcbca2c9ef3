/*
 * Builds the rows of the search-filter screen, one per SearchOption, for a BrowserFilterMain
 * activity that the constructor casts its context to. Four numeric options (mileage and price
 * bounds) get an editable row that writes typed text straight into the option. Pressing Done on
 * that row posts a SearchOptionEvent on the default EventBus with the option and the three stored
 * ids. Every other option shows either its selected value with edit and clear controls or only its
 * title. Clearing resets matching activity state, hides the option and refreshes, and tapping such
 * a row calls selectItem.
 */
package com.melnedex.classifieds.view.listview;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.browser.BrowserFilterMain;
import com.melnedex.classifieds.app.events.SearchOptionEvent;
import com.melnedex.classifieds.model.SearchOption;
import com.melnedex.classifieds.util.Constants;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.util.Utils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SearchOptionListAdapter extends BaseAdapter {
    ArrayList<SearchOption> list;
    BrowserFilterMain act;
    private LayoutInflater inflater;
    Context mContext;
    /**
     * These three ids are held only to be passed into each SearchOptionEvent posted from an
     * editable row.
     */
    long bigId;
    long subId;
    long makeId;

    public SearchOptionListAdapter(Context mainActivity,
                                   ArrayList<SearchOption> list, long bigId, long subId, long makeId) {
        this.inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = list;
        this.act = (BrowserFilterMain) mainActivity;
        this.mContext = mainActivity;
        this.bigId = bigId;
        this.subId = subId;
        this.makeId = makeId;
    }

    @Override

    public int getCount() {
        return (null == list) ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {

        return (null == list) ? null : list.get(position);
    }

    public void setList(ArrayList<SearchOption> list) {
        this.list = list;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is returned only on the early exit; because the layout depends on the
        // option, every other call inflates a new row.
        View rootView = convertView;

        final SearchOption item = (SearchOption) list.get(position);
        if (item == null || act == null) {
            return rootView;
        }
        // An option counts as selected when its display name is non-empty, which picks between the
        // shown and hidden layouts below.
        boolean isSelected = !TextUtils.isEmpty(item.getSelName());


        // Compared case-insensitively; getSearchName is null-checked first, so options without one
        // fall through to the ordinary row.
        if(item.getSearchName() != null && (item.getSearchName().equalsIgnoreCase("mileage_min")
                || item.getSearchName().equalsIgnoreCase("mileage_max")
                || item.getSearchName().equalsIgnoreCase("cl_price_min")
                || item.getSearchName().equalsIgnoreCase("cl_price_max")) ){
            rootView = inflater.inflate(R.layout.item_filter_edit_text_empty, parent,
                    false);
            SettingUtil.getInstance().setText(rootView,R.id.filter_title,item.getTitle());
                final EditText editText = rootView.findViewById(R.id.filter_edit_text);
                final LinearLayout layout = rootView.findViewById(R.id.filter_linear_layout);

                // The border is green when the option already holds a value in selId and gray when
                // it is empty; the watcher below applies the same rule as the user types.
                if(TextUtils.isEmpty(item.getSelId())) {
                    layout.setBackgroundResource(R.drawable.round_bg_gray_border_gray);
                    editText.setBackground(mContext.getResources().getDrawable(R.drawable.round_bg_gray_border_gray));
                }
                else {
                    layout.setBackgroundResource(R.drawable.round_bg_green_border_green);
                    editText.setBackground(mContext.getResources().getDrawable(R.drawable.round_bg_green_border_green));
                }

                // contains is case-sensitive, so only a lowercase "mileage" in the search name
                // gives the mileage hint; every other editable option gets the price hint.
                if(item.getSearchName().contains("mileage"))
                    editText.setHint("Enter Mileage");
                else
                    editText.setHint("Enter Price");
                editText.setVerticalScrollBarEnabled(false);
                // The saved value is filled in before the watcher is passed in, so showing the row
                // does not run afterTextChanged against the option.
                editText.setText(item.getSelId());
                SettingUtil.getInstance().setTextChangeListner(rootView,
                        R.id.filter_edit_text,
                        (textView, actionId, event) -> {
                            // Only the Done action posts the event and closes the keyboard,
                            // returning true to consume it; other editor actions return false and
                            // keep default handling.
                            if(actionId == EditorInfo.IME_ACTION_DONE){
                                EventBus.getDefault().post(new SearchOptionEvent(item, bigId, subId, makeId));
                                Utils.hideSoftKeyboard(editText);
                                return true;
                            }
                            return false;
                        }
                        ,new TextWatcher() {
                    public void afterTextChanged(Editable arg0) {
                        // Every keystroke updates the option: typing "5000" leaves both selName
                        // and selId as "5000", while deleting all text calls hide() instead.
                        // Nothing is posted until Done.
                        if(TextUtils.isEmpty(arg0.toString())){
                            item.hide();
                            layout.setBackgroundResource(R.drawable.round_bg_gray_border_gray);
                            editText.setBackground(mContext.getResources().getDrawable(R.drawable.round_bg_gray_border_gray));

                        }else{
                            item.setSelName(arg0.toString());
                            item.setSelId(arg0.toString());
                            layout.setBackgroundResource(R.drawable.round_bg_green_border_green);
                            editText.setBackground(mContext.getResources().getDrawable(R.drawable.round_bg_green_border_green));

                        }
                    }
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}
                });

            return rootView;
        }


        rootView = inflater.inflate(isSelected ? R.layout.item_filter_showed
                : R.layout.item_filter_hide, parent, false);
        SettingUtil.getInstance().setText(rootView,R.id.filter_title,item.getTitle());

        if (isSelected) {

            SettingUtil.getInstance().setText(rootView,R.id.detail_value,item.getSelName());
            // Matches the subcategory by search name, as the clear icon below does.
            // Price titles match by substring, so any title containing "Max Price"
            // qualifies.
            SettingUtil.getInstance().setListner(rootView, R.id.btn_edit, v -> {
                    String title = item.getTitle();
                    if (TextUtils.isEmpty(title))
                        return;
                    if ("category".equalsIgnoreCase(title)) {
                        act.clearCategory();
                    } else if ("cl_category".equalsIgnoreCase(item.getSearchName())) {
                        act.clearSubCategory();
                    } else {
                        if ("make".equalsIgnoreCase(title) || "device make".equalsIgnoreCase(title)) {
                            act.clearModel();
                        } else if (title.contains("Max Price")) {
                            act.maxPrice = null;
                        } else if (title.contains("Min Price")) {
                            act.minPrice = null;
                        }
                        item.hide();
                        notifyDataSetChanged();
                    }
            });
            // The title and search name are read into locals for the clear handler below.
            String title = item.getTitle();
            String searchTitle = item.getSearchName();
            SettingUtil.getInstance().setViewEnable(rootView, R.id.icon_clear, true);
            // Unlike the edit button, clearing also resets the year bounds and refreshes the list
            // in every branch, not only after hide(). Subcategories go to
            // clearMultiLevelSubCategory when both the multi-level flag and
            // hasMultiLevelSubCategories are true.
            SettingUtil.getInstance().setListner(rootView, R.id.icon_clear, v -> {
                    if (TextUtils.isEmpty(title))
                        return;
                    if ("category".equalsIgnoreCase(title)) {
                        act.clearCategory();
                    } else if ("cl_category".equalsIgnoreCase(searchTitle)) {
                        boolean isMultiLevel = Constants.isMultiLevelSubCategories;
                        boolean hasMultiLevel = Constants.hasMultiLevelSubCategories();
                        if(isMultiLevel && hasMultiLevel){
                            act.clearMultiLevelSubCategory(item);
                        }else{
                            act.clearSubCategory();
                        }
                    } else {
                        if ("make".equalsIgnoreCase(title) || "device make".equalsIgnoreCase(title)) {
                            act.clearModel();
                        } else if (title.contains("Max Price")) {
                            act.maxPrice = null;
                        } else if (title.contains("Min Price")) {
                            act.minPrice = null;
                        } else if (title.contains("Max Year")) {
                            act.maxYear = null;
                        } else if (title.contains("Min Year")) {
                            act.minYear = null;
                        }
                        item.hide();
                    }
                    notifyDataSetChanged();


            });
        }

        // Only non-editable rows reach this line, so mileage and price rows never call selectItem.
        rootView.setOnClickListener(view -> act.selectItem(item));

        return rootView;
    }

}
