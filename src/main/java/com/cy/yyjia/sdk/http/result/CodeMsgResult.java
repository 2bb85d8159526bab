/*
 * Callback for requests whose success passes the server's msg, not data.
 */
package com.cy.yyjia.sdk.http.result;

public interface CodeMsgResult {
    void onSuccess(String msg);

    void onError(int code, String msg, Exception e);
}
