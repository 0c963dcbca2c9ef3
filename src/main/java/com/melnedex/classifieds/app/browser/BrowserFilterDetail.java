/*
 * Lets the user pick a value for one search filter and reports the choice back over EventBus.
 * onCreate reads the filter (a SearchOption) and the current category, subcategory and make ids
 * from the intent, then shows the values through SecondOptListAdapter, whose option field holds
 * the pick in progress. done() checks that pick and updates the shared search state in Constants
 * and the local ids according to which filter was edited. It posts follow-up events for make,
 * price and year, then copies the selection into the incoming option and posts it with the ids.
 * Back and close drop the pick without posting anything.
 */
package com.melnedex.classifieds.app.browser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.app.events.SearchOptionEvent;
import com.melnedex.classifieds.database.model.Category;
import com.melnedex.classifieds.model.SearchOption;
import com.melnedex.classifieds.model.SearchOptionUtility;
import com.melnedex.classifieds.util.Constants;
import com.melnedex.classifieds.util.Utils;
import com.melnedex.classifieds.view.listview.SecondOptListAdapter;

import java.util.Stack;

import org.greenrobot.eventbus.EventBus;

public class BrowserFilterDetail extends CommonActivity {


    private SecondOptListAdapter adapter;
    /**
     * These hold the category, subcategory and make ids; they stay 0 when the intent lacks them,
     * and -1 marks none after done() clears a category.
     */
    private long bigId;
    private long subId;
    private long makeId;

    SearchView filterSearchView;


