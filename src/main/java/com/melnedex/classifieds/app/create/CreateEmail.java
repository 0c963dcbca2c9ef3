/*
 * Edits the email held on CreateAdPost.selOption. The field is prefilled from its name, and Done
 * trims the text, checks it against EMAIL_ADDRESS_PATTERN, stores it as both id and name, posts an
 * AdDataEvent and closes. The clear icon is enabled only while the field has text, which the
 * TextWatcher keeps in step as the user types.
 */
package com.melnedex.classifieds.app.create;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.app.events.AdDataEvent;
import com.melnedex.classifieds.util.DialogUtil;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.util.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class CreateEmail extends CommonActivity implements View.OnClickListener {

    /**
     * The local part allows letters, digits, _, -, + and a dot. The domain is either dotted labels or
     * a bracketed three-number prefix. It must end with a suffix of 2 or more letters or 1 to 3 digits,
     * so "x@y" fails because the domain needs a dot.
     */
    public static Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
            "^([a-zA-Z0-9_\\-\\.\\+]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,}|[0-9]{1,3})(\\]?)$");
    EditText edit_email;
    String str_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_email);

        initView();
    }

    void initView() {
        refineHeaderByTrack(false);
        SettingUtil.getInstance().setViewEnable(this, R.id.btn_cancel, true);
        SettingUtil.getInstance().setViewEnable(this, R.id.btn_done, true);

        SettingUtil.getInstance().setListner(this, R.id.btn_cancel, this);
        SettingUtil.getInstance().setListner(this, R.id.btn_done, this);
        edit_email = findViewById(R.id.edit_email);
        edit_email.addTextChangedListener(watcher);
        // CreateAdPost.selOption must be set before this screen opens; the clear icon starts
        // enabled only when an email is already stored.
        str_email = CreateAdPost.selOption.getSelName();
        if (Utils.isEmpty(str_email)) {
            SettingUtil.getInstance().setViewEnable(this, R.id.icon_clear, false);

        } else {
            edit_email.setText(str_email);
            SettingUtil.getInstance().setViewEnable(this, R.id.icon_clear, true);
        }
        SettingUtil.getInstance().setListner(this, R.id.icon_clear, this);
        edit_email.requestFocus();
        showTheKeyboard();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            onBackPressed();
        } else if (id == R.id.btn_done) {
            String str_email = edit_email.getText().toString().trim();
            Matcher m = EMAIL_ADDRESS_PATTERN.matcher(str_email);
            // Emptiness is checked before the match result, so an empty field gets its own warning
            // instead of the format message.
            if (Utils.isEmpty(str_email)) {
                DialogUtil.showWarningDialog(this, "Please input email", "", 0);
            } else if (m.matches()) {
                // Storing the address as both id and name means readers of either field get the
                // same value.
                CreateAdPost.selOption.setSelID(str_email);
                CreateAdPost.selOption.setSelName(str_email);
                EventBus.getDefault().post(new AdDataEvent());
                closeView(v);
            } else {
                DialogUtil.showWarningDialog(this, getResources().getString(R.string.valid_email), "", 0);
            }
        } else if (id == R.id.icon_clear) {
            edit_email.setText("");
            SettingUtil.getInstance().setViewEnable(this, R.id.icon_clear, false);
        }

    }

    @Override
    public void onBackPressed() {
        // Back closes with a null view and leaves the stored email unchanged.
        closeView(null);
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String s = editable.toString();
            if (s.startsWith(" ")) {
                edit_email.setText("");
                return;
            }
            if (!Utils.isEmpty(s) && s.length() > 0) {
                SettingUtil.getInstance().setViewEnable(CreateEmail.this, R.id.icon_clear, true);
            } else {
                SettingUtil.getInstance().setViewEnable(CreateEmail.this, R.id.icon_clear, false);
            }
        }
    };
}
