/*
 * Lets the user edit the search filters for the ad list and then either apply or discard them. The
 * filter rows live in the shared Constants.SearchOptionList. loadData reads that list,
 * onMessageEvent rewrites it as SearchOptionEvents arrive, and the clear methods reset it; bigId,
 * subId and makeId hold the chosen category, subcategory and make IDs. Tapping a row goes through
 * selectItem, which either fetches make/model choices through AdOptionsService in loadMakeModel or
 * narrows the price and year choices, then opens BrowserFilterDetail with the option and the three
 * IDs. Apply checks the price and mileage ranges, posts a FilterEvent, resyncs the shared category
 * selection and the list header, and returns RESULT_OK.
 */
package com.melnedex.classifieds.app.browser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.app.events.FilterEvent;
import com.melnedex.classifieds.app.events.SearchOptionEvent;
import com.melnedex.classifieds.communication.service.AdOptionsService;
import com.melnedex.classifieds.database.model.Category;
import com.melnedex.classifieds.database.model.SubCategory;
import com.melnedex.classifieds.model.SearchOption;
import com.melnedex.classifieds.model.SearchOptionUtility;
import com.melnedex.classifieds.model.SecondOpt;
import com.melnedex.classifieds.util.AppDialog;
import com.melnedex.classifieds.util.Constants;
import com.melnedex.classifieds.util.DialogUtil;
import com.melnedex.classifieds.util.JsonUtils;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.util.ShareUtil;
import com.melnedex.classifieds.util.Utils;
import com.melnedex.classifieds.view.listview.SearchOptionListAdapter;

