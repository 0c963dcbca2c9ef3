/*
 * Shows a web page in a WebView, taking the header title and address from the launching intent's
 * "title" and "url" extras and showing the base activity's progress dialog while each page loads.
 */
package com.melnedex.classifieds.app.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.app.CommonActivity;
import com.melnedex.classifieds.util.ShareUtil;

public class WebCommonActivity extends CommonActivity {

	public static final String TITLE = "title";
	public static final String URL = "url";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_webview);
		initView();
	}

	void initView() {
		Intent intent = getIntent();
		
		if (intent != null) {

			// The header is set even when the address fails ShareUtil.isValid; the WebView is set
			// up and loaded only for a valid address.
			setHeader(intent.getStringExtra(TITLE));
			String url = intent.getStringExtra(URL);
			
			WebView webView = (WebView) findViewById(R.id.webview);
			if (webView != null && ShareUtil.isValid(url)) {
				webView.setWebViewClient(new WebViewClient() {
					
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Loads every clicked link in this same WebView, and returning true tells
						// the WebView the navigation is already handled.
						view.loadUrl(url);
						return true;
					}
					
					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
						// Each page start shows the progress dialog and each page finish hides it.
						setVisbilityProgress(true);
					}
					
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						setVisbilityProgress(false);
					}
				});
				WebSettings ws = webView.getSettings();
				// JavaScript is enabled for loaded pages, and both pinch zoom and the zoom buttons
				// are turned off.
				ws.setJavaScriptEnabled(true);
				ws.setBuiltInZoomControls(false);
		        ws.setSupportZoom(false);
				webView.loadUrl(url);
			}
		}
	}

	void setVisbilityProgress(boolean visible) {
		if(visible) {
			showProgDialog(R.string.loading);
		}
		else {
			hideProgDialog();
		}
	}
}
