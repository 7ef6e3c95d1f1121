/*
 * Shows the help page, loading Common.URL_HELP into a WebView that fills the screen.
 */
package com.ralvano.app.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.utils.Common;

/**
 * The help page of the swipe screen.
 */
public class WebViewActivity extends ManagerBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		setTitle("帮助");
		// With a WebViewClient set, links open inside this WebView instead of going to an external
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(Common.URL_HELP);
	}
}
