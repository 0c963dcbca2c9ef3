/*
 * Lets the owner of one ad mark it sold, remove it or open it for editing. The ad id and its
 * category come from the launching intent, and the category sets the button labels and whether the
 * sold action is offered at all. The sold and remove paths each call a server endpoint and then
 * drop the item from the local Item, RecentItem and ProfileCurrentItem stores. Each then shows a
 * result dialog and navigates away once that dialog is dismissed. If the shared ad option list is
 * empty, it is fetched first.
 */
package com.melnedex.classifieds.app.profile;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.communication.service.AdOptionsService;
import com.melnedex.classifieds.communication.service.AdService;
import com.melnedex.classifieds.database.model.Item;
import com.melnedex.classifieds.database.model.ProfileCurrentItem;
import com.melnedex.classifieds.database.model.ProfileHistoryItem;
import com.melnedex.classifieds.database.model.RecentItem;
import com.melnedex.classifieds.model.HttpResult;
import com.melnedex.classifieds.util.Constants;
import com.melnedex.classifieds.util.DialogUtil;
import com.melnedex.classifieds.util.HttpUtil;
import com.melnedex.classifieds.util.JsonUtils;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.util.Utils;

public class AdEndActivity extends CommonActivity {

    /**
     * Taken from userInfo in initView; closeAd and endAd do nothing while it is empty.
     */
    String userId;
    /**
     * Stays -1 when the intent has no "ad_id" extra, and the >= 0 checks in closeAd and endAd
     * treat that as no ad.
     */
    long itemId;

    /**
     * Also -1 when missing; the Utils category tests on it pick the labels in initView, the delete
     * endpoint in endAd and the fallback message in deleteItem.
     */
    private long categoryId;

    /**
     * Shared by all three buttons and dispatched by view id; in job categories the sold button
     * never gets it, so only remove and edit respond there.
     */
    View.OnClickListener clickListner= v -> {
        switch (v.getId()) {
            case R.id.btn_sold_ad:
                closeAd();
                break;
            case R.id.btn_no_sold_ad:
                endAd();
                break;
            case R.id.btn_edit_ad:
                editAd();
                break;
        }
    };

