/*
 * Bridge object exposed to a page's JavaScript inside an Activity: pages report payment results or
 * ask to open a QQ chat or group. A payment report moves to the UI thread, shows a toast, notifies
 * the pay listener held by SdkCenter and finishes the activity. On success it also requests order
 * details from the payment endpoint with an encrypted payload, and when the server reports the
 * order paid it logs a purchase analytics event.
 */
package com.cy.yyjia.sdk.js;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.constants.HttpConstants;
import com.cy.yyjia.sdk.http.HttpClient;
import com.cy.yyjia.sdk.http.HttpRequest;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.utils.AnalysisLogUtils;
import com.cy.yyjia.sdk.utils.AuthcodeUtils;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkJs {
    private Activity mActivity;

    public SdkJs(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * JavascriptInterface methods run on a WebView background thread, so the toast, listener call
     * and finish are posted through runOnUiThread.
     */
    @JavascriptInterface
    public void payCompletion(final String status, final String orderId, final String msg) {
        LogUtils.E("---status----:" + status);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Putting the constant first keeps a null status from throwing. A null or empty
                // status shows no toast and calls no listener, but the activity is still finished.
                if ("success".equals(status)) {
                    getOrderDetail(orderId);
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_pay_success"));

                    SdkCenter.getInstance().getPayListener().onSuccess(status, orderId);
                } else if (!TextUtils.isEmpty(status)) {
                    ToastUtils.showShortToast(mActivity, msg);
                    SdkCenter.getInstance().getPayListener().onError();
                }

                if (mActivity != null) {
                    mActivity.finish();
                }
            }
        });
    }

    /**
     * Overload for pages that pass a fourth argument; it handles status, order id and message the
     * same way as the three-argument form.
     */
    @JavascriptInterface
    public void payCompletion(final String status, final String orderId, final String msg, final String extra) {
        LogUtils.E("---status----:" + status);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("success".equals(status)) {
                    getOrderDetail(orderId);
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_pay_success"));
                    SdkCenter.getInstance().getPayListener().onSuccess(status, orderId);
                } else if (!TextUtils.isEmpty(status)) {
                    ToastUtils.showShortToast(mActivity, msg);
                    SdkCenter.getInstance().getPayListener().onError();
                }

                if (mActivity != null) {
                    mActivity.finish();
                }
            }
        });
    }

    /**
     * Sends {"info":{"op":"detail","cpOrderId":orderId}}, encoded with authcodeEncode under
     * Config.SIGN_KEY, as the "params" field. The call is asynchronous, so payCompletion shows its
     * toast and notifies the listener without waiting for the reply.
     */
    public void getOrderDetail(String orderId) {
        Log.d("SdkJs", "getOrderDetail: " + orderId);

        HttpRequest request = new HttpRequest();
        //获取要加密的字段
        JSONObject json = new JSONObject();
        try {
            JSONObject info = new JSONObject();
            info.put("op", "detail");
            info.put("cpOrderId", orderId);
            json.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = json.toString();

        // 加密
        String encryptedData = AuthcodeUtils.authcodeEncode(data, Config.SIGN_KEY);
        request.put("params", encryptedData);

        HttpClient.getInstance().post(HttpConstants.URL_PAYMENT, request.getParams(), new CodeDataResult() {
            @Override
            public void onSuccess(String data) {
                Log.d("SdkJs", "onSuccess: " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getString throws JSONException when a key is missing; the empty catch
                    // swallows it, so no event is logged.
                    String status = jsonObject.getString("payStatus");
                    if (status.equals("success")) {
                        String realMoney = jsonObject.getString("realMoney");
                        String gameId = jsonObject.getString("gameId");
                        String goodsName = jsonObject.getString("goodsName");

                        // Produces {"eventType":"purchase","data":{...}}, where amount is the
                        // server's realMoney string and num is fixed at 1.
                        JSONObject eventObject = new JSONObject();
                        eventObject.put("eventType", "purchase");


                        JSONObject eventData = new JSONObject();
                        eventData.put("id", gameId);
                        eventData.put("type", "android");
                        eventData.put("name", goodsName);
                        eventData.put("num", 1);
                        eventData.put("payChannel", "android");
                        // The currency is the yen/yuan sign, written as a Unicode escape.
                        eventData.put("currency", "\u00A5");
                        eventData.put("amount", realMoney);
                        eventData.put("isSuccess", true);

                        eventObject.put("data", eventData);

                        // The same activity is passed as both arguments.
                        AnalysisLogUtils.customEvent(eventObject, mActivity, mActivity);
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(int code, String error, Exception exception) {

            }
        });
    }

    /**
     * 添加QQ聊天
     *
     * @param qq
     */
    @JavascriptInterface
    public boolean openQQChart(String qq) {
        // Returns true only when startActivity does not throw ActivityNotFoundException, that is,
        // when some installed app handles the mqqwpa scheme. The qq value is appended to the query
        // without URL encoding.
        boolean result = false;
        try {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mActivity.startActivity(intent);
            result = true;
        } catch (ActivityNotFoundException e) {
        }
        return result;
    }

    /**
     * 添加QQ群，直接模拟用户掉QQ里添加群的动作
     *
     * @param key
     */
    @JavascriptInterface
    public boolean joinQQGroup(String key) {
        // The key is appended as-is to a fixed prefix. Any exception from startActivity, not just
        // a missing handler, makes this return false.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            mActivity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
