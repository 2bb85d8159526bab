/*
 * Dialog for adding a sub-account under the logged-in user. Confirm sends the typed nickname with
 * op "add" and the stored uid. On success the returned data is parsed into a SubsidiaryInfo list,
 * handed to the AccountMgr given through setAccountMgr, and the dialog closes. A loading dialog
 * covers the request and is stopped on both outcomes.
 */
package com.cy.yyjia.sdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cy.yyjia.sdk.bean.SubsidiaryInfo;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.interfaces.AccountMgr;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.JsonUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;

public class ModifySubsidiaryDialog extends BaseDialog {

    private AccountMgr accountMgr;
    private EditText etNickName;

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_modify_subsidiary";
    }

    @Override
    protected void initView(View view) {
        ImageView ivDismiss = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss"));
        etNickName = view.findViewById(ResourceUtils.getIdById(mActivity, "et_nick_name"));
        Button btnConfirm = view.findViewById(ResourceUtils.getIdById(mActivity, "btn_confirm"));

        ivDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.startDialog(mActivity);
                // accountId goes as "" and the nickname is sent exactly as typed; nothing is
                // checked locally, so an empty name still reaches the server.
                HttpModel.subsidiaryAccount(mActivity, "add", etNickName.getText().toString(), SPModel.getUid(mActivity), "",
                        new CodeDataResult() {
                    @Override
                    public void onSuccess(String data) {
                        LoadingDialog.stopDialog();
                        // setAccountMgr must have been called before confirm is pressed, since
                        // this line calls accountMgr directly.
                        accountMgr.createAccount(JsonUtils.jsonToList(data, SubsidiaryInfo.class));
                        dismissDialog();
                    }

                    @Override
                    public void onError(int code, String msg, Exception e) {
                        LoadingDialog.stopDialog();
                        // On error the dialog stays open with the typed name; the toast shows the
                        // server's msg, or the exception message when a transport failure arrives
                        // as code -1.
                        ToastUtils.showShortToast(mActivity, msg);
                    }
                });
            }
        });
    }

    public void setAccountMgr(AccountMgr accountMgr) {
        this.accountMgr = accountMgr;
    }
}
