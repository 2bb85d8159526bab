/*
 * Builds a horizontal strip of menu items from the float-ball section of the SDK config. Each
 * enabled entry is inflated from one item layout, tagged with a key string and wired to this
 * view's click handler. A click matches the tag and either opens the entry's URL in a web screen
 * chosen by the current orientation or shows a logout dialog, and then the bar hides itself. The
 * constructor casts its context to Activity, which is later used to start activities and show
 * dialogs.
 */
package com.cy.yyjia.sdk.floatball;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.constants.ConfigInfo;
import com.cy.yyjia.sdk.dialog.LogoutDialog;
import com.cy.yyjia.sdk.dialog.WebViewDialog;
import com.cy.yyjia.sdk.interfaces.ActionBarlistener;
import com.cy.yyjia.sdk.listener.ChangeAccountListener;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FloatViewBar extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private ActionBarlistener mListener;
    /**
     * Holds the label of each added item, in the same left-to-right order as the item views.
     */
    private List<String> listStr;
    private ConfigInfo configInfo;
    private Activity mActivity;

    public FloatViewBar(Context context, ActionBarlistener mListener) {
        super(context);
        this.mListener = mListener;
        listStr = new ArrayList<>();
        // Precondition: the context must be an Activity, or this cast throws ClassCastException.
        this.mActivity = (Activity) context;
        // Must run after mListener and listStr are assigned, because initData adds labels to
        // listStr.
        init();
    }

    private void init() {
        mContext = getContext();
        // The config is read only once, so later config changes do not rebuild the bar.
        configInfo = SdkManager.getInstance().getConfigInfo();

        setOrientation(HORIZONTAL);
        initData();
    }

    private void initData() {
        // With no float-ball section, no items are added (not even logout), but the background and
        // padding below are still applied.
        if (configInfo.getFloatBall() != null) {
            // A flag enables its entry only when it equals "yes" exactly (case-sensitive); null or
            // any other value hides it. The order of these blocks fixes the left-to-right order:
            // gift, recharge, news, customer service, personal center, logout.
            if (configInfo.getFloatBall().getGift() != null && configInfo.getFloatBall().getGift().equals("yes")) {
                addView(ResourceUtils.getIdByDrawable(mContext, "yyj_sdk_float_view_gift"), ResourceUtils.getStringByString(mContext, "yyj_sdk_gift"), "float_game_gift");
                listStr.add(ResourceUtils.getStringByString(mContext, "yyj_sdk_gift"));
            }

            if (configInfo.getFloatBall().getPaylog() != null && configInfo.getFloatBall().getPaylog().equals("yes")) {
                addView(ResourceUtils.getIdByDrawable(mContext, "yyj_sdk_float_view_recharge"), ResourceUtils.getStringByString(mContext, "yyj_sdk_recharge"), "float_pay_log");
                listStr.add(ResourceUtils.getStringByString(mContext, "yyj_sdk_recharge"));
            }

            if (configInfo.getFloatBall().getNews() != null && configInfo.getFloatBall().getNews().equals("yes")) {
                addView(ResourceUtils.getIdByDrawable(mContext, "yyj_sdk_float_view_news"), ResourceUtils.getStringByString(mContext, "yyj_sdk_news"), "float_personal_news");
                listStr.add(ResourceUtils.getStringByString(mContext, "yyj_sdk_news"));
            }

            if (configInfo.getFloatBall().getKefu() != null && configInfo.getFloatBall().getKefu().equals("yes")) {
                addView(ResourceUtils.getIdByDrawable(mContext, "yyj_sdk_float_view_customer_service"), ResourceUtils.getStringByString(mContext, "yyj_sdk_customer_service"), "float_customer_service");
                listStr.add(ResourceUtils.getStringByString(mContext, "yyj_sdk_customer_service"));
            }

            if (configInfo.getFloatBall().getMy() != null && configInfo.getFloatBall().getMy().equals("yes")) {
                addView(ResourceUtils.getIdByDrawable(mContext, "yyj_sdk_float_view_personal_center"), ResourceUtils.getStringByString(mContext, "yyj_sdk_personal_center"), "float_personal_center");
                listStr.add(ResourceUtils.getStringByString(mContext, "yyj_sdk_personal_center"));
            }

            // Logout has no flag, so whenever the float-ball section exists it is added and is
            // always the last item.
            addView(ResourceUtils.getIdByDrawable(mContext, "yyj_sdk_float_view_logout"), ResourceUtils.getStringByString(mContext, "yyj_sdk_logout"), "float_logout");
            listStr.add(ResourceUtils.getStringByString(mContext, "yyj_sdk_logout"));

        }

        setBackgroundResource(ResourceUtils.getIdByDrawable(mContext, "yyj_sdk_shape_bg_float_view_bar"));
        // Horizontal padding of 20 dp on each side is converted to pixels through Utils.dip2px;
        // vertical padding is zero.
        setPadding(Utils.dip2px(mContext, 20), 0, Utils.dip2px(mContext, 20), 0);
    }

    /**
     * This three-argument helper is distinct from ViewGroup.addView(View), which it calls at the
     * end. The tag string is the key that onClick matches on.
     */
    private void addView(int idDrawable, String name, String tag) {
        // Inflating with a null parent drops the item root's layout_ attributes, so the
        // LinearLayout's default params apply when the item is added.
        View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getIdByLayout(mContext, "yyj_sdk_item_float_view_bar"), null);
        // View and drawable IDs are looked up by resource name at runtime through ResourceUtils
        // rather than through R constants.
        ImageView ivIcon = view.findViewById(ResourceUtils.getIdById(mContext, "iv_icon"));
        TextView tvName = view.findViewById(ResourceUtils.getIdById(mContext, "tv_name"));

        ivIcon.setImageResource(idDrawable);
        tvName.setText(name);
        view.setTag(tag);
        view.setOnClickListener(this);
        addView(view);
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();

        // Orientation is read at click time, so the choice between activity and dialog follows the
        // screen's current rotation.
        Configuration config = mActivity.getResources().getConfiguration();

        // The checks are separate ifs, but each item carries a single distinct tag, so at most one
        // branch runs per click.
        if (tag.equals("float_game_gift")) {
            String url = configInfo.getFloatBall().getGiftUrl();
            showWebView(config, url, ResourceUtils.getStringByString(mContext, "yyj_sdk_gift"));
        }

        if (tag.equals("float_customer_service")) {
            String url = configInfo.getFloatBall().getKefuUrl();
            showWebView(config, url, ResourceUtils.getStringByString(mContext, "yyj_sdk_customer_service"));
        }

        if (tag.equals("float_personal_center")) {
            String url = configInfo.getFloatBall().getMyUrl();
            showWebView(config, url, ResourceUtils.getStringByString(mContext, "yyj_sdk_personal_center"));
        }

        if (tag.equals("float_personal_news")) {
            String url = configInfo.getFloatBall().getNewsUrl();
            showWebView(config, url, ResourceUtils.getStringByString(mContext, "yyj_sdk_news"));
        }

        if (tag.equals("float_pay_log")) {
            String url = configInfo.getFloatBall().getPaylogUrl();
            showWebView(config, url, ResourceUtils.getStringByString(mContext, "yyj_sdk_recharge"));
        }

        // The logout dialog gets a listener whose small-account switch asks SdkCenter to show the
        // subsidiary view.
        if (tag.equals("float_logout")) {
            LogoutDialog logoutDialog = new LogoutDialog();
            logoutDialog.setChangeAccountListener(new ChangeAccountListener() {
                @Override
                public void changeSmallAccount() {
                    SdkCenter.getInstance().showSubsidiaryView();
                }
            });
            logoutDialog.showDialog(mActivity);
        }

        // Runs after every branch, logout included, so any item click hides the bar.
        setVisibility(GONE);
    }

    /**
     * Portrait opens WebViewActivity, passing "title" and "url" extras. Every other orientation
     * value falls to the else branch and shows a WebViewDialog on the same activity.
     */
    private void showWebView(Configuration config, String url, String title) {
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Intent intent = new Intent(mActivity, WebViewActivity.class);
            intent.putExtra("title",title);
            intent.putExtra("url", url);
            mActivity.startActivity(intent);
        } else {
            new WebViewDialog(mActivity, url,title).showDialog(mActivity);
        }
    }
}
