/** Stand-in for the host app's image display options: scale type and placeholder image (stubs/, not the real library). */
package com.calbedor.commonlib.view.imageview;

import android.content.res.Resources;
import android.widget.ImageView;

public class AHDisplayOptions {

    final ImageView.ScaleType scaleType;
    int placeholderResId;

    private AHDisplayOptions(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public static AHDisplayOptions newInstance(Resources resources, ImageView.ScaleType scaleType) {
        return new AHDisplayOptions(scaleType);
    }

    public AHDisplayOptions setPlaceholderImage(int resId) {
        placeholderResId = resId;
        return this;
    }
}
