/*
 * Shows one classified ad. onCreate reads the ad id, category id and status flags from the intent
 * extras, and initView draws any locally cached Item at once before asking AdService for fresh
 * detail from the job, job-seeker or general endpoint, chosen by category. adsCallback replaces
 * item with a successful reply, stores it and calls showData again. showData enables each button
 * by category, ownership and sold state and routes all of them through clickListner. Favorite and
 * report requests change local state only from the reply, and a failed detail reply passes handler
 * and code 300 to a warning dialog.
 */
package com.melnedex.classifieds.app.home;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.app.create.CreatePayPackages;
import com.melnedex.classifieds.app.fragment.BrowseFragment;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.app.profile.AdEndActivity;
import com.melnedex.classifieds.app.profile.AdRefreshActivity;
import com.melnedex.classifieds.app.profile.UserProfile;
import com.melnedex.classifieds.communication.Callback;
import com.melnedex.classifieds.communication.response.ItemDetailResponse;
import com.melnedex.classifieds.communication.service.AdService;
import com.melnedex.classifieds.database.model.Ad;
import com.melnedex.classifieds.database.model.Favorite;
import com.melnedex.classifieds.database.model.Item;
import com.melnedex.classifieds.database.model.Poster;
import com.melnedex.classifieds.database.model.RecentItem;
import com.melnedex.classifieds.util.Constants;
import com.melnedex.classifieds.util.DialogUtil;
import com.melnedex.classifieds.util.JsonUtils;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.util.ShareUtil;
import com.melnedex.classifieds.util.Utils;
import com.renritro.qlanalytics.QLAnalytics;

public class AdDetailActivity extends CommonActivity {

    /**
     * Null until a cached copy or a server reply supplies it; click handlers check it because a
     * tap can arrive before either exists.
     */
    private Item item;
    private long selectedAdId;
    private long selectedCategoryId;
    /**
     * Seeded from the "Sold" extra and overwritten by item.isSold() after a successful reply; it
     * picks the sold button layout in showData and disables reporting in the popup.
     */
    private boolean isSold=false;
    /**
     * Comes only from the intent. It picks the "publish" package type and the edit route, keeps
     * the ad out of the recent list, and turns the promote label into PUBLISH.
     */
    private boolean isPayToPublish = false;
    private boolean isChangesRequired = false;
    private boolean isFeatured = false;
    private boolean isSticky = false;

