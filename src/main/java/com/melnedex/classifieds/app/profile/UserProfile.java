/*
 * Shows a poster's profile screen: header details from a Poster passed in the launching intent,
 * plus that poster's current or history ads, paged into one RecyclerView. onCreate reads the
 * intent extras, initViews wires the listeners, and setViews fills the header and starts both
 * first-page fetches. Each fetch appends to its own list and advances its own page counter, and
 * showData hands whichever list matches where_tab to the shared adapter. Pull-to-refresh reloads
 * only the active tab from page 1. Scrolling to the end loads the next page, and the visible
 * pagination bar blocks a second request while one is running.
 */
package com.melnedex.classifieds.app.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.app.fragment.BrowseFragment;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.app.home.ContactCeller;
import com.melnedex.classifieds.communication.service.ProfileAdService;
import com.melnedex.classifieds.database.model.Poster;
import com.melnedex.classifieds.model.ExtendAdItem;
import com.melnedex.classifieds.util.Constants;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.util.ShareUtil;
import com.melnedex.classifieds.view.custom.CircleImageView;
import com.melnedex.classifieds.view.custom.CustomProgressBar;
import com.melnedex.classifieds.view.listview.AdsListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserProfile extends CommonActivity implements View.OnClickListener {
	public static boolean isOpen = false;
	public static String getKey = "userinfo";
	/**
	 * Overwritten on each launch from the "CONTACT_ID" extra, defaulting to 0; a value of 0 makes
	 * the contact button do nothing beyond analytics.
	 */
	public static long contactId = 0;

	// Controls
	private TextView noDataTextView
			, txt_curads, txt_history, txt_sold;
	private ImageView img_blur;
	private CircleImageView img_user;
	private RecyclerView recyclerView;
	private AdsListAdapter adsListAdapter;
	private SwipeRefreshLayout pullScrollView;
	private View paginationBar;

	//Class
	private Poster userInfo;
	/**
	 * Tab code: 0 is current ads, 3 is history, 2 is sold. Only 0 and 3 have lists, and fetch and
	 * refresh treat every code other than 3 as the current tab.
	 */
	private int where_tab = 0;
	private List<ExtendAdItem> recentAds, historyAds;
	/**
	 * Page numbers start at 1. A response with fewer than pageLimit ads marks that tab's last
	 * page.
	 */
	private int historyPageNum = 1, recentPageNum = 1, pageLimit = 10;
	private boolean isLastRecentPage, isLastHistoryPage;
	/**
	 * Stays true until the first history response arrives, so that response neither redraws the
	 * list nor stops the spinner while the current-ads fetch started alongside it controls the
	 * screen.
	 */
	private boolean firstTimeFetch;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_profile);
		isOpen = true;
		firstTimeFetch = true;
		userInfo = (Poster) getIntent().getSerializableExtra(getKey);
		contactId = getIntent().getLongExtra("CONTACT_ID", 0);
		checkGlobal();

		initViews();
		setViews();
	}

	private void initViews() {
		img_user = findViewById(R.id.img_user_profile);
		txt_curads = findViewById(R.id.txt_curads);
		txt_history = findViewById(R.id.txt_history);
		txt_sold = findViewById(R.id.txt_sold);

		txt_curads.setTextColor(getResources().getColor(R.color.our_mark_color));
		txt_history.setTextColor(getResources().getColor(R.color.txt_color_black));
		txt_sold.setTextColor(getResources().getColor(R.color.txt_color_black));

		noDataTextView = findViewById(R.id.no_data);
		recyclerView = findViewById(R.id.list_ads);
		img_blur = findViewById(R.id.img_blur);

		pullScrollView = findViewById(R.id.refresh_scroll);
		paginationBar = findViewById(R.id.image_loading_progress_end);

		recentAds = new ArrayList<>();
		historyAds = new ArrayList<>();

		// Resets only the visible tab's page counter and list, then reloads it from page 1; the
		// other tab's loaded pages are kept.
		pullScrollView.setOnRefreshListener(() -> {
			if (where_tab == 3) {
				historyPageNum = 1;
				historyAds.clear();
				fetchHistoryAds();
			} else {
				recentPageNum = 1;
				recentAds.clear();
				fetchRecentAds();
			}
		});

		adsListAdapter = new AdsListAdapter(this, new ArrayList<>());

		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setItemAnimator(null);
		recyclerView.setAdapter(adsListAdapter);

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				int visibleItemCount = layoutManager.getChildCount();
				int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
				int totalItemCount = layoutManager.getItemCount();

				// Loads the next page at the list end. For example, with 10 ads loaded and 6
				// visible from position 4, 6 + 4 = 10 >= 10, so page 2 is requested. The
				// totalItemCount >= pageLimit check stops a short first page from triggering a
				// load.
				if (!isLastPage() && !pullScrollView.isRefreshing() && !isPaginationLoading()) {
					if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount) && firstVisibleItemPosition >= 0
							&& totalItemCount >= pageLimit) {
						// Showing the bar before the request makes isPaginationLoading true, so
						// later scroll events cannot send duplicate requests until the callback
						// hides it again.
						paginationBar.setVisibility(View.VISIBLE);
						if (where_tab == 3) {
							fetchHistoryAds();
						} else {
							fetchRecentAds();
						}
					}
				}
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}
		});

		SettingUtil.getInstance().setListner(this, R.id.txt_curads, this);
		SettingUtil.getInstance().setListner(this, R.id.txt_history, this);
		SettingUtil.getInstance().setListner(this, R.id.txt_sold, this);
		SettingUtil.getInstance().setListner(this, R.id.btn_contact, this);
	}

	private void setViews() {
		String name = "";
		if (userInfo != null) {
			name = userInfo.getName();
			SettingUtil.getInstance().setText(this, R.id.tit_username, userInfo.getName());
			SettingUtil.getInstance().setText(this, R.id.txt_username, userInfo.getName());
			
			if (!TextUtils.isEmpty(userInfo.getPicture())) {
				SettingUtil.setImage((CustomProgressBar)findViewById(R.id.image_loading_progress), img_user, userInfo.getPicture(),
						R.drawable.graphic_no_profilepic, getApplicationContext());
				SettingUtil.setBlurImage(img_blur, userInfo.getPicture(), R.drawable.graphic_no_profilepic, getApplicationContext());
			} else {
				img_user.setImageResource(R.drawable.graphic_no_profilepic);
			}
			SettingUtil.getInstance().setText(this, R.id.txt_createdate, "Member Since " + ShareUtil.getUserCreatedDate(userInfo.getCreated()));
			if (userInfo.isUserVerified())
			{
				SettingUtil.getInstance().setViewEnable(this, R.id.img_certify, true);
				SettingUtil.getInstance().setImg(this, R.id.img_certify, R.drawable.icon_profile_verified);
			}else
			{
				SettingUtil.getInstance().setViewEnable(this, R.id.img_certify, false);
			}
			// A "premium 1" or "premium 2" role replaces the verified icon with the premium icon,
			// whatever the verified flag says.
			List<String> roles = userInfo.getRoles();
			if (roles != null) {
				for (int i = 0; i < roles.size(); i++) {
					if (ShareUtil.isValid(roles.get(i)) && (roles.get(i).equalsIgnoreCase("premium 1") || roles.get(i).equalsIgnoreCase("premium 2")))
					{
						SettingUtil.getInstance().setViewEnable(this, R.id.img_certify, true);
						SettingUtil.getInstance().setImg(this, R.id.img_certify, R.drawable.icon_profile_premium);
					}
				}
			}
		}
		// The tracking label falls back to "userProfile" when there is no poster or the name is
		// empty.
		Constants.pushTrack(!TextUtils.isEmpty(name) ? name : "userProfile");
		fetchProfileAds();
	}
	
	private void setTabButton() {
		if (where_tab == 0) {
			txt_curads.setTextColor(getResources().getColor(R.color.our_mark_color));
			txt_history.setTextColor(getResources().getColor(R.color.txt_color_black));
			txt_sold.setTextColor(getResources().getColor(R.color.txt_color_black));
			showData();
		} else if (where_tab == 3) { // history
			txt_curads.setTextColor(getResources().getColor(R.color.txt_color_black));
			txt_history.setTextColor(getResources().getColor(R.color.our_mark_color));
			txt_sold.setTextColor(getResources().getColor(R.color.txt_color_black));
			showData();
		} else {
			txt_curads.setTextColor(getResources().getColor(R.color.txt_color_black));
			txt_history.setTextColor(getResources().getColor(R.color.txt_color_black));
			txt_sold.setTextColor(getResources().getColor(R.color.our_mark_color));
		}
	}

	private void showData() {
		if (dlg != null && dlg.isShowing())
			dlg.dismiss();
		if (where_tab == 0) {
			if (recentAds != null && recentAds.size() > 0) {
				// Sorts the stored list in place, so the adapter and later pages share the
				// reordered list.
				sortList(recentAds);
				noDataTextView.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
				adsListAdapter.setDataSet(recentAds);
			} else {
				noDataTextView.setVisibility(View.VISIBLE);
				noDataTextView.setText("No Recent Ads");
				noDataTextView.setCompoundDrawablesRelative(null, null, null, null);
				recyclerView.setVisibility(View.GONE);
			}
		} else if (where_tab == 3) {
			if (historyAds != null && historyAds.size() > 0) {
				sortList(historyAds);
				noDataTextView.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
				adsListAdapter.setDataSet(historyAds);
			} else {
				noDataTextView.setVisibility(View.VISIBLE);
				noDataTextView.setText("No Sold Ads");
				noDataTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_no_history, 0, 0);
				recyclerView.setVisibility(View.GONE);
			}
		}
	}

	private void fetchRecentAds() {
		ProfileAdService.getProfileCurrentAds(this, userInfo.getUid(), recentPageNum, response -> {
			if (response != null && response.getAds() != null) {
				// Turns the response ads into JSON with the shared Gson instance, then parses that
				// JSON back as ExtendAdItem objects.
				List<ExtendAdItem> ads = ExtendAdItem.convertToExtendItems(GlobalValue.gson.toJson(response.getAds()));
				if (ads != null && ads.size() > 0) {
					recentAds.addAll(ads);
				}
				showData();
				// The counter advances only after a full page. For example, 10 ads means page 2 is
				// requested next, while 7 ads marks the last page and stops scroll loading.
				if (response.getAds().size() >= pageLimit) {
					recentPageNum++;
					isLastRecentPage = false;
				} else {
					isLastRecentPage = true;
				}
			} else {
				// A failed or empty first page clears the list so the empty-state text shows; a
				// failed later page keeps what is already loaded.
				if (recentPageNum == 1) {
					recentAds.clear();
				}
				showData();
			}
			paginationBar.setVisibility(View.GONE);
			pullScrollView.setRefreshing(false);
		});
	}

	private void fetchHistoryAds() {
		ProfileAdService.getProfileHistoryAds(this, userInfo.getUid(), historyPageNum, response -> {
			if (response != null && response.getAds() != null) {
				List<ExtendAdItem> ads = ExtendAdItem.convertToExtendItems(GlobalValue.gson.toJson(response.getAds()));
				if (ads != null && ads.size() > 0) {
					historyAds.addAll(ads);
				}
				// On the first load the history result is drawn only if the history tab is already
				// selected, so it does not overwrite the current-ads view.
				if (!firstTimeFetch || where_tab == 3) {
					showData();
				}
				if (response.getAds().size() >= pageLimit) {
					historyPageNum++;
					isLastHistoryPage = false;
				} else {
					isLastHistoryPage = true;
				}
			} else {
				if (historyPageNum == 1) {
					historyAds.clear();
				}
				showData();
			}
			// On the first load the refresh indicator and pagination bar are left for the
			// current-ads callback to reset.
			if (!firstTimeFetch) {
				paginationBar.setVisibility(View.GONE);
				pullScrollView.setRefreshing(false);
			}
			firstTimeFetch = false;
		});
	}

	private void fetchProfileAds() {
		if (pullScrollView != null) {
			pullScrollView.setRefreshing(true);
		}
		// Both requests are started one after the other, and their callbacks may arrive in either
		// order; firstTimeFetch makes the result correct whichever comes first.
		fetchRecentAds();
		fetchHistoryAds();
	}

	private boolean isLastPage() {
		return (where_tab == 3) ? isLastHistoryPage : isLastRecentPage;
	}

	private boolean isPaginationLoading() {
		return paginationBar.getVisibility() == View.VISIBLE;
	}

	// Moves sticky and featured ads to the front of the list
	private void sortList(List<ExtendAdItem> rec_ar) {
		// Position is the next front slot. For example, [A, S, B, F] with S sticky and F featured
		// becomes [S, A, B, F], then [S, F, B, A]: sticky and featured ads keep their order, but
		// the others can be reordered.
		int position = 0;
		for (int i = 0; i < rec_ar.size(); i++) {
			if (rec_ar.get(i).isSticky() || rec_ar.get(i).getFeatured()) {
				Collections.swap(rec_ar, i, position);
				position++;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.txt_curads:
			where_tab = 0;
			setTabButton();
			break;
		case R.id.txt_history:
			where_tab = 3;
			setTabButton();
			break;
		case R.id.txt_sold:
			where_tab = 2;
			setTabButton();
			break;
		case R.id.btn_contact:
			ShareUtil.GoogleAnalyticsSend("Contact Button", UserProfile.this);
			ShareUtil.fireBaseAnalyticsSend("Contact Button", UserProfile.this);
			// Opens ContactCeller for the stored ad id only when one was passed in; both analytics
			// events are sent either way.
			if (contactId != 0) {
				BrowseFragment.job_button = false;
				Intent intent = new Intent(this, ContactCeller.class);
				intent.putExtra("ad_id", contactId);
				startActivity(intent);
				transition(false);
			}
			break;
		}
	}

}
