/*
 * Holds one helper that clears a drawable's state. It reuses a shared empty array, so each call
 * allocates nothing.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments;

import android.graphics.drawable.Drawable;

public class MyDrawableUtils {

    /**
     * The state set with no flags at all.
     */
    private static final int[] EMPTY_STATE = new int[]{};

    /**
     * Resets the drawable to its empty state, so a pressed or focused look left on a row's
     * foreground does not show while the row is being dragged. A null drawable is ignored.
     */
    public static void clearState(Drawable drawable) {
        if (drawable != null) {
            drawable.setState(EMPTY_STATE);
        }
    }
}
