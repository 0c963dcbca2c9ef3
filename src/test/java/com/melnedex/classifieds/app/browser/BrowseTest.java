/*
 * Walks the browse path from the main screen's categories grid into a sub-category screen, then an
 * ad list with its sort popup, paging, pull-to-refresh, view modes and the ad detail screen. The
 * static helpers are shared with FilterTest. They lay a RecyclerView out at a fixed 1080×1920 so a
 * chosen adapter position has a bound row, then read labels, counts and sums from those rows. Each
 * navigation helper clicks a row and hands over to the harness's next() for the started screen,
 * and lists are read only after their isLoading flag drops. Tests that need extra ads or jobs
 * create them through api() before startApp(), so the first load already includes them.
 */
package com.melnedex.classifieds.app.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melnedex.classifieds.AppHarness;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.app.MainActivity;
import com.melnedex.classifieds.app.events.FilterEvent;
import com.melnedex.classifieds.app.home.AdDetailActivity;
import com.melnedex.classifieds.database.model.Category;
import com.melnedex.classifieds.util.Constants;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.melnedex.classifieds.app.home.AdDetailHarness.detail;
import static com.melnedex.classifieds.app.home.AdDetailHarness.sellerUid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4-5: categories tab → sub-categories (by kind) → ad list; sort, page, view modes. */
public class BrowseTest extends AppHarness {
    /**
     * Order matters. sortPopup expects the first allowed entries enabled and the rest disabled, so
     * job lists (allowed 4) lose both price orders, and job-seeker lists (allowed 3) also lose the
     * pinned order.
     */
    static final int[] SORTS = {R.id.item_most_recent, R.id.item_created_date_asc, R.id.item_created_date,
            R.id.item_pinned_adds, R.id.item_high_to_low, R.id.item_low_to_high};

    /** Lays the list out with the row in view and returns the row. */
    static View row(RecyclerView rv, int pos) {
        // Scrolling first makes the following layout pass place the wanted position on screen.
        // Without it, any row past the first screenful has no view holder and the assertion below
        // fails.
        rv.scrollToPosition(pos);
        // A RecyclerView that was never attached to a real window has no size, so it is measured
        // and laid out by hand at a phone-sized 1080×1920 before holders exist.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        assertTrue("no row " + pos, h != null);
        return h.itemView;
    }

