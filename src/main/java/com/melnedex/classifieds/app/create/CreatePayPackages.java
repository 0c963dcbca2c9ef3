/*
 * Lets the user pick a paid package for an already created ad and start paying for it. On creation
 * it reads the ad id, category ids and transaction type from the launching intent. loadPackages
 * then fetches the packages from AdService, and showPackages narrows them to those matching the ad
 * before listing them. Tapping a row stores its index and fills the detail labels, and the payment
 * button sends buyPackage with that package's name. A successful reply opens PayToPromote with the
 * gateway URL, or calls getHome to reset the shared draft state when the URL is empty; failures
 * show a warning dialog tied to the handler, which also ends in getHome.
 */
package com.melnedex.classifieds.app.create;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.app.PayToPromote;
import com.melnedex.classifieds.app.global.DraftPref;
import com.melnedex.classifieds.communication.Callback;
import com.melnedex.classifieds.communication.service.AdService;
import com.melnedex.classifieds.model.HttpResult;
import com.melnedex.classifieds.model.Package;
import com.melnedex.classifieds.util.Constants;
import com.melnedex.classifieds.util.DialogUtil;
import com.melnedex.classifieds.util.JsonUtils;
import com.melnedex.classifieds.util.ShareUtil;
import com.melnedex.classifieds.util.Utils;
import com.melnedex.classifieds.view.listview.PackagesAdapter;

import java.util.ArrayList;

