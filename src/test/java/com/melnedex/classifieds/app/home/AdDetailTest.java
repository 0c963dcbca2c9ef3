/*
 * Robolectric tests of the ad detail screen, reached by tapping ad rows on the home list through
 * the AdDetailHarness helpers tapRow and detail. They check the title, category, seller and saved
 * records of a viewed ad, the expandable detail rows, related ads, the map, and which action
 * buttons an owner, a reader and a sold ad get. Some tests first change server state with api
 * calls or postAd, and then start the app so the home list shows that state. Titles carry
 * System.nanoTime so a row tap finds only the ad posted by that test.
 */
package com.melnedex.classifieds.app.home;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonParser;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.MainActivity;
import com.melnedex.classifieds.database.model.Item;
import com.melnedex.classifieds.database.model.RecentItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdDetailTest extends AdDetailHarness {

    @Test
    public void readerOpensAdFromHome() {
        MainActivity main = signIn(startApp(), "demo_buyer", "buyer123");
        tapRow(main, "Nissan Altima 2015 for sale");
        AdDetailActivity ad = detail(main);
        long id = ad.getIntent().getLongExtra("ad_id", 0);
        assertEquals("Nissan Altima 2015 for sale", text(ad, R.id.ad_title));
        assertEquals("Vehicles > Car/Sedan", text(ad, R.id.ad_category));
        assertEquals(View.GONE, ad.findViewById(R.id.ad_sold).getVisibility());
        assertEquals("demo_seller", text(ad, R.id.user_name));
        // saved and recently viewed
        assertNotNull(Item.getItemDetail(id));
        assertTrue(RecentItem.isRecentAd(id));
        // A signed-in reader who does not own the ad gets share, report, favourite and contact,
        // but no refresh, edit or promote.
        assertEquals("share report favorite contact_detail", buttons(ad));

        // six details: three shown, View More shows all in place
        ViewGroup rows = ad.findViewById(R.id.detail_menu_main);
        // The ad has six detail rows but only three are added at first; View More adds the rest in
        // the same container and relabels the button.
        assertEquals(3, rows.getChildCount());
        click(ad, R.id.btn_more_detail);
        assertEquals("View Less", text(ad, R.id.btn_more_detail));
        assertTrue(rows.getChildCount() > 3);
        // Expanding happens in place, so no activity is started.
        assertNull(shadowOf(ad).getNextStartedActivity());

        // related ads of the same sub-category open their own detail
        assertEquals(View.VISIBLE, ad.findViewById(R.id.related_ads_view).getVisibility());
        assertEquals("Related Ads", text(ad, R.id.relatedTv));
        // The related-ads row has its own click that opens a new AdDetailActivity from the current
        // one.
        tapRow(ad, "Wanted: BMW 3 Series");
        AdDetailActivity other = detail(ad);
        assertEquals("Wanted: BMW 3 Series", text(other, R.id.ad_title));
    }

    @Test
    public void mapTapOpensMapDetailsWithTheAdsPlace() {
        MainActivity main = startApp();
        tapRow(main, "Nissan Altima 2015 for sale");
        AdDetailActivity ad = detail(main);
        // The detail map carries exactly one marker at the ad's location.
        List<Marker> markers = ad.mMap.getMarkers();
        assertEquals(1, markers.size());
        LatLng place = markers.get(0).getPosition();
        assertEquals(new LatLng(25.2919, 51.4244), place); // Al Rayyan

        // The permission is granted after the click but before next builds MapDetails, so
        // MapDetails can create its map with the location permission already held.
        ad.mMap.simulateMapClick(place);
        shadowOf(ad.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        MapDetails map = next(ad, MapDetails.class);
        // The map in MapDetails is set up later than the activity, so the test waits until mMap is
        // not null before reading its marker.
        waitUntil("map", () -> map.mMap != null);
        assertEquals(place, map.mMap.getMarkers().get(0).getPosition());

        // A marker tap must also start MapDetails, not only a tap elsewhere on the map.
        ad.mMap.simulateMarkerClick(markers.get(0));
        assertEquals(MapDetails.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ownerAndSoldButtonSets() throws Exception {
        // The seller posts a fresh ad and closes it through the api, which gives a sold ad owned
        // by the signed-in user without touching shared demo ads.
        String[] sold = postAd("Sold test lamp " + System.nanoTime());
        api("closeAd", "user_id", sold[1], "nid", sold[0]);
        MainActivity main = signIn(startApp(), "demo_seller", "seller123");

        // owner, sticky (promoted): refresh and edit, no promote again, no favourite or contact
        tapRow(main, "Toyota Land Cruiser 2018, full option");
        AdDetailActivity own = detail(main);
        // Owner of a promoted ad: refresh and edit appear, promote does not, and favourite and
        // contact are left out because the viewer is the seller.
        assertEquals("share report refresh edit", buttons(own));
        assertEquals("Promoted", text(own, R.id.ad_sold));

        // owner, sold (from the profile's history tab): share only
        click(main, R.id.item_profile);
        tapRow(main, "History");
        // The title is read back from the server's ad details so the row is matched by the exact
        // text the History tab shows.
        tapRow(main, api("getAdDetails", "id", sold[0]).getAsJsonObject("item").get("title").getAsString());
        AdDetailActivity soldAd = detail(main);
        assertEquals(View.VISIBLE, soldAd.findViewById(R.id.ad_sold).getVisibility());
        // A sold ad keeps only share, even for its owner.
        assertEquals("share", buttons(soldAd));
    }

    @Test
    public void picturesPagerShowsEveryPicture() throws Exception {
        String title = "Pictured test rug " + System.nanoTime();
        // Two uploaded pictures attached to the new ad should give two pager pages, two indicator
        // dots and the counter "1/2", with the empty-picture view hidden.
        String[] ad = postAd(title, upload(), upload());
        MainActivity main = startApp();
        tapRow(main, title);
        AdDetailActivity detail = detail(main);
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.page_indicator)).getChildCount());
        assertEquals("1/2", text(detail, R.id.page_number_view));
        assertEquals(View.GONE, detail.findViewById(R.id.detailEmptyIv).getVisibility());
    }

    /** Uploads a 1x1 PNG as the app's picture upload does; returns its file id. */
    private static String upload() throws Exception {
        byte[] png = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        // A multipart body is written by hand with the boundary XyZ, and the text parts are
        // encoded as ISO-8859-1 so each character becomes exactly one byte around the raw PNG
        // bytes.
        HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl() + "uploadImage").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        try (OutputStream os = c.getOutputStream()) {
            os.write("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.png\"\r\nContent-Type: image/png\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            os.write(png);
            os.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.ISO_8859_1));
        }
        // The upload reply is JSON whose fid field is the file id that postAd attaches as
        // images[i][fid].
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject().get("fid").getAsString();
    }

    @Test
    public void failedLoadShowsServersMessageAndCloses() throws Exception {
        String title = "Gone test chair " + System.nanoTime();
        String[] ad = postAd(title);
        MainActivity main = startApp();
        // The row must be on screen before the ad is deleted, so the home list still shows an ad
        // that the server no longer has.
        waitUntil("row", () -> find(main.getWindow().getDecorView(), title) != null);
        api("deleteAd", "user_id", ad[1], "nid", ad[0]);
        tapRow(main, title);
        AdDetailActivity detail = detail(main);
        // The dialog shows the server's own message for the missing ad.
        assertEquals("This ad is not available.", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        // Pressing OK finishes the detail screen.
        waitUntil("close", detail::isFinishing);
    }
}
