/*
 * Maps the init call's data text onto an SdkInitInfo with a new Gson instance.
 */
package com.cy.yyjia.sdk.model;

import com.cy.yyjia.sdk.bean.SdkInitInfo;
import com.google.gson.Gson;

public class HttpResultModel {

    public static SdkInitInfo parseSdkInitResult(String data) {
        return new Gson().fromJson(data, SdkInitInfo.class);
    }
}
