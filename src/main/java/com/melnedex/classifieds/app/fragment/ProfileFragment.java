/*
 * Shows the signed-in user's profile, with picture, blurred backdrop, name, join date and badge,
 * above three tabbed ad lists: Recent, Unpublished and History. The chosen tab is saved in
 * Constants.whichTab on every selection and restored when the view is built and on each resume, so
 * the tab survives leaving the screen. onResume calls viewUserInfo again, so changes made in
 * ModifyProfile appear on return. One shared instance is handed out by getInstance and released in
 * onDestroy.
 */
package com.melnedex.classifieds.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.app.profile.ModifyProfile;
import com.melnedex.classifieds.model.ExtendAdItem;
import com.melnedex.classifieds.util.Constants;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.util.ShareUtil;
import com.melnedex.classifieds.view.custom.CircleImageView;
import com.melnedex.classifieds.view.custom.CustomProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProfileFragment extends CommonFragment implements View.OnClickListener {

    public static ProfileFragment instance;
    private ViewPager viewPager;
    private CircleImageView img_user;
    private ImageView img_blur;

    /**
     * Lazily creates one shared instance, reused on every call until it is destroyed.
     */
    public static ProfileFragment getInstance() {
        if (instance == null) {
            instance = new ProfileFragment();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflater and mainView are inherited fields; initView and viewUserInfo read mainView, so
        // it must be set here first.
        this.inflater = inflater;
        mainView = this.inflater.inflate(R.layout.activity_profile_main, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initMain runs before initView, which uses main for analytics and globalValue for the
        // login state.
        initMain();
        initView();

        viewPager = view.findViewById(R.id.viewPager);
        final TabLayout tabLayout = view.findViewById(R.id.tabs);

        AdsFragmentAdapter adapter = new AdsFragmentAdapter(getChildFragmentManager(), 1);
        // Tab positions follow the order of adding: Recent is 0, Unpublished 1, History 2,
        // matching the values stored in whichTab.
        adapter.addFragment(new RecentAdsFragment(), "Recent");
        adapter.addFragment(new UnpublishedAdsFragment(), "Unpublished");
        adapter.addFragment(new SoldAdsFragment(), "History");

        viewPager.setAdapter(adapter);
        // With only three pages, a limit of 3 keeps every page alive when switching tabs.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.setCurrentItem(Constants.whichTab);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions outside 0–2 leave whichTab unchanged; the adapter holds only three
                // pages.
                switch (tab.getPosition()) {
                    case 0: {
                        Constants.whichTab = 0;
                        break;
                    }
                    case 1: {
                        Constants.whichTab = 1;
                        break;
                    }
                    case 2: {
                        Constants.whichTab = 2;
                        break;
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onResume() {
        // Tracking runs before super.onResume, unlike the home screen, which tracks after it.
        Constants.initTrack();
        Constants.pushTrack(getString(R.string.profile));

        super.onResume();
        initMain();
        viewUserInfo();

        // viewPager is set in onViewCreated; the check covers a resume that runs before the view
        // exists.
        if (viewPager != null)
            viewPager.setCurrentItem(Constants.whichTab);

    }

    @Override
    protected void initLayouts(View mainView) {
    }

    private void initView() {
        View main_layout = mainView;
        if (main_layout == null) return;

        SettingUtil.getInstance().setListner(main_layout, R.id.btn_edit, this);

        ShareUtil.GoogleAnalyticsSend("Profile Screen", main);
        ShareUtil.fireBaseAnalyticsSend("Profile Screen", main);

        // Without a valid global state or a logged-in user the edit button stays disabled; with a
        // login it is shown and its listener set again.
        if (isValidGlobal()) {
            if (globalValue.getFlag_login()) {
                SettingUtil.getInstance().setViewShow(main_layout, R.id.btn_edit, true);
                SettingUtil.getInstance().setListner(main_layout, R.id.btn_edit, this);
            } else {
                SettingUtil.getInstance().setViewEnable(main_layout, R.id.btn_edit, false);
            }
        } else {
            SettingUtil.getInstance().setViewEnable(main_layout, R.id.btn_edit, false);
        }

        img_user = (CircleImageView) main_layout.findViewById(R.id.img_user_profile);
        img_blur = (ImageView) main_layout.findViewById(R.id.img_blur);
        img_user.setOnClickListener(this);
        img_blur.setOnClickListener(this);

        viewUserInfo();
        // The refresh flag is reset after the info has just been drawn.
        if (Constants.isRefreshProfile) {
            Constants.isRefreshProfile = false;
        }

    }

    private void viewUserInfo() {
        if (globalValue == null) {
            // Fetched lazily from the application context, as this method also runs from onResume.
            globalValue = (GlobalValue) main.getApplicationContext();
        }
        if (isValidGlobal()) {
            if (globalValue.getFlag_login()) {
                CustomProgressBar progressBar = (CustomProgressBar) mainView.findViewById(R.id.image_loading_progress);
                progressBar.setVisibility(View.VISIBLE);
                // The loading bar is shown before the picture loads, with graphic_no_profilepic as
                // the fallback image.
                SettingUtil.setImage(progressBar, img_user, globalValue.getPicture(), R.drawable.graphic_no_profilepic, main.getApplicationContext());
                SettingUtil.getInstance().setText(mainView, R.id.txt_username, globalValue.getUsername());
                SettingUtil.getInstance().setText(mainView, R.id.txt_createdate, "Member Since " + ShareUtil.getUserCreatedDate(globalValue.getCreated()));
                SettingUtil.setBlurImage(img_blur, globalValue.getPicture(), R.drawable.graphic_no_profilepic, main.getApplicationContext());
                if (ShareUtil.isValid(globalValue.getUser_verified())) {
                    // Only "Yes", in any letter case, shows the verified icon; anything else, or
                    // an invalid value, disables the badge.
                    if (globalValue.getUser_verified().equalsIgnoreCase("Yes")) {
                        SettingUtil.getInstance().setViewEnable(mainView, R.id.img_certify, true);

                        SettingUtil.getInstance().setImg(mainView, R.id.img_certify, R.drawable.icon_profile_verified);
                    } else {
                        SettingUtil.getInstance().setViewEnable(mainView, R.id.img_certify, false);
                    }
                } else {
                    SettingUtil.getInstance().setViewEnable(mainView, R.id.img_certify, false);
                }

                String rolesString = globalValue.getRoles();
                if (ShareUtil.isValid(rolesString)) {
                    // Runs after the verified check, so a premium role replaces the verified icon
                    // with the premium one and also enables the user level text.
                    if (rolesString.contains("premium 1") || rolesString.contains("premium 2")) {
                        SettingUtil.getInstance().setViewEnable(mainView, R.id.img_certify, true);

                        SettingUtil.getInstance().setImg(mainView, R.id.img_certify, R.drawable.icon_profile_premium);
                        SettingUtil.getInstance().setViewEnable(mainView, R.id.txt_userlevel, true);
                    }
                }


            } else {
                // When not logged in, only the image loading bar is disabled; the name and picture
                // views are left as they are.
                SettingUtil.getInstance().setViewEnable(mainView, R.id.image_loading_progress, false);
            }
        } else {
            SettingUtil.getInstance().setViewEnable(mainView, R.id.image_loading_progress, false);
        }

    }

    private void sortList(List<ExtendAdItem> adsList) {
        int arrayPosition = 0;

        for (int i = 0; i < adsList.size(); i++) {
            // Sticky or featured items are swapped forward in order, but the others can change
            // order: [a, S, b, F] becomes [S, a, b, F] and then [S, F, b, a].
            if (adsList.get(i).isSticky() || adsList.get(i).getFeatured()) {
                Collections.swap(adsList, i, arrayPosition);
                arrayPosition++;
            }
        }
    }

    @Override
    public void onClick(View p) {
        switch (p.getId()) {
            case R.id.img_user_profile:
            case R.id.img_blur: {
                showUserImage();
                break;
            }
            case R.id.btn_edit: {
                // isNotMain returns early before main is used to open ModifyProfile.
                if (isNotMain()) return;
                main.transAct(ModifyProfile.class, false);
                break;
            }
            case R.id.btn_setting: {
                selectTab(R.id.item_settings);
                break;
            }
        }
    }

    private void showUserImage() {
    }

    public class AdsFragmentAdapter extends FragmentPagerAdapter {
        /**
         * fragments and titles are parallel lists with equal indexes, and addFragment is the only
         * method that adds to them, keeping both the same length.
         */
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();

        AdsFragmentAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from fragments alone, so each title must be added together with
            // its fragment.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
