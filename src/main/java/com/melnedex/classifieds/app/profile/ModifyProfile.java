/*
 * Lets the user review and edit their profile, which is held in the shared application object
 * globalValue. Field values are shown from globalValue, edited in sub-screens or a date popup that
 * write back into it, and sent to the server only when Done calls
 * ProfileAdService.updateProfileData. Cancel reloads globalValue with loadInfo before leaving, so
 * unsaved edits are dropped. Photo changes take a separate path: a popup menu asks
 * PermissionFragment for permissions, onPermissionGranted starts PhotoUpload, onActivityResult
 * receives the image path, and sendProfilePhoto uploads it on a worker thread, driving the
 * progress dialog through uploadHandler messages.
 */
package com.melnedex.classifieds.app.profile;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.app.Perimmsions.PermissionFragment;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.app.login.Gender;
import com.melnedex.classifieds.app.login.Nation;
import com.melnedex.classifieds.communication.Callback;
import com.melnedex.classifieds.communication.service.ProfileAdService;
import com.melnedex.classifieds.util.Constants;
import com.melnedex.classifieds.util.DialogUtil;
import com.melnedex.classifieds.util.HttpUtil;
import com.melnedex.classifieds.util.JsonUtils;
import com.melnedex.classifieds.util.PhotoUpload;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.util.ShareUtil;
import com.melnedex.classifieds.util.Utils;
import com.melnedex.classifieds.view.custom.CircleImageView;
import com.melnedex.classifieds.view.custom.CustomProgressBar;

/**
 * Acts as the date popup listener for dateClick, the click handler for the form buttons, and the
 * callback for permission results from PermissionFragment.
 */
public class ModifyProfile extends CommonActivity implements DialogUtil.PopupWindowListener, View.OnClickListener, PermissionFragment.PermissionCallback {

    private LinearLayout lyt_userinfo_top;
    private LinearLayout lyt_email;
    private LinearLayout lyt_phone;
    private LinearLayout lyt_gender;
    private LinearLayout lyt_nationality;
    private LinearLayout lyt_birthday;
    private LinearLayout lyt_password;
    private CircleImageView img_user;
    PopupWindow popDate;
    /**
     * Image path from the last accepted result in onActivityResult.
     */
    String uploadPath;

