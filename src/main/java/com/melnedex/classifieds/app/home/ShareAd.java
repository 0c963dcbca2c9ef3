/*
 * Offers four ways to share one ad: Facebook, Twitter, WhatsApp and copying its link. initView
 * loads the item from the "ad_id" extra and builds shareMsg and linkUrl once. Only then does it
 * register the click listener, so every share action reads those fields. Each target handles
 * failure on its own: Facebook and WhatsApp failures show a warning dialog, Twitter falls back to
 * the web tweet page, and copy does nothing without a link.
 */
package com.melnedex.classifieds.app.home;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.database.model.Item;
import com.melnedex.classifieds.util.DialogUtil;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.util.ShareUtil;

import java.util.List;

public class ShareAd extends CommonActivity implements View.OnClickListener {

    private static final int FACEBOOK_SHARE_REQUEST_CODE = 1;

    String userId;
    String shareMsg;
    Item item;
    String linkUrl;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_share_ad);
        initView();
    }

    void initView() {
        long id;

        refineHeaderByTrack(false);

        id = getIntent().getLongExtra("ad_id", -1);
        // An unknown id gives a null item, which stops setup before any listener is attached.
        item = Item.getItemDetail(id);
        if (item == null) {
            return;
        }
        // "my" when isMineAd reports the ad as the user's own, otherwise "this".
        String owner = "my";
        if (!isMineAd(item)) {
            owner = "this";
        }
        linkUrl = item.getUrl();
        // Example: another user's ad titled "Blue bike" with link L gives: Check out this ad "Blue
        // bike" on Classifieds Hub: [L].
        shareMsg = String.format("Check out %s ad \"%s\" on Classifieds Hub: [%s]",
                owner, item.getTitle(), linkUrl);

        SettingUtil.getInstance().setListner(this, R.id.share_facebook, this);
        SettingUtil.getInstance().setListner(this, R.id.share_twitter, this);
        SettingUtil.getInstance().setListner(this, R.id.share_whats_app, this);
        SettingUtil.getInstance().setListner(this, R.id.share_copy_link, this);

        ShareUtil.GoogleAnalyticsSend("Share Screen", this);
        ShareUtil.fireBaseAnalyticsSend("Share Screen", this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_facebook:
                // Any exception from building or showing the Facebook dialog is reported as the
                // app not being installed.
                try {
                    shareFacebook();
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtil.showWarningDialog(this,
                            "Facebook app have not been installed.", "", R.drawable.icon_sad);
                }
                break;
            case R.id.share_twitter:
                shareTwitter();
                break;
            case R.id.share_whats_app:
                shareWhatsapp();
                break;
            case R.id.share_copy_link:
                copyToLink();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    void shareFacebook() throws Exception {
        // The post carries the prepared message as its quote, a fixed hashtag and the ad URL as
        // its link.
        ShareHashtag shareHashtag = new ShareHashtag.Builder()
                .setHashtag("#ClassifiedsHub")
                .build();
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setQuote(shareMsg)
                .setShareHashtag(shareHashtag)
                .setContentUrl(Uri.parse(item.getUrl()))
                .build();

        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.show(content, ShareDialog.Mode.FEED);
    }

    void shareWhatsapp() {

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // Because the intent is limited to the WhatsApp package, a device without it throws
        // ActivityNotFoundException, which is handled just below.
        sendIntent.setPackage("com.whatsapp");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            DialogUtil.showWarningDialog(this,
                    "WhatsApp have not been installed.", "", R.drawable.icon_sad);
        }
    }

    void shareTwitter() {
        boolean twitterExists = false;
        // There is nothing to share if initView never built the message.
        if (TextUtils.isEmpty(shareMsg)) {
            return;
        }
        try {
            Intent tweetIntent = new Intent();
            tweetIntent.setType("text/plain");
            tweetIntent.setAction(Intent.ACTION_SEND);

            PackageManager pm = getPackageManager();
            // Lists every activity that accepts plain-text ACTION_SEND and takes the first whose
            // class name starts with "com.twitter.android", then launches it explicitly with the
            // message. Null entries are skipped, and an empty list leaves twitterExists false.
            List<ResolveInfo> lract = pm.queryIntentActivities(tweetIntent, 0);
            for (int i = 0, count = lract.size(); i < count; i++) {
                ResolveInfo ri = lract.get(i);
                if (ri == null || ri.activityInfo == null) {
                    continue;
                }
                String activityName = ri.activityInfo.name;
                if (TextUtils.isEmpty(activityName) // activityName must start with "com.twitter.android"
                        || !activityName.startsWith("com.twitter.android")) {
                    continue;
                }
                ComponentName name = new ComponentName(ri.activityInfo.applicationInfo.packageName, ri.activityInfo.name);
                tweetIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // NEW_TASK together with MULTIPLE_TASK starts the Twitter activity in a task of
                // its own.
                tweetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                tweetIntent.setComponent(name);
                tweetIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
                startActivity(tweetIntent);
                twitterExists = true;
                break;
            }
        } catch (ActivityNotFoundException e) {
            // NOTE: silence error
        }

        // execute if twitter does not installed in the device or something error.
        if (!twitterExists) {
            // Reached when no Twitter activity matched or launching it threw; the message is then
            // sent to the web tweet page through a browsable VIEW intent.
            final Intent tweetIntent = new Intent();
            tweetIntent.setAction(Intent.ACTION_VIEW);
            tweetIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            tweetIntent.setData(Uri.parse("http://twitter.com/intent/tweet?text=" + shareMsg));
            startActivity(tweetIntent);
        }
    }


    void copyToLink() {
        if(TextUtils.isEmpty(linkUrl)) {
            return;
        }
        ClipboardManager clipboard =
                (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // linkUrl was set from item.getUrl(), so the empty check above also covers the text copied
        // here under an empty label, before the confirmation dialog.
        android.content.ClipData clip =
                android.content.ClipData.newPlainText("", item.getUrl());
        clipboard.setPrimaryClip(clip);

        DialogUtil.showWarningDialog(this,
                "Copied to Clipboard", "", smile);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        closeView(null);
    }
}
