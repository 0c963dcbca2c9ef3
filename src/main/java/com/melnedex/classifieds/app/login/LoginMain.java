/*
 * Entry screen offering sign up, sign in, skipping into MainActivity, and two links opened in an
 * external browser. One listener dispatches every button by view id. Sign up passes "loginmain" as
 * the last argument of transAnimationAct, while sign in and skip pass an empty string. A back
 * press runs the default back handling and then clicks the skip button, so it also starts
 * MainActivity.
 */
package com.melnedex.classifieds.app.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.app.MainActivity;
import com.melnedex.classifieds.util.SettingUtil;

public class LoginMain extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_main);
        initView();
    }

    void initView() {
        SettingUtil.getInstance().setListner(this, R.id.btn_sign_up, mClickListener);
        SettingUtil.getInstance().setListner(this, R.id.btn_sign_in, mClickListener);
        SettingUtil.getInstance().setListner(this, R.id.btn_skip, mClickListener);
        SettingUtil.getInstance().setListner(this, R.id.termOfUse, mClickListener);
        SettingUtil.getInstance().setListner(this, R.id.privacyPolicy, mClickListener);
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_sign_up:
                    transAnimationAct(SignUp.class, 2, true, "loginmain");
                    break;
                case R.id.btn_sign_in:
                    transAnimationAct(SignIn.class, 2, true, "");
                    break;
                case R.id.btn_skip:
                    transAnimationAct(MainActivity.class, 3, true, "");
                    break;
                case R.id.termOfUse:
                    runBrowser("https://www.portal.example/terms-of-use");
                    break;
                case R.id.privacyPolicy:
                    runBrowser("https://www.portal.example/terms-of-use");
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Uses an implicit ACTION_VIEW intent, so whichever installed app handles the URI opens it.
     * With no such app, startActivity throws ActivityNotFoundException.
     */
    void runBrowser(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reuses the skip button's handler by simulating its click after the default back
        // handling.
        findViewById(R.id.btn_skip).performClick();
    }

}
