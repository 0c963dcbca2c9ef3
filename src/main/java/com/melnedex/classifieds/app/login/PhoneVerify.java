/*
 * Runs the phone step of sign-up in two stages. Ok validates the typed phone, stores it without
 * spaces on GlobalValue and calls RegistrationService.register with the whole GlobalValue. On
 * success it copies the returned user into GlobalValue, marks the user logged in, saves, locks the
 * phone field and opens the code field and the verify and skip buttons. Verify sends the code and,
 * on success, marks the phone verified and the sign-up done before starting MainActivity. Skip
 * marks only the sign-up done and starts MainActivity. Back returns to SignUp carrying the where
 * extra.
 */
package com.melnedex.classifieds.app.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.app.MainActivity;
import com.melnedex.classifieds.app.global.GlobalKeyConstant;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.communication.Callback;
import com.melnedex.classifieds.communication.service.RegistrationService;
import com.melnedex.classifieds.util.DialogUtil;
import com.melnedex.classifieds.util.JsonUtils;
import com.melnedex.classifieds.util.SettingUtil;
import com.renritro.qlanalytics.QLAnalytics;

import java.util.ArrayList;
import java.util.List;

public class PhoneVerify extends CommonActivity {
    /**
     * Taken from the intent's "where" extra and handed back to SignUp by gotoBack.
     */
    String where = "";
    EditText edit_phone, edit_verify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verify);
        initView();
    }

    void initView() {
        where = getIntent().getStringExtra("where");
        if (globalValue == null) globalValue = (GlobalValue) getApplicationContext();

        SettingUtil.getInstance().setListner(this, R.id.btn_done, clickListner);
        SettingUtil.getInstance().setListner(this, R.id.btn_ok, clickListner);
        SettingUtil.getInstance().setListner(this, R.id.btn_cancel, clickListner);

        SettingUtil.getInstance().setListner(this, R.id.btn_verify, clickListner);
        SettingUtil.getInstance().setListner(this, R.id.btn_skip, clickListner);


        edit_phone = (EditText) findViewById(R.id.edit_phone);
        // The phone field gets focus and the keyboard opens as soon as the screen is built.
        edit_phone.requestFocus();
        showTheKeyboard();
        edit_verify = (EditText) findViewById(R.id.edit_verify_code);
    }

    private void showWarning(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showWarningDialog(PhoneVerify.this, msg, "", R.drawable.icon_sad);
            }
        });
    }

    View.OnClickListener clickListner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    gotoBack(v);
                    break;

                case R.id.btn_ok:
                    hideTheKeyboard();
                    String phone = edit_phone.getText().toString();
                    // The check runs before spaces are stripped, so input of only spaces passes it
                    // and is stored as an empty string.
                    if (TextUtils.isEmpty(phone)) {
                        DialogUtil.showWarningDialog(PhoneVerify.this, getResources().getString(R.string.input_phone) , "", 0);
                    } else {
                        // Only spaces are removed, e.g. "055 123 4567" becomes "0551234567"; other
                        // separators stay.
                        globalValue.setPhone(phone.replaceAll(" ", ""));
                        showProgDialog(R.string.sending);

                        // register gets the whole GlobalValue, which now holds the phone just
                        // stored.
                        RegistrationService.register(PhoneVerify.this, globalValue, new Callback<JsonElement>() {

                            @Override
                            public void call(JsonElement result) {
                                // The dialog is closed before the null check, so a null reply ends
                                // the request with no message.
                                hideProgDialog();
                                if (result == null) return;
                                JsonObject obj = result.getAsJsonObject();

                                if(JsonUtils.getBoolean(obj,"status")) {
                                    // Each field of the returned user overwrites the matching
                                    // GlobalValue field, including the phone stored a moment ago.
                                    JsonObject uids = JsonUtils.getObj(result.getAsJsonObject(), "user");
                                    globalValue.setUid(JsonUtils.getStr(uids, "uid"));
                                    globalValue.setUsername(JsonUtils.getStr(uids,"name"));
                                    globalValue.setMail(JsonUtils.getStr(uids,"mail"));
                                    globalValue.setStatus(JsonUtils.getStr(uids, "status"));
                                    globalValue.setInit(JsonUtils.getStr(uids,"init"));
                                    globalValue.setGender(JsonUtils.getStr(uids,"gender"));
                                    globalValue.setPhone(JsonUtils.getStr(uids, "phone"));
                                    globalValue.setAge(JsonUtils.getStr(uids,"age"));
                                    globalValue.setBirthday(JsonUtils.getStr(uids, "birthday"));
                                    globalValue.setPicture(JsonUtils.getStr(uids, "picture"));
                                    globalValue.setNationality_id(JsonUtils.getStr(uids, "nationality_id"));
                                    globalValue.setNationality_name(JsonUtils.getStr(uids, "nationality_name"));
                                    globalValue.setCreated(JsonUtils.getStr(uids, "created"));
                                    globalValue.setUser_verified(JsonUtils.getStr(uids, "user_verified"));

                                    // Role values are collected in the order of the roles object's
                                    // keys and stored as the list's toString, e.g. "[a, b]". With
                                    // no roles, the stored roles are left as they were.
                                    List<String> roles = new ArrayList<>();
                                    JsonObject list_roles = JsonUtils.getObj(uids, "roles");
                                    if(list_roles != null) {
                                        for (String key : list_roles.keySet()) {
                                            roles.add(JsonUtils.getStr(list_roles, key));
                                        }
                                    }
                                    if (roles.size() > 0) {
                                        globalValue.setRoles(roles.toString());
                                    }

                                    // The login flag is set and saved before the screen switches
                                    // to the code stage.
                                    globalValue.setFlag_login(true);
                                    globalValue.saveInfo();

                                    // Switches to the code stage: ok is disabled, check_verify
                                    // enabled, verify and skip shown, the code field enabled and
                                    // the phone field locked.
                                    SettingUtil.getInstance().setViewEnable(PhoneVerify.this, R.id.btn_ok, false);
                                    SettingUtil.getInstance().setViewEnable(PhoneVerify.this, R.id.check_verify, true);
                                    SettingUtil.getInstance().setViewShow(PhoneVerify.this, R.id.btn_verify, true);
                                    SettingUtil.getInstance().setViewShow(PhoneVerify.this, R.id.btn_skip,true);
                                    edit_verify.setEnabled(true);
                                    edit_phone.setEnabled(false);
                                    // QLAnalytics is initialised with the uid the server just
                                    // returned.
                                    QLAnalytics.init(getApplicationContext(), globalValue.getUid());

                                } else {
                                    // The server's message is shown and the screen stays at the
                                    // phone stage, so the number can be sent again.
                                    DialogUtil.showWarningDialog(PhoneVerify.this, JsonUtils.getStr(obj, "message"), "", 0);
                                    return;
                                }
                            }
                        });

                    }

                    break;

                case R.id.btn_verify:
                    // The code is sent exactly as typed, with no trimming.
                    String input_code = edit_verify.getText().toString();
                    if (TextUtils.isEmpty(input_code)) {
                        DialogUtil.showWarningDialog(PhoneVerify.this, getResources().getString(R.string.input_code) , "", 0);
                    } else {
                        showProgDialog(R.string.checking);
                        RegistrationService.sendVerifySms(PhoneVerify.this, input_code, new Callback<JsonElement>() {
                            @Override
                            public void call(JsonElement result) {
                                hideProgDialog();
                                if (result == null) return;
                                if (JsonUtils.getBoolean(result.getAsJsonObject(), "status")) {
                                    SettingUtil.getInstance().setViewEnable(PhoneVerify.this, R.id.btn_ok, false);
                                    SettingUtil.getInstance().setViewEnable(PhoneVerify.this, R.id.check_verify, true);

                                    // GlobalValue changes and navigation run on the UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Verification flags are saved with saveInfo, and the
                                            // sign-up flag is both set on GlobalValue and put
                                            // under IS_SIGNUP.
                                            globalValue.setPhone_verified(true);
                                            globalValue.setUser_verified("Yes");
                                            globalValue.saveInfo();
                                            globalValue.setSign_up(true);
                                            globalValue.put(GlobalKeyConstant.IS_SIGNUP, true);

                                            transAnimationAct(MainActivity.class,2,true,"");

                                        }
                                    });


                                } else {
                                    // On failure the server's message is shown and the code can be
                                    // entered again.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String msg = JsonUtils.getStr(result.getAsJsonObject(), "message");
                                            DialogUtil.showWarningDialog(PhoneVerify.this, msg, "", 0);
                                        }
                                    });

                                }
                            }
                        });
                    }
                    break;
                case R.id.btn_skip:
                    // Skip sets the same sign-up flags as a successful verify but does not call
                    // setPhone_verified. The login saved by the ok stage stays in place.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            globalValue.setSign_up(true);
                            globalValue.put(GlobalKeyConstant.IS_SIGNUP, true);
                            transAnimationAct(MainActivity.class,2,true,"");

                        }
                    });

                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void gotoBack(View view) {
        // Back leads to SignUp, passing on the where value, instead of simply finishing.
        transAnimationAct(SignUp.class, 1, true, where);
    }
}
