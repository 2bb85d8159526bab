/*
 * Sends requests as UTF-8 form POSTs on a new thread per call and parses each answer as a JSON
 * object with code, msg and data. Code 1 means success. Any other code, a non-200 status,
 * unreadable JSON or an I/O failure ends in onError. The two post overloads differ only in which
 * callback type gets the result; request expects exactly one of the two to be non-null.
 */
package com.cy.yyjia.sdk.http;

import android.os.Handler;
import android.os.Looper;

import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.http.result.CodeMsgResult;
import com.cy.yyjia.sdk.utils.LogUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** Form POSTs on a background thread; results come back on the main looper. */
public class HttpClient {

    private static final HttpClient INSTANCE = new HttpClient();

    /**
     * This Handler is bound to the main looper, so callbacks run on the UI thread whichever thread
     * called post.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public void post(String url, Map<String, String> params, final CodeDataResult result) {
        request(url, params, result, null);
    }

    public void post(String url, Map<String, String> params, final CodeMsgResult result) {
        request(url, params, null, result);
    }

    private void request(final String url, final Map<String, String> params,
                         final CodeDataResult dataResult, final CodeMsgResult msgResult) {
        // A fresh Thread is started for every request, with no pool or queue, so parallel requests
        // may finish in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(send(url, params));
                    // optInt yields 0 when code is missing or not numeric, which counts as an
                    // error below; e.g. {"code":0,"msg":"bad"} becomes onError(0, "bad", null).
                    final int code = json.optInt("code");
                    final String msg = json.optString("msg");
                    Object data = json.opt("data");
                    // A missing data or an explicit JSON null becomes ""; objects and arrays
                    // arrive as their JSON text, e.g. data [1,2] becomes "[1,2]".
                    final String dataText = data == null || data == JSONObject.NULL ? "" : data.toString();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // dataResult takes precedence when set; otherwise msgResult receives
                            // the outcome.
                            if (code != 1) {
                                if (dataResult != null) {
                                    dataResult.onError(code, msg, null);
                                } else {
                                    msgResult.onError(code, msg, null);
                                }
                            } else if (dataResult != null) {
                                dataResult.onSuccess(dataText);
                            } else {
                                msgResult.onSuccess(msg);
                            }
                        }
                    });
                } catch (final Exception e) {
                    // Every failure, from the status check to JSON parsing, reaches the caller as
                    // code -1 with the exception and its message; e.g. a 500 answer gives msg
                    // "HTTP 500".
                    LogUtils.E("----http error----:" + url + " " + e);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (dataResult != null) {
                                dataResult.onError(-1, e.getMessage(), e);
                            } else {
                                msgResult.onError(-1, e.getMessage(), e);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private String send(String url, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        // Keys and values are URL-encoded separately and joined with = and & in the map's
        // iteration order, e.g. {a: "x y"} gives a=x+y.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            // getResponseCode sends the request and reads the status; anything other than 200,
            // including 201 or 204, becomes an IOException.
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // The body is read in 4 KB chunks and decoded once at the end, so a multibyte UTF-8
            // character split across two chunks stays intact.
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // disconnect runs on every path, including the thrown IOException.
            conn.disconnect();
        }
    }
}