    /**
     * A new popupMenu is built each time the report popup opens, while popupLayout is inflated
     * once and reused.
     */
    private PopupWindow popupMenu;
    private View popupLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_detail);
        Bundle bundle = getIntent().getExtras();
        // Both ids default to 0 and every flag to false when the extra is absent.
        selectedAdId = bundle.getLong("ad_id");
        selectedCategoryId = bundle.getLong("SELECTED_CATEGORY_TAG");

        isSold = bundle.getBoolean("Sold",false);
        isPayToPublish = bundle.getBoolean("IS_PAY_TO_PUBLISH",false);
        isChangesRequired = bundle.getBoolean("IS_CHANGES_REQUIRED",false);
        initView();
    }

    private void initView() {
        // Clears the shared poster info before this ad loads so no earlier ad's poster is carried
        // over.
        Constants.posterInfo=null;
        // Interstitial pacing: the ad runs only when the counter is 0, and the counter wraps from
        // 10 back to 0. Starting at 0, the ad shows on the 1st, 11th and 21st detail view.
        if(Constants.AdsCount%10==0){
            displayAd();
            initAd();
        }
        Constants.AdsCount++;
        if(Constants.AdsCount==10){
            Constants.AdsCount=0;
        }

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ShareUtil.GoogleAnalyticsSend("DetailView Screen",this);
        ShareUtil.fireBaseAnalyticsSend("DetailView Screen",this);
        // Job-seeker ads skip initAdDetail and hide the map section.
        if(!Utils.isJobseeker(selectedCategoryId)){
       	 	initAdDetail();
        }else{
            SettingUtil.setShowView(findViewById(R.id.map_layout), false);
        }
        
        // A negative id stops here, so no progress dialog is shown and no request is sent.
        if (selectedAdId < 0) {
            return;
        }
        showProgDialog(R.string.loading);
        // A cached copy is drawn before the network reply, so showData can run twice for one
        // opening.
        item = Item.getItemDetail(selectedAdId);
        if (item != null) showData();

        if(Utils.isJob(selectedCategoryId)){
            AdService.getJobDetail(this, String.valueOf(selectedAdId), adsCallback);
        }else if(Utils.isJobseeker(selectedCategoryId)){
            AdService.getJobSeekerDetail(this, String.valueOf(selectedAdId), adsCallback);
        }else {
            AdService.getAdDetail(this, String.valueOf(selectedAdId), isPayToPublish, adsCallback);
        }
    }

    /**
     * Callers reach this only with a non-null item, which the getCategoryId calls below rely on.
     */
    private void showData() {
        String title = item!=null?item.getTitle():"";
        if(TextUtils.isEmpty(title)){
            title = "adDetail";
        }
        // Long titles are cut for the track label: "Spacious apartment" (18 chars) becomes
        // "Spacious apartm...". An empty title becomes "adDetail".
        if(title.length()>15) {
            title = title.substring(0,15)+"...";
        }
        Constants.pushTrack(title);
        SettingUtil.getInstance().setListner(this, R.id.user_view, clickListner);
        // Jobs: everyone gets share and report. An owner gets edit, promote unless the ad is
        // already sticky, and a disabled refresh. Others get favorite and contact.
        if (Utils.isJob(item.getCategoryId())) {
            SettingUtil.getInstance().setListner(this, R.id.btn_share, clickListner);
            SettingUtil.getInstance().setViewEnable(this, R.id.btn_share, true);
            SettingUtil.getInstance().setListner(this, R.id.btn_report, clickListner);
            SettingUtil.getInstance().setViewEnable(this, R.id.btn_report, true);
            if (isMineAd(item)) {
                SettingUtil.getInstance().setViewEnable(this, R.id.btn_refresh, false);
                SettingUtil.getInstance().setListner(this, R.id.btn_edit, clickListner);
                SettingUtil.getInstance().setViewEnable(this, R.id.btn_edit, true);
                SettingUtil.getInstance().setListner(this, R.id.btn_promote, clickListner);
                SettingUtil.getInstance().setViewEnable(this, R.id.btn_promote,!item.getSticky());
            } else {
                SettingUtil.getInstance().setListner(this, R.id.btn_favorite, clickListner);
                SettingUtil.getInstance().setViewEnable(this, R.id.btn_favorite, true);
                if (item != null && item.getItemId() != null)
                    updateFavoriteBtn(Favorite.isFavorite(item.getItemId()));
                SettingUtil.getInstance().setListner(this, R.id.btn_contact_detail, clickListner);
                SettingUtil.getInstance().setViewEnable(this, R.id.btn_contact_detail, true);
            }

        } else if (Utils.isJobseeker(item.getCategoryId())) {

            // Job-seeker ads wire neither share nor report; an owner gets edit and promote only.
            if (isMineAd(item)) {
                SettingUtil.getInstance().setViewEnable(this, R.id.btn_refresh, false);
                SettingUtil.getInstance().setListner(this, R.id.btn_edit, clickListner);
                SettingUtil.getInstance().setListner(this, R.id.btn_promote, clickListner);
                SettingUtil.getInstance().setViewEnable(this, R.id.btn_promote,!item.getSticky());

                SettingUtil.getInstance().setViewEnable(this, R.id.btn_edit, true);
            } else {
                SettingUtil.getInstance().setListner(this, R.id.btn_favorite, clickListner);
                SettingUtil.getInstance().setViewEnable(this, R.id.btn_favorite, true);
                if (item != null && item.getItemId() != null)
                    updateFavoriteBtn(Favorite.isFavorite(item.getItemId()));
                SettingUtil.getInstance().setListner(this, R.id.btn_contact_detail, clickListner);
                SettingUtil.getInstance().setViewEnable(this, R.id.btn_contact_detail, true);
            }
        } else {
            // A sold ad offers share only. Report, favorite and contact are added for non-owners,
            // and the owner gets no refresh, edit or promote.
            if(isSold) {
                SettingUtil.getInstance().setListner(this, R.id.btn_share, clickListner);
                SettingUtil.getInstance().setViewEnable(this, R.id.btn_share, true);
                if (!isMineAd(item)) {
                    SettingUtil.getInstance().setListner(this, R.id.btn_report, clickListner);
                    SettingUtil.getInstance().setViewEnable(this, R.id.btn_report, true);
                    SettingUtil.getInstance().setListner(this, R.id.btn_favorite, clickListner);
                    SettingUtil.getInstance().setViewEnable(this, R.id.btn_favorite, true);
                    if (item != null && item.getItemId() != null)
                        updateFavoriteBtn(Favorite.isFavorite(item.getItemId()));
                    SettingUtil.getInstance().setListner(this, R.id.btn_contact_detail, clickListner);
                    SettingUtil.getInstance().setViewEnable(this, R.id.btn_contact_detail, true);
                }
            }else {
                SettingUtil.getInstance().setListner(this, R.id.btn_share, clickListner);
                SettingUtil.getInstance().setViewEnable(this, R.id.btn_share, true);
                SettingUtil.getInstance().setListner(this, R.id.btn_report, clickListner);
                SettingUtil.getInstance().setViewEnable(this, R.id.btn_report, true);

                if (isMineAd(item)) {
                    SettingUtil.getInstance().setListner(this, R.id.btn_refresh, clickListner);
                    SettingUtil.getInstance().setViewEnable(this, R.id.btn_refresh, true);
                    SettingUtil.getInstance().setListner(this, R.id.btn_edit, clickListner);
                    SettingUtil.getInstance().setViewEnable(this, R.id.btn_edit, true);
                    SettingUtil.getInstance().setListner(this, R.id.btn_promote, clickListner);
                    // Promote stays disabled while changes are required or the ad is already
                    // sticky.
                    SettingUtil.getInstance().setViewEnable(this, R.id.btn_promote, (!isChangesRequired && !item.getSticky()));
                    if(isPayToPublish || item.isPayToPublish()){
                        SettingUtil.setText(this,R.id.btn_promote,"PUBLISH","");
                    }
                } else {
                    SettingUtil.getInstance().setListner(this, R.id.btn_favorite, clickListner);
                    SettingUtil.getInstance().setViewEnable(this, R.id.btn_favorite, true);
                    if (item != null && item.getItemId() != null)
                        updateFavoriteBtn(Favorite.isFavorite(item.getItemId()));
                    SettingUtil.getInstance().setListner(this, R.id.btn_contact_detail, clickListner);
                    SettingUtil.getInstance().setViewEnable(this, R.id.btn_contact_detail, true);
                }
            }
        }

        // The body is drawn with the same listener, so read-more and more-detail taps also land in
        // clickListner.
        showAdDetail(item, clickListner);

        // Sends a view event on every showData run, so a cached render followed by a server reply
        // sends two events.
        if(item != null)  QLAnalytics.getInstance().sendSingleAnalytic(item.toAnalytics("ad_detail_screen","view"));
    }


    /**
     * Handles every button on the detail screen. Taps that need the ad do nothing while item is
     * null, except edit and promote, which the owner-only branches enable.
     */
    View.OnClickListener clickListner = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_read_more:
                    if (item != null) {
                        transAct(AdDescription.class, "desc", item.getBody(),false);
                    }
                    break;
                case R.id.btn_more_detail:
                    if (item != null) {
                        transAct(AdItemDetails.class, "ad_id", item.getDetailList(),false);
                    }
                    break;
                case R.id.btn_report:
                    showReportDialog(v);
                    break;

                case R.id.btn_contact_detail:
                    if (item == null) return;
                    QLAnalytics.getInstance().sendSingleAnalytic(item.toAnalytics("ad_detail_screen","reveal"));

                    // Sets a shared flag for the contact screen by matching the category name
                    // "Jobs" case-insensitively.
                    BrowseFragment.job_button = (item.getCategory().equalsIgnoreCase("Jobs"))?true:false;

                    // The contact screen opens only when both the id and the poster info are
                    // present; otherwise the tap sends just the reveal event.
                    if (item.getItemId() != null && item.getPosterInfo() != null) {
                        Intent intent = new Intent(AdDetailActivity.this, ContactCeller.class);
                        intent.putExtra("ad_id",item.getItemId());
                        intent.putExtra("BIG_CATEGORY_ID_TAG",selectedCategoryId);
                        AdDetailActivity.this.startActivity(intent);
                        transition(false);
                    }
                    break;
                case R.id.btn_share:
                    if (item != null && item.getItemId() != null) {
                        transAct(ShareAd.class, "ad_id", item.getItemId(),false);
                    }
                    break;
                case R.id.btn_refresh:
                    if (item != null) {
                        transAct(AdRefreshActivity.class, "ad_id", item.getItemId(),true);
                    }
                    break;
                case R.id.btn_favorite:
                    favorite();
                    break;
                case R.id.btn_edit:
                    // Pay-to-publish ads from the intent go to adEditActivity. Others open
                    // AdEndActivity, flagged as pay-to-publish if either the intent or the item
                    // says so.
                    if (isPayToPublish) adEditActivity(item.getItemId());
                    else {
                        Intent intent = new Intent(AdDetailActivity.this, AdEndActivity.class);
                        intent.putExtra("ad_id", item.getItemId());
                        intent.putExtra("BIG_CATEGORY_ID_TAG", item.getCategoryId());
                        intent.putExtra("payToPublish", isPayToPublish||item.isPayToPublish());
                        AdDetailActivity.this.startActivity(intent);
                        transition(true);
                    }
                    break;
                case R.id.user_view:
                    // Poster profiles are not opened from job or job-seeker ads.
                    if(selectedCategoryId > 0 && (selectedCategoryId == Constants.jobs.catJobId || selectedCategoryId == Constants.JobSeeker.JOB_SEEKER_CATEGORY_ID ))
                        break;
                    userView();
                    break;
                case R.id.btn_promote:
                    // Sets shared Constants fields for the package screen, then sends "publish" or
                    // "pin" as the transaction type, with category ids as strings.
                    Constants.isCreatedAd = false;
                    Constants.Ad_ID_LONG = item.getItemId();
                    Intent intent = new Intent(AdDetailActivity.this, CreatePayPackages.class);
                    intent.putExtra("PACKAGE_TRANSACTION_TYPE_TAG",isPayToPublish?"publish":"pin");
                    intent.putExtra("IS_PAY_TO_PUBLISH",isPayToPublish);
                    intent.putExtra("SELECTED_AD_ID_TAG", item.getItemId());
                    intent.putExtra("BIG_CATEGORY_ID_TAG", String.valueOf(item.getCategoryId()));
                    intent.putExtra("SUB_CATEGORY_ID_TAG", String.valueOf(item.getSubcategoryId()));
                    AdDetailActivity.this.startActivity(intent);
                    transition(true);
                    break;

            }
        }
    };

    /**
     * Requires login. It reads the current favorite state from the local Favorite store rather
     * than from item.
     */
    void favorite() {
        if (!Constants.isLogin) {
            DialogUtil.showWarningDialog(this, getString(R.string.you_must_login_first), "", sad);
            return;
        }
        if (globalValue == null) {
            globalValue = (GlobalValue) getApplicationContext();
        }
        showProgDialog(R.string.processing);

        // 1 when the ad is already a favorite; the request sends the opposite flag
        final int isFavorite = Favorite.isFavorite(item.getItemId()) ? 1 : 0;
        // Local state flips only when the reply reports success, based on the state read before the
        // request.
        AdService.favoriteAd(this, globalValue.getUid(), item.getItemId(), isFavorite ^ 1, result -> {
            hideProgDialog();
            // A null reply or a false "status" leaves the button, the local store and item
            // unchanged.
            if (result == null || !JsonUtils.getBoolean(result.getAsJsonObject(), "status")) return;
            if (isFavorite == 0) {
                item.setFavorite(true);
                Favorite.add(item.getItemId());
                updateFavoriteBtn(true);
                DialogUtil.showWarningDialog(AdDetailActivity.this, getString(R.string.added_to_favorites), "", R.drawable.icon_favorite_on);
                // Refreshes the home and favorites lists, when they exist, so they match the new
                // state.
                if (homeFragment != null) {
                    homeFragment.updateFavoList();
                }
                if (favoriteFragment != null) {
                    favoriteFragment.getAddedData();
                }

            } else {
                item.setFavorite(false);
                Favorite.remove(item.getItemId());
                updateFavoriteBtn(false);
                DialogUtil.showWarningDialog(AdDetailActivity.this, getString(R.string.removed_from_favorites), "", R.drawable.tabbar_favorites_on);
                if (homeFragment != null) {
                    homeFragment.updateFavoList();
                }
                if (favoriteFragment != null) {
                    favoriteFragment.removeFavoriteItem(item.getItemId());
                }

            }
        });
    }

    /**
     * Both states share one button, and only its image source changes.
     */
    void updateFavoriteBtn(boolean isFavorite) {
        SettingUtil.getInstance().setImgSrc(this, R.id.btn_favorite, isFavorite ? R.drawable.icon_favorite_on : R.drawable.tabbar_favorites_on);
    }

    /**
     * Requires login and an inflater. The popup is anchored below the toolbar, not below the
     * tapped view.
     */
    void showReportDialog(View v) {
        if (!Constants.isLogin) {
            DialogUtil.showWarningDialog(this, getString(R.string.you_must_login_first), "", 0);
            return;
        }
        if (inflater == null) return;
        if (popupLayout == null)
            popupLayout = inflater.inflate(R.layout.popup_report, (ViewGroup) findViewById(R.id.container));

        popupMenu = new PopupWindow(popupLayout);
        popupMenu.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupMenu.setTouchable(true);
        popupMenu.setFocusable(true);
        popupMenu.setOutsideTouchable(true);
        // An empty background drawable lets the PopupWindow close on outside touches.
        BitmapDrawable bmpDrawable = new BitmapDrawable();
        popupMenu.setBackgroundDrawable(bmpDrawable);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        popupMenu.showAsDropDown(findViewById(R.id.toolbar));
        SettingUtil.getInstance().setListner(popupLayout, R.id.item_report_post, popMenuClickListener);
        SettingUtil.getInstance().setListner(popupLayout, R.id.item_view_in_browser, popMenuClickListener);
        SettingUtil.getInstance().setListner(popupLayout, R.id.btn_cancel, popMenuClickListener);

        // Reporting is disabled for sold ads and for the user's own ads; view-in-browser and
        // cancel stay active.
        SettingUtil.getInstance().setViewEnable(popupLayout, R.id.item_report_post, !isSold && !isMineAd(item));

    }

    /**
     * Every popup tap, cancel included, ends by dismissing the popup if it is still showing.
     */
    View.OnClickListener popMenuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_report_post:
                    report();
                    break;

                case R.id.item_view_in_browser:
                    if (item == null || item.getUrl() == null) break;
                    // If no app can open the URL, a toast is shown instead of letting the
                    // exception escape.
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(item.getUrl()));
                        startActivity(browserIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(AdDetailActivity.this, "No application available to view this link", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            if (popupMenu != null && popupMenu.isShowing())
                popupMenu.dismiss();
        }
    };

    /**
     * The success dialog appears for any non-null reply; the reply's content is not checked.
     */
    private void report() {
        if (item == null || item.getItemId() == null) return;

        checkGlobal();
        showProgDialog(R.string.processing);
        AdService.reportAd(this, globalValue.getUid(), item.getItemId(), result -> {
            hideProgDialog();
            if (result != null) {
                DialogUtil.showWarningDialog(AdDetailActivity.this, "Successfully reported.", "", R.drawable.icon_smile);
            }
        });
    }

    /**
     * Opens the poster's profile only for someone else's ad that has both an id and poster info.
     */
    void userView() {
        if (item == null || item.getItemId() == null || item.getPosterInfo() == null) return;
        Poster poster = item.getPosterInfo();
        if (isMineAd(item)) return;
        transAct(UserProfile.class, UserProfile.getKey, poster, item.getItemId().longValue(),true);
    }

    /**
     * Message 300 is the code handed to the failure dialog in adsCallback, and receiving it closes
     * the screen.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 300) {
                finish();
            }
        }
    };

    Callback<ItemDetailResponse> adsCallback = response -> {
        hideProgDialog();
        // item is replaced only by a successful reply that carries an item with an id.
        Item reply = response.getItem();
        if (response.isSuccess()) {
            if (reply != null && reply.getItemId() != null) {
                item = reply;
                Item.save(item);
                isSold = item.isSold();
                // Only ads with job status 0 that are not pay-to-publish are saved to recent items
                // and converted into an Ad, and the home recent list is then refreshed.
                if (item.getSelectJobStatus() == 0 && !isPayToPublish)  {

                    RecentItem.save(item.getItemId());
                    Ad.convertAndSave(item);
                    if(homeFragment!=null){
                        homeFragment.updateRecentList();
                    }
                }
                showData();
            }
        } else {
            // Falls back to "No more available" when the server gives no message.
            String msg = response.getMessage();
            if (Utils.isEmpty(msg)) {
                msg = "No more available";
            }
            DialogUtil.showWarningDialog(AdDetailActivity.this, msg, sad, handler, 300);
        }

    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
