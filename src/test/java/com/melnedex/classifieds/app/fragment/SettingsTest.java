/*
 * Robolectric tests of the Settings tab in MainActivity: its external links and mail intent, the
 * notification switch, clearing search history and signing out. openSettings taps the side-menu
 * item and finds the fragment by its tag, tap clicks a row and returns whatever intent was
 * started, and switchImage reads which drawable resource the switch shows. The tests check effects
 * in SharedPreferences, the GlobalValue application object, the local database models and
 * Constants, which MainActivity and the settings screen share. The logout test then starts the app
 * again to check that the signed-out state lasts.
 */
package com.melnedex.classifieds.app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnedex.classifieds.AppHarness;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.MainActivity;
import com.melnedex.classifieds.app.global.DraftPref;
import com.melnedex.classifieds.app.global.GlobalKeyConstant;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.app.login.LoginMain;
import com.melnedex.classifieds.database.model.ProfileCurrentItem;
import com.melnedex.classifieds.database.model.ProfileHistoryItem;
import com.melnedex.classifieds.database.model.SearchHistory;
import com.melnedex.classifieds.util.Constants;
import com.renritro.qlanalytics.QLAnalytics;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import io.intercom.android.sdk.Intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppHarness {

    /** Opens the Settings tab from the side menu and returns the fragment's view. */
    private static View openSettings(MainActivity main) {
        click(main, R.id.item_settings);
        // Looked up by the tag "SettingsFragment", so a change to the tag used when the fragment
        // is added breaks every test here.
        return main.getSupportFragmentManager().findFragmentByTag("SettingsFragment").getView();
    }

    private static Intent tap(MainActivity main, View settings, int id) {
        settings.findViewById(id).performClick();
        // Null when the tap started no activity, which the no-mail-app case below relies on.
        return shadowOf(main).getNextStartedActivity();
    }

    private static int switchImage(View settings) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so the on and
        // off images can be compared as R.drawable ids.
        return shadowOf(((ImageView) settings.findViewById(R.id.img_notification)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void linksOpenTheBrowserAndMail() {
        MainActivity main = startApp();
        View settings = openSettings(main);
        // The logout button is hidden while signed out.
        assertEquals(View.GONE, settings.findViewById(R.id.btn_logout).getVisibility());
        assertEquals("https://support.listings.example", tap(main, settings, R.id.layout_support).getDataString());
        assertEquals("https://www.listings.example/terms-of-use", tap(main, settings, R.id.layout_terms).getDataString());
        Intent more = tap(main, settings, R.id.layout_more_living);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://www.listings.example", more.getDataString());

        // No mail app: a toast instead of the activity failing.
        shadowOf(main.getApplication()).checkActivities(true);
        assertNull(tap(main, settings, R.id.layout_email_support));
        assertEquals("No email application is available !", ShadowToast.getTextOfLatestToast());
        // With a mail app: a mailto intent to support.
        shadowOf(main.getApplication()).checkActivities(false);
        Intent email = tap(main, settings, R.id.layout_email_support);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertTrue(email.getDataString().startsWith("mailto:support@listings.example?subject=Android%20app%20support%20request"));
    }

    @Test
    public void notificationSwitchTogglesAndIsKept() {
        MainActivity main = startApp();
        GlobalValue global = (GlobalValue) main.getApplicationContext();
        View settings = openSettings(main);
        assertEquals(R.drawable.btn_switch_on, switchImage(settings));
        settings.findViewById(R.id.img_notification).performClick();
        // One tap flips the flag held by the application object from its starting value of on to
        // off.
        assertFalse(global.getFlagNotify());
        assertEquals(R.drawable.btn_switch_off, switchImage(settings));

        // Kept in the store, and shown so by the next Settings screen.
        SharedPreferences prefs = main.getSharedPreferences(GlobalKeyConstant.UserInfo, Context.MODE_PRIVATE);
        // The default of true passed to getBoolean means a false result proves the off value was
        // actually written, not just missing.
        assertFalse(prefs.getBoolean(GlobalKeyConstant.FLAG_NOTIFY, true));
        // A second MainActivity must build its screen from the stored flag, so it shows the off
        // image before any tap.
        MainActivity again = startApp();
        settings = again.getSupportFragmentManager().findFragmentByTag("SettingsFragment").getView();
        assertEquals(R.drawable.btn_switch_off, switchImage(settings));
        settings.findViewById(R.id.img_notification).performClick();
        // Tapping again sets the flag back on, and the default of false in the next line proves
        // the on value was written to the store.
        assertTrue(global.getFlagNotify());
        assertTrue(prefs.getBoolean(GlobalKeyConstant.FLAG_NOTIFY, false));
        assertEquals(R.drawable.btn_switch_on, switchImage(settings));
    }

    @Test
    public void clearHistoryAsksFirst() {
        MainActivity main = startApp();
        SearchHistory search = new SearchHistory();
        search.setKeyword("bike");
        // One stored search gives the clear action something to remove.
        SearchHistory.save(search);
        View settings = openSettings(main);

        settings.findViewById(R.id.layout_clear).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.are_you_sure), ((TextView) dialog.findViewById(R.id.alertmsg)).getText().toString());
        // Answering no must close the dialog and leave the single stored search.
        dialog.findViewById(R.id.btn_dlg_no).performClick();
        waitUntil("no", () -> !dialog.isShowing());
        assertEquals(1, SearchHistory.getRecentSearches().size());

        settings.findViewById(R.id.layout_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_yes).performClick();
        // After yes, the history is polled until empty, because the clear may finish after the
        // click returns.
        waitUntil("history cleared", () -> SearchHistory.getRecentSearches().isEmpty());
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() throws Exception {
        MainActivity main = signIn(startApp(), "demo_buyer", "buyer123");
        GlobalValue global = (GlobalValue) main.getApplicationContext();
        // Signing in registers the user with Intercom, so this checks the starting state that
        // logout must undo.
        assertNotNull(Intercom.client().getRegisteredUser());
        // The current item, history item and draft flag are set up so the test can show that
        // logout clears each one.
        ProfileCurrentItem.save(1L);
        ProfileHistoryItem.save(2L);
        DraftPref.setIsDraft(main, true);
        assertNotNull(ProfileCurrentItem.getCurrentItem(1L));

        View settings = openSettings(main);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_logout).getVisibility());
        settings.findViewById(R.id.btn_logout).performClick();

        assertNull(Intercom.client().getRegisteredUser());
        assertNull(ProfileCurrentItem.getCurrentItem(1L));
        assertNull(ProfileHistoryItem.getHistoryItem(2L));
        assertFalse(Constants.isLogin);
        // Logout sets the uid to the empty string rather than null, both in GlobalValue and in the
        // stored UserInfo preferences.
        assertEquals("", global.getUid());
        SharedPreferences prefs = main.getSharedPreferences(GlobalKeyConstant.UserInfo, Context.MODE_PRIVATE);
        assertFalse(prefs.getBoolean(GlobalKeyConstant.FLAG_LOGIN, true));
        assertEquals("", prefs.getString(GlobalKeyConstant.UID, null));
        // The analytics id is private, so it is read by reflection; after logout it goes back to
        // "0".
        Field id = QLAnalytics.class.getDeclaredField("id");
        id.setAccessible(true);
        assertEquals("0", id.get(QLAnalytics.getInstance()));
        assertFalse(DraftPref.getIsDraft(main));
        // Logout finishes MainActivity and starts LoginMain, which next then follows.
        assertTrue(main.isFinishing());
        next(main, LoginMain.class);

        // A new start is signed out.
        global.loadInfo();
        MainActivity restarted = startApp();
        assertFalse(Constants.isLogin);
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.btn_sign_in).getVisibility());
    }
}
