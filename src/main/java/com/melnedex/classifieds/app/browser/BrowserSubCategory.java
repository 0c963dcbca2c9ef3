/*
 * Shows the subcategories of the category in Constants.selBigCategory, with a featured-ads row
 * above them, fetched from the network on load and on pull-to-refresh. loadingData picks one of
 * three request paths: the job seeker category, the jobs category, or any other category. In
 * multi-level mode a tapped subcategory is pushed onto Constants.multiLevelSubCategories, and one
 * with children opens another instance of this screen. A finishing instance pops one entry in
 * onDestroy, so the stack follows the open screens, while a tap on a leaf opens BrowserAdList.
 * Each response callback rebuilds the adapter from the shared list and featureList fields.
 */
package com.melnedex.classifieds.app.browser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.communication.service.AdService;
import com.melnedex.classifieds.communication.service.CategoryService;
import com.melnedex.classifieds.database.model.Category;
import com.melnedex.classifieds.database.model.SubCategory;
import com.melnedex.classifieds.model.ExtendAdItem;
import com.melnedex.classifieds.model.FeaturedItem;
import com.melnedex.classifieds.util.AppDialog;
import com.melnedex.classifieds.util.Constants;
import com.melnedex.classifieds.util.HttpUtil;
import com.melnedex.classifieds.util.JsonUtils;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.util.ShareUtil;
import com.melnedex.classifieds.util.Utils;
import com.melnedex.classifieds.view.listview.NestedRecyclerViewAdapter;
import com.renritro.qlanalytics.QLAnalytics;

import java.util.ArrayList;
import java.util.List;

