/*
 * Runs the main screen: a left sliding menu whose rows swap the fragment shown in the content
 * area. onCreate identifies a logged-in user to Intercom and calls initView to build the menu.
 * onResume refreshes the menu header from GlobalValue and re-applies the remembered tab through
 * selectTab. selectTab checks login state for the create, signup and profile rows, gets a fragment
 * from getMainFragment, swaps it in with switchContent and toggles the menu. The static
 * selected_tabIndex, copied into Constants.selected_tabIndex, keeps the chosen row's view id
 * across instances, and helper methods start other activities with chosen transition animations.
 */
package com.melnedex.classifieds.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.flurry.android.FlurryAgent;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.fragment.BrowseFragment;
import com.melnedex.classifieds.app.fragment.CreateFragment;
import com.melnedex.classifieds.app.fragment.FavoriteFragment;
import com.melnedex.classifieds.app.fragment.HomeFragment;
import com.melnedex.classifieds.app.fragment.ProfileFragment;
import com.melnedex.classifieds.app.fragment.SettingsFragment;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.app.home.AdDetailActivity;
import com.melnedex.classifieds.app.login.LoginMain;
import com.melnedex.classifieds.model.ExtendAdItem;
import com.melnedex.classifieds.util.Constants;
import com.melnedex.classifieds.util.DialogUtil;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.util.ShareUtil;
import com.melnedex.classifieds.view.custom.CircleImageView;
import com.melnedex.classifieds.view.custom.CustomButton;
import com.melnedex.classifieds.view.custom.CustomLinearLayout;
import com.melnedex.classifieds.view.custom.CustomProgressBar;
import com.melnedex.classifieds.view.custom.SlideView;
import com.slidingmenu.lib.SlidingMenu;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.identity.Registration;

