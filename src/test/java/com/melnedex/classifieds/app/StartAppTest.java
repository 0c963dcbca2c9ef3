package com.melnedex.classifieds.app;

import android.view.View;

import com.melnedex.classifieds.AppHarness;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.database.model.Category;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartAppTest extends AppHarness {
    @Test
    public void splashLoadsCategoriesThenOpensMainWithItsMenu() {
        MainActivity main = startApp();
        assertTrue(Category.getCategories().size() > 0);
        assertFalse(main.slidingMenu.isMenuShowing());
        ArrayList<View> menuButtons = new ArrayList<>();
        main.findViewById(R.id.fragments).findViewsWithText(menuButtons, "Menu", View.FIND_VIEWS_WITH_TEXT);
        menuButtons.get(0).performClick();
        assertTrue(main.slidingMenu.isMenuShowing());

        MainActivity signedIn = signIn(main, "demo_seller", "seller123");
        assertEquals("demo_seller", ((GlobalValue) signedIn.getApplicationContext()).getUsername());
    }
}