    // 100: result of a request, 300: go back home after the success dialog
    final Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 100:
                    // Expects an HttpResult in msg.obj; a null one falls through to the generic
                    // "Processing failure" text.
                    HttpResult result= (HttpResult) msg.obj;
                    String message= "Processing failure";
                    if(result!=null) {
                        if(result.isStatus()) {
                            // On success the item is removed from the three local stores before
                            // the dialog opens, and the dialog posts 300 back to this handler, so
                            // dismissing it leads home.
                            Item.delete(itemId);
                            RecentItem.delete(itemId);
                            ProfileCurrentItem.delete(itemId);
                            DialogUtil.showWarningDialog(AdEndActivity.this, "Request Successfully Completed", smile,
                                    AdEndActivity.this.handler, 300);
                            return;
                        }
                        // A server message replaces the default only when it has text, so message
                        // is never empty when it reaches the check below.
                        if(!TextUtils.isEmpty(result.getMessage())) message= result.getMessage();
                    }
                    if(!TextUtils.isEmpty(message)) {
                        DialogUtil.showWarningDialog(AdEndActivity.this, message, "", sad);
                    }
                    break;
                case 300:
                    goHome();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_end);

        // The option list lives in a static shared field, so it is fetched only when no earlier
        // screen has filled it.
        if(Constants.adOptionListData==null||Constants.adOptionListData.size()==0) {
            downloadOption();
        }

        // Runs right after the download starts and does not wait for it.
        initView();
    }

    void initView() {
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // getMyInfo must run before userInfo is read for the user id.
        getMyInfo();
        userId= userInfo.getUid();

        itemId = getIntent().getLongExtra("ad_id", -1);
        categoryId = getIntent().getLongExtra("BIG_CATEGORY_ID_TAG", -1);
        getIntent().getBooleanExtra("payToPublish", false);

        // isJob is tested before isJobOrJobseeker, so the second branch only sees categories that
        // are not jobs, such as job seeker profiles; in both branches the sold button and its
        // divider are disabled and get no listener.
        if (Utils.isJob(categoryId)) {
            SettingUtil.getInstance().setViewEnable(this, R.id.btn_sold_ad, false);
            SettingUtil.getInstance().setViewEnable(this, R.id.soldDivider, false);
            SettingUtil.setText((TextView) findViewById(R.id.top_mid_label), "Edit This Job");
            SettingUtil.setText((TextView) findViewById(R.id.btn_edit_ad), "Edit your Job");
            SettingUtil.setText((TextView) findViewById(R.id.btn_no_sold_ad), "Remove Job");
        } else {
            if (Utils.isJobOrJobseeker(categoryId)) {
                SettingUtil.getInstance().setViewEnable(this, R.id.btn_sold_ad, false);
                SettingUtil.getInstance().setViewEnable(this, R.id.soldDivider, false);
                SettingUtil.setText((TextView) findViewById(R.id.top_mid_label), "Edit This Profile");
                SettingUtil.setText((TextView) findViewById(R.id.btn_edit_ad), "Edit your Profile");
                SettingUtil.setText((TextView) findViewById(R.id.btn_no_sold_ad), "Remove Profile");
            } else {
                // Ordinary ads keep the default labels, and this is the only case where the sold
                // button is enabled and wired.
                SettingUtil.getInstance().setViewEnable(this, R.id.btn_sold_ad, true);
                SettingUtil.getInstance().setViewEnable(this, R.id.soldDivider, true);
                SettingUtil.getInstance().setListner(this, R.id.btn_sold_ad, clickListner);
            }
        }
        // Remove and edit are wired in every category.
        SettingUtil.getInstance().setListner(this, R.id.btn_no_sold_ad, clickListner);
        SettingUtil.getInstance().setListner(this, R.id.btn_edit_ad, clickListner);

    }


    void downloadOption() {
        // The progress dialog is hidden only inside the callback, after the parsed options are
        // stored.
        showProgDialog("");
        AdOptionsService.getAdOptions(this, (JsonElement response) -> {
            Constants.adOptionListData = HttpUtil.getCommonCreateAdOptions(0,response);
            hideProgDialog();
        });
    }

    void closeAd(){
        if (!TextUtils.isEmpty(userId) && itemId >= 0) {
            showProgDialog(R.string.processing);
            // The result is applied locally whatever status the server returns: the item leaves
            // the current stores and is saved to ProfileHistoryItem, and only the dialog icon
            // shows success or failure.
            AdService.closeAd(this, userId, String.valueOf(itemId), (JsonElement response) -> {
                JsonObject jsonObj = response.getAsJsonObject();
                String msg = JsonUtils.getStr(jsonObj, "message");
                boolean status = JsonUtils.getBoolean(jsonObj, "status");
                Item.delete(itemId);
                RecentItem.delete(itemId);
                ProfileCurrentItem.deleteItem(itemId);
                ProfileHistoryItem.save(itemId);

                int logo = status ? smile : sad;
                hideProgDialog();
                // Dismissing the dialog opens the profile and then sets Constants.whichTab to 2.
                DialogUtil.showWarningDialog(this, msg, logo, (View view1, Dialog dialog)-> {
                    dialog.dismiss();
                    goMyProfile();
                    Constants.whichTab = 2;
                });
            });
        }
    }

    void endAd(){
        if (!TextUtils.isEmpty(userId) && itemId >= 0) {
            showProgDialog(R.string.processing);
            // Picks the delete endpoint by category in the order job, job seeker, other; all three
            // responses go through deleteItem.
            if (Utils.isJob(categoryId)) {
                AdService.deleteJob(this, userId, String.valueOf(itemId), (JsonElement response) -> {
                    deleteItem(response);
                });
            } else if (Utils.isJobseeker(categoryId)) {
                AdService.deleteJobseeker(this, userId, String.valueOf(itemId), (JsonElement response) -> {
                    deleteItem(response);
                });
            } else {
                AdService.deleteAd(this, userId, String.valueOf(itemId), (JsonElement response) -> {
                    deleteItem(response);
                });
            }
        }
    }
    
    private void deleteItem(JsonElement response){
        // Fallback text is chosen in the same category order as endAd and used only when the
        // server message is empty; for example, a job seeker ad with no message shows "Your Job
        // seeker profile has been removed."
        String backupMsg =  Utils.isJob(categoryId) ? ("Your Job has been removed."):
                ( Utils.isJobseeker(categoryId) ? ("Your Job seeker profile has been removed."):
                            ("Your Ad has been removed."));
        JsonObject jsonObj = response.getAsJsonObject();
        String msg = JsonUtils.getStr(jsonObj, "message");
        boolean status = JsonUtils.getBoolean(jsonObj, "status");
        if(Utils.isEmpty(msg)) msg= backupMsg;
        // As in closeAd, the local copies are removed whatever the status, but nothing is written
        // to ProfileHistoryItem here, and dismissing the dialog returns home rather than to the
        // profile.
        Item.delete(itemId);
        ProfileCurrentItem.deleteItem(itemId);
        RecentItem.delete(itemId);

        int logo = status ? smile : sad;
        hideProgDialog();
        DialogUtil.showWarningDialog(this, msg, logo, (View view1, Dialog dialog)-> {
            dialog.dismiss();
            goHome();
        });
    }

    void editAd(){
        // Opens the edit screen for the same id, which is -1 when the intent carried none.
        adEditActivity(itemId);
    }

}
