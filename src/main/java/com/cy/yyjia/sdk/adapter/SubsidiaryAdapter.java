/*
 * Lists sub-accounts, showing each one's nick name and id, and turns a tap on a row into a choice
 * of that sub-account. The choice is stored through SPModel.setAccountId, reported to the login
 * listener held by SdkCenter, and ends with accountMgr.closeDialog. The list is the caller's own
 * and is read at each getView and again at click time.
 */
package com.cy.yyjia.sdk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cy.yyjia.sdk.bean.SubsidiaryInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.interfaces.AccountMgr;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;

import java.util.List;

public class SubsidiaryAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<SubsidiaryInfo> list;
    private AccountMgr accountMgr;

    public SubsidiaryAdapter(Activity activity, List<SubsidiaryInfo> list, AccountMgr accountMgr) {
        this.mActivity = activity;
        this.list = list;
        this.accountMgr = accountMgr;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(ResourceUtils.getIdByLayout(mActivity, "yyj_sdk_item_subsidiary"), parent, false);
        }
        TextView tvNickName = convertView.findViewById(ResourceUtils.getIdById(mActivity, "tv_nick_name"));
        TextView tvId = convertView.findViewById(ResourceUtils.getIdById(mActivity, "tv_id"));

        tvNickName.setText(list.get(position).getNickName());
        tvId.setText(list.get(position).getId());
        // The whole row is clickable; position is captured per bind, so a recycled row reports its
        // current entry.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = list.get(position).getId();
                // The id is stored before the listener runs, so a listener that reads the account
                // id back from SPModel already sees the new one. With no login listener set, the
                // id is still stored and the dialog still closed.
                SPModel.setAccountId(mActivity, id);
                LoginListener listener = SdkCenter.getInstance().getLoginListener();
                if (listener != null) {
                    listener.onSuccess(id);
                }
                accountMgr.closeDialog();
            }
        });
        return convertView;
    }
}
