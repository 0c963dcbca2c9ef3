/*
 * Robolectric tests of the contact, share and report actions of the ad detail screen, each opened
 * by signing in or not, tapping an ad row and following the detail. ContactCeller and ShareAd are
 * reached by clicking a detail button and following the started activity with
 * next(withClick(...)). The started helper clicks a view and returns the intent recorded for it,
 * so each action is checked by its intent's data, extras or package. The ad's url is read from the
 * locally stored Item, which the detail screen saves when it loads.
 */
package com.melnedex.classifieds.app.home;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;

import com.facebook.share.widget.ShareDialog;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.MainActivity;
import com.melnedex.classifieds.database.model.Item;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactShareReportTest extends AdDetailHarness {

    private static Intent started(android.app.Activity a, int id) {
        click(a, id);
        // Null if the click started nothing, which makes the following getDataString call throw.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void contactOpensDialerSmsWhatsAppMailAndScamGuide() {
        MainActivity main = signIn(startApp(), "demo_buyer", "buyer123");
        tapRow(main, "Nissan Altima 2015 for sale");
        AdDetailActivity ad = detail(main);
        // The url comes from the Item stored when the detail loaded, and it is the one the SMS
        // text must contain.
        String url = Item.getItemDetail(ad.getIntent().getLongExtra("ad_id", 0)).getUrl();
        ContactCeller contact = next(withClick(ad, R.id.btn_contact_detail), ContactCeller.class);
        assertEquals("55512345", text(contact, R.id.contact_call_value));

        Intent call = started(contact, R.id.contact_call);
        assertEquals("tel:55512345", call.getDataString());
        Intent sms = started(contact, R.id.contact_message);
        assertEquals("smsto:55512345", sms.getDataString());
        // The SMS body is a fixed greeting followed by the ad url.
        assertEquals("Hi, I am interested in your ad: " + url, sms.getStringExtra("sms_body"));
        Intent whatsApp = started(contact, R.id.contact_whatsapp);
        // Only the start is compared because the rest of the WhatsApp link is the encoded message
        // text.
        assertTrue(whatsApp.getDataString().startsWith("whatsapp://send?phone=55512345&text="));
        Intent mail = started(contact, R.id.contact_email);
        assertTrue(mail.getDataString().startsWith("mailto:seller@example.com?subject="));
        assertEquals("https://www.classifieds-hub.example/guidelines/avoidingscams", started(contact, R.id.readMoreBtn).getDataString());
    }

    @Test
    public void shareToFacebookTwitterWhatsAppAndClipboard() {
        MainActivity main = startApp();
        tapRow(main, "Nissan Altima 2015 for sale");
        AdDetailActivity ad = detail(main);
        String url = Item.getItemDetail(ad.getIntent().getLongExtra("ad_id", 0)).getUrl();
        ShareAd share = next(withClick(ad, R.id.btn_share), ShareAd.class);
        // One message format is shared by the Twitter link and the WhatsApp text: the ad title in
        // quotes and the url in square brackets.
        String msg = "Check out this ad \"Nissan Altima 2015 for sale\" on Classifieds Hub: [" + url + "]";

        click(share, R.id.share_facebook);
        // The Facebook share gets the ad url as its content url, not the message text.
        assertEquals(url, ShareDialog.getLastShared().getContentUrl().toString());
        Intent twitter = started(share, R.id.share_twitter);
        // The message appears in the tweet link exactly as built, without URL encoding.
        assertEquals("http://twitter.com/intent/tweet?text=" + msg, twitter.getDataString());
        Intent whatsApp = started(share, R.id.share_whats_app);
        // The WhatsApp share is limited to the WhatsApp package and carries the message as
        // EXTRA_TEXT.
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals(msg, whatsApp.getStringExtra(Intent.EXTRA_TEXT));
        click(share, R.id.share_copy_link);
        ClipboardManager clip = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy link puts just the url on the clipboard and confirms with a dialog.
        assertEquals(url, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to Clipboard", dialogText());
    }

    @Test
    public void reportNeedsLoginThenReportsOrOpensBrowser() {
        MainActivity main = startApp();
        tapRow(main, "Nissan Altima 2015 for sale");
        AdDetailActivity ad = detail(main);
        click(ad, R.id.btn_report);
        // Signed out, report shows the login-required dialog instead of the popup.
        assertEquals(ad.getString(R.string.you_must_login_first), dialogText());

        // After signing in, the ad is opened again so the new detail screen reflects the signed-in
        // state.
        main = signIn(main, "demo_buyer", "buyer123");
        tapRow(main, "Nissan Altima 2015 for sale");
        ad = detail(main);
        click(ad, R.id.btn_report);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup must be showing and its report entry enabled before it is tapped.
        assertTrue(popup.isShowing() && popup.getContentView().findViewById(R.id.item_report_post).isEnabled());
        popup.getContentView().findViewById(R.id.item_report_post).performClick();
        AdDetailActivity reported = ad;
        // The report request runs in the background, so the test waits for both the success dialog
        // and the progress dialog to close.
        waitUntil("report", () -> "Successfully reported.".equals(dialogText()) && !reported.dlg.isShowing());
        // Reporting also dismisses the popup.
        assertFalse(popup.isShowing());

        click(ad, R.id.btn_report);
        // The popup's other entry opens the same stored ad url in the browser with ACTION_VIEW.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_view_in_browser).performClick();
        Intent browser = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Item.getItemDetail(ad.getIntent().getLongExtra("ad_id", 0)).getUrl(), browser.getDataString());
    }
}
