/*
 * Edits one numeric field of an ad being created; the caller hands in the option to edit through
 * the static field option, which must be set before this activity starts. When the "inputType"
 * extra is empty or missing the keyboard is switched to numbers, and the option's name picks a
 * unit label. Done checks that the value parses to a number above zero, stores the trimmed text as
 * both id and name, posts two refresh events and closes.
 */
package com.melnedex.classifieds.app.create;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.app.events.AdDataEvent;
import com.melnedex.classifieds.app.events.AdDetailEvent;
import com.melnedex.classifieds.model.CreateAdOption;
import com.melnedex.classifieds.util.DialogUtil;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.util.Utils;

import org.greenrobot.eventbus.EventBus;

public class CreateNumberInput extends CommonActivity implements View.OnClickListener {
    private EditText editText;

    /**
     * Static and set by the caller; while null no prefill or unit is shown and Done does nothing.
     */
    public static CreateAdOption option;
    /**
     * Last accepted text, used to undo an edit that starts with a space.
     */
    private String inputType, preString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_number_input);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getExtras() != null) {
                inputType = getIntent().getExtras().getString("inputType", "");
            }
        }
        initView();
    }

    private void initView() {
        SettingUtil.getInstance().setListner(this, R.id.btn_done, this);
        editText = (EditText) findViewById(R.id.edit_create_value);

        // Only an empty or missing extra forces number input; any other value keeps the layout's
        // input type.
        if (Utils.isEmpty(inputType)) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        if (editText == null) {
            return;
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Setting preString back fires the watcher again, which then just records it.
                if (str.startsWith(" ")) {
                    editText.setText(preString);
                } else {
                    preString = str;
                    // A failed parse is only logged; the text stays and Done does its own check.
                    try {
                        Float.parseFloat(str);
                    } catch (NumberFormatException e) {
                        if (!str.equals(str)) {
                            editText.setText(String.valueOf(str));
                            editText.clearFocus();
                            editText.setSelection(str.length());
                        }
                        e.printStackTrace();
                    }
                }
            }
        });

        if (option == null) {
            return;
        }
        String name = option.getName();
        if (!Utils.isEmpty(name)) {
            pushTrack(name, false);
            String unit = null;
            // Example: the name "Price" shows "QAR" beside the field; names not listed here show
            // no unit.
            if (name.equals("Kilometres")) {
                unit = "Km";
            } else if (name.equals("Engine Size(Liters)")) {
                unit = "L";
            } else if (name.equals("Price")) {
                unit = "QAR";
            }
            if (!Utils.isEmpty(unit)) {
                SettingUtil.getInstance().setText(this, R.id.value_unit, unit);
            }
        }

        if (!Utils.isEmpty(option.getSelName())) {
            editText.setText(option.getSelName());
        }
        // Puts the caret after any prefilled value.
        if (!Utils.isEmpty(editText.getText().toString())) {
            editText.setSelection(editText.getText().toString().length());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_done) {
            if (editText != null && option != null) {
                String value = editText.getEditableText().toString().trim();
                // Example: "0", "-3" or "abc" (parsed as 0) show the warning; "12.5" is accepted.
                if (Utils.isEmpty(value) || parseOrZero(value) <= 0) {
                    DialogUtil.showWarningDialog(this, "Please enter " + option.getName(), "", 0);
                } else {
                    // The trimmed text is kept as typed, for example "1500", not the parsed float.
                    option.setSelID(value);
                    option.setSelName(value);
                    EventBus.getDefault().post(new AdDataEvent());
                    EventBus.getDefault().post(new AdDetailEvent(AdDetailEvent.REFRESH_DATA_EVENT));
                    closeView(v);
                }

            }
        }
    }

    /**
     * Turns unparseable text into 0 so the single check above also rejects it.
     */
    private static float parseOrZero(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes without writing to option.
        closeView(null);
    }
}