public class CreatePayPackages extends CommonActivity {
    /**
     * All packages parsed from the last server reply, before any filtering by category.
     */
    private ArrayList<Package> packagesList;
    /**
     * Packages actually shown in the list; row indexes from clicks and the position field both
     * index into this list.
     */
    private ArrayList<Package> tempList = new ArrayList<Package>();
    private ListView packageListView;
    private PackagesAdapter packagesAdapter;
    private TextView pkgDuration, pkgPrice, pkgName, pkgNote;
    /**
     * Row view currently marked selected, kept so the previous highlight can be cleared on the
     * next click.
     */
    private View tempView;
    /**
     * Ad being paid for; 0 when the extra is missing, which makes goForPayment skip the request,
     * and reset to 0 by getHome.
     */
    private long selectedAdId;
    private String categoryId = "", subCategoryId = "", type, transactionType;
    /**
     * Index into tempList of the chosen package; -1 until a row is tapped, which the payment
     * button checks.
     */
    private int position = -1;
    private boolean isPayToPublish;

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.activity_create_pay_packages);
        selectedAdId = getIntent().getLongExtra("SELECTED_AD_ID_TAG", 0);
        packageListView = findViewById(R.id.packages_list);

        pkgName = findViewById(R.id.name_label);
        pkgPrice = findViewById(R.id.package_price_label);
        pkgDuration = findViewById(R.id.package_duration);
        pkgNote = findViewById(R.id.note);

        Button btnMakePayment = findViewById(R.id.btn_make_payment);

        btnMakePayment.setOnClickListener(v -> {

            // Without a chosen package the button only warns, so goForPayment always gets an index
            // set by a real row click.
            if (position >= 0) {
                goForPayment(position);

            } else {
                DialogUtil.showWarningDialog(CreatePayPackages.this, "Select at least 1 package from list.", sad, (v1, dialog) -> {
                    dialog.dismiss();
                });
            }
        });
        categoryId = getIntent().getStringExtra("BIG_CATEGORY_ID_TAG");
        subCategoryId = getIntent().getStringExtra("SUB_CATEGORY_ID_TAG");
        isPayToPublish = getIntent().getBooleanExtra("IS_PAY_TO_PUBLISH", false);
        // Long.parseLong throws when the category extra is absent or not numeric, so the launching
        // screen must supply it; the type derived here goes with both the package and the buy
        // requests.
        type = Utils.getSubscriptionType(Long.parseLong(categoryId));

        transactionType = getIntent().getStringExtra("PACKAGE_TRANSACTION_TYPE_TAG");

        // The lambda's position parameter is the clicked row index and shadows the field;
        // updatePaymentDetails copies it into the field.
        packageListView.setOnItemClickListener((parent, view, position, id) -> {
            if (tempView != null)
                tempView.setSelected(false);
            tempView = view;
            view.setSelected(true);
            updatePaymentDetails(position);
        });

        loadPackages();
    }

    /**
     * Reads from tempList, so the index must come from the list built by showPackages; pkgDuration
     * is not updated here.
     */
    private void updatePaymentDetails(int position) {
        this.position = position;
        pkgName.setText(tempList.get(position).getLabel());
        pkgPrice.setText(tempList.get(position).getPrice());
        pkgNote.setText(tempList.get(position).getPackageNote());
    }

    private void goForPayment(int position) {
        checkGlobal();
        String userId = globalValue.getUid();

        ShareUtil.fireBaseAnalyticsSend("package id chosen: " + tempList.get(position).getLabel() + "package name " + tempList.get(position).getName() + ", package price " + tempList.get(position).getPrice() + ", user name " + globalValue.getUsername(), CreatePayPackages.this);
        // The request is sent only when the package has a name, the ad id is above zero and a user
        // id exists; otherwise nothing happens and no message is shown.
        if (tempList != null && !TextUtils.isEmpty(tempList.get(position).getName()) && selectedAdId > 0 && !TextUtils.isEmpty(userId)) {
            showProgDialog(getString(R.string.loading));
            AdService.buyPackage(this, type, transactionType, tempList.get(position).getName(), String.valueOf(selectedAdId), userId, new Callback<JsonElement>() {

                // Stays null if the reply is not a JSON object, because that exception is only
                // printed.
                JsonObject result = null;

                @Override
                public void call(JsonElement jsonElement) {
                    hideProgDialog();
                    try {
                        result = jsonElement.getAsJsonObject();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Success is detected by the status string containing "success", so any status
                    // with that text inside counts.
                    if(JsonUtils.getStr(result, "status").contains("success")){
                        String gatewayUrl = JsonUtils.getStr(result, "gateway_url");
                        // An empty gateway URL means no payment step is needed
                        if (!gatewayUrl.isEmpty()) {
                            openPaymentView(gatewayUrl);
                        } else {
                            getHome();
                        }
                    }else {
                        String message = JsonUtils.getStr(result, "message");
                        paymentFailure(message);
                    }
                }
            });

            }
        }


    private void openPaymentView(String gatewayUrl) {
        Log.d("CreateAd", gatewayUrl);
        Intent intent = new Intent(this, PayToPromote.class);
        intent.putExtra("URL", gatewayUrl);
        intent.putExtra("IS_PAY_TO_PUBLISH", isPayToPublish);
        startActivityForResult(intent, -1);
        transition(true);
    }

    private void showPackages() {
        // Rebuilt on each call, so packages from an earlier load do not carry over.
        tempList = new ArrayList<Package>();

        if (packagesList != null && packagesList.size() > 0) {
            for (int i = 0; i < packagesList.size(); i++) {
                // A package matches when its sub-category equals the ad's, or when the ad's
                // category is a job category and the package category is "jobs", or a jobseeker
                // category and it is "jobseeker"; case is ignored only for those two labels.
                if (subCategoryId.equals(packagesList.get(i).getSubCategoryId()) ||
                        (Utils.isJob(Long.parseLong(categoryId)) && packagesList.get(i).getCategoryId().equalsIgnoreCase("jobs")) ||
                        (Utils.isJobseeker(Long.parseLong(categoryId)) && packagesList.get(i).getCategoryId().equalsIgnoreCase("jobseeker"))) {
                    tempList.add(packagesList.get(i));
                }
            }
            if (tempList != null && tempList.size() > 0) {
                packageListView.setVisibility(View.VISIBLE);
                // The adapter is created only on the first call, with the tempList built in that
                // call.
                if (packagesAdapter == null)
                    packagesAdapter = new PackagesAdapter(this, tempList);
                packageListView.setAdapter(packagesAdapter);

            } else {
                // An empty result after filtering goes through paymentFailure, so dismissing the
                // warning returns the user home.
                paymentFailure("Sorry, couldn't find any Package for this Ad");
            }
        }
    }

    private void loadPackages() {
        showProgDialog("Loading Packages");
        AdService.getPackages(this, type, transactionType, new Callback<JsonElement>() {
            JsonObject root;
            // Starts empty, so a failed parse or a false status leaves packagesList empty and
            // showPackages is never called.
            ArrayList<Package> packages = new ArrayList<>();

            @Override
            public void call(JsonElement jsonElement) {
                try {
                    hideProgDialog();
                    root = jsonElement.getAsJsonObject();
                    // Here status is read as a boolean, unlike the string check used for the buy
                    // reply.
                    if (JsonUtils.getBoolean(root, "status")) {
                        JsonArray resultJsonArray = root.get("packages").getAsJsonArray();
                        JsonObject resultJsonObject;
                        for (int i = 0; i < resultJsonArray.size(); i++) {
                            resultJsonObject = resultJsonArray.get(i).getAsJsonObject();
                            Gson gson = new Gson();
                            Package pack = gson.fromJson(resultJsonObject, Package.class);
                            // Every package receives the same notice text, taken from the root
                            // object rather than from the package entry.
                            pack.setPackageNote(JsonUtils.getStr(root, "payment_notice_text"));
                            packages.add(pack);

                        }
                    } else {
                        Log.d("messages", JsonUtils.getStr(root, "messages"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Assigned even after an exception, so it holds whatever packages were parsed
                // before the failure.
                packagesList = packages;

                if (packagesList != null && packagesList.size() > 0) {
                    showPackages();
                }
            }
        });
    }

    /**
     * Reacts to message code 300, the code paymentFailure hands to the warning dialog; any other
     * code is ignored.
     */
    final Handler handler = new Handler() {
        HttpResult result = null;

        public void handleMessage(Message msg) {
            int target = msg.what;
            if (target == 300) {
                getHome();
            }

        }
    };

    void paymentFailure(String message) {
        DialogUtil.showWarningDialog(CreatePayPackages.this, message, R.drawable.icon_sad, handler, 300);
    }

    /**
     * Marks the profile for refresh; if an ad was created in this flow, back opens the profile
     * instead of the previous screen.
     */
    public void onBackPressed() {
        Constants.isRefreshProfile=true;
        if (Constants.isCreatedAd) {
            goMyProfile();
            return;
        } else
            super.onBackPressed();
    }

    /**
     * Clears the shared state of the ad-creation flow, namely the static create data, feature
     * choices, ad id, chosen categories and saved draft preferences. It then opens the profile
     * when an ad was created, or home otherwise.
     */
    void getHome() {

        if (CreateAdPost.createAdData != null)
            CreateAdPost.createAdData = null;

        CreateDetails.isFeatures = false;
        CreateDetails.features = null;
        CreateDetails.selCreateAdOption = null;
        Constants.Ad_ID_LONG = 0;
        selectedAdId = 0;
        Constants.selBigCategory = null;
        Constants.selSubCategory = null;
        DraftPref.clearState(getBaseContext());
        Constants.isRefreshProfile=true;
        if(Constants.isCreatedAd){
            goMyProfile();

        }else{
            goHome();
        }
    }
}
