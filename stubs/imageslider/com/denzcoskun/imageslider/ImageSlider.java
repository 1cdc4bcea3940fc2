// Stand-in for the image slider library, which no registry here serves (see README):
// shows every slide's image with its title, one after another, each as wide as the
// slider, scrolled sideways.
package com.denzcoskun.imageslider;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.denzcoskun.imageslider.constants.ScaleTypes;
import com.denzcoskun.imageslider.models.SlideModel;

import java.util.List;

public class ImageSlider extends HorizontalScrollView {

    private final LinearLayout slides;

    /**
     * XML attributes such as the library's auto-cycle and period settings reach only the scroll
     * view and are otherwise ignored, so this stub never cycles slides or draws indicator dots,
     * unlike the library.
     */
    public ImageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        slides = new LinearLayout(context);
        addView(slides, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setImageList(List<SlideModel> imageList, ScaleTypes scaleType) {
        slides.removeAllViews();
        for (SlideModel slide : imageList) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(slide.image);
            image.setScaleType((slide.scaleType != null ? slide.scaleType : scaleType).scaleType);

            TextView title = new TextView(getContext());
            title.setText(slide.title);
            title.setTextColor(Color.WHITE);
            title.setBackgroundColor(0x99000000);
            title.setPadding(16, 8, 16, 8);

            FrameLayout page = new FrameLayout(getContext());
            page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            page.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            slides.addView(page, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // one slide fills the slider's width
        int width = MeasureSpec.getSize(widthMeasureSpec);
        for (int i = 0; i < slides.getChildCount(); i++) {
            slides.getChildAt(i).getLayoutParams().width = width;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
