/*
 * Shows the URL from the launching intent in a WebView that is the activity's whole content, with
 * JavaScript on. The "android" JavaScript interface is added only when that URL starts with
 * Common.SERVER. The WebViewClient removes the interface when a navigation leads to a URL outside
 * that prefix.
 */
package com.ralvano.app.webview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.utils.Common;

/**
 * Shows a web page: extras weburl, web_from and an optional title. Only pages of the app's own
 * server get the native bridge.
 */
public class KbWebViewActivity extends ManagerBaseActivity {

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String title = getIntent().getStringExtra("title");
        // Without the extra, the activity keeps its default title.
        if (title != null) {
            setTitle(title);
        }
        String url = getIntent().getStringExtra(WebViewConfig.WEB_URL);
        webView.getSettings().setJavaScriptEnabled(true);
        // A null or foreign starting URL gets no interface at all.
        if (url != null && url.startsWith(Common.SERVER)) {
            webView.addJavascriptInterface(new JavaScriptinterface(this, webView), "android");
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String next) {
                if (!next.startsWith(Common.SERVER)) {
                    // After removal, the bridge stays gone even if a later navigation returns to
                    // the server, because only onCreate adds it.
                    view.removeJavascriptInterface("android");
                }
                // false lets the WebView load the new URL itself.
                return false;
            }
        });
        webView.loadUrl(url);
    }
}
