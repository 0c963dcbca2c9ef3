/*
 * Drives the first step of registration: username, email, password, birthday, nationality, gender
 * and a profile photo. Text watchers copy each edit into the shared GlobalValue, and onResume
 * writes those values back into the fields, so entries survive trips to the Gender and Nation
 * screens. Next checks the required fields and opens PhoneVerify. The photo path goes popup menu →
 * PermissionFragment → PhotoUpload → onActivityResult, which reads a cropped file path and hands
 * it to sendProfilePhoto. That method uploads on a worker thread and shows and hides progress
 * through uploadHandler messages 100 and 300.
 */
package com.melnedex.classifieds.app.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.app.MainActivity;
import com.melnedex.classifieds.app.Perimmsions.PermissionFragment;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.util.DialogUtil;
import com.melnedex.classifieds.util.HttpUtil;
import com.melnedex.classifieds.util.JsonUtils;
import com.melnedex.classifieds.util.PhotoUpload;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.util.ShareUtil;
import com.melnedex.classifieds.util.Utils;
import com.melnedex.classifieds.view.custom.CircleImageView;
import com.melnedex.classifieds.view.custom.CustomButton;
import com.melnedex.classifieds.view.custom.CustomProgressBar;

public class SignUp extends CommonActivity
		implements DialogUtil.PopupWindowListener, PermissionFragment.PermissionCallback {

	/**
	 * If set, it is dismissed and cleared in dateClick once a date is chosen.
	 */
	PopupWindow popDate;
	/**
	 * Origin tag read from the "where" intent extra. It is forwarded to Gender, Nation and
	 * PhoneVerify, and decides where gotoBack goes; TextUtils.isEmpty treats a missing extra as
	 * empty.
	 */
	String where = "";

	/**
	 * Headless fragment that runs the runtime permission checks; it reports back through
	 * onPermissionGranted and onPermissionDenied.
	 */
	private PermissionFragment permissionFragment;
	private PopupWindow popupMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login_sign_up);

		initView();

		initPermissions();

	}

	EditText edit_username, edit_email, edit_password;
	TextView edit_gender, edit_birthday, edit_nationality;
	CircleImageView img_user;

	void initView() {
		// The text watchers set up below write into globalValue on every edit, so it must be
		// non-null before they are attached.
		if (globalValue == null) globalValue = (GlobalValue) getApplicationContext();

		Intent intent = getIntent();
		where = intent.getStringExtra("where");

		SettingUtil.getInstance().setListner(this, R.id.btn_birthday, clickListner);
		SettingUtil.getInstance().setListner(this, R.id.btn_nation, clickListner);
		SettingUtil.getInstance().setListner(this, R.id.btn_gender, clickListner);
		SettingUtil.getInstance().setListner(this, R.id.btn_next, clickListner);
		SettingUtil.getInstance().setListner(this, R.id.btn_photo, clickListner);

		edit_username = (EditText) findViewById(R.id.edit_user_name);
		edit_username.requestFocus();

		showTheKeyboard();

		edit_username.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every change to the username is mirrored into globalValue right away; onResume
				// later restores the field from it.
				String name = s.toString();
				globalValue.setUsername(name);
			}
		});

		edit_email = (EditText) findViewById(R.id.edit_email);
		edit_email.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String email = s.toString();
				globalValue.setMail(email);
			}
		});

		edit_password = (EditText) findViewById(R.id.edit_password);
		edit_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				String password = s.toString();
				globalValue.setPassword(password);
			}
		});

		edit_birthday = (TextView) findViewById(R.id.edit_box_birthday);
		edit_nationality = (TextView) findViewById(R.id.edit_box_nationality);
		edit_gender = (TextView) findViewById(R.id.edit_box_gender);

		img_user = (CircleImageView) findViewById(R.id.btn_photo);

		// With TYPE_NULL the birthday box opens no keyboard; a date is entered only through the
		// date popup that its click listener opens.
		edit_birthday.setInputType(InputType.TYPE_NULL);

		// The text boxes share clickListner with the buttons beside them, so tapping either the
		// box or the button does the same thing.
		SettingUtil.getInstance().setListner(this, R.id.edit_box_birthday, clickListner);
		SettingUtil.getInstance().setListner(this, R.id.edit_box_gender, clickListner);
		SettingUtil.getInstance().setListner(this, R.id.edit_box_nationality, clickListner);

		ShareUtil.GoogleAnalyticsSend("SignUp Screen", this);
		ShareUtil.fireBaseAnalyticsSend("SignUp Screen", this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (globalValue == null) globalValue = (GlobalValue) getApplicationContext();

		// Text

		SettingUtil.setText(this, R.id.edit_user_name, globalValue.getUsername(), "");
		// Every resume refills the fields from globalValue; this is how gender and nationality
		// picked on their own screens appear here.
		SettingUtil.setText(this, R.id.edit_email, globalValue.getMail(), "");
		SettingUtil.setText(this, R.id.edit_password, globalValue.getPassword(), "");
		SettingUtil.setText(this, R.id.edit_box_birthday, globalValue.getBirthday(), "");
		SettingUtil.setText(this, R.id.edit_box_nationality, globalValue.getNationality_name(), "");
		SettingUtil.setText(this, R.id.edit_box_gender, globalValue.getGender(), "");

		// Checked - Global
		checkGlobal();

		// The photo is loaded only when a non-empty picture path is stored.
		if (globalValue.getPicture() != null && !globalValue.getPicture().isEmpty())
			viewUserImage();
	}

	void viewUserImage() {

		checkGlobal();

		// Loads the stored picture path into the round image view while the progress view shows
		// loading.
		SettingUtil.setImage((CustomProgressBar) findViewById(R.id.image_loading_progress), img_user, globalValue.getPicture()

				, getApplicationContext());

	}


	View.OnClickListener clickListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

				case R.id.edit_box_birthday:
				case R.id.btn_birthday:

					hideKeyboard();

					// Today's date is only the first fallback. A stored birthday replaces it, and
					// when none is stored, "1990-8-13" is written into globalValue and used
					// instead. So with an empty birthday the popup opens on 1990-8-13, not today.
					String birthday = ShareUtil.getNowStr("yyyy-MM-dd");

					if (TextUtils.isEmpty(globalValue.getBirthday()) == false)
						birthday = globalValue.getBirthday();

					if (SignUp.this.globalValue.getBirthday() == null ||
							SignUp.this.globalValue.getBirthday().equals("")) {
						SignUp.this.globalValue.setBirthday("1990-8-13");
						birthday = SignUp.this.globalValue.getBirthday();
					}

					// The chosen date comes back through dateClick with R.id.edit_box_birthday as
					// the view id.
					DialogUtil.showPopupDate(SignUp.this, birthday, R.id.edit_box_birthday, SignUp.this, R.id.layout_signup);
					break;


				case R.id.edit_box_gender:
				case R.id.btn_gender:

					// The gender and nationality choices are made on separate screens that receive
					// the same where tag; onResume shows the result.
					transAnimationAct(Gender.class, 2, false, where);

					break;

				case R.id.edit_box_nationality:
				case R.id.btn_nation:

					transAnimationAct(Nation.class, 2, false, where);
					break;

				case R.id.btn_next:
					String name = edit_username.getText().toString();
					String email = edit_email.getText().toString();
					String password = edit_password.getText().toString();
					String d = edit_birthday.getText().toString();
					String nation = edit_nationality.getText().toString();
					String gender = edit_gender.getText().toString();

					// The fields are checked in order, and the first empty one shows a warning and
					// stops. Gender is read but never required.
					if (TextUtils.isEmpty(name)) {
						DialogUtil.showWarningDialog(SignUp.this, "Please insert username", "", 0);
						break;
					}

					if (TextUtils.isEmpty(email)) {
						DialogUtil.showWarningDialog(SignUp.this, "Please insert email", "", 0);
						break;
					}

					if (TextUtils.isEmpty(password)) {
						DialogUtil.showWarningDialog(SignUp.this, "Please insert password", "", 0);
						break;
					}

					if (TextUtils.isEmpty(d)) {
						DialogUtil.showWarningDialog(SignUp.this, "Please insert birthday", "", 0);
						break;
					}

					if (TextUtils.isEmpty(nation)) {
						DialogUtil.showWarningDialog(SignUp.this, "Please choose nationality", "", 0);
						break;
					}

					transAnimationAct(PhoneVerify.class, 2, true, where);

					break;

				case R.id.btn_photo:

					// After the popup is opened, control falls through to default, which only
					// breaks.
					photoUpload(v);

				default:
					break;

			}
		}
	};

	private void hideKeyboard() {
		// Check if no view has focus:
		View view = this.getCurrentFocus();
		// The keyboard is hidden only if some view holds focus, because its window token is
		// needed.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	String uploadPath;

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) {

		// Only RESULT_OK results are handled. Request codes 0, 1 and 2 all reach the same block,
		// which reads the cropped image filename extra.
		if (responseCode == RESULT_OK) {
			switch (requestCode) {
				case 0:
				case 1:

				case 2: {

					uploadPath = data.getStringExtra("com.quarotra.HCameraCorpTest.key_crop_image_filename");

					// An empty or missing path skips the upload, and so does no connection.
					if (TextUtils.isEmpty(uploadPath) == false) {

						// Server를 통하여 업로드
						if (Utils.isConnected(this, true)) { // Check Network Connection

							sendProfilePhoto(uploadPath);

						}
					}

				}
				break;

				default:
					break;
			}
		}
	}

	/**
	 * Lets the worker thread in sendProfilePhoto show the upload progress with 100 and hide it
	 * with 300; other codes are ignored.
	 */
	protected Handler uploadHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case 100:
					showProgDialog(R.string.uploading);
					break;

				case 300:
					hideProgDialog();
					break;

				default:
					break;
			}
		}

	};

	/**
	 * The upload runs off the main thread, and every result returns through runOnUiThread. Each
	 * path ends by sending 300, so the progress dialog shown by 100 always closes.
	 */
	void sendProfilePhoto(final String filePath) {

		uploadHandler.sendEmptyMessage(100);

		new Thread(new Runnable() {
			public void run() {

				final JsonObject json = HttpUtil.uploadProfilePicture(filePath, SignUp.this);

				if (json != null) {
					boolean status = JsonUtils.getBoolean(json, "status");

					if (status == true) {

						// On success the response's width, height and fid are stored, while the
						// picture path saved is the local filePath, not a server address.
						final int width = JsonUtils.getInt(json, "width");
						final int height = JsonUtils.getInt(json, "height");
						final String fid = JsonUtils.getStr(json, "fid");

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Picture Update
								globalValue.setPicture(filePath);
								globalValue.setFid(fid);
								globalValue.setWidth(width);
								globalValue.setHeight(height);

								// Picture View
								viewUserImage();

								uploadHandler.sendEmptyMessage(300);
							}
						});
					} else {
						// fail and notify user for fail
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A failed status shows the server's "message" as a toast.
								String message = JsonUtils.getStr(json, "message");
								Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
								uploadHandler.sendEmptyMessage(300);
							}
						});
					}
				} else {
					// fail and notify user for fail
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A null response shows the generic upload_fail string instead.
							Toast.makeText(getApplicationContext(), getResources().getText(R.string.upload_fail), Toast.LENGTH_LONG).show();
							uploadHandler.sendEmptyMessage(300);
						}
					});
				}

			}
		}).start();
	}

	@Override
	public void dateClick(int view_id, String date) {
		// The picked date is written into the view that asked for it and saved as the birthday in
		// globalValue.
		SettingUtil.getInstance().setText(this, view_id, date);

		globalValue.setBirthday(date);

		if (popDate != null) {
			popDate.dismiss();
			popDate = null;
		}
	}

	@Override
	protected void onPause() {
		hideTheKeyboard();
		super.onPause();
	}

	@Override
	public void gotoBack(View v) {

		// With a non-empty where tag, globalValue is re-initialized and reloaded before returning.
		// "signin" and "loginmain" are matched ignoring case, and any other non-empty tag leads to
		// no screen change. With no tag, MainActivity is opened and globalValue is left as it is.
		if (TextUtils.isEmpty(where) == false) {

			globalValue.init();
			globalValue.loadInfo();

			if (where.equalsIgnoreCase("signin")) {
				transAnimationAct(SignIn.class, 1, true, "");
			} else if (where.equalsIgnoreCase("loginmain")) {
				transAnimationAct(LoginMain.class, 1, true, "");
			}

		} else {
			transAnimationAct(MainActivity.class, 1, true, "");
		}

		return;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		gotoBack(new CustomButton(this));
	}

	private void initPermissions() {
		// The fragment is looked up by tag first and added only when absent, so only one is kept
		// when the activity is recreated.
		permissionFragment = (PermissionFragment) getSupportFragmentManager().findFragmentByTag("PermissionFragment");

		if (permissionFragment == null) {
			permissionFragment = PermissionFragment.newInstance(this);
			getSupportFragmentManager().beginTransaction().add(permissionFragment, "PermissionFragment").commit();
		}
	}

	private void photoUpload(View v) {

		// Without an inflater no popup is shown and the photo tap does nothing.
		if (inflater == null)
			return;

		View popupView = inflater.inflate(R.layout.popup_photo_upload,
				(ViewGroup) findViewById(R.id.container));

		popupMenu = new PopupWindow(popupView);

		// Change the Size of popup menu
		popupMenu = new PopupWindow(popupView);
		// Full-width, transparent and dismissible by an outside touch, the menu drops down under
		// the tapped photo view.
		popupMenu.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		popupMenu.setTouchable(true);
		popupMenu.setFocusable(true);
		popupMenu.setOutsideTouchable(true);
		popupMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupMenu.showAsDropDown(v);

		// View
		SettingUtil.getInstance().setListner(popupView, R.id.item_take_photo, popMenuClickListener);
		SettingUtil.getInstance().setListner(popupView, R.id.item_gallery, popMenuClickListener);
		SettingUtil.getInstance().setListner(popupView, R.id.btn_cancel, popMenuClickListener);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

	}

	View.OnClickListener popMenuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Take-photo asks for camera and storage permissions, and gallery asks only for
			// storage. The popup closes after any item, cancel included.
			switch (v.getId()) {
				case R.id.item_take_photo:
					permissionFragment.checkCameraAndStoragePermissions();
					break;
				case R.id.item_gallery:
					permissionFragment.checkStoragePermissions();
					break;

			}

			if (popupMenu != null && popupMenu.isShowing()) {
				popupMenu.dismiss();
			}

		}
	};

	@Override
	public void onPermissionGranted(int requestCode) {

		// 202: location, 303: choose image, 404: take image
		if (requestCode == 202) {
			Toast.makeText(activity, "Location Permission Granted", Toast.LENGTH_SHORT).show();
		} else if (requestCode == 303) {

			PhotoUpload photoUpload = new PhotoUpload(SignUp.this, true);
			photoUpload.goAlbum();

		} else if (requestCode == 404) {

			PhotoUpload photoUpload = new PhotoUpload(SignUp.this, true);
			photoUpload.goCamera();

		}
	}

	@Override
	public void onPermissionDenied() {
		Toast.makeText(activity, "Permission Denied", Toast.LENGTH_SHORT).show();
	}
}
