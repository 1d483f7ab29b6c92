// Stand-in for ValueBar's com.philjay.valuebar.colors.BarColorFormatter (the library is not available):
// picks the bar colour for a value.
package com.philjay.valuebar.colors;

public interface BarColorFormatter {

    int getColor(float value, float maxVal, float minVal);
}
