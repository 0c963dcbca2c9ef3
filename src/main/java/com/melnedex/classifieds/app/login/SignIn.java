/*
 * Runs the sign-in screen. The username and password are checked locally, then sent through
 * RegistrationService.login. When the response's "status" is true, the "user" fields are copied
 * into the shared GlobalValue and persisted with saveInfo. The user is then registered with
 * Intercom, the app goes home and QLAnalytics is initialized. The forgot button sends only the
 * username to RegistrationService.forgotPassword and shows the server's message; sign-up opens
 * SignUp tagged "signin", and back returns to LoginMain.
 */
package com.melnedex.classifieds.app.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.communication.Callback;
import com.melnedex.classifieds.communication.service.RegistrationService;
import com.melnedex.classifieds.util.DialogUtil;
import com.melnedex.classifieds.util.JsonUtils;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.util.ShareUtil;
import com.melnedex.classifieds.util.Utils;
import com.melnedex.classifieds.view.custom.CustomButton;
import com.renritro.qlanalytics.QLAnalytics;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.identity.Registration;

import java.util.ArrayList;
import java.util.List;

public class SignIn extends CommonActivity {

	/**
	 * Holds this activity; onCreate sets it before initView, and it is the context the
	 * forgot-password request is sent with.
	 */
	Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;

		setContentView(R.layout.activity_login_sigin_in);

