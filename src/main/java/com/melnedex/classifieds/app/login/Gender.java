/*
 * Lets the user pick Male or Female and stores the choice on the application-wide GlobalValue.
 * Each onResume copies the stored gender into sel_gender and repaints both labels. Tapping the
 * male or female row only changes sel_gender and repaints, and done writes sel_gender back before
 * leaving. Cancel leaves without writing, so the stored gender is untouched.
 */
package com.melnedex.classifieds.app.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.util.SettingUtil;

public class Gender extends CommonActivity {
    TextView txt_male, txt_female;
    String where = "";
    /**
     * Pending choice: "Male", "Female", or anything else (null or empty) meaning neither. It
     * reaches GlobalValue only when done is pressed.
     */
    private String sel_gender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_gender);
        initView();
    }

    void initView() {
        where = getIntent().getStringExtra("where");
        // All four views share one listener, which tells them apart by view id.
        SettingUtil.getInstance().setListner(this, R.id.btn_cancel, clickListner);
        SettingUtil.getInstance().setListner(this, R.id.btn_done, clickListner);
        SettingUtil.getInstance().setListner(this, R.id.male, clickListner);
        SettingUtil.getInstance().setListner(this, R.id.female, clickListner);

        txt_male = (TextView) findViewById(R.id.txt_male);
        txt_female = (TextView) findViewById(R.id.txt_female);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Falls back to the application context, cast to GlobalValue, if the base class has not
        // set globalValue yet.
        if (globalValue == null) globalValue = (GlobalValue) getApplicationContext();
        // Read on every resume, so a tapped but unsaved choice is replaced by the stored value
        // whenever the screen comes back.
        sel_gender = globalValue.getGender();
        setStatus();
    }

    private void setStatus() {
        // Matching is exact and case-sensitive, e.g. a stored "male" falls through to the last
        // branch and shows neither row checked. Every branch sets both labels so no old checkmark
        // survives.
        if (!TextUtils.isEmpty(sel_gender) && sel_gender.equals("Male")) {
            txt_male.setTextColor(getResources().getColor(R.color.our_mark_color));
            txt_male.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_checkbox_on), null);
            txt_female.setTextColor(getResources().getColor(R.color.txt_color_black));
            txt_female.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else if (!TextUtils.isEmpty(sel_gender) && sel_gender.equals("Female")) {
            txt_male.setTextColor(getResources().getColor(R.color.txt_color_black));
            txt_male.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            txt_female.setTextColor(getResources().getColor(R.color.our_mark_color));
            txt_female.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_checkbox_on), null);
        } else {
            txt_male.setTextColor(getResources().getColor(R.color.txt_color_black));
            txt_male.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            txt_female.setTextColor(getResources().getColor(R.color.txt_color_black));
            txt_female.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    View.OnClickListener clickListner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    gotoBack(v);
                    break;
                case R.id.btn_done:
                    // Writes sel_gender as it stands, which is the value read on resume if neither
                    // row was tapped.
                    globalValue.setGender(sel_gender);
                    gotoBack(v);
                    break;
                case R.id.male:
                    sel_gender = "Male";
                    setStatus();
                    break;
                case R.id.female:
                    sel_gender = "Female";
                    setStatus();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void gotoBack(View view) {
        onBackPressed();
    }
}
