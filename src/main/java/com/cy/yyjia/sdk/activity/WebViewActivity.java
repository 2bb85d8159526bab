/*
 * Shows a web page in a full activity, with the title and URL taken from the "title" and "url"
 * intent extras. Stored cookies are synced for the URL before loading, and page scripts can call
 * an SdkJs object under the name "SDK". The back arrow and the hardware back key step back through
 * page history and close the activity once there is none. The back-to-game text closes it at once.
 */
package com.cy.yyjia.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.js.SdkJs;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.Utils;

public class WebViewActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getIdByLayout(this, "yyj_sdk_activity_web_view"));
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");

        TextView tvTitle = findViewById(ResourceUtils.getIdById(this, "tv_title"));
        TextView tvBackGame = findViewById(ResourceUtils.getIdById(this, "tv_back_game"));
        ImageView ivBack = findViewById(ResourceUtils.getIdById(this, "iv_back"));
        webView = findViewById(ResourceUtils.getIdById(this, "web_view"));

        tvTitle.setText(title);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        tvBackGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new SdkJs(this), "SDK");

        // Runs before loadUrl, so whatever it sets up is in place for the first request.
        Utils.synCookies(this, url, SPModel.getCookies(this));
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
