package com.melnedex.classifieds.app;

import com.melnedex.classifieds.AppHarness;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.database.model.Category;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartAppTest extends AppHarness {
    @Test
    public void splashLoadsCategoriesThenOpensMain() {
        MainActivity main = startApp();
        assertTrue(Category.getCategories().size() > 0);
        MainActivity signedIn = signIn(main, "demo_seller", "seller123");
        assertEquals("demo_seller", ((GlobalValue) signedIn.getApplicationContext()).getUsername());
    }
}
