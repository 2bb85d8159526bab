/*
 * Shows a notice page in a dialog: the WebView loads the notice URL from SdkCenter's config, and
 * the close icon dismisses the dialog.
 */
package com.cy.yyjia.sdk.dialog;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.utils.ResourceUtils;

public class NoticeDialog extends BaseDialog {

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_notice";
    }

    @Override
    protected void initView(View view) {
        ImageView ivDismiss = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss"));
        WebView webView = view.findViewById(ResourceUtils.getIdById(mActivity, "web_view"));

        ivDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, links open inside this WebView instead of being handed
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        // The URL is read when the view is built, so SdkCenter's config must already be loaded
        // before the dialog is shown.
        webView.loadUrl(SdkCenter.getInstance().getConfigInfo().getNoticeUrl());
    }
}
