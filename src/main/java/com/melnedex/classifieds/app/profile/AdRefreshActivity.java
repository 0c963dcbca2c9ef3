/*
 * Lets the user refresh an ad at most once per hour. The time of the last refresh is kept in the
 * global application object, and on open it is compared with now to decide whether the refresh
 * button works. While it does not, a countdown shows the time left and re-enables refresh when it
 * runs out. A successful refresh stores the current time as the new reference and restarts the
 * countdown.
 */
package com.melnedex.classifieds.app.profile;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.app.global.GlobalKeyConstant;
import com.melnedex.classifieds.communication.service.AdService;
import com.melnedex.classifieds.util.DialogUtil;
import com.melnedex.classifieds.util.JsonUtils;
import com.melnedex.classifieds.util.ShareUtil;
import com.melnedex.classifieds.util.Utils;

public class AdRefreshActivity extends CommonActivity {

    /**
     * Gate for the refresh button; it is cleared as soon as a request starts, so repeated taps
     * send nothing.
     */
    private boolean enableRefresh;
    /**
     * Time of the last refresh as a string from ShareUtil.getNowStr, used as the reference for
     * both the gate and the countdown.
     */
    private String oldTime;
    /**
     * One hour in milliseconds: 1000 * 60 * 60 = 3,600,000.
     */
    private final long timeLimit = (1000 * 60) * 60;
    private CountDownTimer countDownTimer;
    private View enableView;
    private View disableView;

    private TextView time_txt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_refresh);
        initView();
    }

    private void initView() {
        // Runs before the views are looked up, so updateTimerLayout below already sees the decided
        // state; updateTimerLayout returns early if the views are missing.
        checkEnableRefresh();
        enableView = findViewById(R.id.refresh_enable);
        disableView = findViewById(R.id.refresh_disable);
        time_txt = (TextView) findViewById(R.id.time_str);
        updateTimerLayout();

        // Taps while the gate is closed are ignored.
        findViewById(R.id.btn_refresh).setOnClickListener(view -> {
            if (enableRefresh)
                refreshAd();
        });
    }

    private void refreshAd() {
        getMyInfo();
        String userId = userInfo.getUid();
        // Without an "ad_id" extra the id is -1 and no request is made.
        long itemId = getIntent().getLongExtra("ad_id", -1);
        if (!TextUtils.isEmpty(userId) && itemId >= 0) {
            enableRefresh= false;
            showProgDialog(R.string.processing);
            AdService.refreshAd(this, userId, String.valueOf(itemId), (JsonElement response) -> {
                JsonObject jsonObj = response.getAsJsonObject();
                hideProgDialog();
                String msg = JsonUtils.getStr(jsonObj, "message");
                boolean status = JsonUtils.getBoolean(jsonObj, "status");

                int logo = smile;
                enableRefresh= false;
                if (status) {

                    final String msgStr = Utils.isEmpty(msg) ? "Your Ad refreshed successfully" : msg;
                    // Only success records a new refresh time; on failure the gate stays closed
                    // and dismissing the dialog finishes the screen.
                    updateTimer();
                    DialogUtil.showWarningDialog(this, msgStr, logo, (View v, Dialog dialog)->{
                        dialog.dismiss();
                    });
                } else {
                    final String msgStr = Utils.isEmpty(msg) ? "Your request failed. Try again later" : msg;
                    DialogUtil.showWarningDialog(this, msgStr, logo, (View v, Dialog dialog)->{
                        dialog.dismiss();
                        finish();
                    });
                }

            });
        }
    }



    private void updateTimer() {
        checkGlobal();
        oldTime = ShareUtil.getNowStr();
        // Stored under a key that ends with the user id, and also set as the in-memory refresh
        // time that checkEnableRefresh reads.
        globalValue.put(GlobalKeyConstant.REF_TIME+globalValue.getUid(), oldTime );  // save timer by user
        globalValue.setRefTime(oldTime);
        enableRefresh=false;
        updateTimerLayout();

    }

    private void updateTimerLayout() {
        if(enableView==null || disableView==null) return;
        enableView.setVisibility(enableRefresh ? View.VISIBLE: View.GONE);
        disableView.setVisibility(enableRefresh ? View.GONE: View.VISIBLE);
        if(!enableRefresh) {
            // Remaining time is the hour minus the time since oldTime; for example, a refresh 20
            // minutes (1,200,000 ms) ago gives a 2,400,000 ms countdown.
            long timeTotal = timeLimit - ShareUtil.getDiffInMillies(oldTime, ShareUtil.getNowStr());
            startCounter(timeTotal);
        }else{
            stopCounter();
        }
    }

    private void checkEnableRefresh() {
        checkGlobal();
        oldTime = globalValue.getRefTime();
        // No recorded refresh means refresh is allowed straight away.
        if(TextUtils.isEmpty(oldTime)) {
            enableRefresh= true;
        } else {
            long diff = ShareUtil.getDiffInMillies(oldTime, ShareUtil.getNowStr());
            // The gate is closed while less than an hour has passed and open from exactly one hour
            // on.
            enableRefresh= (diff < timeLimit) ? false:true;
        }
    }


    private void startCounter() {
        if (countDownTimer != null) countDownTimer.start();
    }

    private void stopCounter() {
        if (countDownTimer != null) countDownTimer.cancel();
    }

    private String getDiffTimes() {
        // Math.abs keeps the shown value non-negative if the elapsed time passes the limit.
        long timeLeft = Math.abs(timeLimit - ShareUtil.getDiffTimes(oldTime, ShareUtil.getNowStr()));
        return ShareUtil.convertTimeToStr(timeLeft, "%02d:%02d");
    }

    private void showTime() {
        if (time_txt != null) {
            String timeStr = getDiffTimes();
            time_txt.setText(timeStr);
            // Reaching "00:00" on a tick opens the gate without waiting for onFinish.
            if ("00:00".equals(timeStr)) {
                enableRefresh = true;
                updateTimerLayout();
            }
        }
    }

    private void startCounter(final long timeOut) {
        // Ticks every second to update the shown time.
        countDownTimer = new CountDownTimer(timeOut, 1000) {
            @Override
            public void onTick(long l) {
                showTime();
            }

            @Override
            public void onFinish() {
                // The final callback opens the gate even if no tick showed "00:00".
                enableRefresh = true;
                updateTimerLayout();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onBackPressed() {
        // Back goes through closeView instead of the default finish.
        closeView(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled here so the timer's callbacks stop touching this screen's views after it is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
