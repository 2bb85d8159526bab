/*
 * Shows the current user's sub-accounts in a list dialog and lets the user add one, restart login
 * with another account, or continue once an account is handled. When the view is set up, it
 * requests the list from the server with the "list" action and the stored uid, then builds a
 * SubsidiaryAdapter over the result with this dialog as its AccountMgr. The same AccountMgr is
 * handed to a ModifySubsidiaryDialog, so an account created there comes back through createAccount
 * and replaces the list contents. closeDialog opens the follow-up prompts for phone binding,
 * real-name checks and the notice before dismissing.
 */
package com.cy.yyjia.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.yyjia.sdk.adapter.SubsidiaryAdapter;
import com.cy.yyjia.sdk.bean.SubsidiaryInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.constants.Globals;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.interfaces.AccountMgr;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.JsonUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SubsidiaryMgrDialog extends BaseDialog implements AccountMgr {

    private ImageView ivDismiss;
    private TextView tvSwitch;
    private TextView tvAdd;
    private ListView listView;
    private List<SubsidiaryInfo> list;
    private SubsidiaryAdapter adapter;
    /**
     * Created once in initView and reused by every tap on the add button; setAccountMgr lets it
     * call back into this dialog.
     */
    private ModifySubsidiaryDialog modifySubsidiaryDialog;

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_subsidiary_account";
    }

    @Override
    protected void initView(View view) {
        ivDismiss = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss"));
        tvSwitch = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_switch_account"));
        tvAdd = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_add_account"));
        listView = view.findViewById(ResourceUtils.getIdById(mActivity, "listView"));
        modifySubsidiaryDialog = new ModifySubsidiaryDialog();
        modifySubsidiaryDialog.setAccountMgr(this);

        ivDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        tvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();

                /**
                 * 切换账号
                 */
                Globals.changeStatus = false;
                // logout runs before login, so the new login starts from a logged-out state; the
                // dialog is already dismissed by then.
                SdkCenter.getInstance().logout();
                SdkCenter.getInstance().login();
            }
        });

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifySubsidiaryDialog.showDialog(mActivity);
            }
        });

        // The list request is sent while the view is being set up, so the list starts empty and
        // fills in when the response arrives.
        getAccountList();
    }

    private void getAccountList() {
        LoadingDialog.startDialog(mActivity);
        HttpModel.subsidiaryAccount(mActivity, "list", "", SPModel.getUid(mActivity), "", new CodeDataResult() {
            @Override
            public void onSuccess(String data) {
                LoadingDialog.stopDialog();
                list = JsonUtils.jsonToList(data, SubsidiaryInfo.class);
                // The first entry's myUrl is stored only when the server returns at least one
                // account; an empty list leaves the saved value unchanged.
                if (!list.isEmpty()) {
                    SPModel.setMyUrl(mActivity, list.get(0).getMyUrl());
                }
                adapter = new SubsidiaryAdapter(mActivity, list, SubsidiaryMgrDialog.this);
                listView.setAdapter(adapter);
            }

            @Override
            public void onError(int code, String msg, Exception e) {
                LoadingDialog.stopDialog();
                ToastUtils.showShortToast(mActivity, msg);
            }
        });
    }

    @Override
    public void createAccount(List<SubsidiaryInfo> infos) {
        // adapter is still null if createAccount arrives before the list request has succeeded, or
        // after it failed, so an empty list and adapter are set up first.
        if (adapter == null) {
            list = new ArrayList<>();
            adapter = new SubsidiaryAdapter(mActivity, list, this);
            listView.setAdapter(adapter);
        }
        // The contents are replaced in place rather than by assigning a new list, so the list
        // object the adapter was built with is the one that changes before notifyDataSetChanged.
        list.clear();
        list.addAll(infos);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void closeDialog() {
        Globals.changeStatus = false;
        // The phone-binding dialog opens only when the stored user is not bound and the config
        // value is not "no"; the real-name check below is separate, so both dialogs can open in
        // turn.
        if (!SPModel.isBindingPhone(mActivity, SPModel.getUserName(mActivity)) && !SdkCenter.getInstance().getConfigInfo().getBindPhone().equals("no")) {
            new BindPhoneDialog().showDialog(mActivity);
        }

        if (!SPModel.isAuthentication(mActivity, SPModel.getUserName(mActivity)) && !SdkCenter.getInstance().getConfigInfo().getBindAuthentication().equals("no")) {
            new RealNameDialog().showDialog(mActivity);
        }

        // The notice opens only when notice is exactly "yes" and a notice URL is present; the null
        // check comes first so equals is never called on null.
        if (SdkCenter.getInstance().getConfigInfo().getNotice() != null && !TextUtils.isEmpty(SdkCenter.getInstance().getConfigInfo()
                .getNoticeUrl()) && SdkCenter.getInstance().getConfigInfo().getNotice().equals("yes")) {
            new NoticeDialog().showDialog(mActivity);
        }
        // The follow-up dialogs are opened before this one is dismissed.
        dismissDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
