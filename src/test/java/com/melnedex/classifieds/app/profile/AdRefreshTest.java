/*
 * Drives the ad refresh screen under Robolectric to check its hourly limit. The first test has a
 * signed-in seller create and open an own ad and tap refresh, after which the screen switches from
 * its enabled panel to its disabled panel with a countdown. The second test writes last-refresh
 * times into the application object with setRefTime, then builds a new AdRefreshActivity with
 * open() so the screen reads the planted time. The time is stored under REF_TIME plus the current
 * uid, so each user has their own wait.
 */
package com.melnedex.classifieds.app.profile;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melnedex.classifieds.AppHarness;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.MainActivity;
import com.melnedex.classifieds.app.global.GlobalKeyConstant;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.util.ShareUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static com.melnedex.classifieds.app.profile.AdEndTest.createOwnAd;
import static com.melnedex.classifieds.app.profile.AdEndTest.okDialog;
import static com.melnedex.classifieds.app.profile.AdEndTest.openOwnAd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 27: the owner refreshes an own ad (AdDetail btn_refresh → AdRefreshActivity), at most once an hour. */
public class AdRefreshTest extends AppHarness {

    @Test
    public void ownerRefreshesAdThenWaits() {
        MainActivity main = signIn(startApp(), "demo_seller", "seller123");
        // The nanoTime suffix keeps the title distinct from ads made by earlier runs, and the
        // returned nid is what openOwnAd needs.
        long nid = createOwnAd(main, "Camping tent " + System.nanoTime(), 7213, 7245);
        AdRefreshActivity refresh = next(AdEndTest.tap(openOwnAd(main, nid), R.id.btn_refresh), AdRefreshActivity.class);
        assertTrue(shown(refresh, R.id.refresh_enable));
        click(refresh, R.id.btn_refresh);
        okDialog("Your ad has been refreshed.");
        assertTrue(shown(refresh, R.id.refresh_disable));
        GlobalValue global = (GlobalValue) refresh.getApplicationContext();
        // A refresh must have stored a time under REF_TIME plus this uid; the empty default makes
        // a missing key fail here.
        assertFalse(global.get(GlobalKeyConstant.REF_TIME + global.getUid(), "").isEmpty());
        AdRefreshActivity again = open();
        assertTrue(shown(again, R.id.refresh_disable));
        // Just after a refresh about an hour remains, so the countdown reads 60:00 or, once a
        // second has passed, 59:xx.
        assertTrue(time(again).startsWith("59:") || time(again).equals("60:00"));
    }

    @Test
    public void refreshIsAllowedOnlyAnHourAfterTheLastOne() {
        GlobalValue global = (GlobalValue) signIn(startApp(), "demo_seller", "seller123").getApplicationContext();
        global.setRefTime(minutesAgo(40));
        AdRefreshActivity waiting = open();
        assertTrue(shown(waiting, R.id.refresh_disable));
        assertFalse(shown(waiting, R.id.refresh_enable));
        assertTrue(time(waiting), time(waiting).startsWith("20:") || time(waiting).startsWith("19:"));
        // Clears earlier dialogs so the null check below sees only what this tap produces.
        ShadowDialog.reset();
        click(waiting, R.id.btn_refresh);
        assertNull("no request while waiting", ShadowDialog.getLatestDialog());

        // 61 minutes is past the hour, so a new screen must offer refresh again.
        global.setRefTime(minutesAgo(61));
        assertTrue(shown(open(), R.id.refresh_enable));
        // A recent time is planted under a different uid, then the real uid is restored from the
        // stored UID key; its own time is still 61 minutes old.
        global.setUid("999999"); // another user's wait is their own
        global.setRefTime(minutesAgo(1));
        global.setUid(global.get(GlobalKeyConstant.UID, ""));
        assertTrue(shown(open(), R.id.refresh_enable));
    }

    private static AdRefreshActivity open() {
        // setup() runs the full create-start-resume lifecycle, so each call reads the stored
        // refresh time afresh.
        return Robolectric.buildActivity(AdRefreshActivity.class, new Intent().putExtra("ad_id", 1L)).setup().get();
    }

    private static boolean shown(AdRefreshActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String time(AdRefreshActivity a) {
        waitUntil("the countdown", () -> true);
        return ((TextView) a.findViewById(R.id.time_str)).getText().toString();
    }

    private static String minutesAgo(int minutes) {
        // Uses the app's ShareUtil.pattern so the screen can parse the planted time; the 60000L
        // long keeps minutes times milliseconds from overflowing int.
        return new SimpleDateFormat(ShareUtil.pattern, Locale.US).format(new Date(System.currentTimeMillis() - minutes * 60000L));
    }
}
