/*
 * One sub-account: SubsidiaryAdapter shows its nick name and id, and a tap on its row stores the
 * id as the account id.
 */
package com.cy.yyjia.sdk.bean;

public class SubsidiaryInfo {
    private String id;
    private String nickName;
    private String myUrl;

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getMyUrl() {
        return myUrl;
    }
}
