/*
 * Builds an activity's floating ball: a 48dp image that lays itself out on the left and vertically
 * centred, and shows or hides a bar to its right on each tap.
 */
package com.cy.yyjia.sdk.floatball;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cy.yyjia.sdk.interfaces.ActionBarlistener;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.Utils;

public class FloatView extends FrameLayout implements ActionBarlistener {

    private ImageView ivBall;
    private FloatViewBar floatViewBar;

    public FloatView(Activity activity) {
        super(activity);
        // 48dp converted to pixels sets both the ball's square size and the bar's height and left
        // offset.
        int size = Utils.dip2px(activity, 48);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.LEFT | Gravity.CENTER_VERTICAL));

        // This view is passed to FloatViewBar as its second argument, and the bar starts GONE, so
        // at first only the ball shows.
        floatViewBar = new FloatViewBar(activity, this);
        floatViewBar.setVisibility(GONE);
        LayoutParams barParams = new LayoutParams(LayoutParams.WRAP_CONTENT, size);
        // A left margin equal to the ball size starts the bar where the ball ends. The bar is
        // added first, so the ball draws above it.
        barParams.leftMargin = size;
        addView(floatViewBar, barParams);

        ivBall = new ImageView(activity);
        ivBall.setImageResource(ResourceUtils.getIdByDrawable(activity, "yyj_sdk_float_ball"));
        addView(ivBall, new LayoutParams(size, size));

        ivBall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (floatViewBar.getVisibility() == VISIBLE) {
                    floatViewBar.setVisibility(GONE);
                } else {
                    floatViewBar.setVisibility(VISIBLE);
                }
            }
        });
    }
}
