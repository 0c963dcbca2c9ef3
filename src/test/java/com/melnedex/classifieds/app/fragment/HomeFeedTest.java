/*
 * Robolectric tests of the home screen that start the app against the test server and check the
 * screen for a signed-out user, a signed-in user, pull-to-refresh and a missing network. The
 * helpers sectionView and section lay out the outer home list and then one section's horizontal
 * list, because rows only exist once laid out. The field main holds the activity a test started,
 * so the @After hook can finish it. The API URL system property is shared state: one test repoints
 * it at a closed port, and restore sets it back.
 */
package com.melnedex.classifieds.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melnedex.classifieds.AppHarness;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.MainActivity;
import com.melnedex.classifieds.app.SplashActivity;
import com.melnedex.classifieds.app.browser.BrowserSubCategory;
import com.melnedex.classifieds.app.home.AdDetailActivity;
import com.melnedex.classifieds.database.model.Ad;
import com.melnedex.classifieds.util.Constants;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFeedTest extends AppHarness {
    private MainActivity main;

    @After
    public void restore() {
        // Restored after every test, because the refresh test points this property at a port
        // nobody listens on; without this, the tests that run after it would get no answers from
        // the server.
        System.setProperty("classifieds.api.url", server.apiUrl());
        if (main != null)
            main.finish();
    }

    @Test
    public void homeShowsServerAdsAndOpensDetail() {
        main = startApp();
        // logged out: sign-in and sign-up rows shown, create hidden and refused
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_sign_in).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.item_signup).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.item_create).getVisibility());
        // Selecting the create tab while signed out is refused with the login-required dialog
        // rather than opening the create screen.
        main.selectTab(R.id.item_create);
        assertEquals(main.getString(R.string.you_must_login_first), dialogText());

        // The sections appear only after the server's ads arrive, so the test waits before reading
        // any row counts.
        waitForAds();
        RecyclerView vehicles = section("Vehicles");
        assertTrue(vehicles.getAdapter().getItemCount() > 0);
        assertTrue(section(Constants.MAIN_VIEWED).getAdapter().getItemCount() > 0);
        // The viewed section hides its View All link, unlike the category sections such as
        // Properties.
        assertEquals(View.GONE, sectionView(Constants.MAIN_VIEWED).findViewById(R.id.viewAllTv).getVisibility());

        // Tapping the first Vehicles row starts AdDetailActivity, and follow then drives that
        // started activity so the visit is recorded.
        vehicles.getChildAt(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        follow(main, detail, AdDetailActivity.class);
        // The ad_id extra is looked up in the local store, so this also checks that opening the
        // detail saved the ad.
        assertEquals("100556", Ad.getAd(detail.getLongExtra("ad_id", 0)).getCategoryId());
        // the viewed ad comes back on the home screen as Recently Viewed
        waitUntil("recently viewed", () -> sectionView(Constants.RECENTLY_VIEWED) != null);
        // Exactly one entry, because only one ad was opened in this test.
        assertEquals(1, section(Constants.RECENTLY_VIEWED).getAdapter().getItemCount());
    }

    @Test
    public void signedInViewAllOpensThatCategory() {
        main = signIn(startApp(), "demo_buyer", "buyer123");
        // logged in: sign-in and sign-up rows hidden, create shown
        assertEquals(View.GONE, main.findViewById(R.id.btn_sign_in).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.item_signup).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.item_create).getVisibility());
        waitForAds();
        sectionView("Properties").findViewById(R.id.viewAllTv).performClick();
        // Tapping View All stores the chosen top category in Constants.selBigCategory before the
        // sub-category browser starts, so the category is checked first and then the started
        // activity is followed.
        assertEquals(Long.valueOf(100561), Constants.selBigCategory.getCategoryId());
        BrowserSubCategory browser = next(main, BrowserSubCategory.class);
        assertFalse(browser.isFinishing());
    }

    @Test
    public void pullToRefreshRefillsAndServerDownKeepsLocalAds() throws Exception {
        main = startApp();
        waitForAds();
        // An ad with an id the server never sends is saved locally, so its removal after the
        // refresh shows that a refresh replaces the stored ads instead of merging into them.
        Ad stale = new Ad();
        stale.setItemId(987654321L);
        stale.save();
        SwipeRefreshLayout swipe = main.findViewById(R.id.scrollContainer);
        refresh(swipe);
        assertNull(Ad.getAd(987654321L));
        int ads = Ad.getAllAds().size();

        // server gone: the refresh ends and the stored ads stay on screen
        int closed;
        // Binding to port 0 gets a free port from the system, and the try block closes it again,
        // so requests to that port are refused at once instead of hanging.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        System.setProperty("classifieds.api.url", "http://127.0.0.1:" + closed + "/api/");
        // With the server unreachable, refresh returns only because the screen still turns the
        // spinner off, and the ad count taken before must not change.
        refresh(swipe);
        assertEquals(ads, Ad.getAllAds().size());
        assertTrue(section("Vehicles").getAdapter().getItemCount() > 0);

        // second start: categories are stored, so the splash moves on at once even with the server down
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void noNetworkShowsDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check see no connection when the app
        // starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        main = startApp();
        assertEquals("No Network Connection", dialogText());
    }

    private void waitForAds() {
        // The Vehicles section is used as the sign that the server's ads have arrived and the home
        // list is filled.
        waitUntil("home sections", () -> sectionView("Vehicles") != null);
    }

    /** Pulls to refresh as the swipe gesture does: spinner on, the screen's listener called. */
    private static void refresh(SwipeRefreshLayout swipe) throws Exception {
        // SwipeRefreshLayout has no public way to fire its listener, and setRefreshing(true) only
        // shows the spinner, so the private listener field is read and called directly.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        // Done only when the screen itself turns the spinner off, which happens after its request
        // finishes or fails.
        waitUntil("refresh", () -> !swipe.isRefreshing());
    }

    private View sectionView(String label) {
        RecyclerView list = main.findViewById(R.id.featured_list);
        // The list is measured and laid out by hand, because a RecyclerView creates no child views
        // until it is laid out; the 6000-pixel height makes room for every section, and children
        // outside that height would not be found.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 6000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View c = list.getChildAt(i);
            if (label.contentEquals(((TextView) c.findViewById(R.id.featured_label)).getText()))
                return c;
        }
        // Null when no laid-out section has that label, for example before the ads have loaded;
        // waitUntil callers rely on this.
        return null;
    }

    private RecyclerView section(String label) {
        // Throws a NullPointerException if the section is missing, so callers first wait for it
        // with sectionView.
        RecyclerView r = sectionView(label).findViewById(R.id.horizontal_scroll);
        // The inner horizontal list needs its own layout pass before getAdapter counts or
        // getChildAt(0) can be used, with 1080 by 600 being enough for its first rows.
        r.measure(0, 0);
        r.layout(0, 0, 1080, 600);
        return r;
    }
}
