/*
 * Shows the team's rank in five standings groups as rows added to a vertical layout, each row
 * giving its place and a coloured trend icon. updateGroups needs onViewCreated to have run first,
 * because that is where root_Layout is set. It clears the old rows, stores the round, country and
 * favourite-team ids, then adds the rows tagged "1" to "5". Tapping a row brings its tag back to
 * onClick, which opens GroupListActivity with a title and group extras built from those stored
 * fields.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.MyGroups;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.POJOs.Team;
import com.dordenex.footballfantasy.POJOs.TeamCompleteInfo;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.Functions;

public class GroupsFragment extends Fragment implements View.OnClickListener {

    private LinearLayout root_Layout;

    /**
     * Set by updateGroups and read by onClick; before the first update, onClick would pass empty
     * strings for the ids and a null team name.
     */
    private String roundStarter = "", fanTeam, countryName, favTeamName, countryId = "", favTeamId = "";

    public GroupsFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so its root's layout_ attributes are not applied
        // against the container.
        return inflater.inflate(R.layout.my_groups_fragment, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is the only place root_Layout is assigned, so updateGroups and addGroupView depend
        // on it.
        root_Layout = (LinearLayout) view.findViewById(R.id.root);
    }

    /**
     * Both positions must be numeric strings, because Integer.valueOf throws on anything else; the
     * tag ties the row to a case in onClick.
     */
    private void addGroupView(String title, String prevPosition, String currentPosition, String tag) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.group_item, root_Layout, false);
        GroupItemVH vh = new GroupItemVH(view);

        // A team named "None" reaches this as "None fans" (the label is built in updateGroups);
        // the check ignores case, and such a row is relabelled with the footnote shown.
        if (!title.equalsIgnoreCase("None fans")) {
            vh.title.setText(title);
        } else {
            vh.title.setText("Neutral fans");
            vh.neutralFansFootnote.setVisibility(View.VISIBLE);
        }

        vh.overallValue.setText(Functions.ordinal(Integer.valueOf(currentPosition)) + " Place");

        // A smaller current number than the previous one (a climb) shows trend_up. For example,
        // prev 8 and current 5 gives the up icon; 5 to 8 gives the down icon.
        int pp = Integer.valueOf(prevPosition);
        int cP = Integer.valueOf(currentPosition);
        // trending icon
        if (pp > cP) {
            // increment
            vh.trendingIcon.setBackgroundColor(Color.parseColor("#40ffffff"));
            vh.trendingIcon.setImageResource(R.drawable.trend_up);
        } else if (pp < cP) {
            // decrease
            vh.trendingIcon.setBackgroundColor(Color.parseColor("#40ff0000"));
            vh.trendingIcon.setImageResource(R.drawable.trend_down);
        } else {
            // no change
            vh.trendingIcon.setBackgroundColor(Color.parseColor("#405C9F3C"));
            vh.trendingIcon.setImageResource(R.drawable.trend_right);
        }

        // onClick reads this tag back with toString() to choose which group list to open.
        view.setTag(tag);
        view.setOnClickListener(this);

        // Rows are appended in call order, so the order of calls in updateGroups is the order on
        // screen.
        root_Layout.addView(view);
    }

    @Override
    public void onClick(View v) {
        // The intent is built for every click, but it is only started when the tag matches one of
        // the five cases; any other tag does nothing.
        Intent i = new Intent(getContext(), GroupListActivity.class);

        switch (v.getTag().toString()) {
            case "1":
                // overall
                i.putExtra("title", "Overall standings");
                i.putExtra("group_id", "overall");
                startActivity(i);
                break;

            case "2":
                i.putExtra("title", "Round " + roundStarter + " Starters");
                i.putExtra("group_id", "round_joined");
                i.putExtra("group_item", roundStarter);
                startActivity(i);
                break;

            case "3":
                i.putExtra("title", "Basic");
                i.putExtra("group_id", "full_premium");
                startActivity(i);
                break;

            case "4":
                // based on country
                i.putExtra("title", FantasyFootball.countries.get(countryId) + " Standings");
                i.putExtra("group_id", "country");
                i.putExtra("group_item", countryId);
                startActivity(i);
                break;

            case "5":
                // based on fav team
                i.putExtra("title", favTeamName + " Fans Standings");
                i.putExtra("group_id", "fans");
                i.putExtra("group_item", favTeamId);
                startActivity(i);
                break;
        }
    }

    public void updateGroups(TeamCompleteInfo my_team) {

        // fanTeam takes the first team whose id matches favteam_id, ignoring case; if none matches
        // it keeps its previous value.
        countryName = FantasyFootball.countries.get(my_team.country_id);
        for(Team t: FantasyFootball.teams){
            if(t.getId().equalsIgnoreCase(my_team.favteam_id)){
                fanTeam = t.getTeam_name();
                break;
            }
        }

        // Clears the rows from an earlier call, so repeated updates do not add five more rows each
        // time.
        root_Layout.removeAllViewsInLayout();

        roundStarter = my_team.starting_round;
        countryId = my_team.country_id;
        favTeamId = my_team.favteam_id;

        // This loop does not break, so favTeamName ends on the last matching team while fanTeam
        // keeps the first.
        for(Team t: FantasyFootball.teams){
            if(t.getId().equalsIgnoreCase(favTeamId)){
                favTeamName = t.getTeam_name();
            }
        }

        // creating different views and adding dynamically to root layout
        addGroupView(getString(R.string.overall), my_team.prev_standing, my_team.current_standing, "1");
        addGroupView("Round " + my_team.starting_round+" Starters", my_team.joined_prev_standing, my_team.joined_current_standing, "2");
        addGroupView(getString(R.string.basic), my_team.full_prev_standing, my_team.full_current_standing, "3");
        addGroupView(countryName, my_team.country_prev_standing, my_team.country_current_standing, "4");
        addGroupView(fanTeam + " fans", my_team.favteam_prev_standing, my_team.favteam_current_standing, "5");
    }
}
