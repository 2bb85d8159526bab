/*
 * Shows a payment page in a full-screen WebView. The order details given to the constructor are
 * turned into POST parameters once the activity is created, stored cookies are synced for the pay
 * URL, and the parameters are posted to it. A PayJs object is exposed to the page as "SDK". WeChat
 * pay links, and Alipay links when Alipay is installed, are handed to the external app instead of
 * loading in the WebView. The back icon only dismisses the dialog.
 */
package com.cy.yyjia.sdk.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.constants.Globals;
import com.cy.yyjia.sdk.constants.HttpConstants;
import com.cy.yyjia.sdk.js.PayJs;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.Utils;

public class PayWayDialog extends BaseDialog {
    /**
     * mContext and the order fields are filled only by the parameterised constructor.
     * onActivityCreated reads them to build the pay request.
     */
    private Context mContext;
    private WebView mWebView;
    private TextView tvTitle;
    private ImageView ivBack;
    private String mTitle;
    private String server;
    private String role;
    private String goodsId;
    private String goodsName;
    private String money;
    private String cpOrderId;
    private String ext;

    public PayWayDialog(){

    }

    public PayWayDialog(Context context, String server, String role, String goodsId,
                        String goodsName, String money, String cpOrderId, String ext) {
        mContext = context;
        this.server = server;
        this.role = role;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.money = money;
        this.cpOrderId = cpOrderId;
        this.ext = ext;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. It sets a transparent background and match-parent size, and pairs
        // a dim amount of 0 with FLAG_DIM_BEHIND so the content behind is not darkened.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Window window = this.getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.0f;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);
    }

    @Override
    protected void initView(View v) {
        mWebView = v.findViewById(ResourceUtils.getIdById(mActivity, "web_view"));
        ivBack = v.findViewById(ResourceUtils.getIdById(mActivity, "iv_back"));

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        // The bridge is added before initWebView enables JavaScript and before onActivityCreated
        // posts the page, so the first loaded page can see the SDK object.
        PayJs payJs = new PayJs(mActivity, this);
        mWebView.addJavascriptInterface(payJs, "SDK");
        initWebView();
    }

    private void initWebView() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.D("----payweb-url-------" + url);
                // WeChat pay URLs always go to the external app. Alipay URLs go there only if the
                // Alipay package is installed, and otherwise fall through to default handling.
                // Returning true stops the WebView from loading the URL itself.
                if (url.startsWith("weixin://wap/pay?")) {
                    Utils.startThirdPartyApp(mActivity, url);
                    return true;
                } else if ((url.startsWith("alipays:") || url.startsWith("alipay"))
                        && Utils.isInstallApp(mActivity, "com.eg.android.AlipayGphone")) {
                    Utils.startThirdPartyApp(mActivity, url);
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

        });

        WebSettings webSettings = mWebView.getSettings();
        //设置 WebView 是否支持访问本地文件
        webSettings.setAllowFileAccess(false);

        /**
         * 设置页面（当前HTML页面）的布局算法。布局算法有NARROW_COLUMNS，NORMAL，SINGLE_COLUMN三种
         * WebSettings.NARROW_COLUMNS:可能的话使所有列的宽度不超过屏幕宽度
         * WebSettings.NORMAL:正常显示不做任何渲染
         * WebSettings.SINGLE_COLUMN:把所有内容放在一个列中
         */
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //设置是否支持缩放
        webSettings.setSupportZoom(false);
        //设置内置的缩放控件
        webSettings.setBuiltInZoomControls(true);
        //设置是否使用宽视口（viewport）
        webSettings.setUseWideViewPort(true);
        //设置 WebView 是否支持多窗口
        webSettings.setSupportMultipleWindows(false);
        //设置是否启用应用缓存
        webSettings.setAppCacheEnabled(true);
        //设置是否开启 DOM 存储 API 权限，默认false，若为true，HTML 的 DOM 方法 localStorage 和 sessionStorage 可用
        webSettings.setDomStorageEnabled(true);
        //设置是否允许执行Js，默认为false
        webSettings.setJavaScriptEnabled(true);
        //设置是否允许DOM存储
        webSettings.setDomStorageEnabled(true);
        //设置是否使用地理定位
        webSettings.setGeolocationEnabled(true);
        //设置应用缓存的最大容量
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The timestamp is in whole seconds: 1700000123456 ms becomes "1700000123". GAME_ID
        // becomes a string by concatenation with "".
        String payParams = HttpModel.getPayParams(mContext, "" + Globals.GAME_ID, SPModel.getAccountId(mContext),
                System.currentTimeMillis() / 1000 + "", server, role, goodsId, goodsName, money, cpOrderId, ext);
        // Cookies are synced before postUrl so the POST carries the stored session cookies.
        Utils.synCookies(mContext, HttpConstants.URL_PAY, SPModel.getCookies(mContext));
        // The parameter string is sent as the request body, encoded by getBytes() with the
        // platform default charset.
        mWebView.postUrl(HttpConstants.URL_PAY, payParams.getBytes());
    }

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_pay";
    }
}
