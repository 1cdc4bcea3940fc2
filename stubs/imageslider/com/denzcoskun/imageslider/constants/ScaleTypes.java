// Stand-in for the image slider library, which no registry here serves (see README).
package com.denzcoskun.imageslider.constants;

import android.widget.ImageView;

public enum ScaleTypes {
    /**
     * This stub has only FIT; the library also offers CENTER_CROP and CENTER_INSIDE.
     */
    FIT(ImageView.ScaleType.FIT_CENTER);

    public final ImageView.ScaleType scaleType;

    ScaleTypes(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }
}
