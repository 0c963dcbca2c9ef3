/*
 * Shows a paged list of classified ads, jobs or job seekers for the category, sub-category or
 * keyword chosen before this screen opened, read from shared Constants fields and the "keyword"
 * intent extra. initView wires the views and starts the first load. loadingData sends one search
 * request at a time and picks the job-seeker, job or ad service from bigId. Each reply goes
 * through updateCount, addList and showData into the RecyclerView adapter. Scrolling near the end
 * loads the next page, a swipe reloads page 1, and the sort menu, view-mode button, filter screen
 * result and a RESTART event each reload or redraw the list.
 */
package com.melnedex.classifieds.app.browser;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.app.events.FilterEvent;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.communication.Callback;
import com.melnedex.classifieds.communication.service.SearchService;
import com.melnedex.classifieds.database.model.Category;
import com.melnedex.classifieds.database.model.SearchHistory;
import com.melnedex.classifieds.database.model.SubCategory;
import com.melnedex.classifieds.model.ExtendAdItem;
import com.melnedex.classifieds.model.SearchOption;
import com.melnedex.classifieds.model.SearchOptionUtility;
import com.melnedex.classifieds.model.SearchResult;
import com.melnedex.classifieds.util.AppDialog;
import com.melnedex.classifieds.util.Constants;
import com.melnedex.classifieds.util.HttpUtil;
import com.melnedex.classifieds.util.JsonUtils;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.util.ShareUtil;
import com.melnedex.classifieds.util.Utils;
import com.melnedex.classifieds.view.custom.CustomButton;
import com.melnedex.classifieds.view.listview.CustomRecyclerViewAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrowserAdList extends CommonActivity implements View.OnClickListener {
	
	/**
	 * Static flag set true in onCreate and false in onDestroy, so other classes can test whether
	 * an instance exists.
	 */
	public static boolean isOpen = false;
	SubCategory subCategory;
	SwipeRefreshLayout pullScrollView;
	RelativeLayout customProgressBarBottom;
	LinearLayout actionBarView;
	/**
	 * -1 means no category; loadingData does nothing while subId is negative and there is no
	 * keyword.
	 */
	long subId = -1, bigId = -1;


	/**
	 * Ads handed to the adapter by showData; addList replaces it on page 1 and appends to it on
	 * later pages.
	 */
	ArrayList<ExtendAdItem> list;

	View listHeader;

	/**
	 * These values index modeResIds and are passed to the adapter; clickBtnViewMode cycles through
	 * them in numeric order.
	 */
	final int VIEW_MODE_GRID = 0;
	final int VIEW_MODE_IMG = 1;
	final int VIEW_MODE_LIST = 2;

	int viewMode = VIEW_MODE_LIST;

	CustomButton btnViewMode;
	/**
	 * The button shows the icon of the next mode, at index (viewMode + 1) % 3, not the current
	 * one.
	 */
	final int[] modeResIds = new int[]{R.drawable.icon_view_grid, R.drawable.icon_view_image, R.drawable.icon_view_list};
	private PopupWindow popupMenu;
	private View popupLayout;

	/**
	 * Each value indexes both Constants.search.MODE, which gives the sort string sent to the
	 * server, and orderResIds, which gives its popup item.
	 */
	final int ORDER_MODE_DEFAULT = 0;
	final int ORDER_MODE_CREATED_TIME_ASC = 1;
	final int ORDER_MODE_CREATED_TIME = 2;
	final int ORDER_MODE_PINNED = 3;
	final int ORDER_MODE_HIGH = 4;
	final int ORDER_MODE_LOW = 5;

	int orderMode = ORDER_MODE_PINNED;
	/**
	 * Order must match the ORDER_MODE values: updateBtnOrderMode checks the item whose index
	 * equals orderMode, and clickBtnSort disables items by index.
	 */
	final int[] orderResIds = new int[]{R.id.item_most_recent
			, R.id.item_created_date_asc
			, R.id.item_created_date
			, R.id.item_pinned_adds
			, R.id.item_high_to_low
			, R.id.item_low_to_high};

	String keyword;

	/**
	 * Set before a request is sent and cleared only in its reply callback or in
	 * reloadIfOrderChanged, so overlapping loadingData calls return at once.
	 */
	boolean isLoading = false;
	private RecyclerView customItemContainer;
	private CustomRecyclerViewAdapter customRecyclerViewAdapter;
	/**
	 * Static, so it is shared by every instance; the view-mode, filter, refresh and sort actions
	 * set it.
	 */
	static boolean goToTop;

	/**
	 * The views are looked up before initView runs because initView and the load callbacks use
	 * them; listHeader is inflated with no parent, so it is not attached.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isOpen = true;
		setContentView(R.layout.activity_browser_ad_list);
		setSupportActionBar(findViewById(R.id.appbarlayout_tool_bar));
		customProgressBarBottom = findViewById(R.id.image_loading_progress_end);
		actionBarView = findViewById(R.id.action_bar_view);
		listHeader = (LayoutInflater.from(this)).inflate(R.layout.list_header, null);
		pullScrollView = findViewById(R.id.refresh_scroll);

		initView();
	}

	/**
	 * Registration lasts until onDestroy, so FilterEvents also reach a stopped instance and run on
	 * the main thread.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * Pops the multi-level sub-category entry whose top initView read subId from, and drops the
	 * copied filters, when the screen closes. A screen made again (a rotation or the restart
	 * event) keeps them for its new instance.
	 */
	@Override
	protected void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		isOpen = false;
		if (isFinishing() && Constants.hasMultiLevelSubCategories()) {
			Constants.multiLevelSubCategories.pop();
			Constants.multiLevelSubCategoriesFilters = null;
		}
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(final FilterEvent event) {
		// Only a RESTART event rebuilds the activity; onDestroy then sees isFinishing false and
		// keeps the multi-level stack for the new instance.
		if (!event.event.equalsIgnoreCase(FilterEvent.APPLY_FILTERS)
				&& event.event.equalsIgnoreCase(FilterEvent.RESTART)) {
			recreate();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 202 belongs to the filter screen opened by clickBtnFilter; a positive
		// result reloads page 1 with the loader shown.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 202:
					loadingData(false, true);
					break;
			}
		}
	}
	/**
	 * Reused Calendar for the section cutoffs in initView; addList replaces it with a fresh
	 * instance.
	 */
	private Calendar tempCal;
	/**
	 * Reads the selections left in Constants, resets the shared search state, builds the time
	 * buckets and list views, and ends with the first page load.
	 */
	private void initView() {
		Calendar now = Calendar.getInstance();
		tempCal = Calendar.getInstance();
		now.setTime(new Date());

		browserAdList = BrowserAdList.this;
		// subId comes from the top of the multi-level stack when one exists, otherwise from the
		// selected sub-category; the header and count text use the selected sub-category either
		// way.
		subCategory = Constants.selSubCategory;
		if(Constants.isMultiLevelSubCategories){
			Constants.copyToMultiLevelSubCategoriesFilters();
		}
		list = new ArrayList<>();

		if (subCategory != null) {
			if (Constants.hasMultiLevelSubCategories()) {
				subId = Constants.multiLevelSubCategories.peek().getSubCategoryId();
			} else {
				subId = subCategory.getSubCategoryId();
			}
			setHeader(subCategory.getName());
			// Example: a count of 12345 is shown as "12,345 Results" until the server reply
			// replaces it.
			SettingUtil.getInstance().setText(this, R.id.item_count, (new DecimalFormat("#,###").format(subCategory.getCount()) + " Results"));
		}

		ShareUtil.GoogleAnalyticsSend("Search Result Screen", BrowserAdList.this);
		ShareUtil.fireBaseAnalyticsSend("Search Result Screen", BrowserAdList.this);

		// Shared string reset on every build: "is_sold" for category browsing, changed below to
		// "show_sold" when a keyword is given.
		Constants.soldString = "is_sold";

		Category category = Constants.selBigCategory;

		if (category != null) {
			bigId = category.getCategoryId();
		}

		// Cleared so that the first loadingData builds the search options for this screen instead
		// of reusing another screen's.
		Constants.SearchOptionList = null;

		// One empty bucket per time label; addList files ads into these in list mode.
		adData = new HashMap<String, List<ExtendAdItem>>();
		for(int i=0; i<Constants.timeLabels.length; i++){
			ArrayList<ExtendAdItem> adItems = new ArrayList<>();
			adData.put(Constants.timeLabels[i], adItems);
		}
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);


		SettingUtil.getInstance().setListner(BrowserAdList.this, R.id.btn_sort, this);
		SettingUtil.getInstance().setListner(BrowserAdList.this, R.id.btn_filter, this);
		SettingUtil.getInstance().setListner(BrowserAdList.this, R.id.btn_search, this);

		btnViewMode = findViewById(R.id.btn_view_mode);
		if (btnViewMode != null)
			btnViewMode.setOnClickListener(this);
		updateBtnViewMode();

		String searchWord = getIntent().getStringExtra("keyword");

		// A non-empty keyword extra turns the screen into a keyword search and replaces the
		// sub-category header.
		if (!TextUtils.isEmpty(searchWord)) {
			isSearch = true;
			Constants.soldString = "show_sold";
			keyword = searchWord;
			setHeader(keyword);
		}

		// Turns each minutes offset into an absolute cutoff; for example, a value of 60 gives a
		// cutoff 3,600,000 ms before now, and setSectionKey compares ad times with these.
		for(int i=0; i<Constants.timeValues.length; i++){
			tempCal.setTimeInMillis(now.getTimeInMillis() - Constants.timeValues[i] * 60 * 1000);
			Constants.cur_timeValues[i] = tempCal.getTimeInMillis();
		}

		customItemContainer = findViewById(R.id.customItemContainer);
		// Taps on a row open the ad detail with its id and sold flag; a null item is ignored.
		customRecyclerViewAdapter = new CustomRecyclerViewAdapter(this,viewMode,list,item -> {
			if(item != null)
				adDetail(item.getId(), item.is_sold(), item);
		});
		listLayoutManager = new LinearLayoutManager(this);
		gridLayoutManager = new GridLayoutManager(this,2,RecyclerView.VERTICAL,false);
		customItemContainer.setLayoutManager(new LinearLayoutManager(this));//the initial view mode is the list mode
		customItemContainer.setAdapter(customRecyclerViewAdapter);
		customItemContainer.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int visibleItemCount = 0;
				int pastVisibleItem = 0;
				int totalItemCount = 0;

				// GridLayoutManager extends LinearLayoutManager, so both list and grid modes take
				// this branch and report the child count, first visible position and item count.
				if (recyclerView.getLayoutManager() instanceof LinearLayoutManager){
					LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
					visibleItemCount = linearLayoutManager.getChildCount();
					pastVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
					totalItemCount = linearLayoutManager.getItemCount();
				}else if (recyclerView.getLayoutManager() instanceof GridLayoutManager){
					GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
					visibleItemCount = gridLayoutManager.findFirstVisibleItemPosition();
					pastVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
					totalItemCount = gridLayoutManager.getItemCount();
				}
				//check if we're on top to make scroll view enabled in order to allow swipe to refresh
				int topMargin = 0;
				// The first child's top is negative once the list has scrolled up, which keeps
				// swipe-to-refresh disabled.
				if(customItemContainer != null && customItemContainer.getChildCount() != 0)
					topMargin = ((customItemContainer != null)?customItemContainer.getChildAt(0).getTop():0);
				if(pullScrollView != null) {
					pullScrollView.setEnabled((pastVisibleItem == 0) && (topMargin >= 0));
				}

				//load the next page when the end of the list is reached (the ads loaded, not the
				//rows, which count the ad slots too, are compared with the server's total)
				if(list != null && list.size() < totalCount) {
					if (!isLoading) {
						// Example: with 20 rows, the first visible at 14 and 6 on screen, 14 + 6
						// >= 20 requests the next page; fewer than 20 rows never trigger it.
						if ((visibleItemCount + pastVisibleItem) >= totalItemCount && pastVisibleItem>=0 && totalItemCount>=20) {
							customProgressBarBottom.setVisibility(View.VISIBLE);
							pullDownRefresh = false;
							loadingData(true, false);
						}
					}
				}
			}

			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

			}
		});


		if (pullScrollView != null) {
			// The refresh spinner starts 100 px and ends 250 px from the top, with scaling on.
			pullScrollView.setProgressViewOffset(true, 100, 250);
			// A swipe resets the action bar offset and reloads page 1 without the loader dialog,
			// since the swipe spinner shows progress; pullDownRefresh makes the reply replace the
			// list.
			pullScrollView.setOnRefreshListener(() -> {
				goToTop = true;
				actionBarView.setTranslationY(0);
				pullDownRefresh = true;
				loadingData(true, true);
			});
		}

		// The job-seeker category starts in the default order; every other category starts with
		// pinned ads first.
		orderMode =  (bigId == Constants.JobSeeker.JOB_SEEKER_CATEGORY_ID)?ORDER_MODE_DEFAULT:ORDER_MODE_PINNED;

		loadingData(false,true);
	}

	private RecyclerView.LayoutManager listLayoutManager;
	private RecyclerView.LayoutManager gridLayoutManager;

	boolean isSearch = false;

	/**
	 * totalCount is the server's total, used by the scroll listener to stop paging; pageNum is the
	 * page last requested.
	 */
	private int totalCount = 0;
	private int pageNum = 1;

	/**
	 * A reply for an order the user has since left (the sort menu cleared the list while it was
	 * loading) is dropped, and the new order loads from page 1. True when the reply is dropped.
	 */
	private boolean reloadIfOrderChanged(String orderSort) {
		if (orderSort.equals(Constants.search.MODE[orderMode]))
			return false;
		isLoading = false;
		loadingData(false, true);
		return true;
	}

	/**
	 * isFirst restarts at page 1, otherwise the next page is requested; isSameCategory true skips
	 * the loader dialog. The reply callback fills the list, updates the count and clears
	 * isLoading.
	 */
	public void loadingData(boolean isSameCategory, boolean isFirst) {

		if (TextUtils.isEmpty(keyword) && subId < 0) return;
		if (isLoading) return;
		isLoading = true;

		// Paging and swipe refresh pass true here because they show their own progress views.
		if (!isSameCategory) {
			AppDialog.INSTANCE.showLoader(this);
		}

		if (isFirst) {
			pageNum = 1;
		} else {
			pageNum ++;
		}

		// Captured now so each reply can compare it with the order selected when the reply
		// arrives.
		String orderSort = Constants.search.MODE[orderMode];

		ArrayList<SearchOption> searchOptions = null;

		// A chosen search history entry takes priority and replaces the keyword. It is saved and
		// then cleared; its category and options stay for the later loads (next page, sort,
		// refresh) of this list.
		if (Constants.selSearchHistory != null) {

			bigId = Constants.selSearchHistory.getCategoryId();
			subId = Constants.selSearchHistory.getSubCategoryId();
			searchOptions = SearchOptionUtility.initSearchOptions(bigId, subId);
			Constants.SearchOptionList = searchOptions;
			keyword = Constants.selSearchHistory.getKeyword();
			SearchHistory.save(Constants.selSearchHistory);
			Constants.selSearchHistory = null;
		} else if (Constants.SearchOptionList == null) {
			searchOptions = SearchOptionUtility.initSearchOptions(bigId, subId);

			if (subCategory == null) {
				subCategory = Constants.selSubCategory;
			}

			if (searchOptions != null) {
				if (!SearchOptionUtility.containKey(searchOptions, subId)) {
					if (subCategory != null) {
						SearchOption option = new SearchOption();
						option.setSelId("" + subCategory.getSubCategoryId());
						option.setSelName(subCategory.getName());
						option.setSearchName("cl_category");
						option.setTitle("Sub Category");
						searchOptions.add(option);
					}
				}
				// For multi-level sub-categories, an option for subId with an empty name takes the
				// name of the stack's top entry.
				if(Constants.hasMultiLevelSubCategories() && searchOptions !=null) {
					Integer subCategoryIndex = SearchOptionUtility.containKeyIndex(searchOptions,subId);
					if(subCategoryIndex != null && Utils.isEmpty(searchOptions.get(subCategoryIndex).getSelName())){
						searchOptions.get(subCategoryIndex).setSelName(Constants.multiLevelSubCategories.peek().getName());
					}
				}
			}
			Constants.SearchOptionList = searchOptions;
		} else {
			// Later pages, sorts and refreshes reuse the stored options, so filters stay the same
			// between loads.
			searchOptions = Constants.SearchOptionList;
		}

		// The header is derived from the options; jobs and job seekers use the role or category
		// rules in setTitle.
		setTitle(searchOptions, Utils.isJobOrJobseeker(bigId));

		// Job seekers, jobs and ads use separate services and item parsers, but their replies are
		// handled the same way after parsing.
		if(Utils.isJobseeker(bigId)){
			final SearchResult searchResult = new SearchResult();

			SearchService.searchJobSeeker(this, orderSort, keyword, pageNum, searchOptions, jsonElement -> {
					// A stale reply is dropped before it can touch the list, and the load for the
					// current order starts instead.
					if (reloadIfOrderChanged(orderSort)) return;
					ArrayList<ExtendAdItem> searchItems = new ArrayList<>();
					int count = 0;
					try{
						JsonObject searchResult1 = jsonElement.getAsJsonObject();

						boolean status = false;
						if(searchResult1.has("status")){
							status = JsonUtils.getBoolean(searchResult1, "status");
						}
						// A missing count leaves 0; a count that does not parse throws, so the
						// catch leaves count at 0 and searchItems empty.
						if(searchResult1.has("count")) {
							count = Integer.parseInt(JsonUtils.getStr(searchResult1, "count"));
						}else{
							count = 0;
						}
						if(status){
							count = Integer.parseInt(JsonUtils.getStr(searchResult1, "count"));
							if(count > 0){
								JsonObject jobSeekerListObj = JsonUtils.getObj(searchResult1, "items");
								searchItems = HttpUtil.convertJobSeekerToExtend(HttpUtil.getJobSeekerList(jobSeekerListObj));
							}else{
								// An empty first page also empties the shown list, because
								// showData passes the cleared list to the adapter.
								searchItems.clear();
								if(pageNum == 1){
									list.clear();
								}
							}
						}
					}catch (Exception e){
						e.printStackTrace();
					}
					searchResult.setSearchItemAds(searchItems);
					searchResult.setCount(count);

					// Stores the total before the items are added, so the scroll listener compares
					// the new list size with the new total.
					updateCount(count);

					// After a swipe refresh the old list is dropped, and addList builds a new one
					// from this reply.
					if(pullDownRefresh){
						list = null;
						if (viewMode == VIEW_MODE_LIST) {
							for (int i = 0; i < Constants.timeLabels.length; i++) {
								adData.get(Constants.timeLabels[i]).clear();
							}
						}
					}

					ArrayList<ExtendAdItem> addItems = searchResult.getSearchItemAds();

					// An empty page sets the total to 0, which stops further paging since
					// list.size() can no longer be below it.
					if (addItems != null && addItems.size() > 0) {
						addList(addItems);
					}else updateCount(0);


					showData();

					// Clearing the flag after the list update lets the next scroll or sort request
					// run.
					isLoading = false;

					if (pullScrollView != null) {
						pullScrollView.setRefreshing(false);
					}
					AppDialog.INSTANCE.dismissLoader();

					if (customProgressBarBottom != null) {
						customProgressBarBottom.setVisibility(View.GONE);
					}
			});
		}else if(Utils.isJob(bigId)){
			SearchService.searchJobs(this, orderSort, keyword, pageNum, searchOptions, new Callback<JsonElement>() {
				// Inside the try block below, the local JsonObject of the same name hides this
				// field; after the block, searchResult again means this SearchResult.
				SearchResult searchResult = new SearchResult();

				@Override
				public void call(JsonElement result) {
					if (reloadIfOrderChanged(orderSort)) return;
					ArrayList<ExtendAdItem> searchItems = new ArrayList<>();
					int count = 0;
					try{
						JsonObject searchResult = result.getAsJsonObject();

						boolean status = false;
						if(searchResult.has("status")){
							status = JsonUtils.getBoolean(searchResult, "status");
						}
						if(searchResult.has("count")) {
							count = Integer.parseInt(JsonUtils.getStr(searchResult, "count"));
						}else{
							count = 0;
						}
						if(status){
							if(count > 0){
								JsonObject jobListObj = JsonUtils.getObj(searchResult, "items");
								count = Integer.parseInt(JsonUtils.getStr(searchResult, "count"));

								searchItems = HttpUtil.convertJobToExtend(HttpUtil.getJobItemList(jobListObj));
							}else{
								searchItems.clear();
								if(pageNum == 1){
									list.clear();
								}
							}
						}
					}catch (Exception e){
						e.printStackTrace();
					}

					searchResult.setSearchItemAds(searchItems);
					searchResult.setCount(count);

					updateCount(count);

					if(pullDownRefresh){
						list = null;
						if (viewMode == VIEW_MODE_LIST) {
							for (int i = 0; i < Constants.timeLabels.length; i++) {
								adData.get(Constants.timeLabels[i]).clear();
							}
						}
					}

					ArrayList<ExtendAdItem> addItems = searchResult.getSearchItemAds();

					if (addItems != null && addItems.size() > 0) {
						addList(addItems);
					}else updateCount(0);

					showData();

					isLoading = false;

					if (pullScrollView != null) {
						pullScrollView.setRefreshing(false);
					}
					AppDialog.INSTANCE.dismissLoader();

					if (customProgressBarBottom != null) {
						customProgressBarBottom.setVisibility(View.GONE);
					}
				}
			});
		}else {
			SearchService.searchAds(this, orderSort, keyword, pageNum, searchOptions, new Callback<JsonElement>() {
				SearchResult searchResult = new SearchResult();
				@Override
				public void call(JsonElement result) {
					if (reloadIfOrderChanged(orderSort)) return;
					ArrayList<ExtendAdItem> searchItems = new ArrayList<>();
					int count = 0;
					try{
						JsonObject searchResult = result.getAsJsonObject();

						boolean status = false;
						if(searchResult.has("status")){
							status = JsonUtils.getBoolean(searchResult, "status");
						}
						// Unlike the other two branches, this one treats an empty count string as
						// 0 instead of letting parseInt throw.
						if(searchResult.has("count") && Utils.isNotEmpty(JsonUtils.getStr(searchResult, "count"))) {
							count = Integer.parseInt(JsonUtils.getStr(searchResult, "count"));
						}else{
							count = 0;
						}
						if(status){
							if(count > 0){
								JsonObject itemsObj = JsonUtils.getObj(searchResult, "items");
								if(itemsObj != null) {
									ArrayList<ExtendAdItem> addItemList = HttpUtil.getAdItemList(itemsObj);
									// Ads are sorted on the client by the order string;
									// "show_pined" keeps the server's order, and an empty order
									// string sorts by "time".
									if(!TextUtils.isEmpty(orderSort)) {
										if(!orderSort.equalsIgnoreCase("show_pined")) {
											addItemList = ShareUtil.sort(addItemList, orderSort);
										}
									}else {
										addItemList = ShareUtil.sort(addItemList, "time");
									}

									if (addItemList != null) searchItems = addItemList;
								}

							}else{
								searchItems.clear();
								if(pageNum == 1){
									list.clear();
								}
							}
						}
					}catch (Exception e){
						e.printStackTrace();
					}

					searchResult.setSearchItemAds(searchItems);
					searchResult.setCount(count);

					updateCount(count);

					if(pullDownRefresh){
						list = null;
						if (viewMode == VIEW_MODE_LIST) {
							for (int i = 0; i < Constants.timeLabels.length; i++) {
								adData.get(Constants.timeLabels[i]).clear();
							}
						}
					}

					ArrayList<ExtendAdItem> addItems = searchResult.getSearchItemAds();

					if (addItems != null && addItems.size() > 0) {
						addList(addItems);
					}else updateCount(0);

					showData();

					isLoading = false;

					if (pullScrollView != null) {
						pullScrollView.setRefreshing(false);
					}
					AppDialog.INSTANCE.dismissLoader();

					if (customProgressBarBottom != null) {
						customProgressBarBottom.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	/**
	 * Sets the header from the first matching option that has a selected id; when nothing matches,
	 * the header keeps its earlier text (the sub-category name or keyword).
	 */
	private void setTitle(ArrayList<SearchOption> searchOptions, boolean isJob) {
		if (searchOptions != null && searchOptions.size() > 0) {
			if (isJob) {
				for(SearchOption searchOption : searchOptions){
					if (searchOption == null) continue;
					if (searchOption.getTitle() == null) continue;
					if (searchOption.getSearchName() == null) continue;
					if (searchOption.getSelId() == null) continue;
					// For jobs, a selected role wins and its name becomes the header; a selected
					// category alone shows "All Jobs".
					if (searchOption.getTitle().equals("Role") || searchOption.getSearchName().equals("job_role")) {
						setHeader(searchOption.getSelName());
						return;
					}
				}

				for(SearchOption searchOption : searchOptions){
					if (searchOption == null) continue;
					if (searchOption.getSelId() == null) continue;
					if (searchOption.getTitle().equals("Category")) {
						setHeader("All Jobs");
						return;
					}
				}

			} else {

				for(SearchOption searchOption : searchOptions) {
					if (searchOption == null) continue;
					if (searchOption.getSelId() == null) continue;
					if (searchOption.getTitle().equals("Sub Category")) {
						// With a multi-level stack, the top of the copied filters names the header
						// instead of the option.
						if(Constants.hasMultiLevelSubCategories() && Constants.multiLevelSubCategoriesFilters != null && Constants.multiLevelSubCategoriesFilters.size() > 0) {
							setHeader(Constants.multiLevelSubCategoriesFilters.peek().getName());
						}else{
							setHeader(searchOption.getSelName());
						}
						return;
					}
				}

				for(SearchOption searchOption : searchOptions){

					if (searchOption == null) continue;
					if (searchOption.getSelId() == null) continue;
					if (searchOption.getTitle().equals("Category")) {
						setHeader(searchOption.getSelName());
						return;
					}
				}

			}
		}
	}

	/*********** AdData sorting ***********/

	private Map<String, List<ExtendAdItem>> adData;

	/**
	 * On page 1 or after a refresh the list starts empty; otherwise items are appended, so the
	 * list grows across pages.
	 */
	private void addList(ArrayList<ExtendAdItem> items) {

		if (list != null) {
			if (pageNum == 1) {
				list = new ArrayList<>();
			}
		} else {
			list = new ArrayList<>();
		}

		// Runs after the reset so that an empty reply still leaves a fresh empty list.
		if (items == null || items.size() == 0) return;

		if (viewMode == VIEW_MODE_LIST) {

			String curCreatedDate = null;
			tempCal = Calendar.getInstance();
			for (int i = 0; i < items.size(); i++) {

				// Only the default and ascending-created orders are split by time: default by
				// updated time, ascending by posted time. The other orders put every ad in
				// "default".
				if (orderMode == ORDER_MODE_DEFAULT || orderMode == ORDER_MODE_CREATED_TIME_ASC) {
					curCreatedDate = (orderMode == ORDER_MODE_DEFAULT) ? items.get(i).getUpdated_time() : items.get(i).getPosted_time();
					tempCal.setTime(ShareUtil.getStrToDate(curCreatedDate));
					setSectionKey(tempCal.getTimeInMillis());

					// curKey comes from setSectionKey; a key of 0 means no cutoff matched since
					// the last reset, and the ad goes to "default".
					if (curKey > 0) adData.get(Constants.timeLabels[curKey]).add(items.get(i));

					if (curKey == 0) adData.get("default").add(items.get(i));
				}else{
					adData.get("default").add(items.get(i));
				}
				// An OutOfMemoryError skips just this ad, is logged when it has a message, and the
				// loop goes on with the next one.
				try {
					list.add(items.get(i));
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					if (!TextUtils.isEmpty(e.getMessage())) {
						GlobalValue.log(Log.DEBUG, BrowserAdList.class.getSimpleName() + "/addList", e.getLocalizedMessage());
					}
				}
			}
		} else {
			for (int i = 0; i < items.size(); i++) {
				try {
					list.add(items.get(i));
				} catch (OutOfMemoryError e) {
					if (!TextUtils.isEmpty(e.getMessage())) {
						GlobalValue.log(Log.DEBUG, BrowserAdList.class.getSimpleName() + "/addList", e.getLocalizedMessage());
					}
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The adapter is updated only when the screen has a sub-category or a keyword.
	 */
	private void showData() {
		if (subCategory != null || !TextUtils.isEmpty(keyword)) {
			customRecyclerViewAdapter.setItems(list);
		}
	}

	/*********** Interaction ************/

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.btn_view_mode:
				goToTop = true;
				clickBtnViewMode();
				break;
			case R.id.btn_filter:
				goToTop = true;
				clickBtnFilter();
				break;
			case R.id.btn_sort:

				// A second tap on the sort button closes the open menu instead of opening another.
				if (popupMenu != null && popupMenu.isShowing()) {
					popupMenu.dismiss();
					break;
				}

				clickBtnSort(v);
				break;
			case R.id.btn_search:
				transAct(BrowserSearch.class, false);
				break;
		}
	}

	private void clickBtnFilter() {

		transActForResult(BrowserFilterMain.class, 202, this, true);
	}

	/**
	 * Builds a new PopupWindow on each open around one reused layout, then enables the sort items
	 * allowed for the category and marks the current order.
	 */
	private void clickBtnSort(View v) {
		if (inflater == null)
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (popupLayout == null)
			popupLayout = inflater.inflate(R.layout.popup_order, (ViewGroup) findViewById(R.id.container));
		popupMenu = new PopupWindow(popupLayout);

		popupMenu.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupMenu.setTouchable(true);
		popupMenu.setFocusable(true);
		popupMenu.setOutsideTouchable(true);
		// Without a background drawable, touches outside the window would not close it on older
		// Android versions.
		popupMenu.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupMenu.showAsDropDown(v);

		// Job seekers get orders 0 to 2, the jobs category gets 0 to 3, and every other category
		// gets all six; the indexes match the ORDER_MODE values.
		if (bigId == Constants.JobSeeker.JOB_SEEKER_CATEGORY_ID) {
			for (int i = 0; i < orderResIds.length; i++) {
				if (i > ORDER_MODE_CREATED_TIME) {
					SettingUtil.getInstance().setViewEnable(popupLayout, orderResIds[i], false);
				} else {
					SettingUtil.getInstance().setViewEnable(popupLayout, orderResIds[i], true);
					SettingUtil.getInstance().setListner(popupLayout, orderResIds[i], sortMenuClickListener);
				}
			}
		} else if (bigId == Constants.jobs.catJobId) {
			for (int i = 0; i < orderResIds.length; i++) {
				if (i > ORDER_MODE_PINNED) {
					SettingUtil.getInstance().setViewEnable(popupLayout, orderResIds[i], false);
				} else {
					SettingUtil.getInstance().setViewEnable(popupLayout, orderResIds[i], true);
					SettingUtil.getInstance().setListner(popupLayout, orderResIds[i], sortMenuClickListener);
				}
			}

		} else {
			for (int i = 0, ii = orderResIds.length; i < ii; i++) {
				SettingUtil.getInstance().setViewEnable(popupLayout, orderResIds[i], true);
				SettingUtil.getInstance().setListner(popupLayout, orderResIds[i], sortMenuClickListener);
			}
		}
		updateBtnOrderMode();
	}

	/**
	 * True after a swipe refresh so the reply replaces the list; the scroll listener sets it false
	 * before loading the next page.
	 */
	private boolean pullDownRefresh = false;
	private void clickBtnViewMode() {

		// Cycles LIST (2) to GRID (0) to IMG (1) and back to LIST, since 3 % 3 is 0.
		viewMode = (viewMode + 1) % modeResIds.length;
		updateBtnViewMode();
		//list/grid recyclerview layout manager changing
		if(viewMode == VIEW_MODE_GRID){
			customItemContainer.setLayoutManager(gridLayoutManager);
		}else{
			customItemContainer.setLayoutManager(listLayoutManager);
		}
		customRecyclerViewAdapter.setViewMode(viewMode);
		showData();

	}

	private void updateBtnViewMode() {
		if (btnViewMode == null) return;

		btnViewMode.setImageResource(modeResIds[(viewMode + 1) % modeResIds.length]);
	}


	/********** Sorting Menu Item Event *************/

	private void updateBtnOrderMode() {
		// The layout exists only after the sort menu has opened once, so nothing is coloured
		// before that.
		if (popupLayout == null) return;

		TextView tv = null;
		for (int i = 0; i < orderResIds.length; i++) {
			tv = popupLayout.findViewById(orderResIds[i]);
			if (tv != null) {
				boolean isChecked = (orderMode == i);
				ColorStateList colorStateList = null;
				// From API 23 the theme-aware overload is used; older versions have only the
				// one-argument form.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					colorStateList = getResources().getColorStateList((isChecked) ? R.color.our_mark_color : R.color.txt_color_gray, null);
				} else {
					colorStateList = getResources().getColorStateList((isChecked) ? R.color.our_mark_color : R.color.txt_color_gray);
				}
				if (colorStateList != null) {
					tv.setTextColor(colorStateList);
				}
				if (isChecked) {
					tv.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.icon_check_sel), null);
				} else {
					tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
			}
		}
	}

	/**
	 * Maps the tapped item to its order; a new order clears the list and time buckets and reloads
	 * page 1. If a load is already running, loadingData returns at once and the stale reply starts
	 * the reload through reloadIfOrderChanged.
	 */
	private View.OnClickListener sortMenuClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			int tempOrderMode = orderMode;
			switch (v.getId()) {
				case R.id.item_most_recent:
					orderMode = ORDER_MODE_DEFAULT;
					break;
				case R.id.item_created_date_asc:
					orderMode = ORDER_MODE_CREATED_TIME_ASC;
					break;
				case R.id.item_created_date:
					orderMode = ORDER_MODE_CREATED_TIME;
					break;
				case R.id.item_pinned_adds:
					orderMode = ORDER_MODE_PINNED;
					break;
				case R.id.item_high_to_low:
					orderMode = ORDER_MODE_HIGH;
					break;
				case R.id.item_low_to_high:
					orderMode = ORDER_MODE_LOW;
					break;
			}

			if(tempOrderMode != orderMode){
				goToTop = true;
				updateBtnOrderMode();
				if(list != null && list.size() != 0) {
					list.clear();
				}
				for(int i=0; i<Constants.timeLabels.length; i++) {
					if(adData.get(Constants.timeLabels[i]) != null) {
						adData.get(Constants.timeLabels[i]).clear();
					}
				}
				curKey = 0;
				loadingData(false,true);
			}
			// The menu closes even when the same order is tapped again.
			if (popupMenu != null && popupMenu.isShowing()) {
				popupMenu.dismiss();
			}
		}
	};

	/**
	 * Section index from the last setSectionKey call; it keeps its value across items and is reset
	 * to 0 only by a sort change.
	 */
	private int curKey = 0;
	/**
	 * Chooses the first index from 1 up whose cutoff the time is later than; when none matches,
	 * curKey keeps its earlier value.
	 */
	private void setSectionKey(long createTime){
		for(int i=1; i<Constants.cur_timeValues.length; i++){
			if(createTime > Constants.cur_timeValues[i]){
				curKey = i;
				break;
			}
		}
	}

	/**
	 * Stores the total for the paging check and shows it formatted with grouping; a zero total
	 * updates the text only on page 1.
	 */
	private void updateCount(int count){
		totalCount = count;
		if(count > 0){
			SettingUtil.getInstance().setText(BrowserAdList.this, R.id.item_count, (new DecimalFormat("#,###").format(count) + " Results"));
		}else {
			// On later pages a zero total still stops paging, but the earlier count text stays on
			// screen.
			if(pageNum == 1) {
				SettingUtil.getInstance().setText(BrowserAdList.this, R.id.item_count, ("No Result"));
				if (customRecyclerViewAdapter != null)
					customRecyclerViewAdapter.notifyDataSetChanged();
			}
		}
	}

}