    /** The text of view {@code id} in every row (null where the row has none). */
    static List<String> rows(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        // Walks every adapter position, ad slots included, so index i in the result is the same
        // position row() would lay out. An ad slot has no text view and yields null, as
        // page1.get(15) shows.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            TextView t = row(rv, i).findViewById(id);
            out.add(t == null ? null : t.getText().toString());
        }
        return out;
    }

    static BrowserSubCategory openCategory(MainActivity main, long id) {
        click(main, R.id.item_categories);
        RecyclerView grid = main.findViewById(R.id.categoryRecyclerView);
        // Assumes grid position i shows the i-th entry of Category.getCategories(). The row whose
        // id equals the requested one is clicked, and next() then picks up the screen it started.
        List<Category> cats = Category.getCategories();
        for (int i = 0; i < cats.size(); i++)
            if (cats.get(i).getCategoryId() == id)
                row(grid, i).performClick();
        return next(main, BrowserSubCategory.class);
    }

    /** Waits until the sub-category rows hold {@code name}; returns the row names. */
    static List<String> subCategories(BrowserSubCategory sub, String name) {
        RecyclerView rv = sub.findViewById(R.id.list_browse_menu);
        // Sub-category rows arrive after the screen opens, so the labels are polled until the
        // expected one appears before they are returned.
        waitUntil(name, () -> rows(rv, R.id.category_label).contains(name));
        return rows(rv, R.id.category_label);
    }

    static String count(BrowserSubCategory sub, String name) {
        RecyclerView rv = sub.findViewById(R.id.list_browse_menu);
        // Labels and counts both come from rows() over the same adapter, so the index of the label
        // picks that row's count text. For example, label at index 3 gives the count at index 3.
        return rows(rv, R.id.item_count).get(subCategories(sub, name).indexOf(name));
    }

    static String sum(BrowserSubCategory sub, List<String> names) {
        long n = 0;
        // Each count is parsed as a number. A row without a count view yields null, which
        // parseLong rejects. Counts 3, 5 and 2 give "10".
        for (String name : names) n += Long.parseLong(count(sub, name));
        return String.valueOf(n);
    }

    static <T extends Activity> T tapSub(BrowserSubCategory sub, String name, Class<T> type) {
        row(sub.findViewById(R.id.list_browse_menu), subCategories(sub, name).indexOf(name)).performClick();
        return next(sub, type);
    }

    static BrowserAdList openList(BrowserSubCategory sub, String name) {
        BrowserAdList list = tapSub(sub, name, BrowserAdList.class);
        // The list fetches its first page after opening, so nothing is read from it until
        // isLoading is false.
        waitUntil("results", () -> !list.isLoading);
        return list;
    }

    static List<String> titles(BrowserAdList list) {
        // Ad slots give null entries, which keeps indices aligned with adapter positions.
        return rows(list.findViewById(R.id.customItemContainer), R.id.ad_title);
    }

    /** Opens the sort popup, checks that only the first {@code allowed} entries are enabled. */
    static View sortPopup(BrowserAdList list, int allowed) {
        click(list, R.id.btn_sort);
        // The popup is fetched as the latest one the application showed, which is the one btn_sort
        // just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (int i = 0; i < SORTS.length; i++)
            assertEquals("sort " + i, i < allowed, popup.getContentView().findViewById(SORTS[i]).isEnabled());
        return popup.getContentView();
    }

    static void sort(BrowserAdList list, int allowed, int item) {
        sortPopup(list, allowed).findViewById(item).performClick();
        // Picking a sort reloads the list, so the caller can read the new order once isLoading is
        // false.
        waitUntil("sorted", () -> !list.isLoading);
    }

    @Test
    public void categoryToLeafListSortsPagesAndOpensAd() {
        // Category 7213 is expected to hold a Sports Equipment sub-category of 23 ads.
        BrowserSubCategory sub = openCategory(startApp(), 7213L);
        assertEquals("23", count(sub, "Sports Equipment"));
        BrowserAdList list = openList(sub, "Sports Equipment");
        assertEquals("23 Results", text(list, R.id.item_count));
        // Pinned order (the default): newest first; an ad slot at row 15.
        List<String> page1 = titles(list);
        // Page 1 has 20 ads plus an ad slot at row 15: rows 0-14 are ads 1-15, row 15 is the slot,
        // and rows 16-20 are ads 16-20, giving 21 rows.
        assertEquals(21, page1.size());
        assertEquals("Mountain bike 1", page1.get(0));
        assertNull(page1.get(15));
        assertEquals("Mountain bike 20", page1.get(20));
        // The end of the list was reached: page 2 is appended.
        waitUntil("page 2", () -> list.list.size() == 23);
        assertEquals("Mountain bike 23", titles(list).get(23));

        // A new sort starts again from page 1, so only 20 ads are held right after it.
        sort(list, 6, R.id.item_high_to_low);
        assertEquals(20, list.list.size());
        assertEquals("Mountain bike 23", titles(list).get(0));
        // Oldest first across pages: the server sorts, each page appends in that order.
        sort(list, 6, R.id.item_created_date_asc);
        assertEquals("Mountain bike 23", titles(list).get(0));
        waitUntil("page 2", () -> list.list.size() == 23);
        // list.list has no slot entries, so index 22 is the 23rd ad, the oldest one in ascending
        // order.
        assertEquals("Mountain bike 1", list.list.get(22).getTitle());
        sort(list, 6, R.id.item_low_to_high);
        assertEquals(Arrays.asList("Mountain bike 1", "Mountain bike 2"), titles(list).subList(0, 2));

        // Both pages are loaded first so the refresh has something to cut back: the count must
        // fall from 23 to 20. The refresh listener is then read from the widget's mListener field
        // and called directly, as a swipe would call it.
        waitUntil("page 2", () -> list.list.size() == 23);
        // Pull to refresh reloads page 1 in the same order.
        SwipeRefreshLayout pull = list.findViewById(R.id.refresh_scroll);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        waitUntil("refreshed", () -> !list.isLoading);
        assertEquals(20, list.list.size());
        assertEquals("Mountain bike 1", titles(list).get(0));
        // An order picked while a load is in flight is the one the list then shows.
        View popup = sortPopup(list, 6);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        // The refresh above is still loading when this pick arrives. The list must end up in
        // high-to-low order, not the order of the refresh that was in flight.
        popup.findViewById(R.id.item_high_to_low).performClick();
        waitUntil("sorted", () -> !list.isLoading);
        assertEquals("Mountain bike 23", titles(list).get(0));
        // Low-to-high is restored so the view-mode checks below see Mountain bike 16 at position
        // 15.
        sort(list, 6, R.id.item_low_to_high);

        // list → grid → image → list
        RecyclerView rv = list.findViewById(R.id.customItemContainer);
        // Each btn_view_mode click moves one step through list, grid and image modes, and three
        // clicks return to the start.
        click(list, R.id.btn_view_mode);
        assertTrue(rv.getLayoutManager() instanceof GridLayoutManager);
        // In grid mode position 15 holds the 16th ad rather than an empty slot, unlike list mode.
        assertEquals("Mountain bike 16", titles(list).get(15));
        click(list, R.id.btn_view_mode);
        // Modes are told apart by item view type: 1 after the second click and 2 after the third.
        assertEquals(1, rv.getAdapter().getItemViewType(1));
        click(list, R.id.btn_view_mode);
        assertFalse(rv.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(2, rv.getAdapter().getItemViewType(1));

        // The click only records the started intent. The detail screen is not run; its target
        // class and ad id extra are checked instead.
        row(rv, 0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(AdDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(list.list.get(0).getId(), detail.getLongExtra("SELECTED_AD_ID_TAG", 0));
    }

    @Test
    public void jobsAndJobSeekersListTheirKind() {
        MainActivity main = startApp();
        // Category 100571 is expected to hold the job roles, with an "All Jobs" row last.
        BrowserSubCategory jobs = openCategory(main, 100571L);
        List<String> roles = subCategories(jobs, "All Jobs");
        assertEquals("All Jobs", roles.get(roles.size() - 1));
        // Row 0 and the last row are left out of the sum, so "All Jobs" must equal the total of
        // the role rows between them.
        assertEquals(sum(jobs, roles.subList(1, roles.size() - 1)), count(jobs, "All Jobs"));
        String it = count(jobs, "IT & Software");
        BrowserAdList jobList = openList(jobs, "IT & Software");
        assertEquals(it + " Results", text(jobList, R.id.item_count));
        assertTrue(titles(jobList).contains("Android Developer"));
        // Job lists allow only 4 sorts. Re-sorting must leave the result count unchanged.
        sort(jobList, 4, R.id.item_created_date_asc);
        assertEquals(it + " Results", text(jobList, R.id.item_count));
        jobList.finish();

        BrowserSubCategory seekers = openCategory(main, 3030L);
        List<String> seekerRoles = subCategories(seekers, "Engineering");
        // Unlike jobs, category 3030 puts its "all" row first, so the sum below covers rows 1 to
        // the end.
        assertEquals("ALL Job Seekers", seekerRoles.get(0));
        String all = count(seekers, "ALL Job Seekers");
        assertEquals(sum(seekers, seekerRoles.subList(1, seekerRoles.size())), all);
        BrowserAdList seekerList = openList(seekers, "ALL Job Seekers");
        assertEquals(all + " Results", text(seekerList, R.id.item_count));
        assertTrue(titles(seekerList).contains("Civil engineer looking for a site role"));
        // Only the enabled set is checked here: job-seeker lists allow 3 sorts. Nothing is picked.
        sortPopup(seekerList, 3);
        seekerList.finish();
        BrowserAdList none = openList(seekers, "Sales & Marketing");
        // A sub-category with no ads shows "No Result" instead of a count.
        assertEquals("No Result", text(none, R.id.item_count));
    }

    @Test
    public void aJobTappedInAListOpensItsDetails() throws Exception {
        // Creates a second job with role 524 before the app starts, so it exists when lists load.
        // The related-jobs check below expects exactly this one job.
        api("createJob", "user_id", sellerUid(), "job_role", "524", "title", "Backend Developer", "body", "Java services.");
        BrowserSubCategory jobs = openCategory(startApp(), 100571L);
        RecyclerView menu = jobs.findViewById(R.id.list_browse_menu);
        subCategories(jobs, "All Jobs");
        // Row 0 of the jobs menu holds a horizontal list of featured jobs that fills after the
        // rest. Its nested RecyclerView is polled until it has items.
        waitUntil("the featured jobs", () -> row(menu, 0).findViewById(R.id.horizontal_scroll) != null
                && ((RecyclerView) row(menu, 0).findViewById(R.id.horizontal_scroll)).getAdapter().getItemCount() > 0);
        row(row(menu, 0).findViewById(R.id.horizontal_scroll), 0).performClick();
        AdDetailActivity featured = detail(jobs);
        // A featured job opened from here carries the jobs category id in its intent extras.
        assertEquals(100571L, featured.getIntent().getLongExtra("SELECTED_CATEGORY_TAG", 0));

        BrowserAdList all = openList(jobs, "All Jobs");
        RecyclerView rv = all.findViewById(R.id.customItemContainer);
        row(rv, titles(all).indexOf("Android Developer")).performClick();
        AdDetailActivity android = detail(all);
        assertEquals("Android Developer", text(android, R.id.ad_title));
        // Its related jobs (same role) open too.
        LinearLayout related = android.findViewById(R.id.related_gallery);
        // The related gallery must hold only the job created above, and tapping it opens that
        // job's own detail.
        assertEquals(1, related.getChildCount());
        related.getChildAt(0).performClick();
        assertEquals("Backend Developer", text(detail(android), R.id.ad_title));
    }

    @Test
    public void multiLevelCategoryGoesOneLevelPerTap() {
        MainActivity main = startApp();
        BrowserSubCategory top = openCategory(main, 100566L);
        RecyclerView menu = top.findViewById(R.id.list_browse_menu);
        subCategories(top, "All Items");
        // Four labelled rows appear first. The featured row at index 0 comes from a separate
        // request, so the test waits for the fifth row.
        waitUntil("the featured row", () -> rows(menu, R.id.category_label).size() == 5); // its own request
        assertEquals(Arrays.asList("Home & Garden", "Fashion", "Books", "All Items"),
                rows(menu, R.id.category_label).subList(1, 5));
        // Row 0 is the featured row: a featured ad opens its details.
        View ad = row(row(menu, 0).findViewById(R.id.horizontal_scroll), 0);
        String adTitle = ((TextView) ad.findViewById(R.id.ad_title)).getText().toString();
        ad.performClick();
        assertEquals(adTitle, text(detail(top), R.id.ad_title));
        BrowserSubCategory home = tapSub(top, "Home & Garden", BrowserSubCategory.class);
        assertEquals(Arrays.asList("Furniture", "Kitchen", "All Items"), subCategories(home, "Kitchen"));
        BrowserAdList furniture = openList(home, "Furniture");
        assertEquals(Arrays.asList("Three seat sofa"), titles(furniture));
        // Made again (the restart event, as a rotation does), a screen leaves the levels to its new
        // instance: the list stays on Furniture, and the sub-category screen closes itself.
        EventBus.getDefault().post(new FilterEvent(FilterEvent.RESTART));
        // The restart event replaces the static list screen reference. The test waits until it
        // points at a new instance that has finished loading.
        waitUntil("the list made again", () -> CommonActivity.browserAdList != furniture && !CommonActivity.browserAdList.isLoading);
        // The new list keeps the sub-category id of the one it replaced, so it still shows
        // Furniture.
        assertEquals(furniture.subId, CommonActivity.browserAdList.subId);
        // Recreating the sub-category screen and idling the main looper runs its queued work.
        // After that the shared level list must hold 2 entries.
        home.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, Constants.multiLevelSubCategories.size());
        furniture.finish();
        home.finish();
        String count = count(top, "All Items");
        // The top-level "All Items" count must equal the sum of its three child branches.
        assertEquals(sum(top, Arrays.asList("Home & Garden", "Fashion", "Books")), count);
        BrowserAdList all = openList(top, "All Items");
        assertEquals(count + " Results", text(all, R.id.item_count));
        assertTrue(titles(all).containsAll(Arrays.asList("Three seat sofa", "Box of English novels")));

        click(main, R.id.item_categories);
        main.findViewById(R.id.btn_quick_browser).performClick();
        BrowserQuick quick = next(main, BrowserQuick.class);
        ListView lv = quick.findViewById(R.id.lv_category);
        // The quick browser lists every category, in the same order as Category.getCategories().
        assertEquals(Category.getCategories().size(), lv.getAdapter().getCount());
        View first = lv.getAdapter().getView(0, null, lv);
        assertEquals(Category.getCategories().get(0).getName(), ((TextView) first.findViewById(R.id.category_label)).getText().toString());
        // Nothing listens for a tap on a row: it opens nothing.
        assertFalse(lv.performItemClick(first, 0, 0));
        // performItemClick returns false when no item-click listener is set, and no screen was
        // started by the tap either.
        assertNull(shadowOf(quick).getNextStartedActivity());
    }

    @Test
    public void aListOneAdLongerThanAPageStillLoadsItsLastAd() throws Exception {
        String uid = sellerUid();
        // Puts ads into sub-category 7240 through api() before the app starts.
        for (int i = 1; i <= 20; i++) // with the seeded table: 21, so page 1 (20 ads and an ad slot) is 21 rows
            api("createAd", "user_id", uid, "subcategoryId", "7240", "title", "Stool " + i);
        BrowserAdList list = openList(openCategory(startApp(), 7213L), "Furniture");
        assertEquals("21 Results", text(list, R.id.item_count));
        // Laying out position 20, the last of the 21 rows, reaches the end of page 1 and must
        // trigger page 2 for the single remaining ad.
        row(list.findViewById(R.id.customItemContainer), 20); // scrolled to the last row
        waitUntil("page 2", () -> list.list.size() == 21);
    }

    @Test
    public void soldTagStaysSoldInARowThatShowedAPromotedAd() throws Exception {
        String uid = sellerUid(), nid = api("createAd", "user_id", uid, "subcategoryId", "102996", "title", "Sold pickup").get("nid").getAsString();
        // The new ad is closed before the app starts, so it is listed as sold.
        api("closeAd", "user_id", uid, "nid", nid);
        BrowserAdList list = openList(openCategory(startApp(), Constants.CATEGORY_VEHICLE), "4x4/SUV");
        List<String> titles = titles(list);
        RecyclerView rv = list.findViewById(R.id.customItemContainer);
        int promoted = titles.indexOf("Toyota Land Cruiser 2018, full option");
        // The promoted ad's row is bound again for the sold one, as RecyclerView reuses rows.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(promoted));
        // One holder is created with the promoted row's view type and bound to that row first, so
        // its tag reads Promoted.
        rv.getAdapter().bindViewHolder(holder, promoted);
        assertEquals("Promoted", ((TextView) holder.itemView.findViewById(R.id.ad_sold)).getText().toString());
        // Rebinding the same holder to the sold ad must replace the Promoted text, not keep it
        // from the previous bind.
        rv.getAdapter().bindViewHolder(holder, titles.indexOf("Sold pickup"));
        assertEquals("Sold", ((TextView) holder.itemView.findViewById(R.id.ad_sold)).getText().toString());
    }

    @Test
    public void noNetworkShowsDialog() {
        MainActivity main = startApp();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network makes the next category open meet no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        openCategory(main, 7213L);
        assertTrue(dialogText().contains("No Network Connection"));
    }
}
