// Stand-in for SpinKit's com.github.ybq.android.spinkit.SpinKitView (the library is not available):
// an indeterminate ProgressBar that shows a ThreeBounce sprite.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.github.ybq.android.spinkit.style.ThreeBounce;

public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context) {
        this(context, null);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public SpinKitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
        // Always ThreeBounce, ignoring the SpinKit_Style attribute the library reads to pick the
        // sprite.
        setIndeterminateDrawable(new ThreeBounce());
    }
}
