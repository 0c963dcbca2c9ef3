/*
 * Covers the create form's Location row. openLocation opens CreateLocation from that row, and
 * choosePlace, used by CreateAdTest, picks a place from its list and saves it back into the form.
 * The map test moves the camera, waits for the address of the new point, filters the place list by
 * typed text, and checks the saved name and coordinates in CreateAdPost.createAdData.
 */
package com.melnedex.classifieds.app.create;

import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.melnedex.classifieds.AppHarness;
import com.melnedex.classifieds.R;

import org.junit.Test;

import static com.melnedex.classifieds.app.create.CreateAdTest.find;
import static com.melnedex.classifieds.app.create.CreateAdTest.openForm;
import static com.melnedex.classifieds.app.create.CreateAdTest.row;
import static com.melnedex.classifieds.app.create.CreateAdTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 25: the form's Location row, the map screen and its place list. */
public class CreateLocationTest extends AppHarness {

    @Test
    public void mapMoveShowsAddressListFiltersAndSaveFillsTheForm() {
        CreateAdPost post = openForm("Classifieds", "Furniture");
        CreateLocation loc = openLocation(post);
        // The screen opens titled "Doha" before any move.
        assertEquals("Doha", ((TextView) loc.findViewById(R.id.locationTitleTv)).getText().toString());

        // A one-element array lets the callback lambda store the map it is given.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) loc.findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        map[0].simulateCameraMove(new LatLng(25.17, 51.60));
        TextView address = loc.findViewById(R.id.locationAddressTv);
        // The address is looked up after the camera moves, so it is awaited rather than read at
        // once.
        waitUntil("the address", () -> "Al Wakrah, Qatar".contentEquals(address.getText()));

        // the place list comes from the stored ql_locations and filters as the user types
        click(loc, R.id.locationView);
        ((TextView) loc.findViewById(R.id.edit_search)).setText("pea");
        shadowOf(Looper.getMainLooper()).idle();
        // Typing "pea" leaves "The Pearl" in the list and removes "Doha".
        assertNotNull(find(loc.findViewById(R.id.list_view), "The Pearl"));
        assertNull(find(loc.findViewById(R.id.list_view), "Doha"));
        tap(loc.findViewById(R.id.list_view), "The Pearl");
        click(loc, R.id.btn_save);
        assertTrue(loc.isFinishing());
        assertEquals("The Pearl", ((TextView) row(post, "Location").findViewById(R.id.fileNameTv)).getText().toString());
        // The saved latitude is that of the chosen place, near 25.37, not the camera's 25.17 from
        // the earlier move.
        assertEquals(25.37, CreateAdPost.createAdData.getLatLng().latitude, 0.05);
    }

    static CreateLocation openLocation(CreateAdPost post) {
        while (shadowOf(post).getNextStartedActivity() != null) ;
        // Started activities were drained above, so next returns the location screen this tap
        // opens.
        row(post, "Location").findViewById(R.id.dropDownView).performClick();
        return next(post, CreateLocation.class);
    }

    /** Location row → the place list → Save. */
    static void choosePlace(CreateAdPost post, String place) {
        CreateLocation loc = openLocation(post);
        click(loc, R.id.locationView);
        tap(loc.findViewById(R.id.list_view), place);
        click(loc, R.id.btn_save);
        // Saving writes the place name into the row's label.
        assertEquals(place, ((TextView) row(post, "Location").findViewById(R.id.fileNameTv)).getText().toString());
    }
}
