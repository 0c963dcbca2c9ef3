/*
 * Shows a page in a WebView, with the header title and URL taken from the fragment arguments under
 * the TITLE and URL keys. Setup runs through initLayout from onCreateView, since the initLayouts
 * override does nothing. The view client keeps link navigation inside the WebView and shows
 * progress from page start to page finish.
 */
package com.melnedex.classifieds.app.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.melnedex.classifieds.R;
import com.melnedex.classifieds.util.ShareUtil;

public class WebCommonFragment extends CommonFragment {

	/**
	 * Argument keys a caller puts in the Bundle before adding this fragment.
	 */
	public static final String TITLE = "title";
	public static final String URL = "url";

	ProgressBar m_ProgressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_webview, container, false);
		initLayout(v);
		return v;
	}

	@Override
	protected void initLayouts(View v) {

	}

	void initLayout(View v) {
		if (v == null)
			return;

		setBackBtnVisible(true);

		Bundle bundle = getArguments();
		// With no arguments the header title is not set and nothing is loaded.
		if (bundle != null) {

			setHeaderTitle(bundle.getString(TITLE));

			String contentUrl = bundle.getString(URL);
			WebView wv = (WebView) v.findViewById(R.id.webview);
			// The page loads only when the WebView exists and ShareUtil accepts the URL.
			if (wv != null && ShareUtil.isValid(contentUrl)) {
				wv.setWebViewClient(new WebViewClient() {

					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// Loading the link here and returning true keeps navigation inside this
						// WebView.
						view.loadUrl(url);
						return true;
					}

					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
						setVisbilityProgress(true);
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						setVisbilityProgress(false);
					}
				});

				WebSettings settings = wv.getSettings();
				settings.setJavaScriptEnabled(true);
				settings.setBuiltInZoomControls(false);
				settings.setSupportZoom(false);
				wv.loadUrl(contentUrl);

			}
		}
	}

	void setVisbilityProgress(boolean isShow) {

		if (isShow)
			showProgress();
		else
			closeProgress();
	}

}
