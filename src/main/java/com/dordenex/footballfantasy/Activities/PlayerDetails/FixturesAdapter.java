/*
 * Binds a list of fixtures to rows of a RecyclerView. Each row is inflated from fixture_item and
 * wrapped in a FixtureVH, then filled on bind with the two team names, date, round, and a score
 * that appears only for fixtures whose played flag is not "0". The list passed in is read directly
 * by position and size.
 */
package com.dordenex.footballfantasy.Activities.PlayerDetails;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordenex.footballfantasy.POJOs.Fixture;
import com.dordenex.footballfantasy.R;

import java.util.List;

public class FixturesAdapter extends RecyclerView.Adapter<FixtureVH> {
    private List<Fixture> fixtures;
    private Context context;

    public FixturesAdapter(List<Fixture> fixtures) {
        this.fixtures = fixtures;
    }

    @Override
    public FixtureVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are resolved.
        View row = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fixture_item, parent, false);

        FixtureVH vh = new FixtureVH(row);
        this.context = parent.getContext();

        return vh;
    }

    @Override
    public void onBindViewHolder(FixtureVH holder, int position) {
        final Fixture fixture = fixtures.get(position);
        holder.match.setText(fixture.getHometeam() + " - " + fixture.getAwayteam());
        holder.date.setText(fixture.getDate());
        holder.round.setText(fixture.getRound());

        // A played value of "0" (any case) hides the score. INVISIBLE keeps the row's height and
        // spacing the same. The else branch must restore visibility because holders are reused,
        // and a recycled row may have been hidden.
        if (fixture.getPlayed().equalsIgnoreCase("0")) {
            holder.result.setVisibility(View.INVISIBLE);
        } else {
            holder.result.setVisibility(View.VISIBLE);
            holder.result.setText(fixture.getHomegoals() + " - " + fixture.getAwaygoals());
        }
    }

    @Override
    public int getItemCount() {
        return fixtures.size();
    }
}
