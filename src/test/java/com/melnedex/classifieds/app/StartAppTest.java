package com.melnedex.classifieds.app;

import com.melnedex.classifieds.AppHarness;
import com.melnedex.classifieds.database.model.Category;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartAppTest extends AppHarness {
    @Test
    public void splashLoadsCategoriesThenOpensMain() {
        MainActivity main = startApp();
        assertNotNull(main);
        assertTrue(Category.getCategories().size() > 0);
    }
}
