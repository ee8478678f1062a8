/*
 * Stands in for itheima's RoundedImageView (com.itheima.roundedimageview), which no registry serves:
 * makeramen's RoundedImageView, which reads the same riv_* attributes, does the drawing.
 */
package com.itheima.roundedimageview;

import android.content.Context;
import android.util.AttributeSet;

public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
