/*
 * Holds one player row, either a filled player or an empty slot, and looks up every view the
 * adapter fills in when binding. Both a tap on the row and a tap on the info icon go to the
 * OnRowItemClickListener together with the row's layout position. The listener must be set with
 * setmListener before the first click. As the row is swiped, its container fades out.
 */
package com.dordenex.footballfantasy.Activities.TeamTransfers;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.R;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder;

public class PlayerListItemVH extends AbstractSwipeableItemViewHolder implements View.OnClickListener {

    public RelativeLayout container;

    /**
     * The fields are bound to the layout ids as written: name to team_name, team to real_name and
     * form to standing.
     */
    public TextView name,team,points,form,position,value;
    public ImageView swipe,info,formIcon;
    public LinearLayout cover,slot,valuesLayout;
    private OnRowItemClickListener mListener;

    public PlayerListItemVH(View itemView) {
        super(itemView);
        container = (RelativeLayout)itemView.findViewById(R.id.container);
        name=(TextView)itemView.findViewById(R.id.team_name);
        team=(TextView)itemView.findViewById(R.id.real_name);
        valuesLayout=(LinearLayout)itemView.findViewById(R.id.values_layout);
        value=(TextView)itemView.findViewById(R.id.value);
        points=(TextView)itemView.findViewById(R.id.points);
        formIcon=(ImageView)itemView.findViewById(R.id.form_icon);
        form=(TextView)itemView.findViewById(R.id.standing);
        info=(ImageView)itemView.findViewById(R.id.info);
        cover=(LinearLayout)itemView.findViewById(R.id.cover);
        position=(TextView)itemView.findViewById(R.id.position);
        swipe=(ImageView)itemView.findViewById(R.id.swipe);
        slot=(LinearLayout)itemView.findViewById(R.id.slot);

        itemView.setOnClickListener(this);
        info.setOnClickListener(this);

        // Tags let the shared listener tell the clicked view apart: 0 for the whole row, 1 for the
        // info icon.
        itemView.setTag(0);
        info.setTag(1);


    }


    @Override
    public View getSwipeableContainerView() {
        return container;
    }

    @Override
    public void onSlideAmountUpdated(float horizontalAmount, float verticalAmount, boolean isSwiping) {
        // Same fade as the header: alpha is 1 minus the clamped absolute slide, so a fully slid
        // row (amount 1) is fully transparent.
        float fractionX = Math.min(Math.max(Math.abs(horizontalAmount), 0.0f), 1.0f);
        float alpha = 1.0f - fractionX;
        ViewCompat.setAlpha(container, alpha);
    }

    @Override
    public void onClick(View v) {
        // getLayoutPosition reports the row as currently laid out, which is the index the
        // adapter's list is read at.
        mListener.onItemClick(v,getLayoutPosition());
    }

    public void setmListener(OnRowItemClickListener mListener) {
        this.mListener = mListener;
    }
}
