/*
 * Caches the two text views of a simple_list_item row, found once by id, so rows can be filled
 * without further lookups.
 */
package com.dordenex.footballfantasy.Activities;

import android.view.View;
import android.widget.TextView;

import com.dordenex.footballfantasy.R;

/**
 * Holds the title and subtitle views of one simple_list_item row.
 */
public class SimpleListVH {

    public TextView name;
    public TextView subTitle;

    public SimpleListVH(View view) {
        name = (TextView) view.findViewById(R.id.name);
        subTitle = (TextView) view.findViewById(R.id.sub_title);
    }
}
