/*
 * Shows a payment page in a WebView and inspects each finished page for a result object embedded
 * in its HTML. onCreate reads the URL and the publish-or-promote title from intent extras, then
 * initViews sets up a WebViewClient. That client toggles the progress overlay and, after each
 * load, fetches the page markup with evaluateJavascript. If the markup holds a status true or
 * false object, it is parsed into a BaseResponse and its message is shown in a dialog: success
 * leads to goMyProfile, and failure finishes the activity.
 */
package com.melnedex.classifieds.app;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.communication.response.BaseResponse;
import com.melnedex.classifieds.util.DialogUtil;
import com.melnedex.classifieds.util.SettingUtil;

import java.io.StringReader;

public class PayToPromote extends CommonActivity {

    private WebView webView;
    private String url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_to_promote);
        url = getIntent().getStringExtra("URL");


        if (getIntent().getBooleanExtra("IS_PAY_TO_PUBLISH", false))
            SettingUtil.setText(this, R.id.top_mid_label, "Pay To Publish", "Pay To Publish");
        else
            SettingUtil.setText(this, R.id.top_mid_label, "Pay To Promote", "Pay To Promote");

        initViews();
    }

    void initViews() {
        final FrameLayout progressBar = findViewById(R.id.progressBar);
        // The overlay is shown before the first load starts; onPageStarted and onPageFinished then
        // show and hide it.
        progressBar.setVisibility(View.VISIBLE);

        WebViewClient webViewClient = new WebViewClient() {

            // Keeps every link inside this WebView, so each page navigated to also reaches
            // onPageFinished and gets checked.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.INVISIBLE);

                // Read the rendered page to detect the payment result JSON
                webView.evaluateJavascript("document.documentElement.outerHTML.toString()",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String html) {
                                // evaluateJavascript returns the string as a JSON literal, so the
                                // page's quotes arrive as backslash-quote pairs. The search
                                // strings match that escaped form.
                                if (html.contains("{\\\"status\\\":true")) {
                                    // Cuts from the start of the result object to the end of the
                                    // page; the reader below stops after the object.
                                    int indexS = html.indexOf("{\\\"status\\\":");


                                    String json = html.substring(indexS);
                                    // Serialized HTML escapes <br> inside text as &lt;br&gt;; this
                                    // restores it for the message.
                                    json = json.replace("&lt;br&gt;", "<br>");
                                    // Removing every backslash turns the escaped quotes back into
                                    // plain ones so Gson can read the object; it also removes any
                                    // backslash inside the message text.
                                    json = json.replace("\\","");

                                    Gson gson = new Gson();
                                    BaseResponse baseResponse = gson.fromJson(new JsonReader(new StringReader(json)), BaseResponse.class);

                                    // The page is hidden first, so only the dialog is visible; its
                                    // Ok button leads to goMyProfile.
                                    webView.setVisibility(View.INVISIBLE);
                                    DialogUtil.showWarningDialog(PayToPromote.this, baseResponse.getMessage(), "Payment Successful", smile, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            goMyProfile();
                                        }
                                    }, "Ok");
                                } else if (html.contains("{\\\"status\\\":false")) {
                                    // On failure the page is stopped, the same extraction and
                                    // parse run, and the dialog's Ok button finishes the activity.
                                    webView.stopLoading();
                                    int indexS = html.indexOf("{\\\"status\\\":");


                                    String json = html.substring(indexS);
                                    json = json.replace("&lt;br&gt;", "<br>");
                                    json = json.replace("\\","");

                                    Gson gson = new Gson();
                                    BaseResponse baseResponse = gson.fromJson(new JsonReader(new StringReader(json)), BaseResponse.class);
                                    webView.setVisibility(View.INVISIBLE);
                                    DialogUtil.showWarningDialog(PayToPromote.this, baseResponse.getMessage(), "Payment Failed", sad, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            finish();
                                        }
                                    }, "Ok");
                                }
                            }
                        });
            }
        };

        webView = (WebView) findViewById(R.id.webview);
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebViewClient(webViewClient);
        // The settings and client are set before this call, so the first page is handled by the
        // client too.
        webView.loadUrl(url);
    }
}
