package com.melnedex.classifieds.app.home;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melnedex.classifieds.AppHarness;
import com.melnedex.classifieds.R;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;


/**
 * Steps shared by the ad-detail tests: a tall, wide screen (so Home lays out every section and row), taps on rows by
 * their text, the detail screen once loaded, and the stand-in server reached as another client to set up state.
 */
@Config(qualifiers = "w2400dp-h4000dp")
public abstract class AdDetailHarness extends AppHarness {
    public static final int[] BUTTONS = {R.id.btn_share, R.id.btn_report, R.id.btn_favorite, R.id.btn_contact_detail,
            R.id.btn_refresh, R.id.btn_edit, R.id.btn_promote};

    /** Posts a form to the stand-in server as another client would (sets up state the app then reads). */
    public static JsonObject api(String name, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.apiUrl() + name).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** demo_seller posts a new ad with a unique title; returns {its id, the seller's uid}. */
    public static String[] postAd(String title, String... pictureFids) throws Exception {
        String uid = api("login", "username=demo_seller&password=seller123").getAsJsonObject("user").get("uid").getAsString();
        StringBuilder pictures = new StringBuilder();
        for (int i = 0; i < pictureFids.length; i++)
            pictures.append("&images[").append(i).append("][fid]=").append(pictureFids[i]);
        return new String[]{api("createAd", "user_id=" + uid + "&subcategoryId=7245&cl_type=advert&price=300&location=102696&title="
                + title.replace(' ', '+') + "&body=Posted+by+a+test" + pictures).get("nid").getAsString(), uid};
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

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView msg = d == null ? null : d.findViewById(R.id.alertmsg); // null while the progress dialog is the latest
        return msg == null ? null : msg.getText().toString();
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