    /**
     * Camera or gallery menu, rebuilt on each photo edit tap and closed by popMenuClickListener.
     */
    private PopupWindow popupMenu;
    /**
     * Headless fragment that runs the permission checks and reports back to this activity.
     */
    private PermissionFragment permissionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_modify);
        initView();
    }

    private void initView() {
        // Falls back to the application context when the base class has not set globalValue, since
        // every later step reads from it.
        if (globalValue == null) {
            globalValue = (GlobalValue) getApplicationContext();
        }
        ShareUtil.GoogleAnalyticsSend("Profile Edit Screen", this);
        ShareUtil.fireBaseAnalyticsSend("Profile Edit Screen", this);

        SettingUtil.getInstance().setListner(this, R.id.btn_email,  this);
        SettingUtil.getInstance().setListner(this, R.id.btn_pic_edit,  this);
        SettingUtil.getInstance().setListner(this, R.id.btn_password,  this);
        SettingUtil.getInstance().setListner(this, R.id.btn_phone,  this);
        SettingUtil.getInstance().setListner(this, R.id.btn_gender,  this);
        SettingUtil.getInstance().setListner(this, R.id.btn_nationality,  this);
        SettingUtil.getInstance().setListner(this, R.id.btn_birthday,  this);
        SettingUtil.getInstance().setListner(this, R.id.btn_cancel,  this);
        SettingUtil.getInstance().setListner(this, R.id.btn_done,  this);

        lyt_userinfo_top = (LinearLayout) findViewById(R.id.lyt_userinfo_top);
        SettingUtil.animateView(lyt_userinfo_top);
        lyt_email = (LinearLayout) findViewById(R.id.lyt_email);
        SettingUtil.animateView(lyt_email);
        lyt_password = (LinearLayout) findViewById(R.id.lyt_password);
        SettingUtil.animateView(lyt_password);
        lyt_phone = (LinearLayout) findViewById(R.id.lyt_phone);
        SettingUtil.animateView(lyt_phone);
        lyt_nationality = (LinearLayout) findViewById(R.id.lyt_nationality);
        SettingUtil.animateView(lyt_nationality);
        lyt_birthday = (LinearLayout) findViewById(R.id.lyt_birthday);
        SettingUtil.animateView(lyt_birthday);
        lyt_gender = (LinearLayout) findViewById(R.id.lyt_gender);
        SettingUtil.animateView(lyt_gender);

        img_user = (CircleImageView) findViewById(R.id.img_user_profile);

        // Views are filled before the permission fragment is attached; the fragment is only needed
        // once the photo menu is used.
        setUserInfo();
        initPermissions();
    }

    /**
     * Copies globalValue into the views. It runs from initView, onResume and after a successful
     * photo upload, so values changed in sub-screens or by an upload show up here.
     */
    private void setUserInfo() {
        checkGlobal();

        SettingUtil.getInstance().setText(this, R.id.txt_username, globalValue.getUsername());
        SettingUtil.getInstance().setText(this, R.id.txt_createdate, "Member Since " +  ShareUtil.getUserCreatedDate(globalValue.getCreated()));
        SettingUtil.setImage((CustomProgressBar) findViewById(R.id.image_loading_progress),
                img_user, globalValue.getPicture(), getApplicationContext());
        SettingUtil.setText(this, R.id.txt_email, globalValue.getMail(), "");
        SettingUtil.setText(this, R.id.txt_phone, globalValue.getPhone(), "");
        SettingUtil.setText(this, R.id.txt_password, globalValue.getPassword(), "");
        SettingUtil.setText(this, R.id.txt_birthday, globalValue.getBirthday(), "");
        SettingUtil.setText(this, R.id.txt_gender, globalValue.getGender(), "");
        SettingUtil.setText(this, R.id.txt_nationality, globalValue.getNationality_name(), "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sub-screens opened from onClick write into globalValue and finish, so re-reading here
        // shows their changes on return; on first start this repeats what initView just did.
        setUserInfo();
    }

    @Override
    public void dateClick(int id, String strDate) {
        SettingUtil.getInstance().setText(this, id, strDate);
        globalValue.setBirthday(strDate);

        if(popDate != null) {
            popDate.dismiss();
            popDate = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                // Restores the stored profile into globalValue so edits made here or in
                // sub-screens are discarded before going back.
                globalValue.loadInfo();
                onBackPressed();
                break;
            case R.id.btn_email:
                transAnimationAct(ModifyEmail.class, 2, false, "");
                break;
            case R.id.btn_gender:
                transAnimationAct(Gender.class, 2, false, "");
                break;
            case R.id.btn_nationality:
                transAnimationAct(Nation.class, 2, false, "");
                break;
            case R.id.btn_password:
                transAnimationAct(ModifyPassword.class, 2, false, "");
                break;
            case R.id.btn_phone:
                transAnimationAct(ModifyPhone.class, 2, false, "");
                break;
            case R.id.btn_pic_edit:
                photoUpload(view);
                break;
            case R.id.btn_birthday:
                // With no birthday set, the popup opens on today's date in yyyy-MM-dd form;
                // otherwise it opens on the stored birthday.
                String strNow =  ShareUtil.getNowStr("yyyy-MM-dd");
                DialogUtil.showPopupDate(this, TextUtils.isEmpty(globalValue.getBirthday()) ? strNow : globalValue.getBirthday(),
                        R.id.txt_birthday, this, R.id.lyt_modify_profile);
                break;
            case R.id.btn_done:
                modifyProfile();
                break;
        }
    }

    /**
     * Sends the whole of globalValue. The progress dialog is hidden in the callback whatever the
     * outcome. Only a non-null response persists it locally with saveInfo and closes the screen;
     * on null the screen stays open and the edits remain in globalValue.
     */
    void modifyProfile() {
        showProgDialog(R.string.uploading);
        ProfileAdService.updateProfileData(this, globalValue, new Callback<JsonElement>() {
            @Override
            public void call(JsonElement obj) {
                hideProgDialog();

                if (obj != null) {
                    globalValue.saveInfo();

                    Constants.removeLastTrack();
                    transitionReverse();
                    finish();
                }
            }
        });
    }

    /**
     * Request codes checked in onActivityResult; all three are handled the same way.
     */
    static final int CALL_CAMERA = 0;
    static final int CALL_GALLERY = 1;
    static final int CALL_CROP = 2;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result other than RESULT_OK, including a cancelled camera or gallery, is ignored.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == CALL_CAMERA || requestCode == CALL_GALLERY || requestCode == CALL_CROP) {
            uploadPath = data.getStringExtra("com.quarotra.HCameraCorpTest.key_crop_image_filename");
            // A missing or empty path, or no connection as reported by Utils.isConnected, stops
            // before any upload.
            if (!TextUtils.isEmpty(uploadPath)) {
                if (Utils.isConnected(this, true)) {
                    sendProfilePhoto(uploadPath);
                }
            }
        }
    }

    void sendProfilePhoto(final String uploadPath) {

        // Message 100 shows the progress dialog before the thread starts. Each of the three
        // outcomes below posts back with runOnUiThread and ends with message 300, so the dialog is
        // hidden on every path.
        uploadHandler.sendEmptyMessage(100);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Network call on the worker thread; a null result means the request itself
                // failed.
                final JsonObject result = HttpUtil.uploadProfilePicture(uploadPath, ModifyProfile.this);
                if (result != null) {

                    if (JsonUtils.getBoolean(result, "status")) {

                        final int width = JsonUtils.getInt(result, "width");
                        final int height = JsonUtils.getInt(result, "height");
                        final String fid = JsonUtils.getStr(result, "fid");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The local file path becomes the displayed picture, and fid,
                                // width and height come from the response. None of this is saved
                                // with saveInfo here; that happens only after Done succeeds.
                                globalValue.setPicture(uploadPath);
                                globalValue.setFid(fid);
                                globalValue.setWidth(width);
                                globalValue.setHeight(height);
                                setUserInfo();

                                uploadHandler.sendEmptyMessage(300);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Server reported status false: its message field is shown to the
                                // user.
                                String message = JsonUtils.getStr(result, "message");
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                uploadHandler.sendEmptyMessage(300);
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // No response at all: a generic upload failure text is shown instead.
                            Toast.makeText(getApplicationContext(), getResources().getText(R.string.upload_fail), Toast.LENGTH_LONG).show();
                            uploadHandler.sendEmptyMessage(300);
                        }
                    });
                }
            }
        }).start();
    }

    // 100: show progress, 300: hide progress, 500: close the screen
    protected Handler uploadHandler = new Handler() {

        // The field is initialized while the activity is constructed on the main thread, so this
        // Handler delivers its messages there, which lets the upload thread drive the dialog
        // through sendEmptyMessage.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    showProgDialog(R.string.uploading);
                    break;
                case 300:
                    hideProgDialog();
                    break;
                case 500:
                    Constants.removeLastTrack();
                    transitionReverse();
                    finish();
                    break;
            }
        }
    };

    private void initPermissions() {
        // Looks up an already attached fragment by tag, for example after the activity is
        // recreated, so only one is added; otherwise creates one with this activity as callback
        // and adds it without a view.
        permissionFragment = (PermissionFragment) getSupportFragmentManager().findFragmentByTag("PermissionFragment");

        if (permissionFragment == null) {
            permissionFragment = PermissionFragment.newInstance(this);
            getSupportFragmentManager().beginTransaction().add(permissionFragment, "PermissionFragment").commit();
        }
    }

    private void photoUpload(View view) {

        // Does nothing if the inherited inflater is not set.
        if (inflater == null)
            return;
        View view1 = inflater.inflate(R.layout.popup_photo_upload, (ViewGroup) findViewById(R.id.container));

        popupMenu = new PopupWindow(view1);
        popupMenu = new PopupWindow(view1);

        popupMenu.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupMenu.setTouchable(true);
        // Focusable and outside-touchable with a background drawable set, so a tap outside the
        // menu closes it.
        popupMenu.setFocusable(true);
        popupMenu.setOutsideTouchable(true);
        popupMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Shown full width directly below the tapped edit button.
        popupMenu.showAsDropDown(view);

        SettingUtil.getInstance().setListner(view1, R.id.item_take_photo,  popMenuClickListener);
        SettingUtil.getInstance().setListner(view1, R.id.item_gallery,  popMenuClickListener);
        SettingUtil.getInstance().setListner(view1, R.id.btn_cancel,  popMenuClickListener);
    }

    View.OnClickListener popMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.item_take_photo:
                    // Camera needs both camera and storage permissions, the gallery only storage;
                    // the outcome arrives in onPermissionGranted or onPermissionDenied.
                    permissionFragment.checkCameraAndStoragePermissions();
                    break;
                case R.id.item_gallery:
                    permissionFragment.checkStoragePermissions();
                    break;
            }

            // Every tap in the menu, cancel included, closes it after starting any permission
            // check.
            if(popupMenu != null && popupMenu.isShowing())
                popupMenu.dismiss();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only forwards to the superclass; this activity acts on results through
        // onPermissionGranted and onPermissionDenied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Codes 404 and 101 both open the camera and 303 opens the album through PhotoUpload; the
        // chosen image later comes back through onActivityResult. Code 202 only shows a toast.
        if (requestCode == 404) {
            new PhotoUpload(this, true).goCamera();
        } else if (requestCode == 202) {
            Toast.makeText(activity, "Location Permission Granted", Toast.LENGTH_SHORT).show();
        } else if (requestCode == 303) {
            new PhotoUpload(this, true).goAlbum();
        } else if (requestCode == 101) {
            new PhotoUpload(this, true).goCamera();
        }
    }

    @Override
    public void onPermissionDenied() {
        // Same message whichever permission was refused; the photo flow simply stops.
        Toast.makeText(activity, "Permission Denied", Toast.LENGTH_SHORT).show();
    }
}
