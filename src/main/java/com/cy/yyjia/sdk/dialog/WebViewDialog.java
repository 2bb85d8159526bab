/*
 * Shows a web page in a full-height dialog fragment docked to the left edge and 60% of the screen
 * wide. initView wires the views, exposes an SdkJs object to page scripts under the name "SDK",
 * configures the WebView and only then syncs stored cookies for the URL and loads it. Any
 * navigation whose URL contains "op=logout" becomes message 9001 to mHandler, which logs the SDK
 * out, reports success to the change-password listener and closes the dialog. Back navigation
 * steps through web history first and closes the dialog only when no history is left.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.js.SdkJs;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.Utils;
import com.cy.yyjia.sdk.widget.CenterShowHorizontalScrollView;

import java.util.List;

public class WebViewDialog extends DialogFragment {

    /**
     * Time of the last key event counted as a first press, used to spot a second key event within
     * 500 ms.
     */
    private long mKeyDownTime = 0;
    private Activity mActivity;
    private TextView tvTitle;
    private WebView webView;
    private TextView tvBack;
    private ImageView ivDismiss;
    private String webUrl;
    private String mTitle;
    private CenterShowHorizontalScrollView scrollView;
    private List<String> list;
    /**
     * Only message 9001 is acted on; it is posted from shouldOverrideUrlLoading, and other what
     * values are ignored.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 9001) {
                SdkCenter.getInstance().logout();
                SdkCenter.getInstance().getChangePasswordListener().onSuccess();
                dismiss();
            }
        }
    };

    /**
     * Leaves mActivity, webUrl and mTitle null; only the three-argument constructor sets them.
     */
    public WebViewDialog() { }

    public WebViewDialog(Activity activity, String url, String title) {
        mActivity = activity;
        webUrl = url;
        mTitle = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mActivity is reset from the attached activity before the view is built, so view setup
        // uses the host activity.
        mActivity = getActivity();
        View view = inflater.inflate(ResourceUtils.getIdByLayout(mActivity, inflateLayoutName()), null);
        initView(view);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Key events are never consumed because the listener returns false.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                long currentTimeMillis = System.currentTimeMillis();
                // Example: an event at 1000 ms is recorded; the next at 1080 ms is only 80 ms
                // later, so onKeyDown runs goBack. The stored time is not refreshed in that
                // branch, so further events within 500 ms of the recorded one also call goBack.
                if (currentTimeMillis - mKeyDownTime > 500) {
                    mKeyDownTime = System.currentTimeMillis();
                } else {
                    onKeyDown();
                }
                return false;
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // API 12 to 18 hides the navigation and status bars; 19 and up adds IMMERSIVE_STICKY so
        // the bars reappear only briefly after a swipe.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            View v = this.getDialog().getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getDialog().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        getDialog().setCancelable(true);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // Size comes from the default display: a 1920x1080 landscape screen gives width 1152 and
        // height 1080, and LEFT gravity docks the panel to the left edge over a dimmed background.
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.height = (int) (display.getHeight() * 1.0);
        lp.width = (int) (display.getWidth() * 0.6);
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.gravity = Gravity.LEFT;

        getDialog().getWindow().setAttributes(lp);
    }

    private String inflateLayoutName() {
        return "yyj_sdk_activity_web_view";
    }

    protected void initView(View view) {
        tvTitle = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_title"));
        webView = view.findViewById(ResourceUtils.getIdById(mActivity, "web_view"));
        tvBack = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_back_game"));
        ivDismiss = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_back"));
        scrollView = view.findViewById(ResourceUtils.getIdById(mActivity, "scrollView"));

        // The bridge is registered before initData loads the URL, so page scripts can reach it
        // under the name "SDK" from the first load.
        SdkJs js = new SdkJs(mActivity);
        webView.addJavascriptInterface(js, "SDK");
        initWebView();

        // tvBack closes the dialog at once, while the iv_back view steps back through web history
        // first.
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();

            }
        });

        ivDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();

            }
        });

        initData();
    }

    /**
     * Cookies are synced before loadUrl so the first request for the page carries them.
     */
    private void initData() {
        // 同步cookie
        Utils.synCookies(mActivity, webUrl, SPModel.getCookies(mActivity));

        // 加载url
        webView.loadUrl(webUrl);
        tvTitle.setText(mTitle);
    }

    private void initWebView() {
        // 设置webview处理http请求
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.E("----web view  url----:" + url);
                // A logout URL is forwarded to mHandler, and the URL is still passed to super so
                // the navigation itself is handled as usual.
                if (url.indexOf("op=logout") != -1) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 9001;
                    mHandler.sendMessage(msg);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Stops any LoadingDialog when a page finishes, whether or not one was started for
                // this page.
                LoadingDialog.stopDialog();
                super.onPageFinished(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
        });
        // JavaScript must stay enabled for the page to use the SDK bridge registered in initView.
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
    }

    public void showDialog(Activity activity) {
        // Adds the fragment with commitAllowingStateLoss, so showing does not throw if the
        // activity state was already saved; the tag is this instance's toString().
        activity.getFragmentManager().beginTransaction().add(this, toString()).commitAllowingStateLoss();
    }

    public void showDialog(FragmentManager fragmentManager) {
        // Shows through a caller-supplied FragmentManager with the same tag scheme as the Activity
        // overload.
        show(fragmentManager, toString());
    }

    public void dismissDialog() {
        // Dismisses only when a Dialog exists, so a call made before the dialog is created does
        // nothing.
        if (getDialog() != null) {
            dismiss();
        }
    }

    public void onKeyDown() {
        goBack();

    }

    private void goBack() {
        // Steps back in web history while any is left, and only then closes the dialog.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            dismissDialog();

        }
    }

}
