/*
 * Two-step phone change in which the user submits a new number and then enters a verification
 * code. The first step sends the number with the user id. On success it locks the number field,
 * opens the code field and verify button, and records the new phone as unverified in the global
 * application object. The second step sends the code, and on success marks the phone and user as
 * verified, saves, and posts a message to the handler that leaves the screen. Failures show the
 * server's message.
 */
package com.melnedex.classifieds.app.profile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.app.global.GlobalKeyConstant;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.communication.Callback;
import com.melnedex.classifieds.communication.service.ProfileAdService;
import com.melnedex.classifieds.communication.service.RegistrationService;
import com.melnedex.classifieds.util.DialogUtil;
import com.melnedex.classifieds.util.JsonUtils;
import com.melnedex.classifieds.util.SettingUtil;

public class ModifyPhone extends CommonActivity {
    String where="", what="";
    EditText edit_phone;
    EditText edit_verify;

    View.OnClickListener clickListner= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ok:
                    // The keyboard is hidden before any dialog appears.
                    hideTheKeyboard();
                    String phoneStr= edit_phone.getText().toString();
                    if(TextUtils.isEmpty(phoneStr)) {
                        String msg= getResources().getString(R.string.input_phone);
                        DialogUtil.showWarningDialog(ModifyPhone.this, msg, "",0);
                        return;
                    }
                    showProgDialog(R.string.sending);
                    // Needs globalValue, which initView sets from the application context.
                    ProfileAdService.updateProfilePhoneNumber(ModifyPhone.this, phoneStr, globalValue.getUid(), new Callback<JsonElement>() {
                        @Override
                        public void call(JsonElement response) {
                            hideProgDialog();
                            // A null response only hides the progress dialog; no message is shown.
                            if(response==null) return;
                            boolean status= JsonUtils.getBoolean(response.getAsJsonObject(), "status");
                            if(status) {
                                // Locks step one and opens step two: the OK button and phone field
                                // are disabled, and the code field and verify button become
                                // usable.
                                SettingUtil.getInstance().setViewEnable(ModifyPhone.this, R.id.btn_ok, false);
                                SettingUtil.getInstance().setViewEnable(ModifyPhone.this, R.id.check_verify, true);
                                SettingUtil.getInstance().setViewShow(ModifyPhone.this, R.id.btn_verify, true);
                                edit_phone.setEnabled(false);
                                edit_verify.setEnabled(true);

                                JsonObject userJson= JsonUtils.getObj(response.getAsJsonObject(), "user");
                                // The new phone is written both to the in-memory fields and with
                                // put under the global keys, marked unverified, before saveInfo.
                                globalValue.setPhone_verified(false);
                                globalValue.setPhone(JsonUtils.getStr(userJson, "phone"));
                                globalValue.setUser_verified(JsonUtils.getStr(userJson, "user_verified"));
                                globalValue.put(GlobalKeyConstant.PHONE_VERIFIED, false);
                                globalValue.put(GlobalKeyConstant.PHONE, JsonUtils.getStr(userJson, "phone"));
                                globalValue.saveInfo();
                            } else {
                                String msg= JsonUtils.getStr(response.getAsJsonObject(), "message");
                                DialogUtil.showWarningDialog(ModifyPhone.this, msg, "",0);
                            }
                        }
                    });
                    break;
                case R.id.btn_verify:
                    String codeStr= edit_verify.getText().toString();
                    // An empty code is rejected locally before any request.
                    if(TextUtils.isEmpty(codeStr)) {
                        String msg= getResources().getString(R.string.input_code);
                        DialogUtil.showWarningDialog(ModifyPhone.this, msg, "",0);
                        return;
                    }
                    showProgDialog(R.string.checking);
                    // Only the code is sent with this call.
                    RegistrationService.sendVerifySms(ModifyPhone.this, codeStr, new Callback<JsonElement>() {
                        @Override
                        public void call(JsonElement response) {
                            hideProgDialog();
                            if(response==null) return;
                            JsonObject jsonObject= response.getAsJsonObject();
                            boolean status= JsonUtils.getBoolean(jsonObject, "status");
                            if(status) {
                                SettingUtil.getInstance().setViewEnable(ModifyPhone.this, R.id.btn_ok, false);
                                SettingUtil.getInstance().setViewEnable(ModifyPhone.this, R.id.check_verify, true);
                                // Verified state is recorded the same two ways as in step one,
                                // with user_verified set to "Yes".
                                globalValue.setPhone_verified(true);
                                globalValue.setUser_verified("Yes");
                                globalValue.put(GlobalKeyConstant.PHONE_VERIFIED, true);
                                globalValue.saveInfo();
                                // Leaving goes through the handler, which calls onBackPressed for
                                // message 500.
                                handler.sendEmptyMessage(500);
                            }else {
                                String msg= JsonUtils.getStr(jsonObject, "message");
                                DialogUtil.showWarningDialog(ModifyPhone.this, msg, "",0);
                            }
                        }
                    });
                    break;
                case R.id.btn_cancel:
                    // gotoBack ignores its view and just calls onBackPressed.
                    gotoBack(v);
                    break;
            }
        }
    };

    // 500: phone verified, leave the screen
    final Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 500:
                    onBackPressed();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verify);

        initView();
    }

    void initView() {
        Intent intent= getIntent();
        where= intent.getStringExtra("where");
        what= intent.getStringExtra("what");

        // Five buttons share one listener, which dispatches by view id.
        SettingUtil.getInstance().setListner(this, R.id.btn_done, clickListner);
        SettingUtil.getInstance().setListner(this, R.id.btn_ok, clickListner);
        SettingUtil.getInstance().setListner(this, R.id.btn_cancel, clickListner);
        SettingUtil.getInstance().setListner(this, R.id.btn_verify, clickListner);
        SettingUtil.getInstance().setListner(this, R.id.btn_skip, clickListner);

        edit_phone= (EditText) findViewById(R.id.edit_phone);
        // Focus and the keyboard go to the phone field, the first step.
        edit_phone.requestFocus();
        showTheKeyboard();

        edit_verify= (EditText) findViewById(R.id.edit_verify_code);
        // Set unconditionally here; onResume sets it again only if it is null.
        globalValue= (GlobalValue) getApplicationContext();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(globalValue==null) globalValue= (GlobalValue) getApplicationContext();
    }

    private void showWarning(final String msg) {
        // Wrapped in runOnUiThread so the dialog is built on the main thread whatever thread calls
        // it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showWarningDialog(ModifyPhone.this, msg, "", R.drawable.icon_sad);
            }
        });
    }

    @Override
    public void gotoBack(View v) {
        onBackPressed();
    }
}