public class MainActivity extends FragmentActivity implements
        View.OnClickListener, SlideView.OnSlideListener {

    CustomButton btnToggle;
    TextView btnSignin;
    FragmentManager fm;
    Fragment currentFragment;
    CircleImageView img_user;
    TextView txt_username;
    SlidingMenu slidingMenu;

    public GlobalValue globalValue;

    /**
     * Holds the view id of the selected menu row (one of itemResId), not a position. It is -1
     * until initView copies Constants.selected_tabIndex, and being static it outlives this
     * activity instance.
     */
    public static int selected_tabIndex = -1;
    public LayoutInflater base_inflater;

    private View menu_view;

    /**
     * Menu row view ids, in the same order as mainTrackLabels, so position i here picks label i
     * there when selectTab pushes a tracking label.
     */
    int[] itemResId = new int[]{
            R.id.item_profile,
            R.id.item_signup,
            R.id.item_create,
            R.id.item_home,
            R.id.item_categories,
            R.id.item_favorite,
            R.id.item_settings
    };

    /**
     * Tracking labels indexed in parallel with itemResId, with an empty string in the create slot.
     * It has one more entry than itemResId, so the last label is never reached through a row id.
     */
    String[] mainTrackLabels = new String[]{
            "Profile",
            "Signup",
            "",
            "Home",
            "Browse",
            "Favorite",
            "Settings",
            "Database"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Log.d("ActiveState", "Main-onCreate");

        // The application object is cast to GlobalValue, so the manifest's application class must
        // be GlobalValue or this cast throws ClassCastException.
        if (globalValue == null)
            globalValue = (GlobalValue) this.getApplicationContext();

        // Only when Constants.isLogin is set is the user registered with Intercom, using the uid
        // and mail held in GlobalValue.
        if (Constants.isLogin) {
            Registration registration = Registration.create();
            registration.withUserId(globalValue.getUid());
            registration.withEmail(globalValue.getMail());
            Intercom.client().registerIdentifiedUser(registration);
        }

        initView();
    }

    void initView() {
        // A negative value means no row has been chosen by an earlier instance in this process, so
        // the id saved in Constants is used. Otherwise the static value already set wins.
        if (selected_tabIndex < 0) {
            selected_tabIndex = Constants.selected_tabIndex;
        }
        base_inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        btnToggle = findViewById(R.id.btn_toggle);
        if (btnToggle != null) {
            btnToggle.setOnClickListener(this);
        }

        // The menu slides in from the left, a swipe opens it only from the screen margin, and it
        // is attached so that it slides the activity content.
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

        // The menu layout is inflated with no parent and then handed to setMenu. Its rows are
        // later looked up with the activity's findViewById, and any null result is skipped.
        menu_view = base_inflater.inflate(R.layout.menu_item, null);

        slidingMenu.setMenu(menu_view);

        btnSignin = menu_view.findViewById(R.id.btn_sign_in);
        if (btnSignin != null) {
            btnSignin.setOnClickListener(this);
        }

        // Flips the menu's state once after setup. On a first launch, onResume then calls
        // selectTab, which swaps in the fragment and toggles the menu again.
        clickBtnToggle();

        // Each menu row found in the layout sends its click to selectTab with its own view id.
        // Rows missing from the layout get no listener.
        for (int i = 0; i < itemResId.length; i++) {
            final CustomLinearLayout custom = findViewById(itemResId[i]);
            if (custom != null) {
                custom.setOnClickListener(itemClickListner);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The Flurry session spans the visible lifetime: it starts here and ends in onStop before
        // the superclass call.
        FlurryAgent.onStartSession(this);
    }

    @Override
    public void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("ActiveState", "Main-onResume");

        if (globalValue == null)
            globalValue = (GlobalValue) this.getApplicationContext();

        // Header views are read again on each resume because GlobalValue's picture, name and login
        // flag may have changed while another activity was in front.
        img_user = (CircleImageView) slidingMenu.findViewById(R.id.user_img);

        // With a picture URL, SettingUtil loads it into the avatar using the progress view and the
        // placeholder drawable. Without one, the progress view is disabled and the placeholder is
        // shown directly.
        if (!TextUtils.isEmpty(globalValue.getPicture())) {
            CustomProgressBar loading_progress = slidingMenu.findViewById(R.id.image_loading_progress);
            SettingUtil.setImage(loading_progress, img_user, globalValue.getPicture(), R.drawable.graphic_no_profilepic, getApplicationContext());
        } else {
            SettingUtil.getInstance().setViewEnable(slidingMenu, R.id.image_loading_progress, false);
            img_user.setImageDrawable(getResources().getDrawable(R.drawable.graphic_no_profilepic));
        }

        txt_username = (TextView) slidingMenu.findViewById(R.id.user_name);

        if (TextUtils.isEmpty(globalValue.getUsername()))
            txt_username.setText(getResources().getString(R.string.profile));
        else
            txt_username.setText(globalValue.getUsername());

        // Logged in: the name is shown, the sign-in button and signup row are hidden, and the
        // create row is shown. Logged out is the mirror image, and the avatar becomes clickable.
        if (globalValue.getFlag_login()) {
            txt_username.setVisibility(View.VISIBLE);
            img_user.setClickable(false);
            btnSignin.setVisibility(View.GONE);
            ((CustomLinearLayout) menu_view.findViewById(R.id.item_signup)).setVisibility(View.GONE);
            ((CustomLinearLayout) menu_view.findViewById(R.id.item_create)).setVisibility(View.VISIBLE);
        } else {
            txt_username.setVisibility(View.GONE);
            img_user.setClickable(true);
            btnSignin.setVisibility(View.VISIBLE);
            ((CustomLinearLayout) menu_view.findViewById(R.id.item_signup)).setVisibility(View.VISIBLE);
            ((CustomLinearLayout) menu_view.findViewById(R.id.item_create)).setVisibility(View.GONE);
        }

        // On a new instance currentFragment is null, so selectTab skips its same-row shortcut and
        // builds the remembered row's fragment.
        selectTab(selected_tabIndex);
    }

    @Override
    public void onClick(View v) {
        // Handles only the toggle and sign-in buttons; menu rows go through itemClickListner
        // instead.
        switch (v.getId()) {
            case R.id.btn_toggle:
                clickBtnToggle();
                break;
            case R.id.btn_sign_in:
                // Opens login with animation 4 (in_from_down/out_to_up), adds the clear-task flag,
                // and finishes this activity.
                transAnimationAct(LoginMain.class, 4, true, "");
                break;
        }
    }

    public void clickBtnToggle() {
        if (slidingMenu != null) {
            slidingMenu.toggle();
        }
    }

    /**
     * false gives a fade, and true slides the new screen in from the right. It must run right
     * after startActivity to apply to that launch.
     */
    void transition(boolean isRight) {
        if (!isRight)
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        else
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public void transAct(Class<?> next, boolean isRight) {
        startActivity(new Intent(this, next));
        transition(isRight);
    }

    /**
     * Same as transClearTop, except that this activity also finishes through the overridden
     * finish.
     */
    public void transFinishAct(Class<?> next, boolean isRight) {
        Intent intent = new Intent(this, next);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        transition(isRight);
        finish();
    }

    public void transClearTop(Class<?> next, boolean isRight) {
        Intent intent = new Intent(this, next);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        transition(isRight);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * tabIndex is a menu row view id. Create requires login and, outside test mode, a verified
     * flag that is not "No". Signup always leaves for the login screen, and profile is ignored
     * while logged out. Picking the row that is already shown only closes an open menu.
     */
    public void selectTab(int tabIndex) {
        if (tabIndex == R.id.item_create) {
            if (!Constants.isLogin) {
                String msgCreate = getString(R.string.you_must_login_first);
                DialogUtil.showWarningDialog(this, msgCreate, "", 0);
                return;
            } else if (!Constants.IS_TEST && ShareUtil.isValid(globalValue.getUser_verified()) && globalValue.getUser_verified().equalsIgnoreCase("No")) {
                DialogUtil.showWarningDialog(this, "Please verify your account to post Classified ads.", "");
                return;
            }
        } else if (tabIndex == R.id.item_signup) {
            transAnimationAct(LoginMain.class, 4, true, "");
            return;
        } else if (tabIndex == R.id.item_profile && !Constants.isLogin) {
            return;
        }
        // currentFragment is null on a new instance and after finish, so then even the same id
        // goes on to load a fragment.
        if (currentFragment != null && tabIndex == selected_tabIndex) {
            if (slidingMenu != null && slidingMenu.isMenuShowing()) {
                clickBtnToggle();
            }
            return;
        }

        // For an id not in its switch, getMainFragment returns whatever it returned last, which is
        // null only before its first matching call.
        Fragment nextFragment = getMainFragment(tabIndex);

        if (nextFragment != null) {
            // Both the static field and the copy in Constants are updated, so the choice carries
            // over to a new MainActivity.
            selected_tabIndex = tabIndex;
            Constants.selected_tabIndex = tabIndex;
            setTabBarStatus();

            switchContent(currentFragment, nextFragment);
            // toggle flips the current state: it closes a menu that is open, but opens one that
            // was closed.
            clickBtnToggle();
            currentFragment = nextFragment;

            // Finds the row's position in itemResId to pick the label. Constants.initTrack is
            // called before each push.
            int itemIndex = SettingUtil.getInstance().getTabIndex(itemResId, tabIndex);
            if (itemIndex > 0) {
                Constants.initTrack();
                Constants.pushTrack(mainTrackLabels[itemIndex]);
            }
        }
    }

    Fragment mFragment = null;

    /**
     * Pops the whole back stack, then replaces the R.id.fragments container with the new fragment,
     * tagged with its simple class name. Nothing is added to the back stack, so Back falls through
     * to onBackPressed.
     */
    public void switchContent(Fragment from, Fragment to) {
        if (from != to) {
            fm = getSupportFragmentManager();
            if (fm == null)
                return;
            if (fm.getBackStackEntryCount() > 0) {
                // count taken up front, since each pop shrinks the back stack
                int count = fm.getBackStackEntryCount();
                for (int i = 0; i < count; i++) {
                    // popBackStackImmediate runs synchronously, so the stack is empty before the
                    // replace below is committed.
                    fm.popBackStackImmediate();
                }
            }

            // commit() runs asynchronously on a later main-loop pass and throws if it is called
            // after the activity state has been saved.
            fm.beginTransaction()
                    .replace(R.id.fragments, to, to.getClass().getSimpleName()).commit();

        }
    }

    /**
     * Profile, home and favorite come from getInstance, and finish nulls those classes' static
     * instance fields. Browse, settings and create are constructed anew on every selection.
     */
    protected Fragment getMainFragment(int id) {
        switch (id) {
            case R.id.item_profile:
                mFragment = ProfileFragment.getInstance();
                break;
            case R.id.item_home:
                mFragment = HomeFragment.getInstance();
                break;
            case R.id.item_favorite:
                mFragment = FavoriteFragment.getInstance();
                break;
            case R.id.item_categories:
                mFragment = new BrowseFragment();
                break;
            case R.id.item_settings:
                mFragment = new SettingsFragment();
                break;
            case R.id.item_create:
                mFragment = new CreateFragment();
                break;
            // Unknown ids leave mFragment unchanged, so the previous fragment is returned.
            default:
                break;
        }

        return mFragment;
    }

    View.OnClickListener itemClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectTab(v.getId());
        }
    };

    @Override
    public void onSlide(View v, int l) {

    }

    /**
     * A first Back opens a closed menu, and Back with the menu open finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (slidingMenu != null && !slidingMenu.isMenuShowing()) {
            clickBtnToggle();
        } else {
            finish();
        }
    }

    /**
     * Every finish in this class goes through this override, including those in transFinishAct and
     * transAnimationAct. It clears the three static fragment instances and currentFragment before
     * finishing.
     */
    @Override
    public void finish() {
        HomeFragment.instance = null;
        ProfileFragment.instance = null;
        FavoriteFragment.instance = null;

        currentFragment = null;
        super.finish();
    }

    /**
     * Job ads use their own category, job-seeker ads use the fixed Constants.JobSeeker id, and all
     * others use their category. A resulting id of 0 or less cancels the launch. The ad id is sent
     * under two extra keys.
     */
    public void adDetail(long adId, boolean isSold, ExtendAdItem adItem) {
        boolean IS_PAY_TO_PUBLISH = adItem.isPayToPublish();

        long categoryId = 0;
        if (adItem.isJob()) {
            categoryId = adItem.getCategoryId();
        } else if (adItem.isJobSeeker()) {
            categoryId = Constants.JobSeeker.JOB_SEEKER_CATEGORY_ID;
        } else {
            categoryId = adItem.getCategoryId();
        }

        if (categoryId <= 0) {
            return;
        }

        Intent intent = new Intent(this, AdDetailActivity.class);
        intent.putExtra("IS_PAY_TO_PUBLISH", IS_PAY_TO_PUBLISH);
        intent.putExtra("SELECTED_AD_ID_TAG", adId);
        intent.putExtra("SELECTED_CATEGORY_TAG", categoryId);
        intent.putExtra("ad_id", adId);
        intent.putExtra("Sold", isSold);
        startActivity(intent);

        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * anim_id picks the transition: 1 in_from_left, 2 in_from_right, 3 in_from_up, 4 in_from_down,
     * 5 fade, and any other value keeps the default. The "where" extra is added only when it is
     * non-empty.
     */
    public void transAnimationAct(Class<?> destionation,
                                  int anim_id, boolean isFinish, String where) {
        Intent intent = new Intent(this, destionation);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (!TextUtils.isEmpty(where))
            intent.putExtra("where", where);
        startActivity(intent);
        switch (anim_id) {
            case 1:
                overridePendingTransition(R.anim.in_from_left,
                        R.anim.out_to_right);
                break;
            case 2:
                overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
                break;
            case 3:
                overridePendingTransition(R.anim.in_from_up, R.anim.out_to_down);
                break;
            case 4:
                overridePendingTransition(R.anim.in_from_down, R.anim.out_to_up);
                break;
            case 5:
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            default:
                break;
        }

        if (isFinish) {
            finish();
        }
    }


    /**
     * Gives black_01 to the row whose id equals selected_tabIndex and a transparent background to
     * every other row found; ids absent from the layout are skipped.
     */
    public void setTabBarStatus() {
        int tabIndex = selected_tabIndex;
        for (int i = 0; i < itemResId.length; i++) {
            View item = findViewById(itemResId[i]);
            if (item == null)
                continue;

            if (itemResId[i] == tabIndex) {
                item.setBackgroundResource(R.color.black_01);
            } else {
                item.setBackgroundResource(android.R.color.transparent);
            }
        }
    }

    public void goToggle(View v) {
        clickBtnToggle();
    }


    /**
     * Delegates to SettingUtil, using this activity as the context for screen density.
     */
    public int convertDpToPx(int dp) {
        return SettingUtil.getInstance().convertDpToPx(dp, this);
    }

    /**
     * post defers the scroll until after the pending layout pass, so it applies to the measured
     * content.
     */
    public void scrollTop(final ScrollView mScrollView) {
        if (mScrollView != null) {
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mScrollView.scrollTo(0, 0);
                }
            });
        }
    }
}