    private SearchOption selectedSearchOption;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_browser_filter_detail);


        filterSearchView = findViewById(R.id.filterSearchView);

        final ListView listView = (ListView) findViewById(R.id.list_view);

        findViewById(R.id.btn_done).setOnClickListener(view -> done());


        if (getIntent() != null) {
            if (getIntent().getSerializableExtra("selectedSearchOption") != null) {
                selectedSearchOption = (SearchOption) getIntent().getSerializableExtra("selectedSearchOption");
                setHeader(selectedSearchOption.getTitle());
            }

            if (getIntent().hasExtra("bigId")) bigId = getIntent().getLongExtra("bigId", 0);
            if (getIntent().hasExtra("subId")) subId = getIntent().getLongExtra("subId", 0);
            if (getIntent().hasExtra("makeId")) makeId = getIntent().getLongExtra("makeId", 0);
        }

        // The search box is kept only for the vehicle make and model filters; this call needs the
        // selectedSearchOption extra to be present.
        if (!selectedSearchOption.getSearchName().equalsIgnoreCase("vehicle_make") && !selectedSearchOption.getSearchName().equalsIgnoreCase("vehicle_make_model"))
            filterSearchView.setVisibility(View.GONE);


        adapter = new SecondOptListAdapter(this);
        adapter.setSearchOption(selectedSearchOption);
        listView.setAdapter(adapter);
        filterSearchView.setOnQueryTextListener(searchQueryListener);

    }

    @Override
    public void closeView(View closeBtn) {
        // On the cancel path this hides and clears the pending option, so no selection is
        // reported.
        if (adapter != null && adapter.option != null) {
            adapter.option.hide();
            adapter.option = null;
            adapter = null;
        }
        super.closeView(closeBtn);
    }

    @Override
    public void onBackPressed() {
        closeView(null);
    }

    private void done() {
        if (adapter != null && adapter.option != null) {
            String optionTitle = adapter.option.getTitle();
            String searchName = adapter.option.getSearchName();
            // Incomplete selection: stay on the screen
            if (TextUtils.isEmpty(optionTitle) || TextUtils.isEmpty(adapter.option.getSelName())
                    || TextUtils.isEmpty(adapter.option.getSelId())) {
                return;
            }
            long seletedId;
            // A non-numeric id becomes -1, which fails the positive-id checks below and, under the
            // category title, counts as no category.
            try {
                seletedId = Long.parseLong(adapter.option.getSelId());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                seletedId = -1L;
            }

            // Branches are tried in order on the option's title, except cl_category, which matches
            // on its search name; only the first match runs.
            if ("Job Category".equalsIgnoreCase(optionTitle)) {
                Constants.SearchOptionList = SearchOptionUtility.initSearchOptions(Constants.JobSeeker.JOB_SEEKER_CATEGORY_ID, seletedId);
                bigId = Constants.JobSeeker.JOB_SEEKER_CATEGORY_ID;
                subId = seletedId;
            } else if ("category".equalsIgnoreCase(optionTitle)) {
                // A negative id, such as the -1 from a failed parse, resets all search options and
                // both ids.
                if (seletedId < 0) {
                    Constants.SearchOptionList = SearchOptionUtility.cleareSearchOptions();
                    subId = bigId = -1;
                } else {
                    Category category = Category.getCategoryById(seletedId);
                    // A category whose getIsDrupal8() is 1 switches on multi-level subcategory
                    // mode with a fresh, empty filter stack; any other category switches it off.
                    if (category != null && category.getIsDrupal8() == 1) {
                        Constants.isMultiLevelSubCategories = true;
                        Constants.multiLevelSubCategoriesFilters = new Stack<>();
                    } else {
                        Constants.isMultiLevelSubCategories = false;
                        Constants.multiLevelSubCategoriesFilters = null;
                    }
                    // Rebuilds the options for the new category with no subcategory chosen, and
                    // subId becomes -1 to match.
                    Constants.SearchOptionList = SearchOptionUtility.initSearchOptions(seletedId, 0);
                    bigId = seletedId;
                    subId = -1;
                }

            } else if ("cl_category".equalsIgnoreCase(searchName) && seletedId > 0 && bigId > 0) {
                if (Constants.isMultiLevelSubCategories && adapter.option.getSearchName().equalsIgnoreCase("cl_category")) {
                    subId = seletedId;
                    // Options are rebuilt only when the chosen id differs from the one the screen
                    // was opened with; picking id 12 again when selectedSearchOption already holds
                    // 12 changes only subId.
                    if (selectedSearchOption.getSelId() == null || !selectedSearchOption.getSelId().equals(adapter.option.getSelId())) {
                        SearchOptionUtility.changeMultiLevelSubCategory(bigId, selectedSearchOption, adapter.option);
                        Constants.SearchOptionList = SearchOptionUtility.initSearchOptions(bigId, subId);
                    }
                } else {
                    Constants.SearchOptionList = SearchOptionUtility.initSearchOptions(bigId, seletedId);
                    subId = seletedId;
                }
            } else if (("make".equalsIgnoreCase(optionTitle)||"device make".equalsIgnoreCase(optionTitle)) && seletedId > 0) {
                // The model list is refreshed only when the make actually changes.
                if (seletedId != makeId) {
                    makeId = seletedId;
                    EventBus.getDefault().post(new SearchOptionEvent(SearchOptionEvent.UPDATE_MODEL, ""));
                }
            } else if (optionTitle.contains("Price")) {
                String priceCurrencyStr = adapter.option.getSelName();
                if (!TextUtils.isEmpty(priceCurrencyStr)) {
                    // Labels the price with the currency once: a name of 500 becomes 500(QAR),
                    // while a name that already contains QAR is kept as it is.
                    if (priceCurrencyStr.contains("QAR")) {
                        adapter.option.setSelName(priceCurrencyStr);
                    } else {
                        adapter.option.setSelName(priceCurrencyStr + "(QAR)");
                    }
                    if (optionTitle.contains("Min")) {
                        EventBus.getDefault().post(new SearchOptionEvent(SearchOptionEvent.UPDATE_MIN_PRICE, adapter.option.getSelId()));
                    }

                    if (optionTitle.contains("Max")) {
                        EventBus.getDefault().post(new SearchOptionEvent(SearchOptionEvent.UPDATE_MAX_PRICE, adapter.option.getSelId()));
                    }

                }
            } else if (optionTitle.contains("Year")) {
                if (!TextUtils.isEmpty(adapter.option.getSelName())) {
                    if (optionTitle.contains("Min")) {
                        EventBus.getDefault().post(new SearchOptionEvent(SearchOptionEvent.UPDATE_MIN_YEAR, adapter.option.getSelId()));
                    }

                    if (optionTitle.contains("Max")) {
                        EventBus.getDefault().post(new SearchOptionEvent(SearchOptionEvent.UPDATE_MAX_YEAR, adapter.option.getSelId()));
                    }
                }
            }


            // Return data
            selectedSearchOption.setSelId(adapter.option.getSelId());

            if (optionTitle.equalsIgnoreCase("location")) {
                // Hyphens are removed and the ends trimmed, so a name such as - Doha comes back as
                // Doha.
                selectedSearchOption.setSelName(adapter.option.getSelName().replace("-", "").replace("-", "").trim());
            } else {
                selectedSearchOption.setSelName(adapter.option.getSelName());
            }

            // Posts the edited option with the ids as updated above: the category branches change
            // bigId and subId, and the make branch changes makeId.
            EventBus.getDefault().post(new SearchOptionEvent(selectedSearchOption, bigId, subId, makeId));
        }

        // Calls the base closeView directly, so the override's hide-and-clear step is skipped; the
        // screen closes both after a pick is posted and when the adapter or its option is null.
        super.closeView(null);
    }

    private SearchView.OnQueryTextListener searchQueryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            Utils.hideSoftKeyboard(filterSearchView);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            // An empty query hides the keyboard but is still passed to the adapter's filter.
            if (TextUtils.isEmpty(query)) {
                Utils.hideSoftKeyboard(filterSearchView);
            }
            adapter.getFilter().filter(query);
            return true;
        }
    };
}
