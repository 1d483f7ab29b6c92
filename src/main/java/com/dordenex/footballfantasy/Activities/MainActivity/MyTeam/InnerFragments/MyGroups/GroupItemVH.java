/*
 * Holds the four views looked up from one standing summary item; it is a plain holder and does not
 * extend RecyclerView.ViewHolder.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.MyGroups;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import com.dordenex.footballfantasy.R;

public class GroupItemVH{

    public TextView overallValue;
    public TextView title;
    public TextView neutralFansFootnote;
    public AppCompatImageView trendingIcon;

    /**
     * Each field is found by id in the given view, so the layout must contain all four ids.
     */
    public GroupItemVH(View itemView) {

        trendingIcon = (AppCompatImageView)itemView.findViewById(R.id.trending_icon);
        overallValue = (TextView)itemView.findViewById(R.id.overall_value);
        title = (TextView) itemView.findViewById(R.id.title);
        neutralFansFootnote = (TextView)itemView.findViewById(R.id.footnote);
    }
}
