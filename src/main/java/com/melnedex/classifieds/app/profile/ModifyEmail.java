/*
 * Screen with one e-mail field, prefilled from the in-memory profile. Done trims the text, rejects
 * it if empty or badly formed, and otherwise stores it in memory before leaving; Cancel puts back
 * the stored value. Both buttons leave through onBackPressed, and onPause sets the slide-out
 * animation.
 */
package com.melnedex.classifieds.app.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.app.global.GlobalKeyConstant;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.util.DialogUtil;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.util.Utils;

/**
 * Changes the e-mail held in globalValue only; ModifyProfile sends it with the profile on Done.
 */
public class ModifyEmail extends CommonActivity implements View.OnClickListener {
    private EditText edit_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_modify_email);

        initView();
    }

    private void initView() {
        SettingUtil.getInstance().setViewShow(this, R.id.btn_cancel, true);
        SettingUtil.getInstance().setViewShow(this, R.id.btn_done, true);
        SettingUtil.getInstance().setListner(this, R.id.btn_cancel, this);
        SettingUtil.getInstance().setListner(this, R.id.btn_done, this);

        edit_email = (EditText) findViewById(R.id.edit_email);
        // Falls back to the application object when the base class has not set globalValue.
        if (globalValue == null) globalValue = (GlobalValue) getApplicationContext();
        // "" is shown when no address is held.
        SettingUtil.setText(this, R.id.edit_email, globalValue.getMail(), "");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                // Cancel restores the e-mail stored under GlobalKeyConstant.MAIL.
                globalValue.setMail(globalValue.get(GlobalKeyConstant.MAIL, ""));
                onBackPressed();
                break;
            case R.id.btn_done:
                // Spaces around the address are dropped before the checks and before storing.
                String mail = edit_email.getText().toString().trim();
                // The empty check comes first so a blank field gets its own message; on either
                // failure the screen stays open.
                if (TextUtils.isEmpty(mail)) {
                    DialogUtil.showWarningDialog(this, "Please insert email", "", 0);
                    return;
                }
                if (!Utils.isEmailValid(mail)) {
                    DialogUtil.showWarningDialog(this, getResources().getString(R.string.valid_email), "", 0);
                    return;
                }
                // Nothing reaches the preferences here; that waits for a saveInfo call.
                globalValue.setMail(mail);
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, so leaving by Done, Cancel or Back all slide the screen out to the
        // right.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
