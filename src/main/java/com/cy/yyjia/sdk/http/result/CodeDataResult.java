package com.cy.yyjia.sdk.http.result;

public interface CodeDataResult {
    /** data: the answer's "data" as text ("" when absent). */
    void onSuccess(String data);

    void onError(int code, String msg, Exception e);
}
