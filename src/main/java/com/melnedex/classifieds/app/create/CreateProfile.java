/*
 * Edits the free-text profile description of an ad, up to 500 characters, held in the shared
 * static CreateAdPost.selOption. The field is seeded from selOption's selected id, and a
 * TextWatcher keeps a remaining-characters counter up to date while the user types. On save the
 * text is checked for emptiness and length, then written back into selOption as both id and name.
 * An AdDataEvent is then posted so subscribers can refresh before the screen closes.
 */
package com.melnedex.classifieds.app.create;

import android.graphics.Color;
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

import org.greenrobot.eventbus.EventBus;

public class CreateProfile extends CommonActivity implements View.OnClickListener{
	
	private EditText edit_desc;
	private TextView txt_countview;
	/**
	 * Character limit; the counter shows this minus the current length, so 480 typed characters
	 * display as 20.
	 */
	private int txt_count = 500;
	private String str_desc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_create_profile);
		initView();
	}
	
	void initView(){
		findViewById(R.id.btn_save).setOnClickListener(this);
		
		edit_desc = (EditText) findViewById(R.id.ad_desc);
		edit_desc.addTextChangedListener(watcher);
		txt_countview =  (TextView)findViewById(R.id.txt_count);
		
		// selOption is dereferenced without a null check here, so CreateAdPost.selOption must be
		// set before this screen starts.
		str_desc = CreateAdPost.selOption.getSelID();
		edit_desc.requestFocus();
		
		showTheKeyboard();
		// The watcher is already attached, so this seeding passes through afterTextChanged and
		// becomes the first accepted preString.
		SettingUtil.setText(this, R.id.ad_desc, str_desc, "");
		// Initial counter comes from whatever text the field now holds; a 120-character
		// description shows 380.
		SettingUtil.setText(this, R.id.txt_count, (txt_count - edit_desc.getText().length()) + " " + getResources().getString(R.string.characters), txt_count + getResources().getString(R.string.characters));
	}
	
	/**
	 * Last accepted text, restored whenever an edit leaves the text starting with a space.
	 */
	private String preString = "";
	
	TextWatcher watcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

		@Override
		public void afterTextChanged(Editable s) {
			String edit_string =s.toString();
			// a leading space is rejected by restoring the previous text
			if (edit_string.startsWith(" ")) {
				// setText fires afterTextChanged again with preString, which is stored only when
				// it does not start with a space, so the restore does not repeat.
				edit_desc.setText(preString);
			} else {
				preString = edit_string;
				// Over-limit text is kept here; the counter turns red and goes negative (510
				// characters shows -10), and only save blocks it.
				if (s.length()>txt_count) {
					txt_countview.setTextColor(Color.RED);
				}else{
					txt_countview.setTextColor(getResources().getColor(R.color.textColorSecondaryLight));
				}
				SettingUtil.setText(CreateProfile.this, R.id.txt_count, (txt_count - (s.length())) + " " + getResources().getString(R.string.characters), txt_count + getResources().getString(R.string.characters));
			}
		}
    };

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_cancel) {
			onBackPressed();
		} else if (id == R.id.btn_save) {
			// The text is not trimmed, so the length check below counts leading and trailing
			// whitespace.
			String title = edit_desc.getText().toString();
			if (TextUtils.isEmpty(title)) {
				
				DialogUtil.showWarningDialog(this, "Please input profile", "", 0);
				
				return;
			}
			if (title.length() > txt_count) {
				DialogUtil.showWarningDialog(this, "Can't over " + txt_count + " characters!", "", 0);
				return;
			}

			// The same string is stored as both id and name, and the id is what initView reads
			// back next time.
			CreateAdPost.selOption.setSelID(title);
			CreateAdPost.selOption.setSelName(title);
			// Posted before leaving so the ad form already has the new value when it resumes.
			EventBus.getDefault().post(new AdDataEvent());
			onBackPressed();
		}
	}
}
