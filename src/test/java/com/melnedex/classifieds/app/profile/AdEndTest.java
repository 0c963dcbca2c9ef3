/*
 * The tests sign in as demo_seller, post a fresh ad with createOwnAd, open it from the profile
 * with openOwnAd and reach AdEndActivity through btn_edit. Editing runs through CreateAdPost and
 * CreateAdPreview and must show the new title in the profile. Marking sold removes the local Item
 * and records the ad in ProfileHistoryItem. Removing must make the server's detail request fail.
 * Public static helpers post ads, find the profile list that holds a given ad by walking the view
 * tree, follow the app's return to MainActivity and confirm its dialogs.
 */
package com.melnedex.classifieds.app.profile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.melnedex.classifieds.AppHarness;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.MainActivity;
import com.melnedex.classifieds.app.create.CreateAdPost;
import com.melnedex.classifieds.app.create.CreateAdPreview;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.app.home.AdDetailActivity;
import com.melnedex.classifieds.communication.response.ItemDetailResponse;
import com.melnedex.classifieds.communication.service.AdService;
import com.melnedex.classifieds.database.model.Category;
import com.melnedex.classifieds.database.model.Item;
import com.melnedex.classifieds.database.model.ProfileHistoryItem;
import com.melnedex.classifieds.database.model.SubCategory;
import com.melnedex.classifieds.model.CreateAdData;
import com.melnedex.classifieds.model.CreateAdOption;
import com.melnedex.classifieds.model.ExtendAdItem;
import com.melnedex.classifieds.util.Constants;
import com.melnedex.classifieds.util.JsonUtils;
import com.melnedex.classifieds.view.listview.AdsListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 26: the owner edits, marks sold or removes an own ad from its detail screen (btn_edit → AdEndActivity). */
public class AdEndTest extends AppHarness {

    @Test
    public void ownerEditsAdAndSeesTheChange() {
        MainActivity main = signIn(startApp(), "demo_seller", "seller123");
        // The nanoTime in the title keeps this ad apart from the ads of earlier runs.
        long nid = createOwnAd(main, "Desk lamp " + System.nanoTime(), 7213, 7245);
        AdEndActivity end = next(tap(openOwnAd(main, nid), R.id.btn_edit), AdEndActivity.class);
        click(end, R.id.btn_edit_ad);
        CreateAdPost form = next(end, CreateAdPost.class);
        String title = "Edited lamp " + System.nanoTime();
        // The field to edit is found as the EditText now holding the ad's stored title, and its
        // text is replaced.
        editTextShowing(form, Item.getItemDetail(nid).getTitle()).setText(title);
        click(form, R.id.btn_preview);
        CreateAdPreview preview = next(form, CreateAdPreview.class);
        // When the preview is editing an existing ad, its submit button reads "save" instead of
        // posting anew.
        assertEquals(preview.getString(R.string.save), ((TextView) preview.findViewById(R.id.btn_submit)).getText().toString());
        click(preview, R.id.btn_submit);
        okDialog(preview.getString(R.string.ad_updated));
        MainActivity profile = backTo(main, preview);
        // The edited title must appear in the profile list that holds this ad.
        assertEquals(title, titleInList(profile, nid));
    }

    @Test
    public void editWithInvalidIdIsRefused() {
        startApp();
        AdEndActivity end = Robolectric.buildActivity(AdEndActivity.class, new Intent().putExtra("ad_id", 0L)).setup().get();
        click(end, R.id.btn_edit_ad);
        // An ad_id of 0 is refused with a dialog, and no editor is started.
        assertEquals("Invalid data and can't be updated.", dialogText());
        assertNull(shadowOf(end).getNextStartedActivity());
    }

    @Test
    public void soldAdMovesToHistory() {
        MainActivity main = signIn(startApp(), "demo_seller", "seller123");
        long nid = createOwnAd(main, "Old radio " + System.nanoTime(), 7213, 7245);
        AdEndActivity end = next(tap(openOwnAd(main, nid), R.id.btn_edit), AdEndActivity.class);
        click(end, R.id.btn_sold_ad);
        okDialog("Your ad has been marked as sold.");
        // Marking sold drops the local detail for the ad and records it in the profile history.
        assertNull(Item.getItemDetail(nid));
        assertTrue(ProfileHistoryItem.isProfileHistoryAd(nid));
        assertEquals(2, Constants.whichTab);
        MainActivity profile = backTo(main, end);
        // The sold ad must still appear in one of the profile's lists.
        assertNotNull(titleInList(profile, nid));
    }

    @Test
    public void notSoldRemovesAdAndGoesHome() {
        MainActivity main = signIn(startApp(), "demo_seller", "seller123");
        long nid = createOwnAd(main, "Spare chair " + System.nanoTime(), 7213, 7245);
        AdEndActivity end = next(tap(openOwnAd(main, nid), R.id.btn_edit), AdEndActivity.class);
        click(end, R.id.btn_no_sold_ad);
        okDialog("Your ad has been deleted.");
        assertNull(Item.getItemDetail(nid));
        assertEquals(R.id.item_home, MainActivity.selected_tabIndex);
        backTo(main, end);
        ItemDetailResponse[] answer = new ItemDetailResponse[1];
        // Asks the server for the removed ad directly, so a failed answer shows it is gone on the
        // server as well as locally.
        AdService.getAdDetail(end, String.valueOf(nid), false, r -> answer[0] = r);
        waitUntil("the server's answer", () -> answer[0] != null);
        assertFalse(answer[0].isSuccess());
    }

