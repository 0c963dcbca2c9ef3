/*
 * Screen for entering the phone number of an ad draft, working on the shared
 * CreateAdPost.selOption. It prefills the field from the option's current name and keeps a clear
 * icon enabled only while there is text. On Done it stores the trimmed entry, posts an AdDataEvent
 * so listeners can pick up the change, and closes; Cancel and back close without saving.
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

import org.greenrobot.eventbus.EventBus;

public class CreatePhone extends CommonActivity implements View.OnClickListener {

	EditText edit_phone;
	String str_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_phone);
		initView();
	}

	void initView() {

		refineHeaderByTrack(false);

		SettingUtil.getInstance().setViewEnable(CreatePhone.this, R.id.btn_cancel, true);
		SettingUtil.getInstance().setViewEnable(CreatePhone.this, R.id.btn_done, true);
		SettingUtil.getInstance().setListner(CreatePhone.this, R.id.btn_cancel, this);
		SettingUtil.getInstance().setListner(CreatePhone.this, R.id.btn_done, this);
		edit_phone = ((EditText) findViewById(R.id.edit_phone));
		edit_phone.addTextChangedListener(watcher);
		// selOption must be set by the calling screen before this one opens, or this call fails.
		str_phone = CreateAdPost.selOption.getSelName();
		// The clear icon starts enabled only when an existing value was filled in.
		if (!Utils.isEmpty(str_phone)) {

			edit_phone.setText(str_phone);
			SettingUtil.getInstance().setViewEnable(CreatePhone.this, R.id.icon_clear, true);
		} else {
			SettingUtil.getInstance().setViewEnable(CreatePhone.this, R.id.icon_clear, false);
		}

		SettingUtil.getInstance().setListner(CreatePhone.this, R.id.icon_clear, this);

		edit_phone.requestFocus();
		showTheKeyboard();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
			case R.id.btn_done:
				// Spaces at both ends are dropped before the empty check, so an all-blank entry
				// brings up the warning.
				String editVal = edit_phone.getText().toString().trim();
				if (Utils.isEmpty(editVal)) {
					DialogUtil.showWarningDialog(CreatePhone.this, getResources().getString(R.string.input_phone), "",0);
					
				}
				else
				{
					// The typed number becomes both the id and the display name of the option.
					CreateAdPost.selOption.setSelID(editVal);
					CreateAdPost.selOption.setSelName(editVal);
					EventBus.getDefault().post(new AdDataEvent());
					closeView(v);
				}
				
				break;
			case R.id.btn_cancel:
				onBackPressed();
				break;
			case R.id.icon_clear:
				edit_phone.setText("");
				SettingUtil.getInstance().setViewEnable(CreatePhone.this, R.id.icon_clear, false);
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		
		// Closes without writing to selOption, so unsaved edits are lost.
		closeView(null);
		
	}

	TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String str_Input = s.toString();
			// Input must not begin with a space
			if (str_Input.startsWith(" ")) {
				edit_phone.setText("");
				return;
			}

			if (Utils.isEmpty(str_Input) || str_Input.length() <=0) {
				
				SettingUtil.getInstance().setViewEnable(CreatePhone.this, R.id.icon_clear, false);
			} else {
				SettingUtil.getInstance().setViewEnable(CreatePhone.this, R.id.icon_clear, true);
			}
		}
	};

}
