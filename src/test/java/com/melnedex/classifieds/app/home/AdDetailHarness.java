package com.melnedex.classifieds.app.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnedex.classifieds.AppHarness;
import com.melnedex.classifieds.R;

import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/**
 * Steps shared by the ad-detail tests: a tall, wide screen (so Home lays out every section and row), taps on rows by
 * their text, the detail screen once loaded, and the stand-in server reached as another client to set up state.
 */
@Config(qualifiers = "w2400dp-h4000dp")
public abstract class AdDetailHarness extends AppHarness {
    public static final int[] BUTTONS = {R.id.btn_share, R.id.btn_report, R.id.btn_favorite, R.id.btn_contact_detail,
            R.id.btn_refresh, R.id.btn_edit, R.id.btn_promote};

    /** demo_seller's uid, as the server's login answers it. */
    public static String sellerUid() throws Exception {
        return api("login", "username", "demo_seller", "password", "seller123").getAsJsonObject("user").get("uid").getAsString();
    }

    /** demo_seller posts a new ad with a unique title; returns {its id, the seller's uid}. */
    public static String[] postAd(String title, String... pictureFids) throws Exception {
        String uid = sellerUid();
        List<String> form = new ArrayList<>(Arrays.asList("user_id", uid, "subcategoryId", "7245", "cl_type", "advert", "price", "300",
                "location", "102696", "title", title, "body", "Posted by a test"));
        for (int i = 0; i < pictureFids.length; i++)
            form.addAll(Arrays.asList("images[" + i + "][fid]", pictureFids[i]));
        return new String[]{api("createAd", form.toArray(new String[0])).get("nid").getAsString(), uid};
    }

    /** The shown view with the text, or null. */
    public static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null)
                    return f;
            }
        return null;
    }

    /** Taps the row showing the text (its nearest clickable parent) once it is on screen. */
    public static void tapRow(Activity activity, String text) {
        View[] row = new View[1];
        waitUntil("row " + text, () -> (row[0] = find(activity.getWindow().getDecorView(), text)) != null);
        View v = row[0];
        while (!v.isClickable())
            v = (View) v.getParent();
        v.performClick();
    }

    /** Follows the AdDetailActivity that activity started, once the server's reply is handled. */
    public static AdDetailActivity detail(Activity activity) {
        AdDetailActivity detail = next(activity, AdDetailActivity.class);
        waitUntil("ad detail", () -> !detail.dlg.isShowing());
        return detail;
    }

    /** Clicks the view and returns the activity, for next(withClick(a, id), Type.class). */
    public static <T extends Activity> T withClick(T activity, int id) {
        click(activity, id);
        return activity;
    }

    /** Names of the action buttons on screen and wired, in BUTTONS order. */
    public static String buttons(Activity a) {
        List<String> shown = new ArrayList<>();
        for (int id : BUTTONS)
            if (a.findViewById(id).getVisibility() == View.VISIBLE && a.findViewById(id).hasOnClickListeners())
                shown.add(a.getResources().getResourceEntryName(id).replace("btn_", ""));
        return String.join(" ", shown);
    }
}
