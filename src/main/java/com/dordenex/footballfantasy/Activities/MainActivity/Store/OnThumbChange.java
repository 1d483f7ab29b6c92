/*
 * Single-method callback; the store fragment's implementation recalculates the cart total.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.Store;

public interface OnThumbChange {
    void onThumbChange();
}
