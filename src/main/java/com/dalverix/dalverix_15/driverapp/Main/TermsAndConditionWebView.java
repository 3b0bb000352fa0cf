package com.dalverix.dalverix_15.driverapp.Main;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalverix.dalverix_15.driverapp.R;

/**
 * Shows the terms and conditions page whose address comes in the "link" extra.
 */
public class TermsAndConditionWebView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_webview);
        WebView webView = (WebView) findViewById(R.id.terms_webview);
        // Links open inside this WebView instead of a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("link"));
    }
}