		initView();

	}

	EditText edit_username, edit_password;

	void initView() {

		// All three buttons share clickListner, which tells them apart by view id.
		SettingUtil.getInstance().setListner(this, R.id.btn_sign_up, clickListner);
		SettingUtil.getInstance().setListner(this, R.id.btn_sign_in, clickListner);
		SettingUtil.getInstance().setListner(this, R.id.btn_forgot, clickListner);

		edit_username = (EditText) findViewById(R.id.edit_user_name);
		edit_password = (EditText) findViewById(R.id.edit_password);

		// Focus goes to the username box before the keyboard is shown, so typing starts there.
		edit_username.requestFocus();

		// 키보드

		showTheKeyboard();

		ShareUtil.GoogleAnalyticsSend("SignIn Screen", this);
		ShareUtil.fireBaseAnalyticsSend("SignIn Screen", this);

	}


	@Override
	protected void onResume() {
		super.onResume();
		// The callbacks below write into globalValue, so it is filled from the application context
		// here if it is still null when the screen becomes visible.
		if (globalValue == null) globalValue = (GlobalValue) getApplicationContext();
	}

	View.OnClickListener clickListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

				case R.id.btn_forgot: {

					String username = edit_username.getText().toString();

					// An empty username stops here with a warning, and no request is sent.
					if (Utils.isEmpty(username)) {
						DialogUtil.showWarningDialog(SignIn.this, "Please enter valid username or email address", "", 0);
						break;
					}

					// The callback hides this progress dialog as its first step, so it closes even
					// when the response is null.
					showProgDialog(R.string.loading);

					RegistrationService.forgotPassword(activity, username, new Callback<JsonElement>() {
						@Override
						public void call(JsonElement json) {

							hideProgDialog();

							// A null response only closes the progress dialog; the user sees no
							// message.
							if (json == null) return;

							boolean status = JsonUtils.getBoolean(json.getAsJsonObject(), "status");

							// The server's "message" is shown whether "status" came back true or
							// false.
							String message = JsonUtils.getStr(json.getAsJsonObject(), "message");

							DialogUtil.showWarningDialog(SignIn.this, message, "", 0);

						}
					});


				}
				break;

				case R.id.btn_sign_in: {
					String username = edit_username.getText().toString();
					final String password = edit_password.getText().toString();

					// Unlike the forgot branch, missing fields are flagged inline with setError
					// and focus. The listener returns, so nothing else runs.
					if (Utils.isEmpty(username)) {
						edit_username.setError("Required");
						edit_username.requestFocus();
						return;
					}

					if (Utils.isEmpty(password)) {
						edit_password.setError("Required");
						edit_password.requestFocus();
						return;
					}

					hideTheKeyboard();

					// When isConnected reports no connection, the login request is skipped and no
					// progress dialog is shown.
					if (Utils.isConnected(SignIn.this, true)) {

						showProgDialog(R.string.loading);

						RegistrationService.login(SignIn.this, username, password, new Callback<JsonElement>() {
							@Override
							public void call(JsonElement json) {

								hideProgDialog();

								if (json == null) return;

								boolean status = JsonUtils.getBoolean(json.getAsJsonObject(), "status");

								// Only a boolean "status" of true counts as success; anything else
								// falls to the else branch and shows the server's "message".
								if (status == true) { // Login Successful

									// Each profile field is read as a string from the nested
									// "user" object and stored one by one in globalValue.
									JsonObject obj = JsonUtils.getObj(json.getAsJsonObject(), "user");

									globalValue.setUid(JsonUtils.getStr(obj, "uid"));
									// The password saved is the one typed here, not a value from
									// the response.
									globalValue.setPassword(password);
									globalValue.setUsername(JsonUtils.getStr(obj, "name"));
									globalValue.setMail(JsonUtils.getStr(obj, "mail"));
									globalValue.setStatus(JsonUtils.getStr(obj, "status"));
									globalValue.setInit(JsonUtils.getStr(obj, "init"));

									globalValue.setGender(JsonUtils.getStr(obj, "gender"));
									globalValue.setPhone(JsonUtils.getStr(obj, "phone"));

									globalValue.setAge(JsonUtils.getStr(obj, "age"));
									globalValue.setBirthday(JsonUtils.getStr(obj, "birthday"));

									globalValue.setPicture(JsonUtils.getStr(obj, "picture"));
									globalValue.setNationality_id(JsonUtils.getStr(obj, "nationality_id"));
									globalValue.setNationality_name(JsonUtils.getStr(obj, "nationality_name"));

									globalValue.setCreated(JsonUtils.getStr(obj, "created"));

									globalValue.setUser_verified(JsonUtils.getStr(obj, "user_verified"));

									// Each value under "roles" is collected, whatever its key. For
									// example {"2":"authenticated user","3":"editor"} is stored as
									// the string "[authenticated user, editor]" through
									// List.toString.
									List<String> listRole = new ArrayList<>();

									JsonObject roles = JsonUtils.getObj(obj, "roles");

									if (roles != null) {
										for (String key : roles.keySet()) {
											String role = JsonUtils.getStr(roles, key);
											listRole.add(role);
										}
									}

									// When "roles" is absent or empty, setRoles is not called, so
									// whatever roles globalValue already held stay as they were.
									if (listRole.size() > 0) {
										globalValue.setRoles(listRole.toString());
									}

									// Login
									globalValue.setFlag_login(true);
									// The login flag is set before saveInfo, so the persisted
									// state already records the signed-in user.
									globalValue.saveInfo();

									// Intercom 설정 - user
									Registration registration = Registration.create();
									// Intercom is identified with the uid and mail that were just
									// copied from the response.
									registration.withUserId(globalValue.getUid());
									registration.withEmail(globalValue.getMail());
									Intercom.client().registerIdentifiedUser(registration);

									dlg.dismiss();

									goHome();

									// Analytics are started with the new uid only after goHome has
									// been called.
									QLAnalytics.init(getApplicationContext(), globalValue.getUid());

									return;
								} else {
									String message = JsonUtils.getStr(json.getAsJsonObject(), "message");

									DialogUtil.showWarningDialog(SignIn.this, message, "", 0);
									return;
								}
							}
						});
					}
				}
				break;

				case R.id.btn_sign_up:

					// The "signin" tag is the value SignUp.gotoBack tests for to route back to
					// this screen.
					transAnimationAct(SignUp.class, 2, true, "signin");
					break;

				default:
					break;

			}
		}
	};

	/**
	 * Wrapping the work in runOnUiThread lets callers on any thread use it. It hides the progress
	 * dialog, then shows str as a warning with the given icon.
	 */
	void showAlert(final String str, int iconId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideProgDialog();
				DialogUtil.showWarningDialog(SignIn.this, str, "", iconId);
			}
		});
	}

	@Override
	public void gotoBack(View v) {
		// Any open progress dialog is hidden before leaving for LoginMain.
		hideProgDialog();
		transAnimationAct(LoginMain.class, 1, true, "");
		return;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The default back handling runs first, then gotoBack is called with a new CustomButton as
		// its view argument.
		gotoBack(new CustomButton(this));
	}

}
