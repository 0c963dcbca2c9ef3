/*
 * Checks the profile tab's three ad lists for a freshly registered user. All three start empty.
 * Ads then created directly through the api helper appear after a pull to refresh, split across
 * the tabs, with the first list paged at ten rows. Tab fragments are reached through the
 * ViewPager's adapter, and every read of a list follows waitLoaded, which polls until the tab has
 * a view and its SwipeRefreshLayout has stopped refreshing. register and openProfile are also used
 * by ModifyProfileTest.
 */
package com.melnedex.classifieds.app.profile;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.melnedex.classifieds.AppHarness;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.MainActivity;
import com.melnedex.classifieds.app.fragment.ProfileFragment;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.app.home.AdDetailActivity;
import com.melnedex.classifieds.communication.service.RegistrationService;
import com.melnedex.classifieds.util.Constants;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppHarness {

    @Test
    public void ownAdsInThreeTabsPagedRefreshedAndTabRemembered() throws Exception {
        MainActivity main = startApp();
        String user = "prof" + System.nanoTime();
        // The uid from registration is what the api calls below need as user_id.
        String uid = register(main, user, "pw1");
        main = signIn(main, user, "pw1");
        ViewPager pager = openProfile(main);
        for (int i = 0; i < 3; i++) {
            waitLoaded(pager, i);
            assertEquals(0, rows(pager, i).getAdapter().getItemCount());
            assertEquals(View.VISIBLE, tab(pager, i).requireView().findViewById(R.id.emptyDataTv).getVisibility());
        }

        // 12 published ads (the last one then sold) and one pay-to-publish draft
        String lastNid = null;
        // Twelve ads in the same subcategory; only the last nid is kept, so that ad can be closed
        // as sold.
        for (int i = 1; i <= 12; i++)
            lastNid = api("createAd", "user_id", uid, "subcategoryId", "102996", "title", user + " car " + i).get("nid").getAsString();
        api("closeAd", "user_id", uid, "nid", lastNid);
        api("createAd", "user_id", uid, "subcategoryId", "102981", "title", user + " land");

        for (int i = 0; i < 3; i++) {
            pull(pager, i);
            assertEquals(View.GONE, tab(pager, i).requireView().findViewById(R.id.emptyDataTv).getVisibility());
        }
        // Eleven ads remain open but the first tab shows one page of ten; the draft and the sold
        // ad each fill one row of the other tabs.
        assertEquals(10, rows(pager, 0).getAdapter().getItemCount());
        assertEquals(1, rows(pager, 1).getAdapter().getItemCount());
        assertEquals(1, rows(pager, 2).getAdapter().getItemCount());

        // scrolling to the end of the first page loads the 11th
        rows(pager, 0).scrollToPosition(9);
        waitUntil("page 2", () -> rows(pager, 0).getAdapter().getItemCount() == 11);

        // the draft opens its detail as pay-to-publish
        pager.setCurrentItem(1);
        RecyclerView unpublished = rows(pager, 1);
        // RecyclerView creates child views only during layout, so a fixed 480x800 measure and
        // layout is needed before getChildAt(0) can return a row.
        unpublished.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        unpublished.layout(0, 0, 480, 800);
        unpublished.getChildAt(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(AdDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getBooleanExtra("IS_PAY_TO_PUBLISH", false));
        assertFalse(detail.getBooleanExtra("IS_CHANGES_REQUIRED", true));

        // the History tab is kept when the profile is opened again
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        assertEquals(2, Constants.whichTab);
        click(main, R.id.item_home);
        assertEquals(2, openProfile(main).getCurrentItem());
    }

    /** A fresh user through the app's RegistrationService; returns its uid. */
    static String register(MainActivity main, String user, String password) {
        GlobalValue global = (GlobalValue) main.getApplicationContext();
        global.setUsername(user);
        global.setPassword(password);
        global.setMail(user + "@example.com");
        JsonElement[] reply = new JsonElement[1];
        RegistrationService.register(main, global, r -> reply[0] = r);
        waitUntil("registration", () -> reply[0] != null);
        // The uid is read from the user object inside the registration reply.
        return reply[0].getAsJsonObject().getAsJsonObject("user").get("uid").getAsString();
    }

    static ViewPager openProfile(MainActivity main) {
        click(main, R.id.item_profile);
        // ProfileFragment is reached through its static getInstance after the profile item is
        // clicked.
        return ProfileFragment.getInstance().requireView().findViewById(R.id.viewPager);
    }

    private static Fragment tab(ViewPager pager, int i) {
        return ((ProfileFragment.AdsFragmentAdapter) pager.getAdapter()).getItem(i);
    }

    private static RecyclerView rows(ViewPager pager, int i) {
        return tab(pager, i).requireView().findViewById(R.id.recentAdContainer);
    }

    private static void waitLoaded(ViewPager pager, int i) {
        waitUntil("tab " + i, () -> tab(pager, i).getView() != null
                && !((SwipeRefreshLayout) tab(pager, i).requireView().findViewById(R.id.swipeRefreshLayout)).isRefreshing());
    }

    /** Pull to refresh: what SwipeRefreshLayout calls when the user drags the list down. */
    private static void pull(ViewPager pager, int i) throws Exception {
        SwipeRefreshLayout swipe = tab(pager, i).requireView().findViewById(R.id.swipeRefreshLayout);
        // mListener is a private field of SwipeRefreshLayout, read by reflection so the test can
        // call onRefresh as the widget would. A rename of that field in the library would break
        // this.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitLoaded(pager, i);
    }
}
