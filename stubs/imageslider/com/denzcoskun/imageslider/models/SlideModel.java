// Stand-in for the image slider library, which no registry here serves (see README).
package com.denzcoskun.imageslider.models;

import com.denzcoskun.imageslider.constants.ScaleTypes;

public class SlideModel {

    public final Integer image;
    public final String title;
    public final ScaleTypes scaleType;

    /**
     * This stub takes only a resource id; the library also accepts an image URL.
     */
    public SlideModel(Integer image, String title, ScaleTypes scaleType) {
        this.image = image;
        this.title = title;
        this.scaleType = scaleType;
    }
}
