/*
 * Title bar view that inflates layout_nav_title into itself when it is created from XML. A screen
 * sets the title text and the back arrow's click action with one call.
 */
package com.seltarel.lib_base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seltarel.ppt.R;

/**
 * The title bar: a back arrow (iv_nav_back) and a title (tv_nav_title).
 */
public class FontLayout extends FrameLayout {

    public FontLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated views become children of this layout and
        // setTitle's findViewById calls find them.
        LayoutInflater.from(context).inflate(R.layout.layout_nav_title, this, true);
    }

    public void setTitle(String title, View.OnClickListener back) {
        ((TextView) findViewById(R.id.tv_nav_title)).setText(title);
        findViewById(R.id.iv_nav_back).setOnClickListener(back);
    }
}
