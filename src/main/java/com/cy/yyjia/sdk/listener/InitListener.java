/*
 * Init outcome: success carries nothing, and an error carries only message text.
 */
package com.cy.yyjia.sdk.listener;

public interface InitListener {
    void onSuccess();

    void onError(String msg);
}
