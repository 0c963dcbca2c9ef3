/*
 * Opens another user's public profile from an ad detail and checks what a reader sees there. This
 * covers the current ads list paged until complete, the History tab with a sold ad, a job seeker's
 * ad, and the contact screens for the poster and for a job. It builds on AdDetailHarness helpers.
 * postAd returns an array holding the new ad's nid at index 0 and the poster's uid at index 1.
 */
package com.melnedex.classifieds.app.profile;

import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.MainActivity;
import com.melnedex.classifieds.app.home.AdDetailActivity;
import com.melnedex.classifieds.app.home.AdDetailHarness;
import com.melnedex.classifieds.app.home.ContactCeller;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class UserProfileTest extends AdDetailHarness {

    /** The buyer opens the seller's Nissan ad and then the seller's profile from it. */
    private static UserProfile sellersProfile(AdDetailActivity[] from) {
        MainActivity main = signIn(startApp(), "demo_buyer", "buyer123");
        tapRow(main, "Nissan Altima 2015 for sale");
        from[0] = detail(main);
        return next(withClick(from[0], R.id.user_view), UserProfile.class);
    }

    @Test
    public void posterProfileShowsCurrentAdsPagedAndHistory() throws Exception {
        String[] a = postAd("Profile page filler " + System.nanoTime());
        postAd("Profile page filler " + System.nanoTime());
        String[] sold = postAd("Profile sold kettle " + System.nanoTime());
        api("closeAd", "user_id", sold[1], "nid", sold[0]);
        // The count field from page 1 of the server's current-ads call gives the total the list
        // must reach once every page is loaded.
        int current = api("getProfileCurrentAds", "user_id", a[1], "page", "1").get("count").getAsInt();

        AdDetailActivity[] ad = new AdDetailActivity[1];
        UserProfile profile = sellersProfile(ad);
        assertEquals("demo_seller", text(profile, R.id.txt_username));
        RecyclerView list = profile.findViewById(R.id.list_ads);
        // more than one page of 10: the user scrolls to the end until every page is in
        waitUntil("all pages", () -> {
            // Each poll scrolls far down so the end of the list is reached and the next page is
            // requested, until the adapter holds every row.
            list.scrollBy(0, 5000);
            return list.getAdapter().getItemCount() == current;
        });
        // Once the end spinner is gone, no further page request is pending.
        waitUntil("no more loading", () -> profile.findViewById(R.id.image_loading_progress_end).getVisibility() == View.GONE);

        click(profile, R.id.txt_history);
        // The sold ad's title is fetched from the server so its row can be found by text.
        String soldTitle = api("getAdDetails", "id", sold[0]).getAsJsonObject("item").get("title").getAsString();
        tapRow(profile, soldTitle);
        // a reader on a sold ad: share, report, favourite and contact, but the report item is off
        AdDetailActivity soldAd = detail(profile);
        assertEquals(View.VISIBLE, soldAd.findViewById(R.id.ad_sold).getVisibility());
        // A sold ad seen by a reader shows these four buttons, and the popup opened by btn_report
        // hides the report item.
        assertEquals("share report favorite contact_detail", buttons(soldAd));
        click(soldAd, R.id.btn_report);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertFalse(popup.getContentView().findViewById(R.id.item_report_post).isShown());
    }

    @Test
    public void jobSeekerProfileForAReader() {
        MainActivity main = signIn(startApp(), "demo_seller", "seller123");
        tapRow(main, "Wooden dining table with 6 chairs");
        UserProfile buyer = next(withClick(detail(main), R.id.user_view), UserProfile.class);
        tapRow(buyer, "Civil engineer looking for a site role");
        AdDetailActivity seeker = detail(buyer);
        assertEquals("Civil engineer looking for a site role", text(seeker, R.id.ad_title));
        assertEquals("favorite contact_detail", buttons(seeker));
        assertEquals(View.GONE, seeker.findViewById(R.id.map_layout).getVisibility());
    }

    @Test
    public void profileContactAndJobContactLayout() {
        AdDetailActivity[] ad = new AdDetailActivity[1];
        UserProfile profile = sellersProfile(ad);
        ContactCeller contact = next(withClick(profile, R.id.btn_contact), ContactCeller.class);
        // The contact screen receives the same ad_id as the detail the profile was opened from.
        assertEquals(ad[0].getIntent().getLongExtra("ad_id", 0), contact.getIntent().getLongExtra("ad_id", 0));
        assertEquals("55512345", text(contact, R.id.contact_call_value));

        // a job of the same poster: its contact screen is the employer's
        tapRow(profile, "Android Developer");
        AdDetailActivity job = detail(profile);
        assertEquals("Android Developer", text(job, R.id.ad_title));
        assertEquals("share report favorite contact_detail", buttons(job));
        ContactCeller employer = next(withClick(job, R.id.btn_contact_detail), ContactCeller.class);
        // The employer wording is searched for across the whole window, since its view id is not
        // used here.
        assertNotNull(find(employer.getWindow().getDecorView(), "Contact Employer"));
        assertEquals("jobs@example.com", text(employer, R.id.contact_email_value));
    }
}
