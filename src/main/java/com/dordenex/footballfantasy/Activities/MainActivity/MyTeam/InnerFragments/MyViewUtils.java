/*
 * Tests whether a point, given in the parent's coordinates, lies inside a view's bounds shifted by
 * its translation; points on an edge count as inside.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments;

import android.support.v4.view.ViewCompat;
import android.view.View;

public class MyViewUtils {

    public static boolean hitTest(View v, int x, int y) {
        // Adding 0.5 before the cast rounds a positive translation, so 2.6 becomes 3.
        final int tx = (int) (ViewCompat.getTranslationX(v) + 0.5f);
        final int ty = (int) (ViewCompat.getTranslationY(v) + 0.5f);
        final int left = v.getLeft() + tx;
        final int right = v.getRight() + tx;
        final int top = v.getTop() + ty;
        final int bottom = v.getBottom() + ty;

        return ((x >= left) && (x <= right) && (y >= top) && (y <= bottom));
    }
}
