/*
 * Shows one fantasy team's profile and lets the user challenge it, invite its manager to a league
 * or message that manager. The host activity must let onViewCreated bind the views first and then
 * pass a GeneralResponse to loadData, which fills rows of stats, manager details, group standings
 * and league standings and caches the team and invitable leagues in fields. Each standing row
 * carries a tag and reports clicks to onClick, which opens GroupListActivity for tags "g1" to "g5"
 * and otherwise handles the challenge, invite and message buttons by id. Each action opens a
 * Dialog, then sends a Retrofit call whose callbacks hide the shared loading overlay and show a
 * toast.
 */
package com.dordenex.footballfantasy.Activities.SingleTeam;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.MyGroups.GroupItemVH;
import com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.MyGroups.GroupListActivity;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.POJOs.InvitableLeague;
import com.dordenex.footballfantasy.POJOs.LeagueTeamInfo;
import com.dordenex.footballfantasy.POJOs.Team;
import com.dordenex.footballfantasy.POJOs.TeamCompleteInfo;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.Functions;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class TeamInfoFragment extends Fragment implements View.OnClickListener {

    /**
     * Stays null until loadData runs, which is why the challenge and message handlers check it
     * before use.
     */
    private TeamCompleteInfo team;
    private TextView teamName;
    private LinearLayout bottomButtons, teamInfoContainer, leaguesContainer, groupsContainer, managerContainer;
    private API_calls api_calls;
    private List<LeagueTeamInfo> leagueTeamInfoList;
    private List<InvitableLeague> invitableLeagues;
    /**
     * roundStarter, countryId and favTeamId are copied from the team in loadData so onClick can
     * build group titles and extras; favTeamName is found by looking up the favourite team id.
     */
    private String roundStarter = "", countryId = "", favTeamId = "", favTeamName;
    private AppCompatImageView sendMessage;
    private Button leagueInvite;
    private RelativeLayout loading;
    private ProgressBar loadingProgressBar;

    /**
     * The lists and the Retrofit service are made here, so they exist before any view is created
     * or data is loaded.
     */
    public TeamInfoFragment() {
        leagueTeamInfoList = new ArrayList<>();
        invitableLeagues = new ArrayList<>();
        api_calls = API_client_master.getClient().create(API_calls.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.team_info_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        teamName = (TextView) view.findViewById(R.id.team_name);

        teamInfoContainer = (LinearLayout) view.findViewById(R.id.team_info_container);
        managerContainer = (LinearLayout) view.findViewById(R.id.manager_container);
        groupsContainer = (LinearLayout) view.findViewById(R.id.groups_container);
        leaguesContainer = (LinearLayout) view.findViewById(R.id.leagues_container);
        bottomButtons = (LinearLayout) view.findViewById(R.id.bottom_buttons);

        loading = (RelativeLayout) view.findViewById(R.id.loading);
        loadingProgressBar = (ProgressBar) view.findViewById(R.id.loading_progressBar);
        leagueInvite = (Button) view.findViewById(R.id.invite_to_league);
        sendMessage = (AppCompatImageView) view.findViewById(R.id.send_message);

        // Replaces the progress bar's indeterminate drawable with the SpinKit three-dot animation.
        ThreeBounce bounce = new ThreeBounce();
        loadingProgressBar.setIndeterminateDrawable(bounce);

        leagueInvite.setOnClickListener(this);
        view.findViewById(R.id.challenge).setOnClickListener(this);
        sendMessage.setOnClickListener(this);
    }

    /**
     * Fills the screen from a server response. A non-empty invitable league list is appended to
     * the field; an empty or null one leaves the field unchanged and gives the invite button the
     * blend background. Every standing row is tagged for onClick.
     */
    public void loadData(GeneralResponse body) {

        team = body.getTeam();

        if(body.getInvitable_leagues() != null && body.getInvitable_leagues().size() != 0) {
            for (InvitableLeague invitableLeague : body.getInvitable_leagues()) {
                invitableLeagues.add(invitableLeague);
            }
        }
        else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                leagueInvite.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_button_blend));
            else
                leagueInvite.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_button_blend));
        }

        ((SingleTeamActivity) getActivity()).updateHistory(team);

        // The short league list is cleared before copying, so only the latest response's leagues
        // are kept in the field.
        leagueTeamInfoList.clear();
        for (LeagueTeamInfo li : body.getLeagues_short_info()) {
            leagueTeamInfoList.add(li);
        }
        teamName.setText(team.team_name);
        // Cached for onClick, which builds the "Round N Starters" title and the country and fans
        // group extras from these values.
        roundStarter = team.starting_round;
        countryId = team.country_id;
        favTeamId = team.favteam_id;

        addStat(getString(R.string.total_points), team.pts_total, teamInfoContainer);
        addStat(getString(R.string.points_last_round), team.pts_week, teamInfoContainer);
        addStat(getString(R.string.current_standing), team.current_standing, teamInfoContainer);
        addStat(getString(R.string.highest_standing), team.highest_standing, teamInfoContainer);
        // Value, transfers and disposition are shown only when the team's visible flag is "1" or
        // the global config says a round is in progress, both compared as strings without regard
        // to case.
        if(team.visible.equalsIgnoreCase("1") || FantasyFootball.config.round_in_progress.equalsIgnoreCase("1")) {
            addStat(getString(R.string.team_value), team.value, teamInfoContainer);
            addStat(getString(R.string.total_transfers), team.transfers_total, teamInfoContainer);
            addStat(getString(R.string.round_transfers), team.transfers_week, teamInfoContainer);
            addStat(getString(R.string.team_disposition), team.disposition, teamInfoContainer);
        }

        addStat("Manager Name", team.manager_info.getReal_name(), managerContainer);
        // The country name is looked up in the global countries map by the team's country id.
        addStat("Country", FantasyFootball.countries.get(team.country_id), managerContainer);
        addStat("Account Type", team.manager_info.getAccount_typePretty(), managerContainer);

        // Reset before the lookup so the fans row shows an empty title when no team in
        // FantasyFootball.teams matches favteam_id.
        favTeamName = "";

        for(Team t : FantasyFootball.teams) {
            // Ids are compared as strings without regard to case, and the scan stops at the first
            // match.
            if(t.getId().equalsIgnoreCase(team.favteam_id)) {
                favTeamName = t.getTeam_name();
                break;
            }
        }

        // Tags "g1" to "g5" tie each group row to a case in onClick, which opens the matching
        // standings list.
        addGroupView(getString(R.string.overall), team.prev_standing, team.current_standing, "g1", groupsContainer);
        addGroupView("Round " + team.starting_round + " Starters", team.joined_prev_standing, team.current_standing, "g2", groupsContainer);
        addGroupView(getString(R.string.basic), team.full_prev_standing, team.full_current_standing, "g3", groupsContainer);
        addGroupView(FantasyFootball.countries.get(team.country_id), team.country_prev_standing, team.country_current_standing, "g4", groupsContainer);
        // A favourite team id of "0" means no fans group row is added.
        if(!team.favteam_id.equalsIgnoreCase("0"))
            addGroupView(favTeamName, team.favteam_prev_standing, team.favteam_current_standing, "g5", groupsContainer);

        // League rows are tagged with their list index as a string ("0", "1", ...), so they never
        // match the "g" cases in onClick.
        for(int i = 0; i < leagueTeamInfoList.size(); i++) {
            LeagueTeamInfo li = leagueTeamInfoList.get(i);
            addGroupView(li.getLeague_name(), li.getStanding_prev(), li.getStanding(), String.valueOf(i), leaguesContainer);
        }
    }

    @Override
    public void onClick(View v) {

        if(v.getTag() != null) {
            Intent intent = new Intent(getContext(), GroupListActivity.class);
            switch (v.getTag().toString()) {
                case "g1":
                    intent.putExtra("title", "Overall standings");
                    intent.putExtra("group_id", "overall");
                    startActivity(intent);
                    return;
                case "g2":
                    // The round starters list is opened with group id "round_joined" and the
                    // starting round cached from the team as its group item.
                    intent.putExtra("title", "Round " + roundStarter + " Starters");
                    intent.putExtra("group_id", "round_joined");
                    intent.putExtra("group_item", roundStarter);
                    startActivity(intent);
                    return;
                case "g3":
                    intent.putExtra("title", "Basic");
                    intent.putExtra("group_id", "full_premium");
                    startActivity(intent);
                    return;
                case "g4":
                    // Country and fans titles are built from values cached in loadData, so they
                    // depend on it having run.
                    intent.putExtra("title", FantasyFootball.countries.get(countryId) + " Standings");
                    intent.putExtra("group_id", "country");
                    intent.putExtra("group_item", countryId);
                    startActivity(intent);
                    return;
                case "g5":
                    intent.putExtra("title", favTeamName + " Fans Standings");
                    intent.putExtra("group_id", "fans");
                    intent.putExtra("group_item", favTeamId);
                    startActivity(intent);
                    return;
            }
        }

        switch (v.getId()) {
            case R.id.challenge: {

                // Builds a cancellable dialog where the user picks a coin stake before the
                // challenge request is sent.
                final Dialog challengeDialog = new Dialog(getActivity());
                challengeDialog.setCancelable(true);

                View view = LayoutInflater.from(getActivity()).inflate(R.layout.challenge_dialog, null);
                challengeDialog.setContentView(view);

                // The title names the team once it has loaded and falls back to a generic wording
                // while team or its name is null.
                if(team != null && team.team_name != null)
                    ((TextView)view.findViewById(R.id.title)).setText("Challenge " + team.team_name + " to a 1-on-1 match, to take place next round. Choose the challenge amount below and win coins by beating your opponent!\n\nYou will be refunded if the member declines or ignores your challenge. The challenge is valid until the start of the next round.");
                else
                    ((TextView)view.findViewById(R.id.title)).setText("Challenge team to a 1-on-1 match, to take place next round. Choose the challenge amount below and win coins by beating your opponent!\n\nYou will be refunded if the member declines or ignores your challenge. The challenge is valid until the start of the next round.");

                view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        challengeDialog.dismiss();
                    }
                });

                final MyNumberPicker picker = (MyNumberPicker) view.findViewById(R.id.coins);
                // Picker indices 0 to 10 match the 11 entries of coinValues, and
                // setDisplayedValues needs at least max - min + 1 = 11 labels.
                picker.setMinValue(0);
                picker.setMaxValue(10);

                // Index to stake map: for example picker value 2 gives coinValues[2] = 10, shown
                // as "10 coins".
                final int[] coinValues = new int[] {3, 5, 10, 20, 30, 50, 100, 200, 300, 500, 1000};

                String[] numArray = new String[11];

                for(int i = 0; i < 11; i++)
                    numArray[i] = String.valueOf(coinValues[i]) + " coins";

                // With wrapping off, the wheel stops at "3 coins" and "1000 coins" instead of
                // cycling from one end to the other.
                picker.setWrapSelectorWheel(false);
                picker.setDisplayedValues(numArray);

                view.findViewById(R.id.challenge).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // There is no one to challenge until the team has loaded.
                        if(team == null)
                            return;

                        // Darkens the loading overlay's background before it is shown over the
                        // screen while the request runs.
                        loading.setBackgroundColor(Color.parseColor("#a0000000"));
                        Functions.showLoading(loading);

                        challengeDialog.dismiss();

                        Log.d("Main", team.id + " " + coinValues[picker.getValue()]);

                        // Sends the stake chosen with the picker and the team's id; the dialog is
                        // already dismissed, so only the overlay remains until a callback runs.
                        api_calls.challengeMember(FantasyFootball.site_id, FantasyFootball.access_token, coinValues[picker.getValue()], team.id).enqueue(new Callback<GeneralResponse>() {
                            @Override
                            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                                // A response without a body is sent through onFailure, so HTTP
                                // errors and network errors end in the same toast.
                                if (response.body() == null) {
                                    onFailure(call, new HttpException(response));
                                    return;
                                }
                                // Once the fragment is no longer attached there is no activity for
                                // the toast or the overlay, so the callback returns early.
                                if(isDetached() || !isAdded())
                                    return;

                                Functions.hideLoading(loading);

                                if(response.body().isSuccess()) {
                                    Functions.showToast(getActivity(), "Player challenged!");
                                }
                                else {
                                    // On a failed result only the first server error is shown,
                                    // after it is mapped through Functions.getResponse.
                                    Functions.showToast(getActivity(), Functions.getResponse(response.body().getErrors().get(0)));
                                }
                            }

                            @Override
                            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                                // The same attachment check as in onResponse, since this can also
                                // run after the user has left the screen.
                                if (isDetached() || !isAdded())
                                    return;
                                Functions.hideLoading(loading);
                                Functions.showToast(getActivity(), getString(R.string.general_error));
                            }
                        });
                    }
                });

                challengeDialog.show();
            }
            break;
            // Shows a toast when no league accepted an invite in loadData; otherwise opens a list
            // where the user picks one league and then confirms.
            case R.id.invite_to_league: {
                // Invite to league

                if(invitableLeagues.size() == 0)
                    Functions.showToast(getActivity(), "All your Leagues have already started.");
                else {
                    final Dialog infoDialog = new Dialog(getActivity());
                    infoDialog.setCancelable(true);

                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.invite_to_league_dialog, null);
                    infoDialog.setContentView(view);

                    ((TextView)view.findViewById(R.id.title)).setText("Select a League to invite\n" + team.team_name + " to");

                    ListView listView = (ListView) view.findViewById(R.id.listview);

                    // The adapter holds the same list object as invitableLeagues and records the
                    // chosen row in its selectedLeague field.
                    final InviteLeaguesAdapter adapter = new InviteLeaguesAdapter(invitableLeagues);
                    listView.setAdapter(adapter);

                    final Button invite = (Button) view.findViewById(R.id.invite);

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Saving the tapped position enables the invite button's action, gives
                            // it the normal rounded background and redraws the rows so the check
                            // mark moves.
                            adapter.selectedLeague = position;

                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                invite.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_button));
                            else
                                invite.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_button));
                            adapter.notifyDataSetChanged();
                        }
                    });

                    view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            infoDialog.dismiss();
                        }
                    });

                    invite.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // selectedLeague stays -1 until a row is tapped, so pressing invite
                            // before choosing does nothing and the dialog stays open.
                            if(adapter.selectedLeague != -1) {
                                infoDialog.dismiss();

                                loading.setBackgroundColor(Color.parseColor("#a0000000"));
                                Functions.showLoading(loading);

                                // The invite targets the chosen league's id and the team's
                                // manager_id, not the team id used by the challenge and message
                                // calls.
                                api_calls.inviteLeague(FantasyFootball.site_id, FantasyFootball.access_token, invitableLeagues.get(adapter.selectedLeague).getId(), team.manager_id).enqueue(new Callback<GeneralResponse>() {
                                    @Override
                                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                                        // A missing body is handled by onFailure, the same as in
                                        // the challenge request.
                                        if (response.body() == null) {
                                            onFailure(call, new HttpException(response));
                                            return;
                                        }
                                        // Skips UI work if the fragment was detached while the
                                        // request was in flight.
                                        if(isDetached() || !isAdded())
                                            return;

                                        Functions.hideLoading(loading);

                                        if(response.body().isSuccess())
                                            Functions.showToast(getActivity(), "Invite sent!");
                                        else
                                            Functions.showToast(getActivity(), Functions.getResponse(response.body().getErrors().get(0)));
                                    }

                                    @Override
                                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                                        // The attachment check comes before hiding the overlay,
                                        // which belongs to a view that may be gone.
                                        if (isDetached() || !isAdded())
                                            return;
                                        Functions.hideLoading(loading);
                                        Functions.showToast(getActivity(), getString(R.string.general_error));
                                    }
                                });
                            }
                        }
                    });
                    infoDialog.show();
                }
            }
            break;
            // Opens a dialog with subject and message fields and sends the message to the team
            // once both are filled in.
            case R.id.send_message: {
                // Send message

                // There is no recipient until the team has loaded.
                if(team == null)
                    break;

                final Dialog sendMessageDialog = new Dialog(getActivity());
                sendMessageDialog.setCancelable(true);

                View view = LayoutInflater.from(getActivity()).inflate(R.layout.send_message_dialog, null);
                sendMessageDialog.setContentView(view);

                final SendMessageVH vh = new SendMessageVH(view);

                // The info message stays visible only when the signed-in user's own account type
                // is 1.
                if(FantasyFootball.myTeam.manager_info.getAccount_type() != 1)
                    vh.infoMessage.setVisibility(View.GONE);

                vh.title.setText("Send message to " + team.manager_info.getReal_name());

                vh.close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendMessageDialog.dismiss();
                    }
                });

                vh.send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The subject is checked first, so when both fields are empty only the
                        // subject prompt is shown and no request is made.
                        if(vh.subject.getText().toString().isEmpty())
                            Functions.showToast(getActivity(), "Please enter a subject");
                        else if(vh.message.getText().toString().isEmpty())
                            Functions.showToast(getActivity(), "Please enter a message");
                        else {

                            loading.setBackgroundColor(Color.parseColor("#a0000000"));
                            Functions.showLoading(loading);

                            sendMessageDialog.dismiss();

                            // Sends the subject, message text and the team's id as the recipient,
                            // with the fixed final argument "0".
                            api_calls.sendMessage(FantasyFootball.site_id, FantasyFootball.access_token, vh.subject.getText().toString(), vh.message.getText().toString(), team.id, "0").enqueue(new Callback<GeneralResponse>() {
                                @Override
                                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                                    // A body-less response goes through onFailure, the same as in
                                    // the other two requests.
                                    if (response.body() == null) {
                                        onFailure(call, new HttpException(response));
                                        return;
                                    }
                                    // Skips toasts and overlay changes once the fragment has been
                                    // removed.
                                    if(isDetached() || !isAdded())
                                        return;

                                    Functions.hideLoading(loading);

                                    if(response.body().isSuccess())
                                        Functions.showToast(getActivity(), "Message sent.");
                                    else
                                        Functions.showToast(getActivity(), Functions.getResponse(response.body().getErrors().get(0)));
                                }

                                @Override
                                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                                    // Same guard as onResponse, since both callbacks touch the
                                    // fragment's views and activity.
                                    if (isDetached() || !isAdded())
                                        return;
                                    Functions.hideLoading(loading);
                                    Functions.showToast(getActivity(), getString(R.string.general_error));
                                }
                            });
                        }
                    }
                });

                sendMessageDialog.show();
                // Focus is requested after show so the subject field is ready for typing as soon
                // as the dialog opens.
                vh.subject.requestFocus();
            }
            break;
        }
    }

    /**
     * Appends one title and value row to container. The value is formatted by matching the title
     * against string resources, so callers must pass those same resource strings for the
     * formatting to apply.
     */
    private void addStat(String title, String points, LinearLayout container) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.single_stat_item, null);

        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView pointsView = (TextView) view.findViewById(R.id.points);

        titleView.setText(title);

        // Team value and remaining budget get an "M" suffix, for example "98.5" becomes "98.5M".
        if(title.equalsIgnoreCase(getString(R.string.team_value)) || title.equalsIgnoreCase(getString(R.string.remaining_budget)))
            pointsView.setText(points + "M");
        else if(title.equalsIgnoreCase(getString(R.string.super_captain_active))) {
            // Super captain status "0" shows "No", and any other value shows "Yes".
            if(points.equalsIgnoreCase("0"))
                pointsView.setText("No");
            else
                pointsView.setText("Yes");
        }
        else
            pointsView.setText(points);

        container.addView(view);
    }

    /**
     * Appends one standing row showing the current position and a trend icon, tags it for onClick
     * and sets this fragment as its click listener.
     */
    private void addGroupView(String title, String prevPosition, String currentPosition, String tag, LinearLayout container) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.group_item_small, container, false);
        GroupItemVH vh = new GroupItemVH(view);

        vh.title.setText(title);
        vh.overallValue.setText(currentPosition);

        // Both positions must be decimal integer strings, since Integer.valueOf throws
        // NumberFormatException otherwise. For example prev "5" and current "3" gives 5 > 3, so
        // trend_down; equal values give trend_right.
        if(Integer.valueOf(prevPosition) < Integer.valueOf(currentPosition)) {
            vh.trendingIcon.setImageResource(R.drawable.trend_up);
        }
        else if(Integer.valueOf(prevPosition) > Integer.valueOf(currentPosition)) {
            vh.trendingIcon.setImageResource(R.drawable.trend_down);
        }
        else {
            vh.trendingIcon.setImageResource(R.drawable.trend_right);
        }

        // The tag is the only thing onClick uses to tell which group a row stands for.
        view.setTag(tag);
        view.setOnClickListener(this);

        container.addView(view);
    }

    /**
     * Lists the leagues the team can be invited to and highlights the one chosen, kept in
     * selectedLeague.
     */
    private class InviteLeaguesAdapter extends BaseAdapter {

        private List<InvitableLeague> items;
        /**
         * -1 means nothing is chosen yet; the item click listener sets it to the tapped position.
         */
        public int selectedLeague = -1;

        public InviteLeaguesAdapter(List<InvitableLeague> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Each row is inflated anew rather than reusing the given view, so its look depends
            // only on selectedLeague.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.league_invite_item, viewGroup, false);

            TextView title = (TextView) v.findViewById(R.id.title);
            title.setText(items.get(i).getName());

            AppCompatImageView check = (AppCompatImageView) v.findViewById(R.id.check);

            // The chosen row shows a check mark on the darker primary color, and every other row
            // hides the check on the normal primary color.
            if(i == selectedLeague) {
                check.setVisibility(View.VISIBLE);
                v.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
            }
            else {
                check.setVisibility(View.GONE);
                v.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            }

            return v;
        }
    }
}
