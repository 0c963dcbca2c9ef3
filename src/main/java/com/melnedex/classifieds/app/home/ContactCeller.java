/*
 * Shows the contact options for one ad and turns each tap into a phone call, SMS, WhatsApp chat or
 * email to the ad's poster. onCreate picks the layout from the category id in the intent. It then
 * calls displayAd, which runs initView to load the item, derive the phone number and email into
 * fields, fill the value labels and wire the buttons; onClick later reads those fields. Each
 * contact tap is first reported to Google, Firebase and QLAnalytics, and does nothing more when
 * its target is empty. The shared interstitial in Constants is shown if it is ready, and is given
 * a listener that reloads it after each close.
 */
package com.melnedex.classifieds.app.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.database.model.Item;
import com.melnedex.classifieds.database.model.Poster;
import com.melnedex.classifieds.util.Constants;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.util.ShareUtil;
import com.melnedex.classifieds.util.Utils;
import com.renritro.qlanalytics.QLAnalytics;

import java.util.UUID;

public class ContactCeller extends CommonActivity implements View.OnClickListener {

    /**
     * Category id read from "BIG_CATEGORY_ID_TAG" (default 0); it decides the layout and how the
     * email is chosen.
     */
    long selectedAdId;
    String phoneNum, msg, email, title;

    Item item;
    String uuid;
    Poster poster;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedAdId = getIntent().getLongExtra("BIG_CATEGORY_ID_TAG", 0);
        if (Utils.isJob(selectedAdId)) {
            setContentView(R.layout.activity_home_contact_job);
        } else {
            setContentView(R.layout.activity_home_contact);
            // Non-job categories use the general layout, and only jobseeker ads have its header
            // text swapped.
            if (Utils.isJobseeker(selectedAdId))
                SettingUtil.getInstance().setText(this, R.id.top_mid_label, getString(R.string.contact_jobseeker));
        }

