package com.cy.yyjia.sdk.listener;

public interface LoginListener {
    /** accountId: the id of the chosen sub-account. */
    void onSuccess(String accountId);

    void onError(String msg);
}
