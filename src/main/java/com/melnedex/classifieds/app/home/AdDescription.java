/*
 * Shows an ad's full description, passed as HTML in the DESC extra, by converting it with
 * Html.fromHtml into an HtmlTextView. It then scrolls to the top and sends the screen name to both
 * analytics services. Back presses close the view through closeView instead of the default
 * behavior.
 */
package com.melnedex.classifieds.app.home;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.util.ShareUtil;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class AdDescription extends CommonActivity {
	public static final String DESC = "desc";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_description);
		initView();
	}

	void initView() {
		refineHeaderByTrack(false);

		String desc = getIntent().getStringExtra(DESC);
		HtmlTextView tv = (HtmlTextView) findViewById(R.id.ad_desc);
		if (tv != null){
			Log.d("DEV_SOS", "FORMATTING DESCRIPTION TO HANDLE <div> TAGS - DESCRIPTION VIEW");
			tv.setText(Html.fromHtml(desc));
		}

		scrollTop();
		ShareUtil.GoogleAnalyticsSend("Ads Full Description Screen", this);
		ShareUtil.fireBaseAnalyticsSend("Ads Full Description Screen", this);
	}

	@Override
	public void onBackPressed() {
		// Routes back presses through the shared closeView with no view argument.
		closeView(null);
	}

}
