/*
 * Drives the keyword search screen under Robolectric. Each test reaches BrowserSearch from a
 * category, the main screen or a result list, searches by typing a keyword or tapping a history
 * row, and waits on the BrowserAdList this starts until its isLoading flag clears before reading
 * the count label. The history kept by SearchHistory is shared across these screens: a search adds
 * an entry, a history row reruns it without adding another, and the row's btn_edit removes it.
 * BrowseTest supplies the helpers that open categories, sort and read titles.
 */
package com.melnedex.classifieds.app.browser;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melnedex.classifieds.AppHarness;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.MainActivity;
import com.melnedex.classifieds.database.model.SearchHistory;
import com.melnedex.classifieds.util.Constants;

import org.junit.Test;

import java.util.Arrays;

import static com.melnedex.classifieds.app.browser.BrowseTest.openCategory;
import static com.melnedex.classifieds.app.browser.BrowseTest.sort;
import static com.melnedex.classifieds.app.browser.BrowseTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: keyword search with history. */
public class SearchTest extends AppHarness {

    /**
     * Types the keyword, taps search and returns the result list once loading has ended. The
     * caller must be on a BrowserSearch whose next started activity is that list, since next takes
     * whatever BrowserSearch started.
     */
    static BrowserAdList search(BrowserSearch search, String keyword) {
        ((EditText) search.findViewById(R.id.edit_search)).setText(keyword);
        click(search, R.id.btn_search);
        BrowserAdList list = next(search, BrowserAdList.class);
        waitUntil("results", () -> !list.isLoading);
        return list;
    }

    /**
     * Builds the row from the adapter rather than from the ListView's laid-out children, so it
     * exists even before the list is measured. A click on it works only through listeners the
     * adapter put on the row view itself.
     */
    static View historyRow(BrowserSearch search, int pos) {
        ListView lv = search.findViewById(R.id.list_view);
        return lv.getAdapter().getView(pos, null, lv);
    }

    @Test
    public void keywordFromCategoryFindsAdsAndIsKept() {
        BrowserSubCategory sub = openCategory(startApp(), 7213L);
        click(sub, R.id.btn_search);
        BrowserSearch search = next(sub, BrowserSearch.class);
        EditText edit = search.findViewById(R.id.edit_search);
        assertEquals("Search Classifieds", edit.getHint().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.emptyListTv).getVisibility());

        // Empty text: neither the button nor Enter searches; a leading space is refused.
        click(search, R.id.btn_search);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // No activity was started by either the empty button tap or Enter, so neither searched.
        assertNull(shadowOf(search).getNextStartedActivity());
        edit.setText("sony");
        // Setting " sony" after "sony" leaves "sony": the field refuses a leading space instead of
        // storing it.
        edit.setText(" sony");
        assertEquals("sony", edit.getText().toString());
        click(search, R.id.icon_search_clear);
        assertEquals("", edit.getText().toString());

        edit.setText("sony");
        // Enter on a non-empty field searches just as the button does.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        BrowserAdList list = next(search, BrowserAdList.class);
        waitUntil("results", () -> !list.isLoading);
        assertEquals("1 Results", text(list, R.id.item_count));
        assertEquals(Arrays.asList("Sony 55 inch 4K TV"), titles(list));
        // The newest entry sits at index 0 and keeps the keyword together with the category name
        // the search ran in.
        SearchHistory saved = SearchHistory.getRecentSearches().get(0);
        assertEquals("sony", saved.getKeyword());
        assertEquals("Classifieds", saved.getCategoryName());

        // A keyword with no matches is labelled "No Result", not "0 Results".
        BrowserAdList none = search(search, "zeppelin");
        assertEquals("No Result", text(none, R.id.item_count));
    }

    @Test
    public void aRecentSearchKeepsItsCategoryInAnotherOrder() {
        MainActivity main = startApp();
        BrowserSubCategory classifieds = openCategory(main, 7213L);
        click(classifieds, R.id.btn_search);
        assertEquals("2 Results", text(search(next(classifieds, BrowserSearch.class), "with"), R.id.item_count));
        // Picked again from another category's search, then sorted: still the entry's category.
        BrowserSubCategory vehicles = openCategory(main, Constants.CATEGORY_VEHICLE);
        click(vehicles, R.id.btn_search);
        BrowserSearch search = next(vehicles, BrowserSearch.class);
        // Row 0 is the newest entry, the "with" search from the first category, picked here from
        // the vehicles search screen.
        historyRow(search, 0).performClick();
        BrowserAdList rerun = next(search, BrowserAdList.class);
        waitUntil("results", () -> !rerun.isLoading);
        assertEquals("2 Results", text(rerun, R.id.item_count));
        sort(rerun, 6, R.id.item_high_to_low);
        // The count is unchanged after sorting, so the sort keeps the entry's keyword and category
        // instead of switching to the vehicles category.
        assertEquals("2 Results", text(rerun, R.id.item_count));
    }

    @Test
    public void historyRerunsAndDeletes() {
        MainActivity main = startApp();
        click(main, R.id.btn_search);
        BrowserSearch search = next(main, BrowserSearch.class);
        BrowserAdList bikes = search(search, "mountain bike");
        assertEquals("23 Results", text(bikes, R.id.item_count));

        click(bikes, R.id.btn_search);
        BrowserSearch again = next(bikes, BrowserSearch.class);
        // GONE because the history now holds the "mountain bike" entry.
        assertEquals(View.GONE, again.findViewById(R.id.emptyListTv).getVisibility());
        historyRow(again, 0).performClick();
        BrowserAdList rerun = next(again, BrowserAdList.class);
        waitUntil("results", () -> !rerun.isLoading);
        assertEquals("23 Results", text(rerun, R.id.item_count));
        // The rerun from history did not add a second entry for the same keyword.
        assertEquals(1, SearchHistory.getRecentSearches().size());

        click(rerun, R.id.btn_search);
        BrowserSearch third = next(rerun, BrowserSearch.class);
        // btn_edit on the row deletes the entry; with the history now empty, the empty-list text
        // shows again.
        historyRow(third, 0).findViewById(R.id.btn_edit).performClick();
        assertTrue(SearchHistory.getRecentSearches().isEmpty());
        assertEquals(View.VISIBLE, third.findViewById(R.id.emptyListTv).getVisibility());
    }
}
