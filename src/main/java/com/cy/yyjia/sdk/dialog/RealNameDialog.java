/*
 * Real-name verification dialog. Submit sends the typed name and ID number to HttpModel.realName.
 * On success it stores the name, ID and age the server returns under the current user name, tells
 * SdkCenter's ExtraListener if one is set, shows a toast and closes. Errors only show the message,
 * so the dialog stays open for another try.
 */
package com.cy.yyjia.sdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.listener.ExtraListener;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameDialog extends BaseDialog {

    private EditText etRealName;
    private EditText etIdCard;

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_real_name";
    }

    @Override
    protected void initView(View view) {
        ImageView ivDismiss = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss"));
        etRealName = view.findViewById(ResourceUtils.getIdById(mActivity, "et_real_name"));
        etIdCard = view.findViewById(ResourceUtils.getIdById(mActivity, "et_id_card"));
        Button btnSubmit = view.findViewById(ResourceUtils.getIdById(mActivity, "btn_submit"));

        ivDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are sent as typed, empty ones included, and no loading dialog is
                // shown while the request runs.
                HttpModel.realName(mActivity, etRealName.getText().toString(), etIdCard.getText().toString(), new CodeDataResult() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            // The saved values come from the server's answer, not from the input
                            // fields.
                            JSONObject jsonObject = new JSONObject(data);
                            String realName = jsonObject.getString("realName");
                            String idCard = jsonObject.getString("idCard");
                            String age = jsonObject.getString("age");
                            // Each record below is keyed by the stored user name; for user abc the
                            // keys are authentication_abc, real_name_abc, id_card_abc and age_abc.
                            String user = SPModel.getUserName(mActivity);
                            SPModel.setAuthentication(mActivity, true, user);
                            SPModel.setRealName(mActivity, realName, user);
                            SPModel.setIDCard(mActivity, idCard, user);
                            SPModel.setAge(mActivity, age, user);
                            ExtraListener listener = SdkCenter.getInstance().getExtraListener();
                            if (listener != null) {
                                listener.onRealNameSuccess(realName, idCard, age);
                            }
                            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_real_name_success"));
                            dismissDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int code, String msg, Exception e) {
                        // Failures, including transport errors with code -1, only show msg; the
                        // fields keep what was typed.
                        ToastUtils.showShortToast(mActivity, msg);
                    }
                });
            }
        });
    }
}
