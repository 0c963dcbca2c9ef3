/*
 * Edits a description of up to 500 characters and returns it through CreateAdPost.selOption. Here
 * the watcher refuses any edit that would pass the limit instead of only warning. selOption is
 * checked for null both when filling the field and when saving. On save the trimmed text becomes
 * both id and name, an AdDataEvent is posted, and the screen closes through closeView with the
 * clicked view.
 */
package com.melnedex.classifieds.app.create;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.app.events.AdDataEvent;
import com.melnedex.classifieds.util.DialogUtil;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.util.Utils;

import org.greenrobot.eventbus.EventBus;

public class CreateDescription extends CommonActivity implements View.OnClickListener {

    private EditText edit_desc;
    private String str_desc;
    /**
     * Hard limit: the watcher rolls back any edit longer than this, and the save check uses it
     * again.
     */
    private int txt_count = 500;
    private TextView txt_countview;
    /**
     * Last accepted text, stored trimmed. It is restored when an edit starts with a space or
     * passes 500 characters.
     */
    private String preString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_description);
        initView();
    }

    void initView() {
        refineHeaderByTrack(false);
        findViewById(R.id.btn_save).setOnClickListener(this);

        edit_desc = (EditText) findViewById(R.id.ad_desc);
        edit_desc.addTextChangedListener(watcher);
        txt_countview = (TextView) findViewById(R.id.txt_count);
        // Without selOption or its id, str_desc stays null. TextUtils.isEmpty below treats null as
        // empty, so the counter shows the full 500.
        if(CreateAdPost.selOption!=null&&CreateAdPost.selOption.getSelID()!=null){
            str_desc = CreateAdPost.selOption.getSelID();
        }
        edit_desc.requestFocus();
        SettingUtil.setText(this, R.id.ad_desc, str_desc, "");
        if (TextUtils.isEmpty(str_desc)) {
            SettingUtil.setText(this, R.id.txt_count, txt_count + " " + getResources().getString(R.string.characters), txt_count + getResources().getString(R.string.characters));
        } else {
            // A stored description of 120 characters makes the counter show 380 followed by the
            // characters string.
            SettingUtil.setText(this, R.id.txt_count, (txt_count - str_desc.length()) + " " + getResources().getString(R.string.characters), txt_count + getResources().getString(R.string.characters));

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                onBackPressed();
                break;
            case R.id.btn_save:
                // Trimmed, so input of only spaces counts as empty and surrounding spaces are not
                // saved.
                String id = edit_desc.getText().toString().trim();
                if (Utils.isEmpty(id)) {
                    DialogUtil.showWarningDialog(this, "Please input description", "", 0);
                } else if (id.length() > txt_count) {
                    DialogUtil.showWarningDialog(this, "You have exceeded the maximum character limit", "", 0);
                } else {
                    // Without selOption nothing is stored, but the event is still posted and the
                    // screen still closes.
                    if(CreateAdPost.selOption!=null) {
                        CreateAdPost.selOption.setSelID(id);
                        CreateAdPost.selOption.setSelName(id);
                    }
                    EventBus.getDefault().post(new AdDataEvent());
                    closeView(v);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        closeView(null);
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String user = s.toString();
            // A leading space or text over the limit is rejected by restoring the previous text
            if (user.startsWith(" ")) {
                // setText re-enters this watcher with preString, which does not start with a space
                // and fits the limit, so the rollback stops after one pass.
                edit_desc.setText(preString);
                return;
            }
            if (user.length() > txt_count) {
                edit_desc.setText(preString);
                return;
            }
            // Stored trimmed: after typing "abc " an over-limit paste rolls back to "abc" and
            // loses the trailing space.
            preString = user.trim();
            // Uses the untrimmed length. Longer text was rolled back above, so the count stays
            // between 0 and 500.
            SettingUtil.setText(CreateDescription.this, R.id.txt_count, (txt_count - user.length()) + " " + getResources().getString(R.string.characters), txt_count + getResources().getString(R.string.characters));

        }

    };
}
