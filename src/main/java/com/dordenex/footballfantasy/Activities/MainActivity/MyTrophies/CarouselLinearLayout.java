/*
 * A LinearLayout whose only addition is setScaleBoth, which sets scaleX and scaleY to one value so
 * the carousel can zoom a page evenly.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyTrophies;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of a trophy page. The carousel shrinks the side pages and grows the selected one by
 * scaling this layout, from 0.4 at the sides to 0.7 in the middle.
 */
public class CarouselLinearLayout extends LinearLayout {

    public CarouselLinearLayout(Context context) {
        super(context);
    }

    /**
     * This is the constructor the layout inflater calls when the view is declared in XML.
     */
    public CarouselLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scales the layout by the same factor in both directions, about its centre.
     */
    public void setScaleBoth(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }
}
