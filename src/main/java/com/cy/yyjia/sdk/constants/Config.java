/*
 * Holds base SDK settings in static fields; ROOT_DIR reads external storage once, when Config is
 * first initialized, and API_URL feeds HttpConstants.
 */
package com.cy.yyjia.sdk.constants;

import android.os.Environment;

public class Config {

    public static String API_URL = "https://sdk-api.example/";

    public static int APPKEY = 123456789;

    public static String SIGN_KEY = "YOUR_SIGN_KEY";

    public static String SDKVERSION = "1.0";

    public static final String MEDIATOR_SDK_APK_NAME = "MediatorSDK.apk";

    public static final String ROOT_DIR = Environment.getExternalStorageDirectory() + "/";

    public static String MEDIATOR_SDK_PACKAGE_NAME  = "cn.cy.sdk.zxmobile";
}
