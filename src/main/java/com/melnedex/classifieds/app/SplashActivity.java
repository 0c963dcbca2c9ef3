/*
 * Startup screen that fetches ad options and categories, then opens MainActivity. The ad options
 * request is not waited on, and a status-true reply is stored in Constants.adOptionListData. If
 * categories and subcategories are already stored, they are refreshed in the background while init
 * and next run at once; otherwise next runs only when the category request calls back. init loads
 * an interstitial ad, loads GlobalValue info and sends analytics, and it also runs each time the
 * window gains focus.
 */
package com.melnedex.classifieds.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.JsonObject;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.communication.service.AdOptionsService;
import com.melnedex.classifieds.communication.service.CategoryService;
import com.melnedex.classifieds.database.model.Category;
import com.melnedex.classifieds.database.model.SubCategory;
import com.melnedex.classifieds.util.Constants;
import com.melnedex.classifieds.util.HttpUtil;
import com.melnedex.classifieds.util.JsonUtils;
import com.melnedex.classifieds.util.ShareUtil;

public class SplashActivity extends AppCompatActivity {

    public InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AdOptionsService.getAdOptions(this, result -> {
            if (result == null) {
                return;
            }
            JsonObject resObj = result.getAsJsonObject();
            boolean status = JsonUtils.getBoolean(resObj, "status");

            if (status) {
                Constants.adOptionListData = HttpUtil.getCommonCreateAdOptions(0, result);
            }
        });

        // With both tables non-empty, the splash does not wait: the refresh request gets a null
        // callback.
        if (Category.getCategories().size() > 0 &&
                SubCategory.getSubCategories().size() > 0) {
            CategoryService.getCategories(this.getApplicationContext(), null);
            init();
            next();
        } else
            CategoryService.getCategories(this.getApplicationContext(), response -> next());
    }

    void init() {
        initAd();

        // GlobalValue.context is static and may still be null here, hence the check.
        GlobalValue globalValue = (GlobalValue) GlobalValue.context;

        if (globalValue != null) {
            globalValue.loadInfo();
        }

        ShareUtil.GoogleAnalyticsSend("Splash Screen", this);
        ShareUtil.fireBaseAnalyticsSend("Splash Screen", this);
    }

    @Override
    protected void onResume() {
        overridePendingTransition(R.anim.fade_in, 0);
        super.onResume();
    }

    /**
     * Picks the request by category: job-seeker stats, job categories, or subcategories. For
     * subcategories, isDrupal8 is true only when the stored category exists and its flag equals 1.
     * The callbacks ignore the response.
     */
    private void getSubCategory(long category) {
        if (category == Constants.JobSeeker.JOB_SEEKER_CATEGORY_ID) {
            CategoryService.getJobSeekerStats(this, category, response -> {
            });
        } else if (category == Constants.jobs.catJobId) {
            CategoryService.getJobCategories(this, category, response -> {

            });
        } else {
            Category categoryData = Category.getCategoryById(category);
            Boolean isDrupal8 = false;
            if (categoryData != null && categoryData.getIsDrupal8().intValue() == 1)
                isDrupal8 = true;
            CategoryService.getSubCategories(this, category + "", isDrupal8, response -> {
            });
        }
    }

    private void next() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // finish removes the splash, so Back from MainActivity does not return to it.
        finish();
    }

    public void initAd() {
        //Google Ad
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);

        //Set AdListener
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
                // The ad reaches Constants only once it has loaded, so Constants.mInterstitialAd
                // holds either null or an ad that has finished loading.
                Constants.mInterstitialAd = mInterstitialAd;
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus can arrive more than once, and each time init builds and loads a new interstitial
        // and sends the analytics events again.
        if (hasFocus) init();
        super.onWindowFocusChanged(hasFocus);
    }
}