public class BrowserSubCategory extends CommonActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_subcategory);

        if(getIntent().getExtras()!=null)
        {
            // Nested levels are started with this extra set to true, so only the first level
            // requests featured ads.
            if(getIntent().getSerializableExtra("HIDE_FEATURED_ADS")!=null) {
                hideFeaturedAds = (Boolean)getIntent().getSerializableExtra("HIDE_FEATURED_ADS");
            }
        }
        // A recreated instance, or one with no selected category, closes at once. Finishing here
        // also makes onDestroy pop one stack entry when the stack is not empty.
        if( savedInstanceState != null || Constants.selBigCategory == null ){
            Constants.removeLastTrack();
            finish();
            return;
        }

        initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // One entry is popped per destroyed screen, balancing the push made in
        // onItemClickListener. It pops only when the screen closes (not when it is made again) and
        // hasMultiLevelSubCategories() holds.
        if (isFinishing() && Constants.hasMultiLevelSubCategories()) {
            Constants.multiLevelSubCategories.pop();
        }
    }

    /**
     * -1 marks no category; outside multi-level mode loadingData does nothing while it stays
     * negative.
     */
    long categoryId = -1;
    Boolean hideFeaturedAds = false;
    Category category;
    private List<SubCategory> list;
    private List<ExtendAdItem> featureList;
    private SwipeRefreshLayout pullToRefreshScrollContainer;
    private RecyclerView subCategoryContainer;

    /**
     * The first-level tap, made while the stack is empty, sets selSubCategory; deeper taps only
     * push. Example: tapping A (3 children) on the first screen sets selSubCategory = A, makes the
     * stack [A] and opens a new screen. Tapping leaf B there leaves selSubCategory as A, makes the
     * stack [A, B] and opens the ad list.
     */
    NestedRecyclerViewAdapter.onItemClickListener onItemClickListener = subCategory -> {
        if (subCategory != null) {
            if (!Constants.hasMultiLevelSubCategories()) {
                Constants.selSubCategory = subCategory;
            }

            if (Constants.isMultiLevelSubCategories) {
                Constants.multiLevelSubCategories.push(subCategory);
            }

            // categories with children open another level of this screen
            if (Constants.isMultiLevelSubCategories && subCategory.getChildren() != null && subCategory.getChildren() > 0) {
                Intent it = new Intent(BrowserSubCategory.this, BrowserSubCategory.class);
                it.putExtra("SELECTED_SUB_CATEGORY", subCategory);
                it.putExtra("HIDE_FEATURED_ADS", true);
                startActivity(it);

                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else {
                // The ad list is opened with selBigCategory set back to the category this screen
                // took in initView.
                Constants.selBigCategory = category;
                transAnimationAct(BrowserAdList.class, 2, false, "");
            }
        }
    };

    /**
     * A new adapter is built from the current fields on every call. Whichever order the featured
     * and subcategory requests return in, the second call shows both results.
     */
    private void updateAdapter() {
        FeaturedItem featureItem = new FeaturedItem("Featured " + category.getName(), featureList, null);
        NestedRecyclerViewAdapter adapter = new NestedRecyclerViewAdapter(this, featureItem, list, onItemClickListener);
        subCategoryContainer.setAdapter(adapter);
    }

    private void initView(){
        // onCreate has already returned when selBigCategory is null, so category is set for the
        // getName calls below.
        category = Constants.selBigCategory;
        if(category!=null)
        {
            categoryId=category.getCategoryId();
            // In multi-level mode the header names the deepest pushed subcategory rather than the
            // top category.
            if (Constants.isMultiLevelSubCategories && Constants.hasMultiLevelSubCategories())
                setHeader(Constants.multiLevelSubCategories.peek().getName());
            else
                setHeader(category.getName());
            ShareUtil.GoogleAnalyticsSend("Browse " + category.getName() + " Category Screen", this);
            ShareUtil.fireBaseAnalyticsSend("Browse " + category.getName() + " Category Screen", this);
        }

        // The adapter starts with empty lists until the responses arrive.
        list = new ArrayList<>();
        featureList = new ArrayList<>();
        FeaturedItem featureItem = new FeaturedItem("Featured " + category.getName(), featureList, null);
        NestedRecyclerViewAdapter adapter = new NestedRecyclerViewAdapter(this, featureItem, list, onItemClickListener);

        LinearLayoutManager lm = new LinearLayoutManager(this);
        subCategoryContainer = findViewById(R.id.list_browse_menu);
        subCategoryContainer.setLayoutManager(lm);
        subCategoryContainer.setItemAnimator(null);
        subCategoryContainer.setAdapter(adapter);

        pullToRefreshScrollContainer =  findViewById(R.id.scrollContainer);
        if (pullToRefreshScrollContainer != null) {
            // A pull refresh reloads without the blocking loader; the callbacks stop the spinner.
            pullToRefreshScrollContainer.setOnRefreshListener(() -> {
                loadingData(true);
            });
            pullToRefreshScrollContainer.setColorSchemeResources(R.color.gray_9, android.R.color.holo_purple);
        }

        SettingUtil.getInstance().setListner( BrowserSubCategory.this, R.id.btn_search, BrowserSubCategory.this);

        loadingData(false);
    }

    /**
     * Requests nothing when the id to load is negative. In multi-level mode that is the stack
     * top's category id (an empty stack passes); otherwise it is categoryId. It also stops when
     * Utils.isConnected returns false.
     */
    void loadingData(boolean isRefresh) {
        boolean validate = true;
        if (Constants.isMultiLevelSubCategories) {
            if (Constants.hasMultiLevelSubCategories()) {
                if (Constants.multiLevelSubCategories.peek().getCategoryId() < 0) {
                    validate = false;
                }
            }
        } else {
            if (categoryId < 0)
                validate = false;
        }
        if (!validate)
            return;
        if(!Utils.isConnected(this,true))
            return;

        SettingUtil.getInstance().initRecyleList();

        // The loader is shown only for the first load, since a refresh already shows the pull
        // spinner.
        if (!isRefresh) {
            AppDialog.INSTANCE.showLoader(this);
        }

        if (category.getCategoryId() == Constants.JobSeeker.JOB_SEEKER_CATEGORY_ID) {

            // Sums the counts and prepends an "ALL Job Seekers" entry at index 0; for example,
            // counts 4 and 6 give an entry of 10 at the top.
            CategoryService.getJobSeekerStats(this, categoryId, subCategoriesResponse -> {
                AppDialog.INSTANCE.dismissLoader();
                List<SubCategory> subCategories = subCategoriesResponse.getSubCategories();
                long allCount = 0;
                SubCategory allSubCategory = new SubCategory();
                for (int i = 0; i < subCategories.size(); i++)
                    allCount += subCategories.get(i).getCount();
                allSubCategory.setSubCategoryId(Constants.JobSeeker.JOB_SEEKER_ALL_SUB_CATEGORY_ID);
                allSubCategory.setName("ALL Job Seekers");
                allSubCategory.setCount(allCount);
                subCategories.add(0, allSubCategory);
                list = subCategories;
                if (isRefresh) {
                    pullToRefreshScrollContainer.setRefreshing(false);
                }
                updateAdapter();
            });

        } else if (Constants.jobs.catJobId == category.getCategoryId()) {
            if (!hideFeaturedAds) {
                AdService.getJobFeaturedAds(this, "", 15, false, response1 -> {
                    AppDialog.INSTANCE.dismissLoader();
                    pullToRefreshScrollContainer.setRefreshing(false);
                    List<ExtendAdItem> items = new ArrayList<>();
                    // A parse failure leaves items empty, so the featured row is cleared rather
                    // than the screen failing.
                    try {
                        JsonObject json = response1.getAsJsonObject();
                        JsonUtils.getBoolean(json, "status");
                        JsonObject itemsRoot = JsonUtils.getObj(json, "items");
                        items = HttpUtil.convertJobToExtend(HttpUtil.getJobItemList(itemsRoot));
                    } catch (Exception Ex) {
                        Ex.printStackTrace();
                    }
                    featureList = items;
                    updateAdapter();
                });
            }

            // Unlike the job seeker path, the "All Jobs" total is appended as the last entry.
            CategoryService.getJobCategories(this, category.getCategoryId(), subCategoriesResponse -> {
                AppDialog.INSTANCE.dismissLoader();
                List<SubCategory> subCategories = subCategoriesResponse.getSubCategories();
                long allCount = 0;
                SubCategory allSubCategory = new SubCategory();
                for (int i = 0; i < subCategories.size(); i++)
                    allCount += subCategories.get(i).getCount();
                allSubCategory.setSubCategoryId(Constants.jobs.subJobId);
                allSubCategory.setCount(allCount);
                allSubCategory.setName("All Jobs");
                subCategories.add(allSubCategory);
                list = subCategories;
                if (isRefresh) {
                    pullToRefreshScrollContainer.setRefreshing(false);
                }
                updateAdapter();
            });
        } else {
            // The request id defaults to categoryId; with multi-level entries it becomes the stack
            // top's subcategory id, used for both the featured and subcategory requests.
            long subCategoryId = categoryId;
            if (Constants.isMultiLevelSubCategories) {
                if (Constants.hasMultiLevelSubCategories()) {
                    subCategoryId = Constants.multiLevelSubCategories.peek().getSubCategoryId();
                }
            }

            if (!hideFeaturedAds) {
                // A lambda may only capture effectively final locals, and subCategoryId is
                // reassigned above, hence the copy.
                long finalSubCategoryId = subCategoryId;
                AdService.getFeaturedAds(this, Long.toString(subCategoryId), 1, false, response1 -> {
                    // This callback does not dismiss the loader; the subcategory callback does.
                    pullToRefreshScrollContainer.setRefreshing(false);
                    List<ExtendAdItem> items = new ArrayList<>();
                    try {
                        JsonObject json = response1.getAsJsonObject();
                        JsonUtils.getBoolean(json, "status");
                        JsonObject itemsRoot = JsonUtils.getObj(json, "items");
                        // The raw items object is sent to QLAnalytics, with a bundle built from
                        // the requested id, before it is parsed.
                        QLAnalytics.getInstance().sendAnalytics(itemsRoot, "search_screen", Utils.getBundle(finalSubCategoryId));
                        items = HttpUtil.getAdItemList(itemsRoot);
                    } catch (Exception Ex) {
                        Ex.printStackTrace();
                    }
                    featureList = items;

                    updateAdapter();
                });
            }


            // The flag passed to getSubCategories is true only when the locally stored category
            // for categoryId has getIsDrupal8() equal to 1; a missing category leaves it false.
            Boolean isDrupal8 = false;
            Category thisCategory = Category.getCategoryById(categoryId);
            if (thisCategory != null && thisCategory.getIsDrupal8() == 1) {
                isDrupal8 = true;
            }

            CategoryService.getSubCategories(this, String.valueOf(subCategoryId), isDrupal8, subCategoriesResponse -> {
                List<SubCategory> subCategories = subCategoriesResponse.getSubCategories();
                if (isRefresh)
                    pullToRefreshScrollContainer.setRefreshing(false);
                AppDialog.INSTANCE.dismissLoader();
                // this category gets an extra "All Items" entry with the summed count
                if (categoryId == Constants.CATEGORY_ITEM) {
                    long allCount = 0;
                    SubCategory allSubCategory = new SubCategory();
                    for (int i = 0; i < subCategories.size(); i++) {
                        allCount += subCategories.get(i).getCount();
                    }
                    // The "All Items" entry uses id 0 and goes last, after the listed
                    // subcategories.
                    allSubCategory.setSubCategoryId(0L);
                    allSubCategory.setCount(allCount);
                    allSubCategory.setName("All Items");
                    subCategories.add(allSubCategory);
                }
                list = subCategories;
                updateAdapter();
            });
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.btn_search:
                // Search opens BrowserSearch; the listener for btn_search is set through
                // SettingUtil in initView.
                transAct(BrowserSearch.class, false);
                break;
            case R.id.btn_quick_browser:
                BrowserSubCategory.this.transAct(BrowserQuick.class, false);
                break;
        }


    }
}
