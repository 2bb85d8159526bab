/*
 * Base for the SDK's dialog fragments. A subclass names its layout and wires its views in
 * initView, while this class inflates the layout, drops the window title, sets the theme and
 * handles keys. showDialog and dismissDialog both tolerate state loss.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.cy.yyjia.sdk.utils.ResourceUtils;

public abstract class BaseDialog extends DialogFragment {

    private long mKeyDownTime = 0;
    protected Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 浅色对话框主题：浅色背景上的深色文字
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set from getActivity() before initView, since subclasses look up views through
        // mActivity.
        mActivity = getActivity();
        View view = inflater.inflate(ResourceUtils.getIdByLayout(mActivity, inflateLayoutName()), null);
        initView(view);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                long currentTimeMillis = System.currentTimeMillis();
                // Any two key events within 500 ms call onKeyDown, which dismisses by default; the
                // down and up of one press count as two, for example at 0 ms and 80 ms.
                // mKeyDownTime starts at 0, so the first event never completes a pair. Returning
                // false leaves the dialog's normal key handling in place.
                if (currentTimeMillis - mKeyDownTime > 500) {
                    mKeyDownTime = System.currentTimeMillis();
                } else {
                    onKeyDown();
                }
                return false;
            }
        });
        return view;
    }

    protected abstract void initView(View view);

    protected abstract String inflateLayoutName();

    public void showDialog(Activity activity) {
        mActivity = activity;
        activity.getFragmentManager().beginTransaction().add(this, toString()).commitAllowingStateLoss();
    }

    public void dismissDialog() {
        if (getDialog() != null) {
            dismissAllowingStateLoss();
        }
    }

    public void onKeyDown() {
        dismissDialog();
    }
}
