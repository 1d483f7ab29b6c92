// Stand-in for ValueBar's com.philjay.valuebar.colors.RedToGreenFormatter (the library is not available):
// red at the minimum, through yellow, to green at the maximum.
package com.philjay.valuebar.colors;

import android.graphics.Color;

public class RedToGreenFormatter implements BarColorFormatter {

    @Override
    public int getColor(float value, float maxVal, float minVal) {
        float range = maxVal - minVal;
        float percent = range == 0 ? 0 : (value - minVal) / range;
        percent = Math.max(0f, Math.min(1f, percent));
        return Color.HSVToColor(new float[]{percent * 120f, 1f, 0.9f});
    }
}
