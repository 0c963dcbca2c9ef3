/*
 * Builds the settings screen and handles its rows: support and legal links open in an outside app,
 * email support opens a mail composer, the notification switch flips a flag kept in the
 * application object, and clearing history asks for confirmation first. The logout button is shown
 * and wired only when the user is logged in at layout time. Logout wipes the stored profile and
 * app state, opens the login screen, finishes the host activity and drops the reference to it, so
 * later clicks return early.
 */
package com.melnedex.classifieds.app.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.MainActivity;
import com.melnedex.classifieds.app.global.DraftPref;
import com.melnedex.classifieds.app.global.GlobalKeyConstant;
import com.melnedex.classifieds.app.global.GlobalValue;
import com.melnedex.classifieds.app.login.LoginMain;
import com.melnedex.classifieds.database.model.ProfileCurrentItem;
import com.melnedex.classifieds.database.model.ProfileHistoryItem;
import com.melnedex.classifieds.database.model.SearchHistory;
import com.melnedex.classifieds.util.Constants;
import com.melnedex.classifieds.util.DialogUtil;
import com.melnedex.classifieds.util.SettingUtil;
import com.melnedex.classifieds.util.ShareUtil;
import com.renritro.qlanalytics.QLAnalytics;

import io.intercom.android.sdk.Intercom;

public class SettingsFragment extends CommonFragment implements
		View.OnClickListener {

	/**
	 * Taken from main's application context in initLayouts; stays null if main was not available
	 * at that point.
	 */
	GlobalValue globalValue = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		mainView = inflater.inflate(R.layout.activity_settings_main, container,
				false);
		initLayouts(mainView);
		return mainView;
	}

	@Override
	public void onResume() {
		// Tracking is reset and this screen's title pushed on every resume, before the superclass
		// runs.
		Constants.initTrack();
		Constants.pushTrack(getString(R.string.settings));
		super.onResume();
	}

	@Override
	protected void initLayouts(View topView) {

		if (topView == null)
			return;

		// initMain fills main, which the global lookup and both analytics calls below rely on.
		initMain();
		if (main != null)
			globalValue = ((GlobalValue) main.getApplicationContext());
		// The switch starts as the kept flag, so the two stay in step.
		if (globalValue != null && !globalValue.getFlagNotify())
			SettingUtil.getInstance().setImg(topView, R.id.img_notification, R.drawable.btn_switch_off);

		SettingUtil.getInstance()
				.setListner(topView, R.id.layout_support, this);
		SettingUtil.getInstance().setListner(topView, R.id.layout_email_support, this);		
		SettingUtil.getInstance().setListner(topView, R.id.layout_terms, this);
		SettingUtil.getInstance().setListner(topView, R.id.layout_more_living,
				this);
		SettingUtil.getInstance().setListner(topView, R.id.layout_clear, this);
		SettingUtil.getInstance().setListner(topView, R.id.img_notification,
				this);

		// Login state is read once here, so the button does not follow a later login or logout
		// until the layout is built again.
		View btnLogout = (View) topView.findViewById(R.id.btn_logout);
		if (btnLogout != null) {
			if (Constants.isLogin) {
				btnLogout.setVisibility(View.VISIBLE);
				btnLogout.setOnClickListener(this);
			} else
				btnLogout.setVisibility(View.GONE);
		}

		ShareUtil.GoogleAnalyticsSend("Setting Screen", main);
		ShareUtil.fireBaseAnalyticsSend("Setting Screen", main);
	}

	@Override
	public void onClick(View v) {
		// main is null after logout, so clicks that arrive after that are ignored.
		if (main == null)
			return;

		switch (v.getId()) {

		case R.id.layout_support:
			runBrowser("https://support.listings.example");
			return;

		case R.id.layout_email_support:
			sendEmail();
			return;			

		case R.id.layout_terms:
			runBrowser("https://www.listings.example/terms-of-use");
			return;

		case R.id.layout_more_living:
			runBrowser("https://www.listings.example");
			return;

		case R.id.btn_logout:
			logout();
			break;

		case R.id.img_notification:
			// Flips the stored flag and swaps the image to match, for example flag true gives the
			// off image and stores false; the else-if test is just the negation.
			if (globalValue.getFlagNotify()) {
				SettingUtil.getInstance().setImg(v, R.id.img_notification,
						R.drawable.btn_switch_off);
				globalValue.setFlagNotify(false);
			} else if (!globalValue.getFlagNotify()) {
				SettingUtil.getInstance().setImg(v, R.id.img_notification,
						R.drawable.btn_switch_on);
				globalValue.setFlagNotify(true);
			}
			break;

		case R.id.layout_clear:
			clearSearchHistory();
			break;

		default:
			break;
		}
	}

	/**
	 * Builds a mailto URI with an encoded subject and an empty body; ACTION_SENDTO with that data
	 * is handled only by apps that accept mailto, and a toast reports when none is installed.
	 */
	private void sendEmail() {
		String subject = "Android app support request";
		String body= ""; 
		String emailURI = "mailto:support@listings.example?subject=" + Uri.encode(subject)
				+ "&body=" + Uri.encode(body);
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);	
		emailIntent.setData(Uri.parse(emailURI));
		try {
			startActivity(emailIntent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(globalValue, "No email application is available !" ,Toast.LENGTH_SHORT).show(); 
			
		}		
	}

	/**
	 * Receives the confirmation dialog's answer; only what 1100 clears the history, and every
	 * other message is ignored.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 1100: positive answer from the confirmation dialog
			if (msg.what == 1100) {
				SearchHistory.clearHistory();
			}
		}
	};

	/**
	 * Clear search history
	 */
	void clearSearchHistory() {

		// Nothing is cleared here; the handler does it once the dialog reports a positive answer.
		DialogUtil.showCustomDialog(main, getString(R.string.are_you_sure),
				handler, null, null);
	}

	/**
	 * Lets any app that handles the URL's scheme show it.
	 */
	void runBrowser(String url) {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}

	/**
	 * Order matters: the remote chat session and local profile tables are cleared before the
	 * globals are reset and reloaded, the analytics id is set to "0", draft preferences are wiped
	 * and the home tab is preselected before the login screen starts and this activity finishes.
	 */
	void logout() {
		if (!isValidGlobal())
			return;

		Intercom.client().logout();
        ProfileCurrentItem.deleteAll(ProfileCurrentItem.class);
        ProfileHistoryItem.deleteAll(ProfileHistoryItem.class);
        
		// FIRST is written false after init and before loadInfo reads the values back.
		globalValue.init();
		globalValue.put(GlobalKeyConstant.FIRST, false);
		globalValue.loadInfo();
		QLAnalytics.getInstance().setId("0");
		DraftPref.clearState(getActivity());
		MainActivity.selected_tabIndex = R.id.item_home;
		main.transAct(LoginMain.class, false);
		main.finish();
		// Marks the fragment as detached from its host so onClick returns early.
		main = null;
	}
}
