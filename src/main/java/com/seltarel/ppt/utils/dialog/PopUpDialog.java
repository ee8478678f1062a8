/*
 * Builds a dialog without a title on a transparent window at the given gravity, either full width
 * or as wide as its content. It is returned unshown, so the caller calls show.
 */
package com.seltarel.ppt.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog showing one layout at the given gravity.
 */
public class PopUpDialog {

    /** The full width of the screen. */
    public static Dialog btmMatchLog(Context context, int layoutId, int gravity) {
        return show(context, layoutId, gravity, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** As wide as its content. */
    public static Dialog btmWrapLog(Context context, int layoutId, int gravity) {
        return show(context, layoutId, gravity, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static Dialog show(Context context, int layoutId, int gravity, int width) {
        Dialog dialog = new Dialog(context);
        // This must come before setContentView, since Android rejects window features requested
        // after the content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        Window window = dialog.getWindow();
        // Clears the default window background, so only the layout's own drawing shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(gravity);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }
}
