/*
 * Exercises the filter screen opened from an ad list and fed back into it. The list starts the
 * filter screen for a result with request code 202, and the test follows that intent into a
 * BrowserFilterMain. It edits options found by their search name, then on apply hands RESULT_OK
 * back to the list by hand and waits for the reload. The opened field carries the started intent
 * from openFilters to apply, so each apply must follow an openFilters on the same list. Covers
 * price validation, back and clear-all, and make and model pickers whose values load before a
 * BrowserFilterDetail opens.
 */
package com.melnedex.classifieds.app.browser;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnedex.classifieds.AppHarness;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.model.SearchOption;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.melnedex.classifieds.app.browser.BrowseTest.openCategory;
import static com.melnedex.classifieds.app.browser.BrowseTest.openList;
import static com.melnedex.classifieds.app.browser.BrowseTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: filters from the ad list. */
public class FilterTest extends AppHarness {
    /**
     * Holds the intent of the most recent filter start. Each openFilters overwrites it, and apply
     * uses it to route the result back.
     */
    ShadowActivity.IntentForResult opened;

    BrowserFilterMain openFilters(BrowserAdList list) {
        click(list, R.id.btn_filter);
        opened = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(202, opened.requestCode);
        // Draining this queue too keeps later getNextStartedActivity and peek checks seeing only
        // screens started after the filter screen. The null check after the first model tap relies
        // on this.
        shadowOf(list).getNextStartedActivity(); // the same start, from the other queue
        return follow(list, opened.intent, BrowserFilterMain.class);
    }