        // Each screen makes a fresh random UUID, logs it and passes it to the reload listener as
        // its test device id.
        uuid = UUID.randomUUID().toString();
        Log.d("uuid", uuid);
        displayAd();
        // The interstitial is a shared static, so this replaces whatever listener was set on it
        // before.
        if (Constants.mInterstitialAd != null) {
            Constants.mInterstitialAd.setAdListener(reloadListener(uuid));
        }

    }

    /**
     * Being static, the listener keeps no reference to this activity and captures only the id
     * string. Each time the ad is closed, it builds a new request with that id as a test device
     * and loads the next interstitial into the same shared instance.
     */
    private static AdListener reloadListener(final String testDevice) {
        return new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                // It will load an ad by specifying the AdRequest.
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(testDevice)
                        .build();
                Constants.mInterstitialAd.loadAd(adRequest);
            }
        };
    }

    @Override
    public void displayAd() {
        // initView runs before the ad check, so the fields and listeners are in place whether or
        // not an interstitial is shown.
        initView();

        if (Constants.mInterstitialAd != null && Constants.mInterstitialAd.isLoaded()) {
            Constants.mInterstitialAd.show();
        } else {
            Log.e("Ad Message", "Ad did not load");
        }
    }

    void initView() {
        long id;

        id = getIntent().getLongExtra("ad_id", -1);
        // A missing ad id arrives as -1 and leaves the screen unfilled, with no button listeners.
        if (id < 0) {
            return;
        }
        item = Item.getItemDetail(id);
        if (item == null) {
            return;
        }

        refineHeaderByTrack(false);

        // phoneNum, title and msg are set only when poster info exists. Without it, phoneNum stays
        // null, and the call, SMS and WhatsApp taps send analytics and then stop.
        poster = item.getPosterInfo();
        if (poster != null) {
            title = item.getTitle();
            phoneNum = poster.getPhone();
            msg = "sent msg by android phone";
        }

        // Job and jobseeker ads prefer the item's own email and fall back to the poster's; other
        // ads use only the poster's email.
        if (Utils.isJob(selectedAdId) || Utils.isJobseeker(selectedAdId)) {
            if (!TextUtils.isEmpty(item.getEmail())) {
                email = item.getEmail();
            } else if (poster != null) {
                email = poster.getEmail();
            }
        } else if (poster != null) {
            email = poster.getEmail();
        }

        // The same number fills the call, message and WhatsApp rows.
        SettingUtil.getInstance().setText(this, R.id.contact_call_value, phoneNum);
        SettingUtil.getInstance().setText(this, R.id.contact_message_value, phoneNum);
        SettingUtil.getInstance().setText(this, R.id.contact_whatsapp_value, phoneNum);
        SettingUtil.getInstance().setText(this, R.id.contact_email_value, email);

        // The buttons get their listeners only here, after item was found, so sendMail and
        // adMessage run with item set.
        SettingUtil.getInstance().setListner(this, R.id.contact_call, this);
        SettingUtil.getInstance().setListner(this, R.id.contact_message, this);
        SettingUtil.getInstance().setListner(this, R.id.contact_whatsapp, this);
        SettingUtil.getInstance().setListner(this, R.id.contact_email, this);
        SettingUtil.getInstance().setListner(this, R.id.readMoreBtn, this);

        ShareUtil.GoogleAnalyticsSend("Contact Seller Screen",  this);
        ShareUtil.fireBaseAnalyticsSend("Contact Seller Screen",  this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_call:
                ShareUtil.GoogleAnalyticsSend("Call Button", this);
                ShareUtil.fireBaseAnalyticsSend("Call Button", this);
                if (item != null) {
                    QLAnalytics.getInstance().sendSingleAnalytic(
                            item.toAnalytics("contact_screen", "call"));
                }
                // Analytics are sent before this check, so a tap on an empty number is still
                // counted.
                if (TextUtils.isEmpty(phoneNum)) {
                    return;
                }
                CallPhone(phoneNum);

                break;
            case R.id.contact_email:
                ShareUtil.GoogleAnalyticsSend("EMAIL Button", this);
                ShareUtil.fireBaseAnalyticsSend("EMAIL Button", this);
                if (item != null) {
                    QLAnalytics.getInstance().sendSingleAnalytic(
                            item.toAnalytics("contact_screen", "email"));
                }
                if (TextUtils.isEmpty(email)) {
                    return;
                }
                sendMail();
                break;
            case R.id.contact_message:
                ShareUtil.GoogleAnalyticsSend("SMS Button", this);
                ShareUtil.fireBaseAnalyticsSend("SMS Button", this);
                if (item != null) {
                    QLAnalytics.getInstance().sendSingleAnalytic(
                            item.toAnalytics("contact_screen", "sms"));
                }
                if (TextUtils.isEmpty(phoneNum)) {
                    return;
                }
                sendSmsMessage(phoneNum, msg);
                break;
            case R.id.contact_whatsapp:
                ShareUtil.GoogleAnalyticsSend("WHATSAPP Button", this);
                ShareUtil.fireBaseAnalyticsSend("WHATSAPP Button", this);
                if (item != null) {
                    QLAnalytics.getInstance().sendSingleAnalytic(
                            item.toAnalytics("contact_screen", "whatsapp"));
                }
                if (TextUtils.isEmpty(phoneNum)) {
                    return;
                }
                // Spaces and plus signs are removed for the WhatsApp URI; for example, "+1 555
                // 0100" becomes "15550100".
                openWhatsApp(phoneNum.replace(" ", "").replace("+", ""), adMessage());

                break;
            case R.id.readMoreBtn:
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.classifieds-hub.example/guidelines/avoidingscams"));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        closeView(null);
    }

    /**
     * Hands a tel: URI to whichever app handles it. If no app does, only the stack trace is
     * logged.
     */
    public void CallPhone(String PhoneNumStr) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("tel:" + PhoneNumStr));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void sendSmsMessage(String PhoneNumStr, String MessageStr) {
        // The SMS body is the ad message with the item link, built by adMessage.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + PhoneNumStr));
        intent.putExtra("sms_body", adMessage());
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    public void sendMail() {
        // Example: an ad titled "Blue bike" gives the subject "[Classifieds Hub] - message about
        // your ad : [Blue bike]".
        String subject = "[Classifieds Hub]" + " - message about your ad : [" + item.getTitle() + "]";

        ShareUtil.sendMail(this, email, "Classifieds Hub", "Classifieds Hub", subject);
    }

    private void openWhatsApp(String phone, String message) {
        try {
            // If no app handles the whatsapp: scheme, a short toast asks the user to install it.
            Uri uri = Uri.parse(
                    "whatsapp://send?phone=" + phone + "&text=" + message);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.error_install_whatsapp, Toast.LENGTH_SHORT).show();
        }
    }

    private String adMessage() {
        // The item's URL follows the string resource directly, with no separator added here.
        return this.getResources().getString(R.string.ad_message) + item.getUrl();
    }
}