import java.math.BigInteger;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrowserFilterMain extends CommonActivity implements View.OnClickListener {

    /**
     * Working copy of the filter rows. loadData points it at the same list object as
     * Constants.SearchOptionList, so editing a row here also edits the shared row.
     */
    private ArrayList<SearchOption> searchOptionItems;
    /**
     * Range bounds stored from SearchOptionEvents; clearAll resets all four to empty strings.
     */
    public String minPrice, maxPrice, minYear, maxYear;
    /**
     * Start at 0, and the clear and init methods set them to -1. Checks elsewhere treat any value
     * at or below zero as no selection, except selectItem, which tests makeId only for a negative
     * value.
     */
    private long bigId, subId, makeId;
    /**
     * The row the user last tapped, or the option carried by an event; updateFilterListData swaps
     * it into the shared list by search name.
     */
    private SearchOption selectedOption;
    private SearchOptionListAdapter adapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.activity_browser_filter_main);
        listView = (ListView) findViewById(R.id.list_view);
        // Gives updateFilterListData and clearModel a non-null option before the user taps any
        // row.
        selectedOption = new SearchOption();
        if (Constants.selBigCategory != null) {
            bigId = Constants.selBigCategory.getCategoryId();
        }

        // While multi-level subcategories are active, the entry returned by peek decides subId
        // instead of selSubCategory.
        if (Constants.isMultiLevelSubCategories && Constants.hasMultiLevelSubCategories()) {
            subId = Constants.multiLevelSubCategories.peek().getSubCategoryId();
        } else if (Constants.selSubCategory != null) {
            subId = Constants.selSubCategory.getSubCategoryId();
        }

        SettingUtil.getInstance().setListner(this, R.id.btn_apply, this);
        SettingUtil.getInstance().setListner(this, R.id.btn_clear_all, this);
        ShareUtil.GoogleAnalyticsSend("Search Filter Screen", this);
        // Builds the shared filter list, or reuses it, and binds it to the list view.
        loadData();
    }


    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if the same subscriber registers twice, and onStart runs again each time
        // the activity comes back to the front. Registration lasts until onDestroy, so events
        // posted while another activity is in front still reach this one.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread because it ends by touching the adapter. UPDATE_MODEL clears the
     * make-model row and the four range actions store the event's value. Any other action copies
     * only the positive IDs and a non-null option, so one event can change a single field without
     * wiping the others.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SearchOptionEvent event) {
        if (event.action.equalsIgnoreCase(SearchOptionEvent.UPDATE_MODEL)) {
            clearModel();
        } else if (event.action.equalsIgnoreCase(SearchOptionEvent.UPDATE_MIN_PRICE)) {
            minPrice = event.value;
        } else if (event.action.equalsIgnoreCase(SearchOptionEvent.UPDATE_MAX_PRICE)) {
            maxPrice = event.value;
        } else if (event.action.equalsIgnoreCase(SearchOptionEvent.UPDATE_MIN_YEAR)) {
            minYear = event.value;
        } else if (event.action.equalsIgnoreCase(SearchOptionEvent.UPDATE_MAX_YEAR)) {
            maxYear = event.value;
        } else {
            if (event.bigId > 0) {
                bigId = event.bigId;
            }
            if (event.subId > 0) {
                subId = event.subId;
            }
            if (event.makeId > 0) {
                makeId = event.makeId;
            }
            if (event.searchOption != null) {
                selectedOption = event.searchOption;
            }
        }

        // Merges the selected option into the shared list before any reset. A missing category
        // then triggers a full reset, and a missing subcategory outside CATEGORY_ITEM reloads the
        // category-level defaults; loadData then rebinds whatever the shared list now holds.
        updateFilterListData();
        if (bigId <= 0) {
            clearCategory();
        }
        if (subId <= 0 && bigId != Constants.CATEGORY_ITEM) {
            clearSubCategory();
        }
        loadData();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_clear_all:
                clearAll();
                break;
            case R.id.btn_apply:
                apply();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        closeView(null);
    }


    /**
     * Rebuilds the shared list in the same order, putting selectedOption in place of the row whose
     * search name matches it, ignoring case. Example: for rows cl_price_min and cl_price_max and a
     * selected option named CL_PRICE_MAX, the new list holds the original min row and then the
     * selected object. While multi-level subcategories are active, the cl_category row is dropped.
     * Rows with a null search name are kept.
     */
    private void updateFilterListData() {
        ArrayList<SearchOption> arrayList = new ArrayList<>();
        for (SearchOption mSearchOption : Constants.SearchOptionList) {
            if (Constants.isMultiLevelSubCategories && Constants.hasMultiLevelSubCategories() && (mSearchOption.getSearchName() != null && mSearchOption.getSearchName().equalsIgnoreCase("cl_category"))) {
                continue;
            } else if (mSearchOption.getSearchName() != null && mSearchOption.getSearchName().equalsIgnoreCase(selectedOption.getSearchName())) {
                arrayList.add(selectedOption);
            } else {
                arrayList.add(mSearchOption);
            }
        }
        // Assigns a new list instead of editing in place, so searchOptionItems keeps the old
        // reference until loadData reads the shared list again.
        Constants.SearchOptionList = arrayList;
    }


    /**
     * Treats Constants.SearchOptionList as a cache. Only when Utils.isEmpty reports it empty does
     * this build rows: cleared ones when there is no category, and category-specific ones
     * otherwise. It then stores them back so later reads get the same list.
     */
    private void loadData() {

        searchOptionItems = Constants.SearchOptionList;
        if (Utils.isEmpty(searchOptionItems)) {
            if (bigId <= 0) {
                searchOptionItems = SearchOptionUtility.cleareSearchOptions();
            } else {
                searchOptionItems = SearchOptionUtility.initSearchOptions(bigId, subId);
            }
            Constants.SearchOptionList = searchOptionItems;
        }

        // The adapter is created once, with the IDs current at that moment. Later calls only swap
        // its list, so changes to bigId, subId or makeId reach it here only through the list
        // contents.
        if (listView != null && searchOptionItems != null) {
            if (adapter == null) {

                // Vehicle rows are reordered on both paths and the result written back, so the
                // shared list keeps the fixed vehicle order and gains the mileage rows.
                if (bigId == Constants.CATEGORY_VEHICLE) {
                    searchOptionItems = sortVehicalsFilters();
                    Constants.SearchOptionList = searchOptionItems;
                }
                adapter = new SearchOptionListAdapter(this, searchOptionItems, bigId, subId, makeId);
                listView.setAdapter(adapter);
            } else {
                if (bigId == Constants.CATEGORY_VEHICLE) {
                    searchOptionItems = sortVehicalsFilters();
                    Constants.SearchOptionList = searchOptionItems;
                }
                adapter.setList(searchOptionItems);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Nulling the shared list forces loadData to regenerate it. bigId and makeId are left as they
     * are, so a selected category still yields that category's default rows, built with subId -1.
     */
    public void clearAll() {
        Constants.SearchOptionList = null;
        subId = -1L;
        minPrice = "";
        maxPrice = "";
        minYear = "";
        maxYear = "";
        if (Constants.multiLevelSubCategoriesFilters != null) {
            Constants.multiLevelSubCategoriesFilters.clear();
        }
        loadData();
    }

    /**
     * Same as clearAll; onMessageEvent calls it when bigId is at or below zero.
     */
    public void clearCategory() {
        clearAll();
    }


    /**
     * Keeps the category but drops the subcategory, replacing the shared list with the defaults
     * from initSearchOptions(bigId, -1) before rebinding.
     */
    public void clearSubCategory() {
        subId = -1L;
        Constants.SearchOptionList = SearchOptionUtility.initSearchOptions(bigId, subId);
        loadData();
    }

    /**
     * After SearchOptionUtility removes the given level, subId falls back to the entry peek
     * returns from the remaining levels, or to -1 when none remain. The rows are then rebuilt for
     * that level.
     */
    public void clearMultiLevelSubCategory(SearchOption mSearchOption) {
        SearchOptionUtility.deleteMultiLevelSubCat(mSearchOption);

        if (Constants.multiLevelSubCategories.size() > 0) {
            subId = Constants.multiLevelSubCategories.peek().getSubCategoryId();
        } else {
            subId = -1L;
        }

        Constants.SearchOptionList = SearchOptionUtility.initSearchOptions(bigId, subId);
        loadData();
    }

    /**
     * Blanks the selection and cached choices of the first make-model row only. An empty list or a
     * null selectedOption returns with nothing changed. Clearing opts makes selectItem fetch
     * models from the server on the next tap, since it loads whenever opts is null.
     */
    public void clearModel() {
        if (searchOptionItems == null || searchOptionItems.size() == 0 || selectedOption == null) {
            return;
        }

        for (SearchOption mSearchOption : searchOptionItems) {
            String mID = mSearchOption.getSearchName();
            if ("device_make_model".equalsIgnoreCase(mID) || "vehicle_make_model".equalsIgnoreCase(mID)) {
                mSearchOption.setSelName(null);
                mSearchOption.setSelId(null);
                mSearchOption.setOpts(null);
                break;
            }
        }
    }


    /**
     * Stores the working list as the shared one in every case. When browserAdList is set, it also
     * checks the ranges before anything is posted. A failed check shows a warning and returns with
     * the screen still open and no result set.
     */
    private void apply() {
        Constants.SearchOptionList = searchOptionItems;

        if (browserAdList != null) {

            BrowserAdList.goToTop = true;
            SearchOption mileageLo = getFilterOption("mileage_min");
            SearchOption mileageHi = getFilterOption("mileage_max");
            SearchOption priceLo = getFilterOption("cl_price_min");
            SearchOption priceHi = getFilterOption("cl_price_max");

            // The range check runs only when both bounds are filled; a single bound is not
            // checked. Values are parsed as BigInteger first, so anything above Long.MAX_VALUE is
            // reported rather than reaching Long.parseLong. Example: min 20000 and max 15000 both
            // fit in a long, so only the third check fires and warns that max is below min.
            if (priceLo != null && priceHi != null && !TextUtils.isEmpty(priceLo.getSelId()) && !TextUtils.isEmpty(priceHi.getSelId())) {

                BigInteger mLimit = BigInteger.valueOf(Long.MAX_VALUE);
                BigInteger maxValue = new BigInteger(priceHi.getSelId());
                BigInteger minValue = new BigInteger(priceLo.getSelId());

                if (maxValue.compareTo(mLimit) > 0) {
                    DialogUtil.showWarningDialog(this, "Max price is too large. Please correct the values in the filters.", "", 0);
                    return;
                }

                if (minValue.compareTo(mLimit) > 0) {
                    DialogUtil.showWarningDialog(this, "Min price is too large. Please correct the values in the filters.", "", 0);
                    return;
                }

                if (Long.parseLong(priceLo.getSelId()) > Long.parseLong(priceHi.getSelId())) {
                    DialogUtil.showWarningDialog(this, "Max Price cannot be less than Min Price. Please correct the values in the filters.", "", 0);
                    return;
                }
            }

            // The same three checks as for price, applied to the mileage bounds.
            if (mileageLo != null && mileageHi != null && !TextUtils.isEmpty(mileageLo.getSelId()) && !TextUtils.isEmpty(mileageHi.getSelId())) {

                BigInteger mLimit = BigInteger.valueOf(Long.MAX_VALUE);
                BigInteger maxValue = new BigInteger(mileageHi.getSelId());
                BigInteger minValue = new BigInteger(mileageLo.getSelId());

                if (maxValue.compareTo(mLimit) > 0) {
                    DialogUtil.showWarningDialog(this, "Max mileage is too large. Please correct the values in the filters.", "", 0);
                    return;
                }

                if (minValue.compareTo(mLimit) > 0) {
                    DialogUtil.showWarningDialog(this, "Min mileage is too large. Please correct the values in the filters.", "", 0);
                    return;
                }

                if (Long.parseLong(mileageLo.getSelId()) > Long.parseLong(mileageHi.getSelId())) {
                    DialogUtil.showWarningDialog(this, "Max Mileage cannot be less than Min Mileage. Please correct the values in the filters.", "", 0);
                    return;
                }
            }

            // Posted only after both ranges pass.
            EventBus.getDefault().post(new FilterEvent(FilterEvent.APPLY_FILTERS));

            // Picks the list header and resyncs the shared selection with bigId and subId. A
            // changed category replaces selBigCategory and clears the subcategory. No category at
            // all clears both and uses the all-categories title. A changed subcategory is looked
            // up by ID, or taken from multiLevelSubCategories when active. Otherwise the current
            // subcategory or category name is used.
            String title = "";

            if (Constants.selBigCategory != null && Constants.selBigCategory.getCategoryId() != bigId) {
                Constants.selBigCategory = Category.getCategoryById(bigId);
                initSub();
                title = Constants.selBigCategory != null ? Constants.selBigCategory.getName() : "";
            } else if (Constants.selBigCategory == null) {
                initBig();
                initSub();
                Constants.selSubCategory = null;
                title = "All Categories";
            } else if (Constants.selSubCategory != null && Constants.selSubCategory.getSubCategoryId().longValue() != subId) {
                if (Constants.isMultiLevelSubCategories && Constants.hasMultiLevelSubCategories()) {
                    subId = Constants.multiLevelSubCategories.peek().getSubCategoryId();
                    title = Constants.multiLevelSubCategories.peek().getName();
                } else {
                    // A subcategory ID with no match clears the subcategory and falls back to the
                    // category name.
                    SubCategory sub = SubCategory.getSubCategoryById(subId);
                    if (sub != null) {
                        Constants.selSubCategory = sub;
                        title = Constants.selSubCategory.getName();
                    } else {
                        initSub();
                        title = Constants.selBigCategory.getName();
                    }

                }

            } else if (Constants.selSubCategory == null) {
                initSub();
                title = Constants.selBigCategory.getName();
            } else {
                title = Constants.selSubCategory.getName();
            }

            // An empty title leaves the existing header unchanged.
            if (!TextUtils.isEmpty(title)) {
                browserAdList.setHeader(title);
            }
        }

        // Reached after a successful apply, or directly when browserAdList is null; in both cases
        // the caller gets RESULT_OK.
        setResult(RESULT_OK);
        closeView(null);
    }

    /**
     * -1 marks no category for the checks at or below zero elsewhere; the shared category
     * selection is cleared along with it.
     */
    private void initBig() {
        bigId = -1L;
        Constants.selBigCategory = null;
    }

    /**
     * -1 marks no subcategory; the shared subcategory selection is cleared along with it.
     */
    private void initSub() {
        subId = -1L;
        Constants.selSubCategory = null;
    }

    public void selectItem(SearchOption mSearchOption) {

        /*
        The purpose of this method is to:
            1- set the selected search option.
            2- populate the option's values.
            3- open the selected search option with its values.
        */

        // Assigning the search option to the global variable, making it
        // globally accessed by this class.
        this.selectedOption = mSearchOption; // Selected filter option

        // A filter option was not selected so exit to prevent a null pointer exception.
        if (mSearchOption == null) return;

        String mTitle = mSearchOption.getTitle();

        boolean isMaxPrice_Selected = mTitle.equalsIgnoreCase("Min Mileage");

        // Loading the list of names for the option from the server.
        // 2nd level options
        if (mSearchOption.getOpts() == null || (mSearchOption.getOpts().size() == 0 && mTitle.contains("Make"))) {

            // Assigning the selected search option's ID to the 'menuID' variable.
            String menuID = mSearchOption.getSearchName();

            // Position of the option among the make/model names.
            int mIndex = SettingUtil.getIndex(Constants.search.MAKE_MODEL_NAMES, menuID);

            // Not a make/model option.
            if (mIndex < 0)
                return;

            // Indexes 1 and 3 need a make ID before loading, and any other non-negative index
            // loads at once.
            if (mIndex != 3 && mIndex != 1) {
                // Makes can be loaded without a selected make.
                loadMakeModel(mIndex);

            } else {

                // Models need the ID of the selected make.
                makeId = getMakeId();
                // getMakeId gives -1 when no make row exists or its selected ID is null or not a
                // number, so any of these shows the warning.
                if (makeId < 0) {
                    // Displaying a message, since a make must be selected prior to this option being accessible
                    DialogUtil.showWarningDialog(this, "Please Choose Make", "", 0);

                } else {
                    loadMakeModel(mIndex);
                }

            }
            // The detail screen is opened from the server callback, so nothing else happens here.
            return;
        }

        if (TextUtils.isEmpty(mTitle))
            return;

        // Limiting the option's values depending on the user's other selection.
        // e.g. if min price equals to 50 then max price min value equals to 50 as well.
        if (mTitle.contains("Price")) {

            // Choices start from the untouched defaults of getDefaultValues, and
            // SearchOptionUtility receives the selected ID of the opposite bound. Each narrowing
            // therefore starts from the full default range, not from a list already trimmed on an
            // earlier tap.
            if (mTitle.contains("Min")) {
                mSearchOption.setOpts(SearchOptionUtility.getMinOptions(getDefaultValues(mSearchOption.getSearchName()), getFilterValue("cl_price_max")));
            } else if (mTitle.contains("Max")) {
                // need to control so that max price isn't lower than min price
                mSearchOption.setOpts(SearchOptionUtility.getMaxOptions(getDefaultValues(mSearchOption.getSearchName()), getFilterValue("cl_price_min")));
            }

            // No values left to show.
            if (selectedOption == null || selectedOption.getOpts() == null || selectedOption.getOpts().size() == 0)
                return;

        } else if (mTitle.contains("Year")) {

            // Year rows are narrowed the same way, against the year_model_max or year_model_min
            // selection.
            if (mTitle.contains("Min")) {
                // need to control so that min year isn't greater than max year
                mSearchOption.setOpts(SearchOptionUtility.getMinOptions(getDefaultValues(mSearchOption.getSearchName()), getFilterValue("year_model_max")));
            } else if (mTitle.contains("Max")) {
                // need to control so that max year is not lower than min year
                mSearchOption.setOpts(SearchOptionUtility.getMaxOptions(getDefaultValues(mSearchOption.getSearchName()), getFilterValue("year_model_min")));
            }

            // No values left to show.
            if (mSearchOption.getOpts().size() == 0)
                return;
        }

        // Creating a bundle in order to transfer filter search options data to the BrowserFilterDetail class.
        Bundle bundle = new Bundle();
        // Same keys as the bundle built after a server load, so the detail screen gets one format
        // from both paths.
        bundle.putSerializable("selectedSearchOption", selectedOption);
        bundle.putLong("bigId", bigId);
        bundle.putLong("subId", subId);
        bundle.putLong("makeId", makeId);
        transAnimationAct(BrowserFilterDetail.class, 2, false, "", bundle);
    }

    /*
     * Loads the make or model options from the server and opens them in BrowserFilterDetail.
     */
    private void loadMakeModel(int mIndex) {

        // The loader is shown before the request and dismissed first thing in the callback, before
        // any parsing that could throw.
        AppDialog.INSTANCE.showLoader(this);
        String actionType = "";

        // Only indexes 1 and 3 send an action type; every other index sends an empty string.
        switch (mIndex) {
            case 1:
                actionType = "vehicle_make";
                break;
            case 3:
                actionType = "device_make";
                break;
        }

        // The lambda receives the response as a JSON value. A false status shows the server's
        // message and stops.
        AdOptionsService.getAdOptions(this, mIndex, bigId, subId, makeId, actionType, value -> {

            ArrayList<SecondOpt> list = new ArrayList<>();

            try {
                AppDialog.INSTANCE.dismissLoader();
                JsonObject json = value.getAsJsonObject();
                boolean success = JsonUtils.getBoolean(json, "status");
                SecondOpt opt;

                if (!success) {
                    String err = JsonUtils.getStr(json, "message");
                    DialogUtil.showWarningDialog(this, err, "");
                    return;
                }

                // For every index except 2, the options object maps IDs to names. Empty keys are
                // skipped and the result is sorted. Example: keys empty, 7 and 3 give two entries,
                // 7 and 3, before sorting. A missing options object leaves the list empty.
                if (mIndex != 2) {
                    JsonObject result = JsonUtils.getObj(json, "options");

                    if (result != null) {
                        for (String key : result.keySet()) {
                            if (key.equalsIgnoreCase("")) {
                                continue;
                            }

                            opt = new SecondOpt();
                            opt.setId(key);
                            opt.setName(JsonUtils.getStr(result, key));
                            list.add(opt);
                        }

                        list = SearchOptionUtility.sortSearchSecOpt(list);
                    }
                } else {

                    // For index 2 the names sit one level deeper, under a device_makes object, and
                    // are added without sorting.
                    JsonObject result = JsonUtils.getObj(json, "optoins");

                    for (String key : result.keySet()) {
                        if (key.equalsIgnoreCase("")) {
                            continue;
                        }

                        if (key.equalsIgnoreCase("device_makes")) {
                            JsonObject elements = JsonUtils.getObj(result, key);

                            for (String k : elements.keySet()) {

                                opt = new SecondOpt();
                                opt.setId(k);
                                opt.setName(JsonUtils.getStr(elements, k));
                                list.add(opt);

                            }
                        }
                    }

                }

                // An empty result stops with a warning instead of opening an empty detail screen.
                if (list == null || list.size() == 0) {
                    DialogUtil.showWarningDialog(this, "Models are not available!", "");
                    return;
                }

                // The fetched choices are stored on the selected row, so a later tap on that row
                // with non-empty opts skips the server.
                selectedOption.setOpts(list);

                Bundle bundle = new Bundle();
                bundle.putSerializable("selectedSearchOption", selectedOption);
                bundle.putLong("bigId", bigId);
                bundle.putLong("subId", subId);
                bundle.putLong("makeId", makeId);

                transAnimationAct(BrowserFilterDetail.class, 2, false, "", bundle);
            } catch (Exception e) {
                e.printStackTrace();
                DialogUtil.showWarningDialog(this, "Could not load options, please try again", "");
            }
        });
    }

    /*
     * Retrieves the make or device make ID from the current search options.
     * Loops through the list of search options to find the options ID related to the one requested.
     */
    private long getMakeId() {

        // The first row named device_make or vehicle_make decides the result. A null or
        // non-numeric selected ID keeps -1 but still ends the search.
        long dfltMakeID = -1L;
        for (SearchOption mSearchOption : searchOptionItems) {
            if (mSearchOption == null)
                continue;

            String searchName = mSearchOption.getSearchName();
            if ("device_make".equalsIgnoreCase(searchName) || "vehicle_make".equalsIgnoreCase(searchName)) {
                try {
                    dfltMakeID = Long.parseLong(mSearchOption.getSelId());
                } catch (NumberFormatException ignored) {
                }

                return dfltMakeID;
            }
        }

        return dfltMakeID;
    }

    /*
     * Searches the list of user selected search options to find the requested search option with its selected value.
     */
    private String getFilterValue(String mID) {

        // Matches the search name ignoring case and returns that row's selected ID, which
        // clearModel can leave null. An empty string comes back only when no row matches.
        for (SearchOption mSearchOption : searchOptionItems) {
            if (mSearchOption != null && mID.equalsIgnoreCase(mSearchOption.getSearchName()))
                return mSearchOption.getSelId();
        }
        return "";
    }

    /*
     * Retrieves the default values for a search option.
     */
    private ArrayList<SecondOpt> getDefaultValues(String mID) {

        // Builds a fresh default set for the current IDs on each call, so choices already trimmed
        // on the shared rows never shrink the range further.
        ArrayList<SearchOption> list = SearchOptionUtility.initSearchOptions(bigId, subId);
        if (list == null)
            return null;

        for (SearchOption mSearchOption : list) {
            if (mSearchOption != null && mSearchOption.getSearchName().equalsIgnoreCase(mID))
                return mSearchOption.getOpts();
        }

        return null;
    }

    /*
     * Called when the main category is vehicles.
     * Puts the vehicle filter options in a fixed order, adding the mileage options when missing.
     */
    private ArrayList<SearchOption> sortVehicalsFilters() {

        // Walks twelve fixed slots and adds whatever each one finds. Rows not named in a slot are
        // dropped, and the mileage rows are created when absent. Example: rows cl_price_max,
        // vehicle_make and one unlisted row give vehicle_make, cl_price_max, Min Mileage, Max
        // Mileage. An empty or null working list gives an empty result.
        ArrayList<SearchOption> arrayList = new ArrayList<>();
        if (searchOptionItems != null) {
            int total = searchOptionItems.size();

            if (total > 0) {

                SearchOption mSearchOption;
                for (int i = 0; i <= 11; i++) {
                    mSearchOption = null;

                    switch (i) {
                        case 0:
                            mSearchOption = getFilterOption("im_cl_category");
                            break;
                        case 1:
                            mSearchOption = getFilterOption("cl_category");
                            break;
                        case 2: // make
                            mSearchOption = getFilterOption("vehicle_make");
                            if (mSearchOption == null) {
                                mSearchOption = getFilterOption("make");
                            }
                            break;
                        case 3: // model
                            mSearchOption = getFilterOption("vehicle_make_model");
                            break;
                        case 4:
                            mSearchOption = getFilterOption("year_model_max");
                            break;
                        case 5:
                            mSearchOption = getFilterOption("year_model_min");
                            break;
                        case 6:
                            mSearchOption = getFilterOption("cl_price_min");
                            break;
                        case 7:
                            mSearchOption = getFilterOption("cl_price_max");
                            break;
                        case 8:
                            mSearchOption = getFilterOption("mileage_min");
                            if (mSearchOption == null) {
                                mSearchOption = new SearchOption("Min Mileage", "mileage_min");
                            }
                            break;
                        case 9:
                            mSearchOption = getFilterOption("mileage_max");
                            if (mSearchOption == null) {
                                mSearchOption = new SearchOption("Max Mileage", "mileage_max");
                            }
                            break;
                        case 10: // Location
                            mSearchOption = getFilterOption("cl_location");
                            break;
                        case 11: // Type
                            mSearchOption = getFilterOption("cl_type");
                            break;
                    }

                    // Adding selected/created search option to the list.
                    if (mSearchOption != null) {
                        arrayList.add(mSearchOption);
                    }
                }

            }
        }
        return arrayList;
    }

    /*
     * Gets the filter option with the specified name.
     */
    private SearchOption getFilterOption(String name) {

        // Returns the first row whose search name matches, ignoring case. It reads
        // searchOptionItems, so it sees the working list rather than a newer shared one.
        for (SearchOption mSearchOption : searchOptionItems) {
            if (mSearchOption != null && name.equalsIgnoreCase(mSearchOption.getSearchName())) {
                return mSearchOption;
            }
        }
        return null;
    }

}
