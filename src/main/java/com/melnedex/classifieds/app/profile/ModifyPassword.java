/*
 * Form for changing the password held in the global application object. The current password
 * captured at start must be typed back exactly. The new one must then be entered and confirmed
 * identically before it is stored with setPassword and the screen closes. Cancel instead resets
 * the in-memory password to the value saved under the PASSWORD key.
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

public class ModifyPassword extends CommonActivity implements View.OnClickListener {
    private EditText edit_cur_pass;
    private EditText edit_new_pass;
    private EditText edit_confirm_new;
    /**
     * Copied from globalValue once in initView, so the typed current password is compared with the
     * value held when the screen started.
     */
    String old_password;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_password);

        initView();
    }

    private void initView() {
        // Both buttons are shown and routed to this activity's onClick.
        SettingUtil.getInstance().setViewShow(this, R.id.btn_cancel, true);
        SettingUtil.getInstance().setViewShow(this, R.id.btn_done, true);
        SettingUtil.getInstance().setListner(this, R.id.btn_cancel, this);
        SettingUtil.getInstance().setListner(this, R.id.btn_done, this);

        edit_cur_pass= (EditText) findViewById(R.id.edit_curpassword);
        edit_new_pass= (EditText) findViewById(R.id.edit_newpassword);
        edit_confirm_new= (EditText) findViewById(R.id.edit_conpassword);
        // globalValue may not be set yet; the application context is the GlobalValue instance.
        if(globalValue==null) globalValue= (GlobalValue) getApplicationContext();
        old_password= globalValue.getPassword();

    }


    @Override
    public void onClick(View view) {
        int id= view.getId();
        switch(id){
            case R.id.btn_cancel:
                // Restores the password from the saved key, or an empty string when nothing is
                // saved, before leaving.
                globalValue.setPassword(globalValue.get(GlobalKeyConstant.PASSWORD,""));
                onBackPressed();
                break;
            case R.id.btn_done:
                String curStr= edit_cur_pass.getText().toString();
                String newStr= edit_new_pass.getText().toString();
                String confStr= edit_confirm_new.getText().toString();
                // Checks run in order and stop at the first failure, each with its own message.
                if(TextUtils.isEmpty(curStr) || !curStr.equals(old_password) ) {
                    // A null old_password also fails the equals check, so the mismatch message is
                    // shown.
                    String msg= getResources().getString(R.string.old_pass_mismatch);
                    DialogUtil.showWarningDialog(this, msg, "",0);
                    return;
                }
                else if(TextUtils.isEmpty(newStr)) {
                    String msg= getResources().getString(R.string.input_new_password);
                    DialogUtil.showWarningDialog(this, msg, "",0);
                    return;
                }
                else if(TextUtils.isEmpty(confStr)) {
                    String msg= getResources().getString(R.string.confirm_password);
                    DialogUtil.showWarningDialog(this, msg, "",0);
                    return;
                }
                else if(!newStr.equals(confStr)) {
                    // Compared only after both fields are known to be non-empty; for example,
                    // "abc" and "abd" fail here.
                    String msg= getResources().getString(R.string.new_pass_mismatch);
                    DialogUtil.showWarningDialog(this, msg, "",0);
                    return;
                }
                // Reached only after all four checks pass.
                globalValue.setPassword(newStr);
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the slide animation used when this screen goes away.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
