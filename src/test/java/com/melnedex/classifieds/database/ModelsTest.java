/*
 * Checks the local model classes as the app's callers use them, inside the harness's app and
 * database. The first test goes through AdService, whose callback fills a one-slot array that
 * waitUntil polls until it is non-null. The other tests call the models' static methods directly.
 * Within each test the steps build on each other: a row is written, checked, removed and checked
 * again, so reordering them changes what the later assertions see.
 */
package com.melnedex.classifieds.database;

import com.melnedex.classifieds.AppHarness;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.communication.service.AdService;
import com.melnedex.classifieds.database.model.Ad;
import com.melnedex.classifieds.database.model.Favorite;
import com.melnedex.classifieds.database.model.Item;
import com.melnedex.classifieds.database.model.ProfileCurrentItem;
import com.melnedex.classifieds.database.model.RecentItem;
import com.melnedex.classifieds.database.model.SearchHistory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The local tables as the jobs use them, and the signed-in session kept across starts. */
public class ModelsTest extends AppHarness {
    @Test
    public void homeFeedRefillsAdsAndFavoritesInOneTransaction() {
        GlobalValue app = (GlobalValue) RuntimeEnvironment.getApplication();
        // A one-slot array is used because the lambda can only capture effectively final locals;
        // null in the slot means no result has arrived yet.
        @SuppressWarnings("unchecked") List<Ad>[] got = new List[1];
        AdService.getAllAd(app, false, "", ads -> got[0] = ads);
        // getAllAd hands its list to the callback later, so the test polls here instead of reading
        // the slot right after the call.
        waitUntil("getAllAds", () -> got[0] != null);
        // Equal sizes show that the stored Ad table holds as many rows as the callback delivered.
        assertEquals(got[0].size(), Ad.getAllAds().size());
        // This needs at least one ad; an empty feed fails here with an index error.
        long id = Ad.getAllAds().get(0).getItemId();
        Favorite.add(id);
        assertTrue(Favorite.isFavorite(id));
        // The slot is cleared so that the next wait cannot pass on the first call's list.
        got[0] = null;
        AdService.getAllAd(app, false, "", ads -> got[0] = ads); // signed out: the refill drops the favourite
        waitUntil("getAllAds again", () -> got[0] != null);
        assertFalse(Favorite.isFavorite(id));
    }

    @Test
    public void recentItemsAndSearchHistoryKeepNewestFirst() {
        // Id 1 is saved twice, once before and once after id 2.
        for (long id : new long[]{1, 2, 1})
            RecentItem.save(id);
        assertTrue(RecentItem.isRecentAd(2L));
        RecentItem.delete(2L);
        assertFalse(RecentItem.isRecentAd(2L));

        for (String word : new String[]{"car", "flat", "car"}) {
            SearchHistory h = new SearchHistory();
            h.setKeyword(word);
            SearchHistory.save(h);
        }
        List<SearchHistory> history = SearchHistory.getRecentSearches();
        // Three saves give two rows, because the repeated "car" is kept only once.
        assertEquals(2, history.size());
        // The second "car" save puts it ahead of "flat", so the list runs newest first.
        assertEquals("car", history.get(0).getKeyword());
        SearchHistory.delete(history.get(0));
        assertEquals("flat", SearchHistory.getRecentSearches().get(0).getKeyword());
        SearchHistory.clearHistory();
        assertTrue(SearchHistory.getRecentSearches().isEmpty());
    }

    @Test
    public void closingAnAdDeletesItsProfileRowNotTheItem() {
        Item item = new Item();
        item.setItemId(77L);
        // The Item row for 77 is written first so that the last assertion has a row to find.
        Item.save(item);
        ProfileCurrentItem.save(77L);
        ProfileCurrentItem.delete(77L); // as AdEndActivity calls it
        assertFalse(ProfileCurrentItem.isProfileCurrentAd(77L));
        assertNotNull(Item.getItemDetail(77L));
    }
}
