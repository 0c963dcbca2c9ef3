/*
 * Shows the home screen as a vertical list of labelled ad sections and keeps it in step with local
 * and server data. initView builds placeholder sections, wires the adapter, then loads local data,
 * recent views and a server fetch in that order. Each server reply is ignored in favour of
 * rereading Ad.getSortedAdList(), after which procLoadingEnd stops whichever loading indicator was
 * shown. featuredItemList is shared by every update method and handed to FeaturedViewListAdapter
 * after each change, so the adapter must exist before any of them runs. One instance is kept in a
 * static field and also registered with CommonActivity.homeFragment.
 */
package com.melnedex.classifieds.app.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.app.browser.BrowserSearch;
import com.melnedex.classifieds.app.global.GlobalKeyConstant;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.app.home.EditSelections;
import com.melnedex.classifieds.communication.service.AdService;
import com.melnedex.classifieds.database.model.Ad;
import com.melnedex.classifieds.database.model.Favorite;
import com.melnedex.classifieds.database.model.RecentItem;
import com.melnedex.classifieds.model.ExtendAdItem;
import com.melnedex.classifieds.model.FeaturedItem;
import com.melnedex.classifieds.util.Constants;
import com.melnedex.classifieds.util.DialogUtil;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.util.ShareUtil;
import com.melnedex.classifieds.util.Utils;
import com.melnedex.classifieds.view.listview.FeaturedViewListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends CommonFragment {
    /**
     * Shared instance returned by getInstance; it is created once and never cleared in this class.
     */
    public static HomeFragment instance;

    private View fragmentContainerView;
    private SwipeRefreshLayout pullToRefreshScrollContainer;

    private List<FeaturedItem> featuredItemList;
    private RecyclerView featuredItemListRecyclerView;
    private FeaturedViewListAdapter featuredViewListAdapter;
    /**
     * When true, initDataView keeps the first child view and rebuilds only the label sections;
     * procLoadingEnd and updateFeaturedItemVisibility set it back to false.
     */
    private boolean refreshFromEdit = false;
    private ImageView progressImg;
    /**
     * True while a pull-to-refresh is running, so procLoadingEnd leaves the progress image alone
     * and only the swipe spinner shows loading.
     */
    private boolean pageRefresh;
    /**
     * Kept from onCreateView because getFeaturedItemView and initDataView inflate section views
     * later.
     */
    private LayoutInflater inflater;

    public static HomeFragment getInstance() {
        if (instance == null) {
            instance = new HomeFragment();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        fragmentContainerView = inflater.inflate(R.layout.activity_home_main, container, false);
        // Registers this instance with CommonActivity.homeFragment so the activity can reach the
        // fragment that owns the current view.
        CommonActivity.homeFragment = this;
        return fragmentContainerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLayouts(fragmentContainerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        Constants.initTrack();
        // initTrack runs before pushTrack, so the home label is pushed onto a freshly initialised
        // track each time the screen resumes.
        Constants.pushTrack(getString(R.string.home));
    }

    @Override
    protected void initLayouts(View mainView) {
        if (mainView == null)
            return;
        // initMain runs before initView, which reads main and globalValue.
        initMain();
        initView(mainView);
    }

    private void initView(View main_layout) {

        if (!Constants.homefirstLoading) {
            Constants.homefirstLoading = true;
        }
        // Both analytics calls run on every view creation, not only on first load.
        ShareUtil.GoogleAnalyticsSend("Home Screen", main);
        ShareUtil.fireBaseAnalyticsSend("Home Screen", main);

        SettingUtil.getInstance().setListner(main_layout, R.id.btn_filter, onClickListener);
        SettingUtil.getInstance().setListner(main_layout, R.id.btn_search, onClickListener);

        pullToRefreshScrollContainer = (SwipeRefreshLayout) main_layout.findViewById(R.id.scrollContainer);
        if (pullToRefreshScrollContainer != null) {
            // A pull gesture sets pageRefresh first, so the swipe spinner stands in for the
            // progress image until procLoadingEnd.
            pullToRefreshScrollContainer.setOnRefreshListener(() -> {
                pageRefresh = true;
                fetchNewDataFromServer();
            });
            pullToRefreshScrollContainer.setColorSchemeResources(R.color.gray_9, android.R.color.holo_purple);
        }

        GlobalValue globalValue = (GlobalValue) main.getApplicationContext();
        //If user successfully signs up, show alert dialog
        if (globalValue.isSign_up()) {
            DialogUtil.showWarningDialog(main, "SignUp is success!", "", R.drawable.icon_smile);
            globalValue.setSign_up(false);
            globalValue.put(GlobalKeyConstant.IS_SIGNUP, false);
        }

        prepareFeaturedItemList();
        // initDataView returns at once if inflater or the recycler view is still null.
        initDataView();

        featuredItemListRecyclerView = (RecyclerView) main_layout.findViewById(R.id.featured_list);
        featuredItemListRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter must exist before updateRecentList and updateFeaturedFromLocal, which both
        // call setListAndNotifyChange on it.
        featuredViewListAdapter = new FeaturedViewListAdapter(main, featuredItemList);
        featuredItemListRecyclerView.setAdapter(featuredViewListAdapter);

        // progressImg must be found before loadingFeatureList, as showProgress does nothing while
        // it is null.
        progressImg = (ImageView) main_layout.findViewById(R.id.loadingImageView);
        updateRecentList();
        updateFeaturedFromLocal();

        loadingFeatureList();

    }

    private void initDataView() {
        if (inflater == null || featuredItemListRecyclerView == null)
            return;

        if (refreshFromEdit) {
            // Keeps child 0, the MAIN_VIEWED section, and drops every label section after it.
            featuredItemListRecyclerView.removeViews(1, featuredItemListRecyclerView.getChildCount() - 1);
        } else {
            featuredItemListRecyclerView.removeAllViews();
            ViewGroup featuredItemView = getFeaturedItemView(Constants.MAIN_VIEWED);
            featuredItemListRecyclerView.addView(featuredItemView, 0);
        }

        for (int i = 0; i < Constants.showedLabels.length; i++) {
            ViewGroup featuredItemView = getFeaturedItemView(Constants.showedLabels[i].getCategory_name());
            featuredItemListRecyclerView.addView(featuredItemView, i + 1);
        }

        // Each section gets 280dp plus 20dp in total; with three shown labels there are four
        // children, so the height is 280 × 4 + 20 = 1140dp in pixels.
        int linearHeight = main.convertDpToPx(280) * featuredItemListRecyclerView.getChildCount() + main.convertDpToPx(20);
        ViewGroup.LayoutParams params = featuredItemListRecyclerView.getLayoutParams();
        params.height = linearHeight;
        featuredItemListRecyclerView.setLayoutParams(params);
    }

    private void loadingFeatureList() {
        // With no connection nothing is fetched and no progress is shown.
        if (!Utils.isConnected(main, true))
            return;

        pageRefresh = false;
        showProgress();
        fetchNewDataFromServer();
    }

    private void fetchNewDataFromServer() {
        AdService.getAllAd(getActivity(), Constants.isLogin, globalValue.getUid(),
                list -> {
                    updateFeaturedFromLocal();
                    procLoadingEnd();
                });
    }

    private void updateFeaturedItemVisibility(int position) {
        if (featuredItemList == null || featuredItemList.size() == 0 || featuredItemListRecyclerView == null)
            return;

        if (refreshFromEdit) {
            initDataView();
            refreshFromEdit = false;
        }

        if (!featuredItemListRecyclerView.isShown()) {
            featuredItemListRecyclerView.setVisibility(View.VISIBLE);

        }
    }

    private void updateDataView() {
        if (main == null || featuredItemList == null || featuredItemListRecyclerView == null)
            return;

        int visiblecnt = 0;

        // Counts only sections whose list is non-null and non-empty.
        for (int i = 0; i < featuredItemList.size(); i++) {
            FeaturedItem featuredItem = featuredItemList.get(i);

            if (featuredItem != null) {
                if (featuredItem.getList() != null && featuredItem.getList().size() > 0) {
                    visiblecnt++;
                }
            }
        }

        if (visiblecnt > 0) {
            // Two non-empty sections give 280 × 2 + 20 = 580dp; with none the previous height
            // stays but the adapter is still notified.
            int linearHeight = main.convertDpToPx(280) * visiblecnt + main.convertDpToPx(20);
            ViewGroup.LayoutParams params = featuredItemListRecyclerView.getLayoutParams();
            params.height = linearHeight;
            featuredItemListRecyclerView.setLayoutParams(params);
        }
        featuredViewListAdapter.notifyDataSetChanged();
    }

    private void procLoadingEnd() {
        if (pullToRefreshScrollContainer.isRefreshing()) {
            pullToRefreshScrollContainer.setRefreshing(false);
        }
        // A normal load showed the progress image, so only that case hides it; a pull refresh used
        // the swipe spinner, already stopped above.
        if (!pageRefresh) {
            closeProgress();
        }
        refreshFromEdit = false;
        pageRefresh = false;
        featuredViewListAdapter.setListAndNotifyChange(featuredItemList);
    }

    private ViewGroup getFeaturedItemView(String labelName) {
        // Inflated against the recycler view for layout parameters but not attached; the caller
        // adds it. Each section starts hidden.
        ViewGroup featuredItemView = (ViewGroup) inflater.inflate(R.layout.item_ad_featured, featuredItemListRecyclerView, false);
        SettingUtil.getInstance().setText(featuredItemView, R.id.featured_label, labelName);
        featuredItemView.setVisibility(View.GONE);
        return featuredItemView;
    }

    private View.OnClickListener onClickListener = view -> {
        switch (view.getId()) {
            case R.id.btn_search: {
                main.transAct(BrowserSearch.class, false);
                break;
            }
            case R.id.btn_filter: {
                main.transAct(EditSelections.class, false);
                break;
            }
        }
    };

    /**
     * Refreshes favourites and recent items, reloads local ads, then fetches from the server;
     * pageRefresh is normally false here, so procLoadingEnd closes the progress shown first.
     */
    public void updateFeaturedItemList() {
        showProgress();
        updateFavoList();
        updateRecentList();
        updateFeaturedFromLocal();
        fetchNewDataFromServer();
    }

    private void prepareFeaturedItemList() {

        // MAIN_VIEWED sits at index 0, so showedLabels[i] lands at i + 1 with an empty list until
        // data arrives.
        featuredItemList = new ArrayList<>();
        featuredItemList.add(0, new FeaturedItem(Constants.MAIN_VIEWED, new ArrayList<>(), null));

        for (int i = 0; i < Constants.showedLabels.length; i++) {
            featuredItemList.add(i + 1, new FeaturedItem(Constants.showedLabels[i].getCategory_name(), new ArrayList<>(), null));
        }
    }

    private void updateFeaturedFromLocal() {
        // Replaces the field with the returned list rather than merging into the current one.
        featuredItemList = Ad.getSortedAdList();
        for (int i = 0; i < featuredItemList.size(); i++) {
            updateFeaturedItemVisibility(i);
        }

        featuredViewListAdapter.setListAndNotifyChange(featuredItemList);
    }

    public void updateRecentList() {
        // Returns unless a shown section has this exact label.
        if (labelIndex("Recently Viewed") < 0)
            return;
        List<ExtendAdItem> items = RecentItem.getRecentItems();

        boolean recentItem = true;

        // A null or empty recent list leaves the sections as they are, but visibility and the
        // adapter are still updated below.
        if (items != null && items.size() > 0) {
            for (FeaturedItem featuredItem : featuredItemList) {
                if (featuredItem.getLabel().equals("Recently Viewed")) {
                    featuredItem.setList(items);
                    recentItem = false;
                    break;
                }
            }

            if (recentItem) {
                // The +1 skips the MAIN_VIEWED entry at index 0; a label at showedLabels index 2
                // inserts at 3, and if the list holds only 2 entries the index is clamped to 2,
                // appending at the end.
                int index = labelIndex("Recently Viewed") + 1;
                if (index >= featuredItemList.size()) {
                    index = featuredItemList.size();
                }
                featuredItemList.add(index, new FeaturedItem("Recently Viewed", items, null));
            }
        }

        updateFeaturedItemVisibility(labelIndex("Recently Viewed") + 1);
        featuredViewListAdapter.setListAndNotifyChange(featuredItemList);
    }

    public void updateFavoList() {

        // Favourites apply only to a logged-in user; otherwise the list is left as it is.
        if (!Constants.isLogin) return;

        if (labelIndex("Favorites") < 0)
            return;

        List<ExtendAdItem> items = Favorite.getFavoriteItems();
        Boolean favoAdd = true;

        if (items != null && items.size() > 0) {
            for (FeaturedItem featuredItem : featuredItemList) {
                if (featuredItem.getLabel().equals("Favorites")) {
                    featuredItem.setList(items);
                    favoAdd = false;
                    break;
                }
            }

            if (favoAdd) {
                // Same placement rule as for recent items: the label's showedLabels index plus
                // one, clamped to the list size.
                int index = labelIndex("Favorites") + 1;
                if (index >= featuredItemList.size()) {
                    index = featuredItemList.size();
                }
                featuredItemList.add(index, new FeaturedItem("Favorites", items, null));
            }
        } else {
            // With the last favourite removed its section goes, as the local list keeps no empty
            // section.
            for (int i = featuredItemList.size() - 1; i >= 0; i--)
                if (featuredItemList.get(i).getLabel().equals("Favorites"))
                    featuredItemList.remove(i);
        }

        updateFeaturedItemVisibility(labelIndex("Favorites") + 1);
        // Resizes the recycler view to the sections that still have items after a favourites
        // section was added or removed.
        updateDataView();
        featuredViewListAdapter.setListAndNotifyChange(featuredItemList);
    }

    /** Index of the shown section with this label, or -1. */
    private static int labelIndex(String label) {
        // The index is into Constants.showedLabels, and the first match wins; in a list built by
        // prepareFeaturedItemList the same label sits one place later.
        for (int i = 0; i < Constants.showedLabels.length; i++)
            if (Constants.showedLabels[i].getCategory_name().equals(label))
                return i;
        return -1;
    }

    @Override
    public void showProgress() {
        if (progressImg != null) {
            progressImg.setVisibility(View.VISIBLE);
            if (progressImg.getBackground() != null) {
                // The background is assumed to be a frame animation; it is started only when a
                // background is set.
                AnimationDrawable frameAnimation = (AnimationDrawable) progressImg.getBackground();
                frameAnimation.start();
            }
        }
    }

    @Override
    public void closeProgress() {
        if (progressImg != null) {
            if (progressImg.getBackground() != null) {
                AnimationDrawable frameAnimation = (AnimationDrawable) progressImg.getBackground();
                // Stops the animation only if it is running, then hides the image whether or not a
                // background exists.
                if (frameAnimation.isRunning()) {
                    frameAnimation.stop();
                }
            }
            progressImg.setVisibility(View.GONE);
        }
    }

}
