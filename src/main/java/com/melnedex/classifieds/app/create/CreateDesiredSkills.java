/*
 * Edits a desired-skills text of at most 500 characters and returns it through the shared
 * CreateAdPost.selOption object. initView fills the field from selOption's id and shows the
 * remaining count. The watcher keeps that count current, turns it red past the limit and blocks a
 * leading space. onClick checks the trimmed text, writes it as both id and name, posts an
 * AdDataEvent on the default EventBus and closes.
 */
package com.melnedex.classifieds.app.create;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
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

public class CreateDesiredSkills extends CommonActivity implements View.OnClickListener {

    private EditText edit_desc;
    private String str_desc;
    /**
     * Limit used by the counter, the red warning and the save check. Typing beyond it is allowed
     * but flagged.
     */
    private int txt_count = 500;
    private TextView txt_countview;
    /**
     * Last accepted text, put back when an edit would start with a space.
     */
    private String preString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_desired_skills);
        initView();
    }

    void initView() {
        refineHeaderByTrack(false);
        findViewById(R.id.btn_save).setOnClickListener(this);

        edit_desc = (EditText) findViewById(R.id.ad_desc);
        edit_desc.addTextChangedListener(watcher);
        txt_countview = (TextView) findViewById(R.id.txt_count);
        // The starting text comes from selOption's id, which save overwrites with the new skills
        // text.
        str_desc = CreateAdPost.selOption.getSelID();
        edit_desc.requestFocus();
        SettingUtil.setText(this, R.id.ad_desc, str_desc, "");
        if (Utils.isEmpty(str_desc)) {
            SettingUtil.setText(this, R.id.txt_count, txt_count + " " + getResources().getString(R.string.characters), txt_count + getResources().getString(R.string.characters));
        } else {
            // A stored text of 200 characters makes the counter show 300 followed by the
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
                // Trimming makes a spaces-only entry count as empty and keeps surrounding spaces
                // out of the length check.
                String id = edit_desc.getText().toString().trim();
                if (Utils.isEmpty(id)) {
                    DialogUtil.showWarningDialog(this, "Please input desired skills", "", 0);
                } else if (id.length() > txt_count) {
                    DialogUtil.showWarningDialog(this, "You have exceeded the maximum character limit", "", 0);
                } else {
                    // Written into id and name before the event, so listeners reading selOption
                    // get the new text.
                    CreateAdPost.selOption.setSelID(id);
                    CreateAdPost.selOption.setSelName(id);
                    EventBus.getDefault().post(new AdDataEvent());
                    onBackPressed();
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

            // A leading space is rejected by restoring the previous text
            if (user.startsWith(" ")) {
                // The restored preString passes this check when the watcher runs again, so the
                // rollback does not repeat.
                edit_desc.setText(preString);
                return;
            }

            preString = user;

            // Over the limit the counter goes red and negative: 510 characters show -10.
            if (user.length() > txt_count) {
                txt_countview.setTextColor(Color.RED);
            } else {
                txt_countview.setTextColor(getResources().getColor(R.color.textColorSecondaryLight));
            }
            SettingUtil.setText(CreateDesiredSkills.this, R.id.txt_count, (txt_count - user.length()) + " " + getResources().getString(R.string.characters), txt_count + getResources().getString(R.string.characters));

        }

    };
}
