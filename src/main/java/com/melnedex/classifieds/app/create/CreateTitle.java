/*
 * Edits the ad title, up to 50 characters, held in the shared static CreateAdPost.selOption. The
 * field is seeded from selOption only when both selOption and its id are non-null. A TextWatcher
 * rejects any edit that starts with a space or goes past 50 characters by restoring the last
 * accepted text, so typing cannot exceed the limit. Save trims the text, validates it, stores it
 * in selOption as id and name, posts an AdDataEvent and closes; back closes without saving.
 */
package com.melnedex.classifieds.app.create;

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

public class CreateTitle extends CommonActivity implements View.OnClickListener{
	
	private EditText edit_title;
	private TextView txt_countview;
	/**
	 * Character limit enforced both while typing and again on save.
	 */
	private int txt_count = 50;
	private String str_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_create_title);
		initView();
	}
	
	void initView(){
		
		refineHeaderByTrack(false);
		
		findViewById(R.id.btn_save).setOnClickListener(this);
		edit_title = (EditText) findViewById(R.id.ad_title);
		edit_title.addTextChangedListener(watcher);
		txt_countview =  (TextView)findViewById(R.id.txt_count);
		
		if(CreateAdPost.selOption != null && CreateAdPost.selOption.getSelID() != null){
			// str_title stays null when there is nothing to seed.
			str_title = CreateAdPost.selOption.getSelID();
		}

		edit_title.requestFocus();
		
		SettingUtil.setText(this, R.id.ad_title, str_title, "");
		SettingUtil.setText(this, R.id.txt_count, (txt_count - edit_title.getText().length()) + " " + getResources().getString(R.string.characters), txt_count + getResources().getString(R.string.characters));
	}

	/**
	 * Last accepted text, stored trimmed; a restore therefore drops trailing spaces, so after "Car
	 * " a 51st character brings back "Car".
	 */
	private String titleStr = "";
	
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
			// a leading space or text over the limit is rejected by restoring the previous text
			if (edit_string.startsWith(" ") || s.length() > txt_count) {
				// Restoring re-enters afterTextChanged with text that passes both tests, which
				// updates the counter.
				edit_title.setText(titleStr);
			} else {
				titleStr = s.toString().trim();
				// The counter uses the untrimmed length, so 47 characters shows 3 remaining.
				SettingUtil.setText(CreateTitle.this, R.id.txt_count, (txt_count - (s.length())) + " " + getResources().getString(R.string.characters), txt_count + getResources().getString(R.string.characters));
			}
		}
    };

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_save) {
			// Trimmed before both checks, so the saved value never has surrounding whitespace.
			String title = edit_title.getText().toString().trim();
			if (Utils.isEmpty(title)) {
				DialogUtil.showWarningDialog(this, "Please input title" , "", 0);
				return;
			}
			if (title.length() > txt_count) {
				DialogUtil.showWarningDialog(this, "You have exceeded the maximum character limit" , "", 0);
				return;
			}
			// Without selOption the title is not stored, but the event is still posted and the
			// screen still closes.
			if (CreateAdPost.selOption != null) {
				CreateAdPost.selOption.setSelID(title);
				CreateAdPost.selOption.setSelName(title);
			}
			
			EventBus.getDefault().post(new AdDataEvent());
			closeView(v);
		}
	}
	
	@Override
	public void onBackPressed() {
		closeView(null);
	}
}
