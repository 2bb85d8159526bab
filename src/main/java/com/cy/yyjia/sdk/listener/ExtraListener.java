/*
 * Called by RealNameDialog after a successful check and local save.
 */
package com.cy.yyjia.sdk.listener;

public interface ExtraListener {
    void onRealNameSuccess(String realName, String idCard, String age);
}
