/*
 * Holds one match row's four text views and reports taps on the whole row. The views are bound in
 * the constructor. The adapter must call setmListener before any click, because onClick hands the
 * row view and its layout position straight to that listener.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.Challenges;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.R;

public class ChallengeVH extends RecyclerView.ViewHolder implements View.OnClickListener {
    @BindView(R.id.home_team)
    TextView homeTeam_TextView;
    @BindView(R.id.bet_amount)
    TextView betAmount_TextView;
    @BindView(R.id.result)
    TextView result_TextView;
    @BindView(R.id.away_team)
    TextView awayTeam_TextView;
    private OnRowItemClickListener mListener;

    public ChallengeVH(View v) {
        super(v);
        ButterKnife.bind(this, v);
        v.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        mListener.onItemClick(view, getLayoutPosition());
    }

    public void setmListener(OnRowItemClickListener listener) {
        mListener = listener;
    }
}
