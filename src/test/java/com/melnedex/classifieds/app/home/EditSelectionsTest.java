/*
 * Robolectric test of the screen that customises the home sections: reordering by drag, moving
 * rows between the shown and hidden groups, saving with Done and discarding with back. Rows are
 * read from the EditSelections RecyclerView, which the helpers lay out by hand so that view
 * holders exist for each position. The drag is driven through the ItemTouchHelper callback taken
 * by reflection, since a real drag gesture cannot be played in the test. After Done, the result is
 * checked in Constants.showedLabels and hideLabels, in the GlobalValue store and in the home list
 * that MainActivity shows.
 */
package com.melnedex.classifieds.app.home;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melnedex.classifieds.AppHarness;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.MainActivity;
import com.melnedex.classifieds.app.global.GlobalKeyConstant;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.model.EditSections;
import com.melnedex.classifieds.util.Constants;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EditSelectionsTest extends AppHarness {
    private MainActivity main;

    @After
    public void restore() {
        // Finishes the activity this test started, if any, after each test.
        if (main != null)
            main.finish();
    }

    @Test
    public void customiseHomeSections() throws Exception {
        main = startApp();
        // The edit screen lists the sections the home list has loaded, so the test waits for
        // Vehicles first.
        waitUntil("home sections", () -> homeLabels().contains("Vehicles"));
        EditSelections edit = openEdit();
        // Nine rows: the fixed Featured row at position 0, the shown sections in positions 1 to 6
        // and the hidden ones, Commercial Properties and Services, in positions 7 and 8.
        assertEquals(Arrays.asList("Featured", "Recently Viewed", "Favorites", "Vehicles", "Properties", "Classifieds",
                "Mobile Phones & Tablets", "Commercial Properties", "Services"), rows(edit));
        // row 0 is fixed: no remove button, no drag handle, nothing moves onto it; hidden rows have no handle
        assertEquals(View.GONE, row(edit, 0).findViewById(R.id.removeRowBtn).getVisibility());
        assertEquals(View.GONE, row(edit, 0).findViewById(R.id.dragBtn).getVisibility());
        assertEquals(View.GONE, row(edit, 7).findViewById(R.id.dragBtn).getVisibility());

        // drag Properties above Vehicles with its handle; moves onto row 0 or into the hidden rows are ignored
        ItemTouchHelper.Callback callback = callback(edit.itemTouchHelper);
        RecyclerView rv = edit.recyclerView;
        long now = SystemClock.uptimeMillis();
        // A touch down on the handle comes first, as in a real drag, before the moves are
        // reported.
        row(edit, 4).findViewById(R.id.dragBtn).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Position 4 onto 3 swaps Properties above Vehicles.
        callback.onMove(rv, rv.findViewHolderForAdapterPosition(4), rv.findViewHolderForAdapterPosition(3));
        // Moving onto row 0 and moving into hidden row 8 must both leave the order as it was.
        callback.onMove(rv, rv.findViewHolderForAdapterPosition(1), rv.findViewHolderForAdapterPosition(0));
        callback.onMove(rv, rv.findViewHolderForAdapterPosition(2), rv.findViewHolderForAdapterPosition(8));
        assertEquals(Arrays.asList("Featured", "Recently Viewed", "Favorites", "Properties", "Vehicles", "Classifieds",
                "Mobile Phones & Tablets", "Commercial Properties", "Services"), rows(edit));

        // remove Classifieds (first of the hidden rows), add Services (last of the shown rows)
        row(edit, 5).findViewById(R.id.removeRowBtn).performClick();
        // After Classifieds leaves the shown group it becomes the first hidden row, which pushes
        // Services to position 8; its button then adds it at the end of the shown group, at 6,
        // ahead of Classifieds at 7 and Commercial Properties at 8.
        row(edit, 8).findViewById(R.id.removeRowBtn).performClick();
        assertEquals(Arrays.asList("Featured", "Recently Viewed", "Favorites", "Properties", "Vehicles",
                "Mobile Phones & Tablets", "Services", "Classifieds", "Commercial Properties"), rows(edit));

        click(edit, R.id.btn_done);
        assertTrue(edit.isFinishing());
        // The saved shown list leaves out the fixed Featured row, so it starts at Recently Viewed.
        assertEquals(Arrays.asList("Recently Viewed", "Favorites", "Properties", "Vehicles", "Mobile Phones & Tablets", "Services"),
                names(Constants.showedLabels));
        assertEquals(Arrays.asList("Classifieds", "Commercial Properties"), names(Constants.hideLabels));
        GlobalValue gv = (GlobalValue) main.getApplicationContext();
        // Done also writes both lists into the GlobalValue store, and they are checked there by
        // section name.
        assertTrue(gv.get(GlobalKeyConstant.SHOWED_EDIT, "").contains("Services"));
        assertTrue(gv.get(GlobalKeyConstant.HIDE_EDIT, "").contains("Classifieds"));
        // the home list follows: Properties before Vehicles, Classifieds gone
        List<String> home = homeLabels();
        assertTrue(home.indexOf("Properties") < home.indexOf("Vehicles"));
        assertFalse(home.contains("Classifieds"));

        // back discards the changes
        EditSelections again = openEdit();
        // Removing Recently Viewed and then pressing back must keep the saved state, so the first
        // shown section and the stored list still hold Recently Viewed.
        row(again, 1).findViewById(R.id.removeRowBtn).performClick();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals("Recently Viewed", Constants.showedLabels[0].getCategory_name());
        assertTrue(gv.get(GlobalKeyConstant.SHOWED_EDIT, "").contains("Recently Viewed"));
    }

    private EditSelections openEdit() {
        click(main, R.id.btn_filter);
        return next(main, EditSelections.class);
    }

    private static ItemTouchHelper.Callback callback(ItemTouchHelper helper) throws Exception {
        // Read by reflection because ItemTouchHelper gives no public getter for its callback.
        Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
        f.setAccessible(true);
        return (ItemTouchHelper.Callback) f.get(helper);
    }

    private static View row(EditSelections edit, int position) {
        // findViewHolderForAdapterPosition finds only holders that are bound, so the list is laid
        // out before each lookup.
        layout(edit.recyclerView);
        return edit.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> rows(EditSelections edit) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < edit.recyclerView.getAdapter().getItemCount(); i++)
            l.add(((TextView) row(edit, i).findViewById(R.id.detail_label)).getText().toString());
        return l;
    }

    private List<String> homeLabels() {
        RecyclerView list = main.findViewById(R.id.featured_list);
        layout(list);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            l.add(((TextView) list.getChildAt(i).findViewById(R.id.featured_label)).getText().toString());
        return l;
    }

    private static void layout(RecyclerView rv) {
        rv.measure(0, 0);
        // 6000 pixels is tall enough to bind all nine edit rows and every home section at once.
        rv.layout(0, 0, 1080, 6000);
    }

    private static List<String> names(EditSections[] sections) {
        List<String> l = new ArrayList<>();
        for (EditSections s : sections)
            l.add(s.getCategory_name());
        return l;
    }
}
