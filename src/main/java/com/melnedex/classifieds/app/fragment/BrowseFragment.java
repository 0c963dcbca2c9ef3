/*
 * Shows the category grid for browsing and sends taps to the sub-category, search or quick-browse
 * screens through the host activity. onCreateView inflates the layout and resolves the host
 * through initLayouts; onViewCreated then wires the two buttons and the grid. A category tap
 * writes the chosen category, the job flag and the multi-level state into static fields of
 * Constants before navigating, and onResume clears that same selection so each visit starts fresh.
 * Ad options are fetched into Constants.adOptionListData only when that list is null or empty.
 */
package com.melnedex.classifieds.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.adapter.CategoryAdapter;
import com.melnedex.classifieds.app.browser.BrowserQuick;
import com.melnedex.classifieds.app.browser.BrowserSearch;
import com.melnedex.classifieds.app.browser.BrowserSubCategory;
import com.melnedex.classifieds.communication.service.AdOptionsService;
import com.melnedex.classifieds.database.model.Category;
import com.melnedex.classifieds.util.Constants;
import com.melnedex.classifieds.util.HttpUtil;
import com.melnedex.classifieds.util.JsonUtils;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.util.ShareUtil;
import com.melnedex.classifieds.view.listview.BrowseMenuListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class BrowseFragment extends CommonFragment implements View.OnClickListener {

    /**
     * Static, so the value from the last category tap outlives this fragment; it is true only when
     * the tapped category id equals Constants.jobs.catJobId.
     */
    public static boolean job_button;

    private List<Category> list;

    public BrowseFragment () {

        list = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        this.inflater = inflater;

        mainView = inflater.inflate(R.layout.activity_browser_main, container, false);

        initLayouts(mainView);

        return mainView;
    }

    @Override
    protected void initLayouts(View v) {
        // isNotMain calls initMain only when main is missing, so the later initMain call still
        // fills globalValue when main was already set.
        if (v == null || isNotMain()) return;

        initMain();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ShareUtil.GoogleAnalyticsSend("Categories Screen", main);
        ShareUtil.fireBaseAnalyticsSend("Categories Screen", main);

        SettingUtil.getInstance().setListner(view, R.id.btn_search, this);
        SettingUtil.getInstance().setListner(view, R.id.btn_quick_browser, this);

        // Copied into a new ArrayList, so the adapter gets its own list rather than the one
        // Category.getCategories() returned.
        ArrayList<Category> categories = new ArrayList<Category>(Category.getCategories());

        RecyclerView rV = view.findViewById(R.id.categoryRecyclerView);
        rV.setLayoutManager(new GridLayoutManager(getContext(), 2));
        BrowseMenuListAdapter mListAdapter = new BrowseMenuListAdapter(main, list);

        rV.setAdapter(new CategoryAdapter(getContext(), categories, selBigCategory -> {

            job_button = selBigCategory.getCategoryId() == Constants.jobs.catJobId;
            Constants.selBigCategory = selBigCategory;
            // Only categories with getIsDrupal8() equal to 1 turn on multi-level mode with an
            // empty stack; for others the flags stay as onResume left them, false and null.
            if (selBigCategory.getIsDrupal8() == 1) {
                Constants.isMultiLevelSubCategories = true;
                Constants.multiLevelSubCategories = new Stack<>();
            }

            main.transAnimationAct(BrowserSubCategory.class, 2, false, "");
        }));

        // The null check comes first so size() is only called on an existing list; an empty list
        // also triggers the download.
        if(Constants.adOptionListData == null || Constants.adOptionListData.size() == 0)
            downloadOption();
    }

    @Override
    public void onResume() {
        // Runs on every return to this screen, including back from BrowserSubCategory, so no
        // earlier category choice or search option carries over.
        Constants.SearchOptionList = null;
        Constants.selBigCategory = null;
        Constants.selSubCategory = null;
        Constants.isMultiLevelSubCategories = false;
        Constants.multiLevelSubCategories = null;

        // Called before pushTrack so the browse label is pushed after the track has been
        // initialised.
        Constants.initTrack();
        Constants.pushTrack(getString(R.string.browse));
        super.onResume();
    }

    /* Download ad option */
    private void downloadOption() {
        AdOptionsService.getAdOptions(getContext(), tResponse -> {
            // closeProgress only dismisses a dialog that is showing, so it does nothing here when
            // no progress dialog was opened.
            closeProgress();
            // A null response leaves adOptionListData untouched, so the next onViewCreated tries
            // the download again.
            if (tResponse == null) return;
            JsonObject jsonObject = tResponse.getAsJsonObject();
            boolean status = JsonUtils.getBoolean(jsonObject, "status");

            // Only a true status replaces the stored options; any other status keeps the previous
            // list.
            if (status) {
                //Download ad option from back-end
                Constants.adOptionListData = HttpUtil.getCommonCreateAdOptions(0, tResponse);
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Only btn_search and btn_quick_browser have this listener; any other id falls through the
        // switch.
        switch (v.getId()) {

            case R.id.btn_search: {
                main.transAnimationAct(BrowserSearch.class, 2, false, "");
                break;
            }
            case R.id.btn_quick_browser: {
                main.transAnimationAct(BrowserQuick.class, 2, false, "");
                break;
            }
        }
    }
}
