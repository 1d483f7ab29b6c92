package com.dordenex.footballfantasy;

import android.view.View;

/**
 * Listener interface to be implemented for click events to list items
 */

public interface OnRowItemClickListener {
    /**
     * v is the clicked view, and position is its row index in the list.
     */
    void onItemClick(View v, int position);
}
