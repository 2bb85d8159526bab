/*
 * Receives sub-account lists parsed by ModifySubsidiaryDialog, plus a close request.
 */
package com.cy.yyjia.sdk.interfaces;

import com.cy.yyjia.sdk.bean.SubsidiaryInfo;

import java.util.List;

public interface AccountMgr {
    void createAccount(List<SubsidiaryInfo> infos);

    void closeDialog();
}