    // ---- helpers shared with AdRefreshTest and PayPackagesTest

    /** Posts a new ad of the signed-in user the way CreateAdPreview does (AdService.createAd) and returns its id. */
    public static long createOwnAd(Activity a, String title, long categoryId, long subId) {
        SubCategory sub = new SubCategory();
        sub.setCategoryId(categoryId);
        sub.setSubCategoryId(subId);
        CreateAdData data = CreateAdData.initCreateDatas(a, Category.getCategoryById(categoryId), sub);
        for (CreateAdOption o : data.getMainDatas()) {
            // Only the options named Title, Description, Price and Location get values, with selID
            // and selName set alike. The others keep what initCreateDatas gave them.
            String v = o.getName().equals("Title") ? title : o.getName().equals("Description") ? "Posted by a test."
                    : o.getName().equals("Price") ? "300" : o.getName().equals("Location") ? "102696" : null;
            if (v != null) {
                o.setSelID(v);
                o.setSelName(v);
            }
        }
        JsonElement[] answer = new JsonElement[1];
        // The ad is posted as the uid held in GlobalValue, and the callback stores the server's
        // JSON answer.
        AdService.createAd(a, ((GlobalValue) a.getApplicationContext()).getUid(), data, false, json -> answer[0] = json);
        waitUntil("the ad to be posted", () -> answer[0] != null);
        // The new ad's id is parsed from the answer's "nid" field.
        return Long.parseLong(JsonUtils.getStr(answer[0].getAsJsonObject(), "nid"));
    }

    /** Menu → Profile → taps the ad's row in its tab; returns its AdDetailActivity once the server's copy is shown. */
    public static AdDetailActivity openOwnAd(MainActivity main, long nid) {
        main.findViewById(R.id.item_profile).performClick();
        RecyclerView list = listWith(main, nid);
        int pos = indexOf(((AdsListAdapter) list.getAdapter()).getDataSet(), nid);
        // After scrolling, the list is measured and laid out at 1000 × 2000 so a view holder is
        // bound for pos. The tap on the next line needs that holder.
        list.scrollToPosition(pos);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        AdDetailActivity detail = next(main, AdDetailActivity.class);
        // The detail screen counts as ready once the local Item store holds the ad.
        waitUntil("the ad's details", () -> Item.getItemDetail(nid) != null);
        return detail;
    }

    /** Taps one of the detail screen's buttons (btn_edit, btn_refresh, btn_promote). */
    public static AdDetailActivity tap(AdDetailActivity detail, int button) {
        click(detail, button);
        return detail;
    }

    /** The title the profile's lists (Recent, Unpublished, History) show for ad nid, once one has it. */
    public static String titleInList(MainActivity main, long nid) {
        List<ExtendAdItem> items = ((AdsListAdapter) listWith(main, nid).getAdapter()).getDataSet();
        return items.get(indexOf(items, nid)).getTitle();
    }

    /** The profile tab's list that holds ad nid, once its answer has arrived. */
    private static RecyclerView listWith(MainActivity main, long nid) {
        RecyclerView[] found = new RecyclerView[1];
        // Each check stores its search result in found[0], and the wait repeats until a profile
        // list holds the ad, since the lists fill in as answers arrive.
        waitUntil("the ad in a profile list", () -> (found[0] = listWith(main.getWindow().getDecorView(), nid)) != null);
        return found[0];
    }

    private static RecyclerView listWith(View v, long nid) {
        // A match is a RecyclerView whose AdsListAdapter data holds nid. Otherwise the children
        // are searched depth-first and the first match wins.
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof AdsListAdapter
                && indexOf(((AdsListAdapter) ((RecyclerView) v).getAdapter()).getDataSet(), nid) >= 0) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = listWith(((ViewGroup) v).getChildAt(i), nid);
            if (r != null) return r;
        }
        return null;
    }

    private static int indexOf(List<ExtendAdItem> items, long nid) {
        // A null list is treated as empty, so the result is -1.
        for (int i = 0; items != null && i < items.size(); i++)
            if (items.get(i).getId() == nid) return i;
        return -1;
    }

    /** Follows the app's CLEAR_TOP return to MainActivity: the old one under it finishes and a new one starts. */
    public static MainActivity backTo(MainActivity old, Activity from) {
        // The old MainActivity is finished before the new one is picked up from the activity that
        // returns to it.
        old.finish();
        return next(from, MainActivity.class);
    }

    /** Waits for the app's dialog showing text, and taps its Ok. */
    public static void okDialog(String text) {
        waitUntil("the dialog \"" + text + "\"", () -> text.equals(dialogText()));
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        waitUntil("the dialog's action", () -> true);
    }

    private static EditText editTextShowing(Activity a, String text) {
        // Gives the first EditText, depth-first, whose text equals the given text exactly. The
        // assert then fails with that text when no field matches.
        EditText found = find(a.getWindow().getDecorView(), text);
        assertNotNull("no field showing " + text, found);
        return found;
    }

    private static EditText find(View v, String text) {
        if (v instanceof EditText && text.equals(((EditText) v).getText().toString())) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = find(((ViewGroup) v).getChildAt(i), text);
            if (e != null) return e;
        }
        return null;
    }
}
