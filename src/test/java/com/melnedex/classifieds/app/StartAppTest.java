/*
 * Drives a full launch through the shared harness and checks three things in order. The splash
 * screen must leave categories loaded and open a main screen whose Menu button shows the sliding
 * menu. Signing in must store the username on the application object. A second splash start, with
 * categories already present, must still create its interstitial ad yet finish at once.
 */
package com.melnedex.classifieds.app;

import android.view.View;

import com.melnedex.classifieds.AppHarness;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.database.model.Category;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartAppTest extends AppHarness {
    @Test
    public void splashLoadsCategoriesThenOpensMainWithItsMenu() {
        MainActivity main = startApp();
        assertTrue(Category.getCategories().size() > 0);
        assertFalse(main.slidingMenu.isMenuShowing());
        ArrayList<View> menuButtons = new ArrayList<>();
        // The Menu button is looked up by its visible text inside the fragments container, and
        // get(0) takes the first match, so any earlier view with the same text would be clicked
        // instead.
        main.findViewById(R.id.fragments).findViewsWithText(menuButtons, "Menu", View.FIND_VIEWS_WITH_TEXT);
        menuButtons.get(0).performClick();
        assertTrue(main.slidingMenu.isMenuShowing());

        MainActivity signedIn = signIn(main, "demo_seller", "seller123");
        assertEquals("demo_seller", ((GlobalValue) signedIn.getApplicationContext()).getUsername());

        // a later start finds the categories stored and moves on at once, still asking for its ad
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(again.mInterstitialAd);
        assertTrue(again.isFinishing());
    }
}
