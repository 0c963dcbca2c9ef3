/*
 * Shows the choices of the option being edited, held in the shared static
 * CreateDetails.selCreateAdOption, and commits or discards them on exit. isNotPopulated records
 * whether that option had no selection when the screen opened. Done runs done(), which clears that
 * flag, so the selection is kept. Leaving any other way while the flag is still set unselects
 * every item, hides the option and nulls the shared reference. When the option is named Make or
 * Device Make and its new positive id differs from the make id passed in, an update event is
 * posted and the dependent model is cleared.
 */
package com.melnedex.classifieds.app.create;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.app.events.AdDetailEvent;
import com.melnedex.classifieds.model.SecondOpt;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.view.listview.CreateSecondOptAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CreateSecondOptionDetail extends CommonActivity implements View.OnClickListener {

	/**
	 * Intent extra key for the currently chosen make id; it reads as 0 when absent.
	 */
	public static String MAKE_ID_TAG = "MAKE_ID";

	private ArrayList<SecondOpt> list;
	private boolean isEditMode, isNotPopulated;
	private long makeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_browser_filter_detail);

		isEditMode = getIntent().getBooleanExtra("EDIT_AD", false);
		makeId = getIntent().getLongExtra(MAKE_ID_TAG, 0l);

		initView();
	}

	void initView() {
		// Captured once at startup, so selections made on this screen do not change it until
		// done() runs.
		isNotPopulated = TextUtils.isEmpty(CreateDetails.selCreateAdOption.getSelID());

		ListView listView = (ListView) findViewById(R.id.list_view);

		SettingUtil.getInstance().setListner(this, R.id.btn_done, this);

		if(CreateDetails.selCreateAdOption !=null){
			list = CreateDetails.selCreateAdOption.getOptions();

			setHeader(CreateDetails.selCreateAdOption.getName());
		}

		if (listView != null && list != null) {
			listView.setAdapter(new CreateSecondOptAdapter(this, list));
		}

		refineHeaderByTrack(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_done) {
			// done() must run before closeView so that isNotPopulated is already false and the
			// selection survives.
			done();
			EventBus.getDefault().post(new AdDetailEvent(AdDetailEvent.REFRESH_DATA_EVENT));
			closeView(null);
		}
	}

	void done() {

		// The features flag is reset on both exit paths, whether the user presses Done or
		// discards.
		if (CreateDetails.isFeatures) {
			CreateDetails.isFeatures = false;
		}

		if (CreateDetails.selCreateAdOption != null) {
			isNotPopulated = false;

			String headerName = CreateDetails.selCreateAdOption.getName();
			long selID = -1l;

			try {
				// A null id gives 0, and a non-numeric id leaves -1 through the catch, so neither
				// passes the selID > 0 test below; "42" gives 42.
				selID = CreateDetails.selCreateAdOption.getSelID() != null ? Long.parseLong(CreateDetails.selCreateAdOption.getSelID()) : 0;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			boolean isMobileCategory = "Make".equalsIgnoreCase(headerName) || "Device Make".equalsIgnoreCase(headerName);

			// a changed make invalidates the previously chosen model
			if (isMobileCategory && selID > 0 && createDetails != null && selID != makeId) {
				makeId = selID;
				EventBus.getDefault().post(new AdDetailEvent(AdDetailEvent.UPDATE_MAKE_ID_EVENT, makeId));
				createDetails.clearModel();
			}
		}
	}

	@Override
	public void onBackPressed() {
		closeView(null);
	}

	@Override
	public void closeView(View view) {
		// True only when nothing was selected on entry and Done was not pressed, so an untouched
		// option is dropped entirely.
		if (isNotPopulated) {

			if (CreateDetails.isFeatures) {
				CreateDetails.isFeatures = false;
			}

			for (int i = 0; i < list.size(); i++) {
				list.get(i).setSelected(false);
			}
			CreateDetails.selCreateAdOption.hide();
			CreateDetails.selCreateAdOption = null;
		}
		super.closeView(view);
	}
}
