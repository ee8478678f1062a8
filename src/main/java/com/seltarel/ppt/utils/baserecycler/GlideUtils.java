/*
 * Loads an image address into an ImageView through Glide, tied to that view's lifecycle.
 */
package com.seltarel.ppt.utils.baserecycler;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtils {

    public static void loadCircleImage(ImageView view, String url) {
        Glide.with(view).load(url).apply(RequestOptions.circleCropTransform()).into(view);
    }

    /**
     * Scales the image to fill the view, cropping what overflows.
     */
    public static void loadRoundCenterImage(ImageView view, String url) {
        Glide.with(view).load(url).centerCrop().into(view);
    }
}
