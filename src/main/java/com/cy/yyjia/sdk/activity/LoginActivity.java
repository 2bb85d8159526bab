/*
 * Hosts the SDK's login screen. On creation it registers itself with SdkCenter and builds a
 * LoginDialog on itself. It forwards permission results to SdkCenter, which hands them to the
 * fragments of this activity and of the game activity.
 */
package com.cy.yyjia.sdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.dialog.LoginDialog;

public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkCenter.getInstance().setLoginActivity(this);
        new LoginDialog(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkCenter.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
