/*
 * Backs a dropdown list of account names, one string per row, each row with a delete icon. The
 * adapter keeps the caller's list itself, so changes to that list show after notifyDataSetChanged.
 * A tap on a delete icon is reported, with the row's position, to the listener given to
 * setDeleteListener.
 */
package com.cy.yyjia.sdk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.utils.ResourceUtils;

import java.util.List;

public class SpinnerListAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<String> list;
    private MyItemClickListener deleteListener;

    public SpinnerListAdapter(Activity activity, List<String> list) {
        this.mActivity = activity;
        this.list = list;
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
        // Rows are inflated only when no recycled view is given; a recycled row gets its text and
        // click listener replaced below.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(ResourceUtils.getIdByLayout(mActivity, "yyj_sdk_item_account_list"), parent, false);
        }
        TextView tvAccount = convertView.findViewById(ResourceUtils.getIdById(mActivity, "tv_account"));
        ImageView ivDelete = convertView.findViewById(ResourceUtils.getIdById(mActivity, "iv_delete"));

        tvAccount.setText(list.get(position));
        // A new listener per bind captures this row's position, so a recycled view never reports
        // its old position. setDeleteListener has to be called before any tap reaches this line.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteListener.onClick(v, position);
            }
        });
        return convertView;
    }

    public void setDeleteListener(MyItemClickListener listener) {
        deleteListener = listener;
    }

    public interface MyItemClickListener {
        void onClick(View v, int position);
    }
}
