/*
 * Checks the promote-and-pay path for an owner's own ad. promote opens the ad from the profile and
 * taps btn_promote to reach CreatePayPackages, packageList waits for the server's packages, and
 * loadPage does the WebView's part for PayToPromote so the app can read the gateway page's HTML.
 * The server object from AppHarness sets the outcome: markPaid turns a pending purchase into a
 * paid one, and subscribe lets pay-to-publish ads go out without a package. Each test creates its
 * own ad with a nanoTime title so searches cannot match an earlier run.
 */
package com.melnedex.classifieds.app.create;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.melnedex.classifieds.AppHarness;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.MainActivity;
import com.melnedex.classifieds.app.PayToPromote;
import com.melnedex.classifieds.model.Package;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.melnedex.classifieds.app.create.CreateAdTest.found;
import static com.melnedex.classifieds.app.create.CreateAdTest.landForSale;
import static com.melnedex.classifieds.app.create.CreateAdTest.publish;
import static com.melnedex.classifieds.app.profile.AdEndTest.createOwnAd;
import static com.melnedex.classifieds.app.profile.AdEndTest.okDialog;
import static com.melnedex.classifieds.app.profile.AdEndTest.openOwnAd;
import static com.melnedex.classifieds.app.profile.AdEndTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 28: the owner picks a package for an own ad (AdDetail btn_promote → CreatePayPackages) and pays on the gateway's page. */
public class PayPackagesTest extends AppHarness {

    @Test
    public void ownerBuysPackageThatAnswersUnpaidThenPaid() throws Exception {
        MainActivity main = signIn(startApp(), "demo_seller", "seller123");
        CreatePayPackages packages = promote(main, createOwnAd(main, "Guitar amp " + System.nanoTime(), 7213, 7245));
        ListView list = packageList(packages);
        // Selects the first package through the ListView's item click, as a tap on the row would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        click(packages, R.id.btn_make_payment);
        waitUntil("the gateway", () -> shadowOf(packages).peekNextStartedActivity() != null);
        PayToPromote pay = next(packages, PayToPromote.class);
        loadPage(pay);
        okDialog("Payment Failed");
        // Before the purchase is paid the page yields a failure dialog and the payment screen
        // closes.
        assertTrue(pay.isFinishing());

        server.markPaid(server.pendingPurchase());
        // A new PayToPromote built from the same intent loads the page again and now sees the paid
        // purchase.
        PayToPromote paid = Robolectric.buildActivity(PayToPromote.class, pay.getIntent()).setup().get();
        loadPage(paid);
        okDialog("Payment Successful");
        next(paid, MainActivity.class);
    }

    @Test
    public void subscriberPublishesPayToPublishAdWithoutPackage() throws Exception {
        server.subscribe("demo_seller");
        String title = "Land " + System.nanoTime();
        // For a subscriber the pay-to-publish ad is created outright, without the packages
        // question, and is found by search at once.
        Intent home = publish(landForSale(title), "Please Wait, creating...", "Your ad has been created.", "OK");
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(title, found("searchAds", title).get("title").getAsString());
    }

    @Test
    public void packagesAreFilteredForTheAdsKind() {
        MainActivity main = signIn(startApp(), "demo_seller", "seller123");
        long bookAd = createOwnAd(main, "Cook book " + System.nanoTime(), 100566, 110003);
        CreatePayPackages phone = promote(main, createOwnAd(main, "Old phone " + System.nanoTime(), 7236, 7272));
        ListView list = packageList(phone);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) labels.add(((Package) list.getAdapter().getItem(i)).getLabel());
        // Only the two pin packages are offered for this ad's kind.
        assertEquals(Arrays.asList("Pin for 7 days", "Pin for 30 days"), labels);
        click(phone, R.id.btn_make_payment);
        okDialog("Select at least 1 package from list.");
        // Paying with nothing selected shows the prompt and starts no payment screen.
        assertNull(shadowOf(phone).getNextStartedActivity());

        CreatePayPackages book = promote(main, bookAd);
        // No package fits the book ad, so the screen reports it, selects the home tab and returns
        // to MainActivity.
        okDialog("Sorry, couldn't find any Package for this Ad");
        assertEquals(R.id.item_home, MainActivity.selected_tabIndex);
        next(book, MainActivity.class);
    }

    /** Opens the own ad from the profile and taps btn_promote. */
    private static CreatePayPackages promote(MainActivity main, long nid) {
        return next(tap(openOwnAd(main, nid), R.id.btn_promote), CreatePayPackages.class);
    }

    /** The package list, once the server's packages are shown. */
    private static ListView packageList(CreatePayPackages packages) {
        ListView list = packages.findViewById(R.id.packages_list);
        // The adapter is set only once the packages have arrived, so its presence marks the list
        // as loaded.
        waitUntil("the packages", () -> list.getAdapter() != null);
        return list;
    }

    /**
     * Does what the WebView's engine does for PayToPromote: fetches the page it was told to load from the stand-in
     * server, reports the page as loaded, and answers its script with the document's HTML as a JSON string.
     */
    private static void loadPage(PayToPromote pay) throws Exception {
        WebView view = pay.findViewById(R.id.webview);
        ShadowWebView web = shadowOf(view);
        String url = web.getLastLoadedUrl(), html;
        // The URL the activity asked the WebView to load is fetched directly, giving the HTML a
        // real engine would render.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Start, then finish, then the script answer: the activity asks for the HTML after the
        // page has loaded.
        web.getWebViewClient().onPageStarted(view, url, null);
        web.getWebViewClient().onPageFinished(view, url);
        // The HTML is encoded as a JSON string, the form in which evaluateJavascript callbacks
        // receive string results.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue(new Gson().toJson(html));
    }
}
