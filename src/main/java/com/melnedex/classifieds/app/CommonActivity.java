/*
 * Base activity that the app's screens extend, bundling navigation, an ad-detail screen builder,
 * map markers, progress dialogs and interstitial ads. The transAct family and its relatives build
 * an Intent, start the target and then pick the transition animation, while onBackPressed and
 * closeView pop the last entry from Constants' track list. showAdDetail fills the detail layout
 * from an Item, using setPicturesPager for the photo pager, layoutDetails for the spec rows and
 * the map helpers for the location marker. The map reaches mMap only asynchronously through
 * setUpMapIfNeeded, so marker work in showAdDetail happens only once that callback has run.
 */
package com.melnedex.classifieds.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;
import com.jakewharton.salvage.ImageDetailPaserAdapter;
import com.jakewharton.salvage.ImagePaserAdapter;
import com.luminous.pick.PhotoDetailActivity;
import com.luminous.pick.PhotoEditingActivity;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.browser.BrowserAdList;
import com.melnedex.classifieds.app.browser.BrowserFilterMain;
import com.melnedex.classifieds.app.browser.BrowserQuick;
import com.melnedex.classifieds.app.create.CreateAdPost;
import com.melnedex.classifieds.app.create.CreateDetails;
import com.melnedex.classifieds.app.fragment.FavoriteFragment;
import com.melnedex.classifieds.app.fragment.HomeFragment;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.app.home.AdDetailActivity;
import com.melnedex.classifieds.app.home.MapDetails;
import com.melnedex.classifieds.database.model.Item;
import com.melnedex.classifieds.database.model.Poster;
import com.melnedex.classifieds.model.CreateAdOption;
import com.melnedex.classifieds.model.ExtendAdItem;
import com.melnedex.classifieds.model.ImageData;
import com.melnedex.classifieds.model.ItemDetail;
import com.melnedex.classifieds.util.Constants;
import com.melnedex.classifieds.util.DialogUtil;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.util.ShareUtil;
import com.melnedex.classifieds.util.Utils;
import com.melnedex.classifieds.view.custom.CircleImageView;
import com.melnedex.classifieds.view.custom.CustomProgressBar;
import com.melnedex.classifieds.view.custom.CustomProgressDialog;
import com.renritro.qlanalytics.QLAnalytics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Every public helper here works against views looked up by fixed ids in the subclass's own
 * layout; when an id is missing, most helpers return quietly instead of failing.
 */