    /** The row of the option named {@code searchName}, as the list draws it. */
    static View option(Activity screen, String searchName) {
        // Each call inflates a new row from the adapter rather than using one on screen. A value
        // read back later therefore comes from the adapter's options, as the "300" check after
        // reopening shows.
        ListView lv = screen.findViewById(R.id.list_view);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            // Items that are not SearchOption are skipped. Options are matched by search name, not
            // by their visible title.
            if (o instanceof SearchOption && searchName.equals(((SearchOption) o).getSearchName()))
                return lv.getAdapter().getView(i, null, lv);
        }
        // An unknown search name fails the test rather than returning null.
        throw new AssertionError("no option " + searchName);
    }

    static void type(BrowserFilterMain f, String searchName, String value) {
        EditText edit = option(f, searchName).findViewById(R.id.filter_edit_text);
        edit.setText(value);
        // After setting the text, the DONE editor action is sent as a keyboard would send it.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** Applies; when the screen closed with OK, hands the result to the list and waits for the reload. */
    void apply(BrowserAdList list, BrowserFilterMain f) {
        click(f, R.id.btn_apply);
        assertTrue(f.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        // The list is not sent the result when the filter screen finishes, so receiveResult
        // delivers it with the same intent before the reload is awaited.
        shadowOf(list).receiveResult(opened.intent, Activity.RESULT_OK, null);
        waitUntil("reload", () -> !list.isLoading);
    }

    @Test
    public void priceRangeNarrowsTheList() {
        BrowserAdList list = openList(openCategory(startApp(), 7213L), "Sports Equipment");
        assertEquals("23 Results", text(list, R.id.item_count));

        BrowserFilterMain back = openFilters(list);
        // Backing out must end with RESULT_CANCELED. No result is handed to the list, so it keeps
        // its 23 ads.
        back.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());

        BrowserFilterMain f = openFilters(list);
        // A minimum of 400 above a maximum of 350 must be refused with a dialog.
        type(f, "cl_price_min", "400");
        type(f, "cl_price_max", "350");
        click(f, R.id.btn_apply);
        assertTrue(dialogText().contains("Max Price cannot be less than Min Price"));
        // Twenty nines is larger than Long.MAX_VALUE, which has 19 digits, and must be refused as
        // too large.
        type(f, "cl_price_max", "99999999999999999999");
        click(f, R.id.btn_apply);
        assertTrue(dialogText().contains("Max price is too large"));
        // After either refusal the filter screen stays open for correction.
        assertFalse(f.isFinishing());

        type(f, "cl_price_min", "300");
        type(f, "cl_price_max", "350");
        apply(list, f);
        // The range 300 to 350 leaves six ads. Rows 0 and 5 are the first and last, since the ad
        // slot sits further down at row 15.
        assertEquals("6 Results", text(list, R.id.item_count));
        assertEquals(Arrays.asList("Mountain bike 1", "Mountain bike 6"), Arrays.asList(titles(list).get(0), titles(list).get(5)));

        // Clearing all filters brings back the category's defaults: no price, no sub-category.
        BrowserFilterMain again = openFilters(list);
        // Reopening the filters shows the minimum that was applied before clear-all empties it.
        assertEquals("300", ((EditText) option(again, "cl_price_min").findViewById(R.id.filter_edit_text)).getText().toString());
        click(again, R.id.btn_clear_all);
        assertEquals("", ((EditText) option(again, "cl_price_min").findViewById(R.id.filter_edit_text)).getText().toString());
        apply(list, again);
        // A TV from another sub-category of the same category appears again, so clearing also
        // dropped the sub-category limit.
        assertTrue(titles(list).contains("Sony 55 inch 4K TV"));
    }

    @Test
    public void makeAndModelLoadTheirOptions() {
        BrowserAdList list = openList(openCategory(startApp(), 100556L), "Car/Sedan");
        BrowserFilterMain f = openFilters(list);
        // Picking a model before any make must show a dialog and start nothing.
        option(f, "vehicle_make_model").performClick();
        assertTrue(dialogText().contains("Please Choose Make"));
        assertTrue(shadowOf(f).getNextStartedActivity() == null);

        option(f, "vehicle_make").performClick();
        // The makes load before their picker starts, so the next started screen is peeked for
        // without taking it from the queue.
        waitUntil("makes", () -> shadowOf(f).peekNextStartedActivity() != null);
        BrowserFilterDetail makes = next(f, BrowserFilterDetail.class);
        ListView values = makes.findViewById(R.id.list_view);
        // Three makes are expected; the existing comment gives their sorted order, so position 1
        // is Nissan.
        assertEquals(3, values.getAdapter().getCount());
        values.getAdapter().getView(1, null, values).performClick(); // sorted: BMW, Nissan, Toyota
        click(makes, R.id.btn_done);
        assertEquals("Nissan", ((TextView) option(f, "vehicle_make").findViewById(R.id.detail_value)).getText().toString());

        option(f, "vehicle_make_model").performClick();
        waitUntil("models", () -> shadowOf(f).peekNextStartedActivity() != null);
        BrowserFilterDetail models = next(f, BrowserFilterDetail.class);
        // Nissan is expected to offer two models. Backing out leaves the make as chosen.
        assertEquals(2, ((ListView) models.findViewById(R.id.list_view)).getAdapter().getCount());
        models.onBackPressed();

        // icon_clear drops the make again.
        option(f, "vehicle_make").findViewById(R.id.icon_clear).performClick();
        // With the make cleared through its icon, the model option must again refuse with the
        // choose-make dialog.
        option(f, "vehicle_make_model").performClick();
        assertTrue(dialogText().contains("Please Choose Make"));
    }

    @Test
    public void vehiclesFilterShowsTypeAndMileageAndKeepsAdvert() {
        BrowserAdList list = openList(openCategory(startApp(), 100556L), "Car/Sedan");
        BrowserFilterMain f = openFilters(list);
        assertEquals("Advert", ((TextView) option(f, "cl_type").findViewById(R.id.detail_value)).getText().toString());
        // The vehicle filter list is expected to hold the mileage minimum and maximum at positions
        // 8 and 9.
        assertEquals("Min Mileage", ((SearchOption) ((ListView) f.findViewById(R.id.list_view)).getAdapter().getItem(8)).getTitle());
        assertEquals("mileage_max", ((SearchOption) ((ListView) f.findViewById(R.id.list_view)).getAdapter().getItem(9)).getSearchName());
        type(f, "cl_price_max", "100000");
        apply(list, f);
        // A maximum price of 100000 is expected to leave a single sedan, so the Advert type kept
        // by default still applies alongside it.
        assertEquals(Arrays.asList("Nissan Altima 2015 for sale"), titles(list));
    }

    @Test
    public void makeWithoutModelsOpensNoList() {
        // Number Plates is a vehicle sub-category whose makes are expected to have no models.
        BrowserAdList list = openList(openCategory(startApp(), 100556L), "Number Plates");
        BrowserFilterMain f = openFilters(list);
        option(f, "vehicle_make").performClick();
        waitUntil("makes", () -> shadowOf(f).peekNextStartedActivity() != null);
        BrowserFilterDetail makes = next(f, BrowserFilterDetail.class);
        ListView values = makes.findViewById(R.id.list_view);
        values.getAdapter().getView(0, null, values).performClick();
        click(makes, R.id.btn_done);

        option(f, "vehicle_make_model").performClick();
        // The model lookup answers asynchronously, so the latest dialog is polled until it carries
        // a message view.
        waitUntil("models", () -> ShadowDialog.getLatestDialog().findViewById(R.id.alertmsg) != null);
        assertTrue(dialogText().contains("Models are not available!"));
        // Besides the dialog, no model picker screen may have been started.
        assertNull(shadowOf(f).getNextStartedActivity());
    }
}