public class CommonActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate, so the dialog helpers can check that the screen is not finishing or
     * destroyed before they touch the UI.
     */
    protected CommonActivity activity;
    private PublisherInterstitialAd mPublisherAd;
    private InterstitialAd mInterstitialAd;

    /**
     * Filled lazily by checkGlobal from the application context; it stays null until checkGlobal
     * or getMyInfo has run.
     */
    public GlobalValue globalValue;
    public Poster userInfo;
    /**
     * The static fragment and screen references below are shared by every activity instance and
     * outlive any single one, which is why the lint check for static context fields is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    public static FavoriteFragment favoriteFragment;
    @SuppressLint("StaticFieldLeak")
    public static CreateDetails createDetails;
    @SuppressLint("StaticFieldLeak")
    public static BrowserFilterMain browserFilterMain;
    @SuppressLint("StaticFieldLeak")
    public static BrowserAdList browserAdList;
    public LayoutInflater inflater;
    @SuppressLint("StaticFieldLeak")
    public static HomeFragment homeFragment;
    /**
     * Drawable ids passed to DialogUtil as the dialog icon; adEditActivity uses sad for its
     * warning.
     */
    public int smile = R.drawable.icon_smile, sad = R.drawable.icon_sad;

    ImageDetailPaserAdapter detailPagerAdapter;
    public GoogleMap mMap;
    /**
     * Last sold flag, set by adDetail or a related-ad click and then sent as the "Sold" extra by
     * transAct(Class, String, long, boolean), so mapDetail passes along whatever value was stored
     * last.
     */
    boolean isSold = false;
    //for map
    MarkerOptions markerOptions;
    /**
     * Fallback camera and marker position that addMarker uses whenever it gets no coordinates.
     */
    protected LatLng doha = new LatLng(25.2854, 51.5310);
    ImagePaserAdapter imgPagerAdapter;
    /**
     * Kept from onCreate so that setUpMapIfNeeded can hand it to MapView.onCreate later, outside
     * the activity's own onCreate.
     */
    private Bundle savedInstanceState;
    public CustomProgressDialog dlg;
    /**
     * Description line count above which showAdDetail collapses the text and shows the Read More
     * toggle.
     */
    int maxDescLineCnt = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the activity is fully set up before the fields below are
        // filled.
        super.onCreate(savedInstanceState);
        activity = this;
        Log.d("ActiveState", "Common-onCreate");
        this.savedInstanceState = savedInstanceState;
        init();
    }

    private void init() {
        // The inflater is fetched once here and reused by layoutDetails, and is passed to
        // SettingUtil for the related-ad rows.
        inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts an analytics session that onStop ends, so every visible period of the activity is
        // bracketed by one session.
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("ActiveState", "Common-onResume");
    }

    @Override
    public void onStop() {
        // The session is closed before super.onStop, mirroring onStart, which opens it after
        // super.onStart.
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    /**
     * Refreshes userInfo from the application-wide value on every call, so callers such as
     * isMineAd always compare against the current user.
     */
    public void getMyInfo() {
        checkGlobal();
        userInfo = globalValue.getUserInfo();
    }

    public void goQuickBrowser(View v) {
        transAct(BrowserQuick.class, false);
    }

    public void checkGlobal() {
        if (globalValue == null) {
            globalValue = (GlobalValue) getApplicationContext();
        }
    }

    public void gotoBack(View v) {
        onBackPressed();
    }

    /**
     * Calls the framework's back handling directly, which skips this class's onBackPressed and its
     * reverse slide, and uses a fade instead; the navigation track is still popped.
     */
    public void closeView(View v) {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        Constants.removeLastTrack();
    }

    public void setHeader(String title) {
        SettingUtil.getInstance().setText(this, R.id.top_mid_label, title);
    }

    public void setHeader(int ResId) {
        SettingUtil.getInstance().setText(this, R.id.top_mid_label, ResId);
    }

    /**
     * Does nothing in this class; a subclass may override it to adjust the header.
     */
    public void refineHeaderByTrack(boolean isBrowseFilter) {
    }

    @Override
    public void onBackPressed() {
        // The pop of the track list follows the framework back call, so each back press removes
        // exactly one entry from Constants' track list.
        super.onBackPressed();
        transitionReverse();
        Constants.removeLastTrack();
    }

    /**
     * isSlide true slides the new screen in from the right; false cross-fades.
     */
    public void transition(boolean isSlide) {
        if (isSlide)
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        else
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    protected void transitionReverse() {
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    public void transAct(Class<?> Class, boolean isSlide) {
        startActivity(new Intent(this, Class));
        transition(isSlide);
    }

    /**
     * Skips silently when the launching activity is null or finishing; the animation is still
     * applied through this activity's overridePendingTransition.
     */
    public void transActForResult(Class<?> Class, int requestType, Activity activity, boolean isSlide) {
        if (activity != null && !activity.isFinishing()) {
            activity.startActivityForResult(new Intent(activity, Class), requestType);
            transition(isSlide);
        }
    }

    /**
     * The extra is added only when param1 is non-empty; with an empty key the target starts with
     * no extra at all.
     */
    public void transActForResult(Class<?> Class, String param1, String param2, int requestType, Activity activity, boolean isSlide) {
        Intent intent = new Intent(activity, Class);
        if (!TextUtils.isEmpty(param1))
            intent.putExtra(param1, param2);
        activity.startActivityForResult(intent, requestType);
        transition(isSlide);
    }

    public void transActForResult(Class<?> Class, String param1, int param2, int requestType, Activity activity, boolean isSlide) {        
        Intent intent = new Intent(activity, Class);
        if (!TextUtils.isEmpty(param1)) {
            intent.putExtra(param1, param2);
        }
        activity.startActivityForResult(intent, requestType);
        transition(isSlide);
    }

    public void transAct(Class<?> Class, String param1, String param2, boolean isSlide) {
        Intent intent = new Intent(this, Class);
        if (!TextUtils.isEmpty(param1))
            intent.putExtra(param1, param2);
        startActivity(intent);
        transition(isSlide);
    }

    /**
     * Besides the optional long extra, this always adds "Sold" from the shared isSold field,
     * whatever the caller is opening.
     */
    public void transAct(Class<?> Class, String param1, long param2, boolean isSlide) {
        Intent intent = new Intent(this, Class);
        if (!TextUtils.isEmpty(param1))
            intent.putExtra(param1, param2);

        intent.putExtra("Sold", isSold);
        startActivity(intent);
        transition(isSlide);
    }

    public void transAct(Class<?> Class, String param1, Serializable param2, boolean isSlide) {
        Intent intent = new Intent(this, Class);
        if (!TextUtils.isEmpty(param1))
            intent.putExtra(param1, param2);

        startActivity(intent);
        transition(isSlide);
    }

    /**
     * A contactId of 0 means none, so the CONTACT_ID extra is added only for non-zero ids.
     */
    public void transAct(Class<?> Class, String param1, Serializable param2, long contactId, boolean isSlide) {
        Intent intent = new Intent(this, Class);
        if (!TextUtils.isEmpty(param1))
            intent.putExtra(param1, param2);

        if (contactId != 0)
            intent.putExtra("CONTACT_ID", contactId);

        startActivity(intent);
        transition(isSlide);
    }

    public void transAct(Class<?> Class, String param1, String[] param2, boolean isSlide) {
        Intent intent = new Intent(this, Class);
        if (!TextUtils.isEmpty(param1))
            intent.putExtra(param1, param2);

        startActivity(intent);
        transition(isSlide);
    }

    /**
     * Unlike the other overloads, a null data object is the condition for leaving out the extra,
     * and TAGName is not checked.
     */
    public void transAct(Class<?> Class, String TAGName, CreateAdOption data, boolean isSlide) {
        Intent intent = new Intent(this, Class);

        if (data != null)
            intent.putExtra(TAGName, data);
        startActivity(intent);
        transition(isSlide);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing instance of the target in
     * the task, and finish then closes this screen as well.
     */
    public void transFinishAct(Class<?> Class, boolean isSlide) {
        Intent intent = new Intent(this, Class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
        transition(isSlide);
        finish();
    }

    /**
     * Same as transFinishAct but with the reverse slide, for moving back toward a screen.
     */
    public void transFinishActReverse(Class<?> Class) {
        Intent intent = new Intent(this, Class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        transitionReverse();
        finish();
    }

    /**
     * Unlike transFinishAct, this screen is not finished, so it stays on the stack unless
     * CLEAR_TOP removes it.
     */
    public void transClearTop(Class<?> Class, boolean isSlide) {
        Intent intent = new Intent(this, Class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The transition is requested right after the launch, as in the other helpers.
        startActivity(intent);
        transition(isSlide);
    }

    /**
     * extendAdItem must not be null, because its flags are read before any check.
     */
    public void adDetail(long adId, Boolean sold, ExtendAdItem extendAdItem) {
        long category_id;
        // The shared isSold field is set before the category check, so it changes even when no
        // screen is launched.
        isSold = sold;
        Intent intent = new Intent(this, AdDetailActivity.class);
        intent.putExtra("IS_PAY_TO_PUBLISH", extendAdItem.isPayToPublish());
        intent.putExtra("SELECTED_AD_ID_TAG", adId);
        // Jobs and ordinary ads both take the item's own category; only job-seeker items use the
        // fixed job-seeker category constant.
        if (extendAdItem.isJob())
            category_id = extendAdItem.getCategoryId();
        else if (extendAdItem.isJobSeeker())
            category_id = Constants.JobSeeker.JOB_SEEKER_CATEGORY_ID;
        else
            category_id = extendAdItem.getCategoryId();

        // A category id of 0 or below aborts the launch entirely, so no detail screen opens for
        // such an item.
        if (category_id <= 0)
            return;

        intent.putExtra("SELECTED_CATEGORY_TAG", category_id);
        intent.putExtra("Sold", sold);

        // The ad id goes out under both "SELECTED_AD_ID_TAG" and "ad_id", so readers of either key
        // get it.
        intent.putExtra("ad_id", adId);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public void mapDetail(long adId) {
        // Because it uses the long overload of transAct, the map screen also receives the shared
        // "Sold" flag.
        transAct(MapDetails.class, "ad_id", adId, false);
    }

    /**
     * Converts using the screen density; with a density of 2.0, 20 dp gives 40 px, and the cast to
     * int drops any fraction.
     */
    public int convertDpToPx(int dp) {
        Resources r = getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * anim_status 1 slides in from the left, 2 from the right, 3 from above and 4 from below; any
     * other value leaves the system's default animation.
     */
    public void transAnimationAct(Class<?> Class, int anim_status, boolean isFinish, String where) {
        Intent intent = new Intent(this, Class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        if (!TextUtils.isEmpty(where))
            intent.putExtra("where", where);
        startActivity(intent);

        switch (anim_status) {
            case 1:
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case 2:
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case 3:
                overridePendingTransition(R.anim.in_from_up, R.anim.out_to_down);
                break;
            case 4:
                overridePendingTransition(R.anim.in_from_down, R.anim.out_to_up);
                break;

        }
        if (isFinish)
            finish();

    }

    /**
     * Same as the overload above, but also copies every entry of a non-null bundle into the Intent
     * after the "where" extra, so a "where" key in the bundle replaces it.
     */
    public void transAnimationAct(Class<?> Class, int anim_status, boolean isFinish, String where, Bundle bundle) {
        Intent intent = new Intent(this, Class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        if (!TextUtils.isEmpty(where))
            intent.putExtra("where", where);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
        switch (anim_status) {
            case 1:
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case 2:
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case 3:
                overridePendingTransition(R.anim.in_from_up, R.anim.out_to_down);
                break;
            case 4:
                overridePendingTransition(R.anim.in_from_down, R.anim.out_to_up);
                break;

        }
        if (isFinish)
            finish();

    }

    /**
     * With no focused view it returns before touching the soft input mode; any exception is logged
     * instead of thrown.
     */
    protected void hideTheKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View currentView = getCurrentFocus();
            if (currentView == null)
                return;

            inputManager.hideSoftInputFromWindow(currentView.getApplicationWindowToken(), 0);
            // Also sets the window to keep the keyboard hidden, which showTheKeyboard reverses by
            // setting always-visible.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (!TextUtils.isEmpty(ex.getMessage())) {
                GlobalValue.log(Log.DEBUG, "CommonA/hideTheKeyboard", ex.getLocalizedMessage());
            }
        }
    }

    protected void showTheKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    /**
     * Height is item height times count plus 20 dp of padding; 3 items of 50 dp at density 2.0
     * give 100×3+40 = 340 px.
     */
    public void setViewDpHeight(ViewGroup view, int itemCnt, int itemHeight) {

        if (view == null || itemCnt < 1 || itemHeight < 1)
            return;

        int height1 = convertDpToPx(itemHeight) * itemCnt + convertDpToPx(20);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // If the view has no layout params yet, it is left unchanged.
        if (layoutParams == null)
            return;
        layoutParams.height = height1;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Adds one extra pixel per item: 3 items of 60 px give (60+1)×3 = 183 px.
     */
    public void setViewPxHeight(ViewGroup view, int itemCount, int item_height) {

        if (view == null || itemCount < 1 || item_height < 1)
            return;

        int height = (item_height + 1) * itemCount;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null)
            return;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * All four counts must be at least 1; otherwise nothing changes.
     */
    public void setViewPxHeight1(ViewGroup view, int itemCnt1, int itemCnt2, int item_height, int pad_dp) {

        if (view == null || itemCnt1 < 1 || item_height < 1 || itemCnt2 < 1 || pad_dp < 1)
            return;

        // itemCnt1 is first reduced by the length of Constants.timeLabels; if that array held 2
        // entries, then itemCnt1=10, item_height=40, itemCnt2=2 and pad_dp=8 at density 2.0 give
        // 40×8 + 2×16 + (8+2) = 362 px.
        int totalHeight = item_height * (itemCnt1 - Constants.timeLabels.length) + itemCnt2 * convertDpToPx(pad_dp) + (itemCnt1 - Constants.timeLabels.length + itemCnt2);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null)
            return;
        layoutParams.height = totalHeight;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Clears the indicator row first, so calling this again for a new list never leaves stale dots
     * behind.
     */
    public void setPicturesPager(final CommonActivity activity, final View view, List<String> pictures, final int position) {
        if (view == null || activity == null || activity.isFinishing() || pictures == null)
            return;

        ViewGroup mIndicatorRoot = view.findViewById(R.id.page_indicator);
        final ViewPager mViewPager = view.findViewById(R.id.view_pager);
        if (mIndicatorRoot != null)
            mIndicatorRoot.removeAllViews();

        // With an empty list it returns after clearing the dots and before an adapter is set, so
        // an earlier adapter stays on the pager.
        if (!Utils.isNotEmpty(pictures))
            return;

        final int count = pictures.size();
        // page indicator is only shown for more than one picture
        if (count > 1) {
            // One dot per picture; setImageBackground runs on each pass, so the dot for position
            // is focused once it exists, and a position at or beyond count leaves every dot
            // unfocused.
            final ImageView[] tips = new ImageView[count];
            for (int i = 0; i < count; i++) {
                ImageView imageView = new ImageView(activity);
                int widthHeight = SettingUtil.getInstance().convertDpToPx(20, this);
                int pad = SettingUtil.getInstance().convertDpToPx(10, this);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(widthHeight, widthHeight));
                imageView.setPadding(pad, 0, 0, 0);
                imageView.setAdjustViewBounds(true);
                tips[i] = imageView;
                setImageBackground(position, tips);
                mIndicatorRoot.addView(imageView);
            }
            // The counter is one-based, so position 0 of 4 pictures shows "1/4".
            SettingUtil.getInstance().setText(view, R.id.page_number_view, position + 1 + "/" + count);

            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int arg0) {

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageSelected(int arg0) {
                    if (tips == null || tips.length <= 0)
                        return;

                    // The pager has exactly count pages, the same as tips.length, so the modulo
                    // leaves the index unchanged; it only keeps it within the dot array.
                    int pos = arg0 % tips.length;
                    setImageBackground(pos, tips);

                    SettingUtil.getInstance().setText(view, R.id.page_number_view, pos + 1 + "/" + count);
                }
            });
        }

        // The adapter is chosen by the simple class name of the activity passed in, not by its
        // type.
        String name = activity.getClass().getSimpleName();
        if (TextUtils.isEmpty(name))
            return;

        if (name.equals(PhotoDetailActivity.class.getSimpleName())) {

            // The previous detail adapter is recycled before it is replaced; onDestroy recycles
            // the last one.
            if (detailPagerAdapter != null)
                detailPagerAdapter.recycle();

            detailPagerAdapter = new ImageDetailPaserAdapter(activity, pictures);
            mViewPager.setAdapter(detailPagerAdapter);
            // The offscreen limit equals the picture count, so every page stays alive once it has
            // loaded.
            mViewPager.setOffscreenPageLimit(pictures.size());
            mViewPager.setCurrentItem(position);
        } else {
            imgPagerAdapter = new ImagePaserAdapter(activity, pictures);
            mViewPager.setAdapter(imgPagerAdapter);
            mViewPager.setOffscreenPageLimit(pictures.size());
            // The non-detail pager always opens on the first picture; position is used only for
            // the dots and counter.
            mViewPager.setCurrentItem(0);
        }

    }

    /**
     * Puts the focused drawable on the dot at index selectItems and the unfocused drawable on all
     * others, skipping empty slots.
     */
    private void setImageBackground(int selectItems, ImageView[] tips) {
        if (tips == null || tips.length == 0)
            return;

        for (int i = 0; i < tips.length; i++) {
            if (tips[i] == null)
                continue;

            if (i == selectItems) {
                tips[i].setImageResource(R.drawable.page_indicator_focused);
            } else {
                tips[i].setImageResource(R.drawable.page_indicator_unfocused);
            }
        }
    }

    public void initAdDetail() {
        setUpMapIfNeeded();
    }

    /**
     * Does nothing once mMap is set, and does nothing when the layout has no map view.
     */
    public void setUpMapIfNeeded() {
        if (mMap == null) {

            final MapView mapView = findViewById(R.id.map);
            if (mapView == null)
                return;

            // The MapView gets the state saved at onCreate time and is resumed at once, since it
            // is created here outside the normal lifecycle calls.
            mapView.onCreate(savedInstanceState);
            mapView.onResume();
            try {
                // Initialization failures are only printed; getMapAsync is still requested
                // afterwards.
                MapsInitializer.initialize(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap1) {
                    if (googleMap1 == null)
                        return;

                    // mMap is assigned before the permission check, so the map is usable even
                    // without location permission.
                    mMap = googleMap1;
                    // Either fine or coarse location is enough; when both are missing, the return
                    // also skips the toolbar and zoom settings below.
                    if (ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // no location permission: leave the my-location layer off
                        return;
                    }
                    mMap.setMyLocationEnabled(true);
                    mMap.getUiSettings().setMapToolbarEnabled(false);
                    mMap.getUiSettings().setZoomControlsEnabled(false);
                }
            });
        }
    }

    /**
     * Needs both an item and a callback, and returns early when the layout has no top_view
     * container.
     */
    public void showAdDetail(Item item, View.OnClickListener callback) {
        if (item == null || callback == null)
            return;

        View detailsView = findViewById(R.id.top_view);
        if (detailsView == null)
            return;

        //////ad sold text view/////
        TextView adSold = detailsView.findViewById(R.id.ad_sold);
        // Sold wins over the other badges and keeps the layout's own text; otherwise sticky shows
        // "Promoted", promoted shows "Featured", and an ad with neither has the badge removed.
        if (item.isSold()) {
            adSold.setVisibility(View.VISIBLE);
        } else {
            if (item.isSticky()) {
                adSold.setVisibility(View.VISIBLE);
                adSold.setText("Promoted");
            } else if (item.isPromoted()) {
                adSold.setVisibility(View.VISIBLE);
                adSold.setText("Featured");
            } else
                adSold.setVisibility(View.GONE);
        }

        detailsView.setVisibility(View.VISIBLE);

        List<String> pictureArr = item.getPictures();
        // With pictures the empty-placeholder image is hidden and the pager starts on the first
        // picture; without them the placeholder is shown.
        if (pictureArr != null && item.getPictures().size() > 0) {
            SettingUtil.setShowView(detailsView.findViewById(R.id.detailEmptyIv), false);
            setPicturesPager(this, detailsView, item.getPictures(), 0);
        } else
            SettingUtil.setShowView(detailsView.findViewById(R.id.detailEmptyIv), true);

        // Category and subcategory join as "Cars > SUV"; with no subcategory only "Cars" appears,
        // and with no category only the subcategory.
        String cat = item.getCategory() == null ? "" : item.getCategory();
        String subCat = item.getSubCategory();
        if (TextUtils.isEmpty(subCat))
            subCat = cat;
        else if (!TextUtils.isEmpty(cat))
            subCat = cat + " > " + subCat;
        SettingUtil.getInstance().setText(this, R.id.ad_category, subCat);

        String timeStr = ShareUtil.getYMDStr(item.getUpdatedTime(), ShareUtil.patternMDY);
        SettingUtil.getInstance().setText(this, R.id.time_str, timeStr);

        SettingUtil.getInstance().setText(this, R.id.ad_title, item.getTitle());
        // A thrown exception while reading the job status counts as 0, which shows the price; any
        // non-zero status hides the whole price view.
        int jobSelectStatus = 1;
        try {
            jobSelectStatus = item.getSelectJobStatus();
        } catch (Exception ex) {
            ex.printStackTrace();
            jobSelectStatus = 0;
        }

        if (jobSelectStatus == 0) {
            SettingUtil.getInstance().setText(this, R.id.ad_price, ShareUtil.getSemicolonStr(item.getPrice()));
        } else {
            SettingUtil.getInstance().setViewEnable(this, R.id.ad_price_view, false);
        }

        List<ImageData> img;
        if ((img = item.getPictureList()) != null && img.size() > 0) {
            ImageView ivAdImg = findViewById(R.id.ad_image);
            CustomProgressBar progressBar = findViewById(R.id.image_loading_progress);
            if (ivAdImg != null)
                SettingUtil.setImage(progressBar, ivAdImg, img.get(0).getUrl(), getApplicationContext());

        }
        String desc = item.getBody();
        if (!TextUtils.isEmpty(desc)) {
            HtmlTextView mHtmlTextView = findViewById(R.id.ad_desc);
            // The description is set only when the view's current text differs, so showing the
            // same item twice does not reset the Read More state.
            if (mHtmlTextView != null && !mHtmlTextView.getText().toString().equalsIgnoreCase(desc)) {
                Log.d("OBAID_SOS", "FORMATTING DESCRIPTION TO HANDLE <div> TAGS - DETAIL VIEW");
                mHtmlTextView.setText(Html.fromHtml(desc));

                TextView readMore = findViewById(R.id.btn_read_more);
                if (readMore != null) {
                    // Posted so that the line count is read after the text has been laid out;
                    // before layout getLineCount is not yet known.
                    mHtmlTextView.post(() -> {
                        // Over 7 lines the view is fixed to the _100sdp height with an end
                        // ellipsis, and the toggle is shown.
                        if (mHtmlTextView.getLineCount() > maxDescLineCnt) {
                            mHtmlTextView.getLayoutParams().height = (int) getResources().getDimension(R.dimen._100sdp);
                            mHtmlTextView.setEllipsize(TextUtils.TruncateAt.END);
                            readMore.setVisibility(View.VISIBLE);

                            readMore.setOnClickListener(v -> {
                                //show more | read less
                                if (readMore.getText().toString().equalsIgnoreCase("Read More")) {
                                    readMore.setText("Show Less");
                                    mHtmlTextView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    mHtmlTextView.setEllipsize(TextUtils.TruncateAt.END);
                                    mHtmlTextView.requestLayout();
                                } else {
                                    readMore.setText("Read More");

                                    // The collapse waits 100 ms while smoothScrollTop runs at
                                    // once, so the page starts scrolling up before the text
                                    // shrinks.
                                    new Handler().postDelayed(() -> {
                                        mHtmlTextView.getLayoutParams().height = (int) getResources().getDimension(R.dimen._100sdp);
                                        mHtmlTextView.setEllipsize(TextUtils.TruncateAt.END);
                                        mHtmlTextView.requestLayout();
                                    }, 100);
                                    smoothScrollTop();
                                }
                            });
                        } else {
                            readMore.setVisibility(View.GONE);
                        }
                    });
                }
            }
        } else {
            // An empty body hides the whole description section.
            SettingUtil.getInstance().setViewEnable(this, R.id.desc_view, false);
        }

        LinearLayout menuView = findViewById(R.id.detail_menu_view);
        LinearLayout menuMain = findViewById(R.id.detail_menu_main);
        final ArrayList<ItemDetail> detailArrayList = item.getDetailList();
        if (detailArrayList != null && menuView != null && menuMain != null) {
            int detailSize = detailArrayList.size();
            // The visible-row decision uses the raw detail count, before layoutDetails merges the
            // feature entries into one row.
            if (detailSize > 0) {
                menuView.setVisibility(View.VISIBLE);

                //view more | view less
                TextView btnMoreDetail = findViewById(R.id.btn_more_detail);
                if (btnMoreDetail != null) {
                    btnMoreDetail.setOnClickListener(v -> {
                        // Expanding passes the full size, which layoutDetails treats as show all;
                        // collapsing passes 3 and scrolls to the middle of the screen.
                        if (btnMoreDetail.getText().toString().equalsIgnoreCase("View More")) {
                            btnMoreDetail.setText("View Less");
                            layoutDetails(menuMain, detailArrayList, detailArrayList.size());
                        } else {
                            btnMoreDetail.setText("View More");
                            layoutDetails(menuMain, detailArrayList, 3);
                            smoothScrollMiddle();
                        }
                    });

                    // More than 3 details start collapsed to 3 rows behind a View More button; 3
                    // or fewer are all shown and the button is hidden.
                    if (detailSize > 3) {
                        //show button
                        btnMoreDetail.setVisibility(View.VISIBLE);
                        layoutDetails(menuMain, detailArrayList, 3);
                    } else {
                        btnMoreDetail.setVisibility(View.GONE);
                        layoutDetails(menuMain, detailArrayList, detailSize);
                    }
                }
            } else {
                menuView.setVisibility(View.GONE);
            }

        }

        ShareUtil.GoogleAnalyticsSend("MapView Screen", this);
        ShareUtil.fireBaseAnalyticsSend("MapView Screen", this);

        // Map wiring happens only when the async map is already ready; otherwise the map keeps no
        // click handlers and no marker for this item.
        if (mMap != null) {
            mMap.setOnMapClickListener(latLng -> {
                if (item.getItemId() != null) {
                    mapDetail(item.getItemId());
                }
            });

            TextView locationTv = findViewById(R.id.location);
            if (locationTv != null) {
                if (TextUtils.isEmpty(item.getLocation())) {
                    locationTv.setVisibility(View.GONE);
                } else {
                    locationTv.setVisibility(View.VISIBLE);
                    locationTv.setText(item.getLocation());
                }
            }
            //////////////////////////marker on google map/////////////////////////////////
            String mapLocation = item.getMapLocation();
            // Zoom 13 is used for the detail map; an unparsable location puts the marker at the
            // fallback position.
            loadingMapData(mapLocation, 13.0f);
            mMap.setOnMarkerClickListener(marker -> {
                if (item.getItemId() != null) {
                    mapDetail(item.getItemId());
                }
                // Returning false leaves the map's default marker-click behavior in place after
                // the map screen is opened.
                return false;
            });
        }

        SettingUtil.getInstance().setText(this, R.id.user_name, item.getPosterName());
        Poster posterInfo = item.getPosterInfo();
        CircleImageView ivPoster = findViewById(R.id.user_img);
        CustomProgressBar progressBar = findViewById(R.id.image_loading_progress);
        // A poster with a valid picture URL loads it with the no-profile-pic image as fallback;
        // otherwise that placeholder is set directly and the loading bar is hidden.
        if (posterInfo != null) {
            if (ShareUtil.isValid(posterInfo.getPicture()) && ivPoster != null) {
                SettingUtil.setImage(progressBar, ivPoster, posterInfo.getPicture(), R.drawable.graphic_no_profilepic, getApplicationContext());
            } else if (!ShareUtil.isValid(posterInfo.getPicture()) && ivPoster != null) {
                progressBar.setVisibility(View.GONE);
                ivPoster.setImageResource(R.drawable.graphic_no_profilepic);
            }
        }

        //related ads view...
        final LinearLayout relatedAdsView = findViewById(R.id.related_ads_view);
        if (relatedAdsView != null) {
            final List<ExtendAdItem> relatedList = item.getRelatedList();
            if (relatedList != null && relatedList.size() > 0) {
                // The heading follows the item's category: jobs get "Related Jobs", job seekers
                // "Related Profiles", and everything else "Related Ads".
                if (Utils.isJob(item.getCategoryId()))
                    SettingUtil.setText(this, R.id.relatedTv, "Related Jobs", "Related Jobs");
                else if (Utils.isJobseeker(item.getCategoryId()))
                    SettingUtil.setText(this, R.id.relatedTv, "Related Profiles", "Related Profiles");
                else
                    SettingUtil.setText(this, R.id.relatedTv, "Related Ads", "Related Ads");

                relatedAdsView.setVisibility(View.VISIBLE);
                final LinearLayout relatedAds = relatedAdsView.findViewById(R.id.related_gallery);
                if (relatedAds != null) {
                    final int padHeight = convertDpToPx(10);
                    ArrayList<JsonObject> mJson = new ArrayList<>();
                    for (int i = 0; i < relatedList.size(); i++) {
                        final ExtendAdItem order = relatedList.get(i);
                        // A row for which SettingUtil returns no view is skipped, and no
                        // impression is logged for it.
                        final View view = SettingUtil.getInstance().getAdListView(order, relatedAds, inflater, getApplicationContext());
                        if (view == null)
                            continue;

                        final long id = relatedList.get(i).getId();
                        final boolean isSold = relatedList.get(i).is_sold();
                        relatedAds.addView(view);

                        // Impressions are gathered for all rows added and sent in one analytics
                        // call after the loop, not one call per row.
                        mJson.add(order.toAnalytics("ad_detail_screen", "impression"));
                        view.setOnClickListener(v -> {
                            // Each click stores that row's own sold flag before opening it, so
                            // later "Sold" extras carry the clicked ad's value.
                            CommonActivity.this.isSold = isSold;
                            adDetail(order.getId(), isSold, order);
                        });
                    }
                    QLAnalytics.getInstance().sendAnalytics(mJson);
                }
            } else {
                relatedAdsView.setVisibility(View.GONE);
            }

        }
        // Ends by scrolling the container to the top, so a newly shown item always opens at its
        // header.
        scrollTop();
    }

    /**
     * Rebuilds menuMain from scratch on each call, so the View More and View Less toggles can call
     * it repeatedly without duplicating rows.
     */
    private void layoutDetails(LinearLayout menuMain, ArrayList<ItemDetail> detailArrayList, int limit) {
        menuMain.removeAllViews();
        StringBuilder featureBuilder = new StringBuilder("");
        ArrayList<ItemDetail> featureArray = new ArrayList<ItemDetail>();
        ItemDetail itFeature = new ItemDetail();
        // feature entries are merged into a single comma separated row
        for (ItemDetail item1 : detailArrayList) {
            // Every "Property features" or "Car features" entry is folded into one row that keeps
            // the id and label of the last such entry.
            if (item1.getLabel().equalsIgnoreCase("Property features") || item1.getLabel().equalsIgnoreCase("Car features")) {
                featureBuilder.append(item1.getValue() + ", ");
                itFeature.setId(item1.getId());
                itFeature.setLabel(item1.getLabel());
            } else {
                featureArray.add(item1);
            }
        }

        // "ABS, " plus "Sunroof, " becomes "ABS, Sunroof", and that merged row is added after all
        // the other rows.
        String features = featureBuilder.toString();
        if (Utils.isNotEmpty(features) && features.endsWith(", ")) {
            itFeature.setValue(features.substring(0, features.lastIndexOf(", ")));
            featureArray.add(itFeature);
        }


        // Only a limit of exactly 3 truncates, capped at the list size; any other value shows
        // every row, including the merged feature row at the end.
        if (limit != 3)
            limit = featureArray.size();
        else
            limit = Math.min(limit, featureArray.size());

        for (int i = 0; i < limit; i++) {
            final ItemDetail detailItem = featureArray.get(i);
            View detailView = inflater.inflate(R.layout.item_1_detail_view, menuMain, false);
            String label = detailItem.getLabel();
            // The label is lowercased for the checks below, while the row still shows the original
            // label.
            label = label.toLowerCase();
            SettingUtil.getInstance().setText(detailView, R.id.detail_label, detailItem.getLabel());
            if (label.equalsIgnoreCase("Property features") || label.equalsIgnoreCase("Car features")) {
                SettingUtil.getInstance().setText(detailView, R.id.detail_value, detailItem.getValue());
                TextView tvValue = detailView.findViewById(R.id.detail_value);
                tvValue.setSingleLine(false);
            } else if (label.contains("kilometre") || label.contains("engine")) {
                SettingUtil.getInstance().setText(detailView, R.id.detail_value, ShareUtil.getSemicolonStr(detailItem.getValue()));
            } else if (label.toLowerCase().contains("cv")) {
                SettingUtil.getInstance().setText(detailView, R.id.detail_label, "Cv");
                SettingUtil.getInstance().setText(detailView, R.id.detail_value, Utils.getCvName(detailItem.getValue()));
                if (Utils.isNotEmpty(detailItem.getId()) && detailItem.getId().contains("http")) {
                    SettingUtil.getInstance().setTextColor(detailView, R.id.detail_value, ContextCompat.getColor(this, R.color.light_blue));
                    detailView.setOnClickListener(v1 -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(detailItem.getId()))));
                }
            } else {
                SettingUtil.getInstance().setText(detailView, R.id.detail_value, detailItem.getValue());
            }

            // The last row shown has its divider turned off.
            if (i == limit - 1)
                SettingUtil.getInstance().setViewEnable(detailView, R.id.divider, false);

            menuMain.addView(detailView);
        }
    }

    /**
     * setUpMapIfNeeded only requests the map, which arrives asynchronously; if mMap is still null
     * here, addMarker does nothing.
     */
    public void loadingMapData(String mapLocation, float zoom) {
        if (mMap == null)
            setUpMapIfNeeded();

        if (!ShareUtil.isValid(mapLocation)) {
            addMarker(null, zoom);
            return;
        }

        try {
            // expects "...(longitude latitude)"
            String coordinates = mapLocation.substring(mapLocation.lastIndexOf("(") + 1, mapLocation.lastIndexOf(")"));
            String[] latLongPair = coordinates.split(" ");
            addMarker(new LatLng(Double.parseDouble(latLongPair[1]), Double.parseDouble(latLongPair[0])), zoom);
        } catch (Exception e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(e.getMessage())) {
                GlobalValue.log(Log.DEBUG, "CommonA/loadingMapData", e.getLocalizedMessage());
            }
            // Any parse failure still centers the map, on the fallback position.
            addMarker(null, zoom);
        }
    }

    /**
     * The first call creates markerOptions and adds it; later calls move the same options, clear
     * every marker and shape on the map and add it back, so only one marker remains.
     */
    public void addMarker(LatLng ll, float mapZoom) {
        if (mMap == null)
            return;

        if (ll == null)
            ll = doha;

        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, mapZoom));
        if (markerOptions == null) {
            markerOptions = new MarkerOptions()
                    .position(ll)
                    .icon(BitmapDescriptorFactory.defaultMarker(330));
            mMap.addMarker(markerOptions);
        } else {
            markerOptions.position(ll);

            mMap.clear();
            mMap.addMarker(markerOptions);
        }
    }

    /**
     * The drag listener and draggable flag are set only when markerOptions is first created; if
     * the plain addMarker created it earlier, the marker stays non-draggable and no listener is
     * attached.
     */
    public void addMarker(LatLng ll, float mapZoom, GoogleMap.OnMarkerDragListener onDragListener) {
        if (mMap == null)
            return;

        if (ll == null)
            ll = doha;

        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, mapZoom));
        if (markerOptions == null) {
            markerOptions = new MarkerOptions()
                    .position(ll)
                    .icon(BitmapDescriptorFactory.defaultMarker(330))
                    .draggable(true);
            mMap.setOnMarkerDragListener(onDragListener);
            mMap.addMarker(markerOptions);
        } else {
            markerOptions.position(ll);

            mMap.clear();
            mMap.addMarker(markerOptions);
        }
    }

    /**
     * Expects a string containing "(" that splits on spaces into exactly three parts, e.g. "P
     * (12.5 30.25)" gives LatLng(30.25, 12.5); any other shape returns (0, 0). A number that
     * cannot be parsed throws NumberFormatException.
     */
    public LatLng stringToLatLng(String str) {
        String[] latLong = str.contains("(") ? str.split(" ") : null;
        String longitudeStr = null, latitudeStr = null;
        if (latLong != null && latLong.length == 3) {
            longitudeStr = latLong[1];
            latitudeStr = latLong[2];
        }

        if (longitudeStr == null || latitudeStr == null)
            return new LatLng(0, 0);

        longitudeStr = longitudeStr.replace("(", "");
        latitudeStr = latitudeStr.replace(")", "");
        return new LatLng(Double.valueOf(latitudeStr), Double.valueOf(longitudeStr));
    }

    /**
     * Skips when the activity is destroyed or finishing; a dialog still showing is reused,
     * otherwise a new one is created, and an empty message leaves the dialog's current text.
     */
    public void showProgDialog(String progDialog) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing())
            return;

        if (dlg == null || !dlg.isShowing())
            dlg = CustomProgressDialog.createDialog(this);

        if (!TextUtils.isEmpty(progDialog))
            dlg.setMessage(progDialog);

        dlg.show();
    }

    /**
     * Same as the overload above, but also sets whether the user can cancel the dialog.
     */
    public void showProgDialog(String progDialog, boolean isCancel) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing())
            return;

        if (dlg == null || !dlg.isShowing())
            dlg = CustomProgressDialog.createDialog(this);

        dlg.setCancelable(isCancel);
        if (!TextUtils.isEmpty(progDialog))
            dlg.setMessage(progDialog);

        dlg.show();
    }

    /**
     * Resolves the string resource and delegates, so it follows the same reuse and lifecycle
     * checks.
     */
    public void showProgDialog(int resId) {
        final String progDialog = getString(resId);
        Log.d("CA: dialog", progDialog);
        showProgDialog(progDialog);
    }

    /**
     * Safe to call when no dialog exists or it is already hidden.
     */
    public void hideProgDialog() {
        // A dialog is not dismissed here once the activity is destroyed.
        if (activity == null || activity.isDestroyed())
            return;

        if (dlg != null && dlg.isShowing())
            dlg.dismiss();
    }

    /**
     * The static tab index is set before MainActivity is launched, and no extras are passed, so
     * that field is the only tab choice handed over.
     */
    public void goMyProfile() {
        Constants.isCreatedAd = false;
        // Clears Constants.isCreatedAd first.
        MainActivity.selected_tabIndex = R.id.item_profile;
        transFinishActReverse(MainActivity.class);
    }

    public void goHome() {
        MainActivity.selected_tabIndex = R.id.item_home;
        transFinishAct(MainActivity.class, false);
    }

    public void goSettings() {
        MainActivity.selected_tabIndex = R.id.item_settings;
        // Unlike goHome and goMyProfile, this neither clears the top of the task nor finishes the
        // current screen.
        transAct(MainActivity.class, true);
    }

    public void scrollTop() {
        final ScrollView scrollView = findViewById(R.id.scrollContainer);
        // Posted so the scroll runs after pending layout passes, once the new content has been
        // measured.
        if (scrollView != null)
            scrollView.post(() -> scrollView.scrollTo(0, 0));
    }

    public void smoothScrollTop() {
        final ScrollView scrollView = findViewById(R.id.scrollContainer);
        if (scrollView != null)
            scrollView.post(() -> scrollView.smoothScrollTo(0, 0));
    }

    public void smoothScrollMiddle() {
        final ScrollView scrollView = findViewById(R.id.scrollContainer);
        if (scrollView != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            // Scrolls down by half the screen height in pixels; a 1920 px tall display gives a y
            // of 960.
            scrollView.post(() -> scrollView.smoothScrollTo(0, displayMetrics.heightPixels / 2));
        }
    }

    /**
     * Invalid paths and paths with no loader store location are ignored; otherwise the stored file
     * opens in the editor.
     */
    public void showImageDetail(String path) {
        if (!ShareUtil.isValid(path))
            return;

        String storePathWithImgName = SettingUtil.getLoaderStorePath(path);
        if (TextUtils.isEmpty(storePathWithImgName))
            return;

        showImageToCrop(storePathWithImgName);
    }

    public void showImageDetails(ArrayList<String> pictures, int position) {
        if (pictures == null || pictures.size() == 0)
            return;

        // Opens the full-screen viewer at the given index; an empty list opens nothing.
        Intent intent = new Intent(CommonActivity.this, PhotoDetailActivity.class);
        intent.putExtra(PhotoDetailActivity.PATH, pictures);
        intent.putExtra(PhotoDetailActivity.IDX, position);
        startActivity(intent);
        transition(false);
    }

    public void showImageToCrop(String storePathWithImgName) {
        if (storePathWithImgName == null || storePathWithImgName.isEmpty())
            return;

        Intent intent = new Intent(CommonActivity.this, PhotoEditingActivity.class);
        intent.putExtra(PhotoEditingActivity.PATH, storePathWithImgName);
        // Request code 5 is the value an onActivityResult override must match to receive the
        // edited image.
        startActivityForResult(intent, 5);
        transition(false);
    }


    /**
     * Only a positive id opens the editor in edit mode; any other id shows a warning dialog that
     * just closes on tap.
     */
    public void adEditActivity(long adId) {
        if (adId > 0) {
            Intent intent = new Intent(this, CreateAdPost.class);
            intent.putExtra("ad_id", adId);
            intent.putExtra("EDIT_AD", true);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            DialogUtil.showWarningDialog(this, "Invalid data and can't be updated.", sad, (v, dialog) -> {
                dialog.dismiss();
            });
        }
    }

    /**
     * The ad is published to the static Constants.mPublisherAd only on onAdLoaded, so displayAd
     * can show it only after that callback has run.
     */
    public void initAd() {
        mPublisherAd = new PublisherInterstitialAd(this);
        mPublisherAd.setAdUnitId("/0000000000/YOUR_INTERSTITIAL_AD_UNIT");
        PublisherAdRequest dfpAdRequest = new PublisherAdRequest.Builder().build();
        mPublisherAd.loadAd(dfpAdRequest);

        mPublisherAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Constants.mPublisherAd = mPublisherAd;
                Log.d("OBAID_SOS", "DFP INTERSTITIAL AD LOADED");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Load failures are only logged, and the static slot keeps whatever ad it held
                // before.
                Log.d("OBAID_SOS", "DFP ERROR CODE " + i);
            }
        });
    }

    /**
     * Shows the shared static ad only when it is loaded; otherwise it only logs, so the user sees
     * nothing.
     */
    public void displayAd() {
        if (Constants.mPublisherAd != null && Constants.mPublisherAd.isLoaded()) {
            Constants.mPublisherAd.show();
        } else {
            Log.e("DFP Interstitial", "Ad didn't load");
        }
    }

    /**
     * True only when both the current user and the poster exist and their uids match; a null uid
     * on the current user counts as not mine.
     */
    public boolean isMineAd(Item item) {
        boolean isMine = false;
        if (item != null && item.getPosterInfo() != null) {
            getMyInfo();
            if (userInfo != null && userInfo.getUid() != null && userInfo.getUid().equals(item.getPosterInfo().getUid()))
                isMine = true;
        }
        return isMine;
    }

    /**
     * Only updates the header for a non-empty title; isSave is not read.
     */
    public void pushTrack(String title, boolean isSave) {
        if (!TextUtils.isEmpty(title)) {
            setHeader(title);
        }
    }

    @Override
    protected void onDestroy() {
        // Recycles the detail pager adapter created by setPicturesPager before the activity is
        // torn down.
        if (detailPagerAdapter != null)
            detailPagerAdapter.recycle();

        super.onDestroy();
    }
}
