/*
 * Shows and edits the team's options: disposition, formation, captain, vice captain and whether
 * others may see the team. updateOptions fills the views from a TeamCompleteInfo, first from the
 * shared FantasyFootball.myTeam when the view is created, and also builds the 18-player list the
 * captain dialogs choose from. Clicks forwarded by the container reach onClick, which opens a list
 * dialog. Picking an item shows the loading overlay, sends the matching request with
 * FantasyFootball.site_id and access_token, and on success updates the label. Formation, captain
 * and vice captain changes also ask MainActivity to reload the team when its team fragment is
 * visible.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.MyTeamContainer;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.Activities.MainActivity.MainActivity;
import com.dordenex.footballfantasy.Activities.SimpleListAdapter;
import com.dordenex.footballfantasy.Activities.SimpleListItem;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.POJOs.Player;
import com.dordenex.footballfantasy.POJOs.TeamCompleteInfo;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.Functions;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class OptionsFragment extends Fragment implements View.OnClickListener{
    /**
     * Found once in onViewCreated and null until then, so updateOptions must not run before this
     * fragment's view exists.
     */
    private TextView captainTv,viceCaptainTv,teamDispositionTv,formationTv;
    private AppCompatCheckBox letOthers;
    /**
     * Rebuilt by updatePlayerList; the captain lookups and both captain dialogs read it, and
     * dialog positions index into it.
     */
    private List<Player> myTeamPlayers = new ArrayList<>();
    /**
     * Overlay shown while a request is in flight; each reply or failure hides it, provided the
     * fragment is still added.
     */
    private RelativeLayout        loading_Layout;
    private ProgressBar loading_ProgressBar;
    /**
     * Set while updateOptions shows the team's own visibility, so the listener sends nothing then.
     */
    private boolean showingVisible;

    //api_calls
    private API_calls api_calls = API_client_master.getClient().create(API_calls.class);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_team_options_fragment, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        teamDispositionTv = (TextView) v.findViewById(R.id.team_disposition_tv);
        formationTv = (TextView) v.findViewById(R.id.formation_tv);
        captainTv = (TextView) v.findViewById(R.id.captain_tv);
        letOthers = (AppCompatCheckBox) v.findViewById(R.id.let_others);
        viceCaptainTv = (TextView) v.findViewById(R.id.vice_captain_tv);
        loading_Layout = (RelativeLayout) v.findViewById(R.id.loading);
        loading_ProgressBar = (ProgressBar)v.findViewById(R.id.loading_progressBar);

        ThreeBounce threeBounce = new ThreeBounce();
        // Replaces the progress bar's indeterminate drawable with the SpinKit three-dot animation.
        loading_ProgressBar.setIndeterminateDrawable(threeBounce);

        // setChecked in updateOptions also triggers this listener whenever it changes the state.
        // That state comes from the team data, so no setVisible request is sent for it.
        letOthers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton compoundButton, boolean b) {
                if(showingVisible){
                    return;
                }
                showLoading();
                String visible;
                // The flag goes to the server as "1" when checked and "0" when not; updateOptions
                // reads "0" back as unchecked and any other value as checked.
                if(b){
                    visible = "1";
                } else{
                    visible = "0";
                }
                // The check box keeps its new state whatever the reply; only the overlay and the
                // messages depend on it.
                api_calls.setVisible(FantasyFootball.site_id,FantasyFootball.access_token,visible).enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        // A null body, as Retrofit gives for a non-2xx status, is passed to
                        // onFailure wrapped in an HttpException, so it ends in the general error
                        // toast.
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        //this fragment might be gone
                        if(isDetached() || !isAdded()){
                            // Returning here also skips hideLoading, since the overlay belongs to
                            // a view that is no longer shown.
                            return;
                        }
                        if(response.body().isSuccess()){

                        }
                        else{
                            // Only the first error code is checked:
                            // "cannot_change_round_in_progress" gets a dialog, and any other code
                            // just ends the loading.
                            if(response.body().getErrors().get(0).equalsIgnoreCase("cannot_change_round_in_progress")){
                                Functions.showDialog(getString(R.string.cannot_change_round_in_progress),getContext());
                            }
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                        //this fragment might be gone
                        if(isDetached() || !isAdded()){
                            return;
                        }
                        Functions.showToast(getContext(),getString(R.string.general_error));
                        hideLoading();
                    }
                });
            }
        });

        //init api_calls
        api_calls = API_client_master.getClient().create(API_calls.class);

        try{
            // Fills the views from the shared FantasyFootball.myTeam; any exception, such as a
            // null team or field or a non-numeric captain id, is printed, and the views not yet
            // filled stay as inflated.
            updateOptions(FantasyFootball.myTeam);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    private void showLoading(){
        loading_Layout.setVisibility(View.VISIBLE);
    }
    private void hideLoading(){
        loading_Layout.setVisibility(View.GONE);
    }

    /**
     * updatePlayerList must run before updateCaptain and updateViceCaptain, which search the list
     * it builds.
     */
    public void updateOptions(TeamCompleteInfo myTeam){
        updateDisposition(myTeam.disposition);
        updateFormation(myTeam.formation);
        updatePlayerList(myTeam);
        updateCaptain(myTeam.captain);
        updateViceCaptain(myTeam.vice_captain);
        // The flag brackets setChecked so the listener ignores this change; it must be cleared
        // afterwards, or later user taps would send nothing.
        showingVisible = true;
        // A visible value of "0", compared ignoring case, unchecks the box; any other value checks
        // it.
        if(myTeam.visible.equalsIgnoreCase("0")){
            letOthers.setChecked(false);
        } else{
            letOthers.setChecked(true);
        }
        showingVisible = false;
    }

    /**
     * Maps the server's digit code to a dashed label, e.g. "433" to "4-3-3"; an unknown code
     * leaves the previous text in place.
     */
    private void updateFormation(String formationId){
        switch (formationId) {
            case "442":
                formationTv.setText("4-4-2");
                break;

            case "451":
                formationTv.setText("4-5-1");
                break;

            case "433":
                formationTv.setText("4-3-3");
                break;

            case "343":
                formationTv.setText("3-4-3");
                break;

            case "352":
                formationTv.setText("3-5-2");
                break;

            case "532":
                formationTv.setText("5-3-2");
                break;

            case "541":
                formationTv.setText("5-4-1");
                break;
        }
    }

    /**
     * The server value "normal" is shown with the balanced string; unknown values leave the text
     * unchanged.
     */
    private void updateDisposition(String disposition){
        switch (disposition) {
            case "normal":
                teamDispositionTv.setText(getString(R.string.balanced));
                break;

            case "attacking":
                teamDispositionTv.setText(getString(R.string.attacking));
                break;

            case "defensive":
                teamDispositionTv.setText(getString(R.string.defensive));
                break;
        }
    }

    /**
     * Fixed order of 18 entries: st1 to st4, mid1 to mid6, def1 to def6, then gk1 and gk2. The
     * captain dialogs list players in this order.
     */
    private void updatePlayerList(TeamCompleteInfo myTeam){
        myTeamPlayers.clear();
        myTeamPlayers.add(myTeam.st1);
        myTeamPlayers.add(myTeam.st2);
        myTeamPlayers.add(myTeam.st3);
        myTeamPlayers.add(myTeam.st4);
        myTeamPlayers.add(myTeam.mid1);
        myTeamPlayers.add(myTeam.mid2);
        myTeamPlayers.add(myTeam.mid3);
        myTeamPlayers.add(myTeam.mid4);
        myTeamPlayers.add(myTeam.mid5);
        myTeamPlayers.add(myTeam.mid6);
        myTeamPlayers.add(myTeam.def1);
        myTeamPlayers.add(myTeam.def2);
        myTeamPlayers.add(myTeam.def3);
        myTeamPlayers.add(myTeam.def4);
        myTeamPlayers.add(myTeam.def5);
        myTeamPlayers.add(myTeam.def6);
        myTeamPlayers.add(myTeam.gk1);
        myTeamPlayers.add(myTeam.gk2);
    }

    /**
     * Parses captainId as an integer and sets captainTv to the name of the player whose getId()
     * matches. With no match the label keeps its old text; a non-numeric id throws
     * NumberFormatException.
     */
    private void updateCaptain(String captainId){
        for(Player player : myTeamPlayers){
            if(player.getId() == Integer.valueOf(captainId)){
                captainTv.setText(player.getName());
            }
        }
    }

    /**
     * Same lookup as updateCaptain, for the vice captain label.
     */
    private void updateViceCaptain(String viceCaptainId){
        for(Player player : myTeamPlayers){
            if(player.getId() == Integer.valueOf(viceCaptainId)){
                viceCaptainTv.setText(player.getName());
            }
        }
    }

    /**
     * Dispatches on the clicked view's id and ignores other ids; MyTeamContainerFragment.onClick
     * forwards its clicks here.
     */
    @Override
    public void onClick(View view){
        switch(view.getId()){
            case R.id.team_disposition_layout:
                showDispositionList();
                break;
            case R.id.formation_layout:
                showFormationList();
                break;
            case R.id.captaion_layout:
                showSelectCaptainList();
                break;
            case R.id.vice_captain_layout:
                showSelectViceCaptainList();
                break;
        }
    }

    private void showDispositionList(){
        // Each item pairs the shown string with the value the server takes and updateDisposition
        // reads, e.g. the balanced label with "normal".
        final List<SimpleListItem> dispositions = new ArrayList<>();
        dispositions.add(new SimpleListItem(getString(R.string.balanced),"normal"));
        dispositions.add(new SimpleListItem(getString(R.string.attacking),"attacking"));
        dispositions.add(new SimpleListItem(getString(R.string.defensive),"defensive"));

        final Dialog dialog = new Dialog(getContext());
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.simple_list_dialog);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText(getString(R.string.choose_disposition));
        ListView list = (ListView) dialog.findViewById(R.id.list);
        list.setAdapter(new SimpleListAdapter(dispositions));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int pos, long l) {
                showLoading();
                api_calls.setDisposition(FantasyFootball.site_id,FantasyFootball.access_token,dispositions.get(pos).value).enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        //this fragment might be gone
                        if(isDetached() || !isAdded()){
                            return;
                        }
                        if(response.body().isSuccess()){
                            // The label changes only after success, using the same value that was
                            // sent.
                            updateDisposition(dispositions.get(pos).value);
                            hideLoading();
                        }
                        else{
                            if(response.body().getErrors().get(0).equalsIgnoreCase("cannot_change_round_in_progress")){
                                Functions.showDialog(getString(R.string.cannot_change_round_in_progress),getContext());
                            }
                            hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                        //this fragment might be gone
                        if(isDetached() || !isAdded()){
                            return;
                        }

                        Functions.showToast(getContext(),getString(R.string.general_error));
                        hideLoading();
                    }
                });
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showFormationList(){
        final List<SimpleListItem> formations = new ArrayList<>();
        // Formations are kept as dashed titles; stripping the dash gives the server code, e.g.
        // "5-3-2" becomes "532", the same form updateFormation accepts.
        formations.add(new SimpleListItem("4-4-2"));
        formations.add(new SimpleListItem("4-5-1"));
        formations.add(new SimpleListItem("4-3-3"));
        formations.add(new SimpleListItem("3-4-3"));
        formations.add(new SimpleListItem("3-5-2"));
        formations.add(new SimpleListItem("5-3-2"));
        formations.add(new SimpleListItem("5-4-1"));

        final Dialog dialog = new Dialog(getContext());
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.simple_list_dialog);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText(getString(R.string.choose_formation));
        ListView list = (ListView) dialog.findViewById(R.id.list);
        list.setAdapter(new SimpleListAdapter(formations));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int pos, long l) {
                showLoading();
                api_calls.setFormation(FantasyFootball.site_id,FantasyFootball.access_token,formations.get(pos).getTitle().replace("-","")).enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        //this fragment might be gone
                        if(isDetached() || !isAdded()){
                            return;
                        }
                        if(response.body().isSuccess()){
                            // The label is set from the same stripped code, then MainActivity is
                            // asked to reload the team.
                            updateFormation(formations.get(pos).getTitle().replace("-",""));
                            updateMyTeam();
                            hideLoading();
                        }
                        else{
                            if(response.body().getErrors().get(0).equalsIgnoreCase("cannot_change_round_in_progress")){
                                Functions.showDialog(getString(R.string.cannot_change_round_in_progress),getContext());
                            }
                            hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                        //this fragment might be gone
                        if(isDetached() || !isAdded()){
                            return;
                        }

                        Functions.showToast(getContext(),getString(R.string.general_error));
                        hideLoading();
                    }
                });
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Calls MainActivity.updateMyTeam(false) only when the activity exists and its myTeamFragment
     * is visible; getActivity() is cast to MainActivity, so this fragment must be hosted by it.
     */
    private void updateMyTeam(){
        if(getActivity() != null && (((MainActivity)getActivity()).myTeamFragment.isVisible())) {
            ((MainActivity) getActivity()).updateMyTeam(false);
        }
    }

    private void showSelectCaptainList(){
        final Dialog dialog = new Dialog(getContext());
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.simple_list_dialog);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText(getString(R.string.choose_captain));
        ListView list = (ListView) dialog.findViewById(R.id.list);
        // The adapter shows myTeamPlayers itself, so pos indexes the same list the request reads
        // the player from.
        list.setAdapter(new SimpleListAdapter(myTeamPlayers));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int pos, long l) {
                showLoading();
                // The chosen player's id is sent as a string.
                api_calls.setCaptain(FantasyFootball.site_id,FantasyFootball.access_token,String.valueOf(myTeamPlayers.get(pos).getId())).enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        //this fragment might be gone
                        if(isDetached() || !isAdded()){
                            return;
                        }
                        if(response.body().isSuccess()){
                            // On success the label is set from the tapped player rather than
                            // reread from the team.
                            captainTv.setText(myTeamPlayers.get(pos).getName());
                            updateMyTeam();
                            hideLoading();
                        }
                        else{
                            // "same_vicecaptain" and the round-in-progress error each get a
                            // dialog; other codes only end the loading.
                            if(response.body().getErrors().get(0).equalsIgnoreCase("same_vicecaptain")){
                                Functions.showDialog(getString(R.string.same_vicecaptain),getContext());
                            }
                            else if(response.body().getErrors().get(0).equalsIgnoreCase("cannot_change_round_in_progress")){
                                Functions.showDialog(getString(R.string.cannot_change_round_in_progress),getContext());
                            }
                            hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                        //this fragment might be gone
                        if(isDetached() || !isAdded()){
                            return;
                        }

                        Functions.showToast(getContext(),getString(R.string.general_error));
                        hideLoading();
                    }
                });
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showSelectViceCaptainList(){
        final Dialog dialog = new Dialog(getContext());
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.simple_list_dialog);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText(getString(R.string.choose_vc));
        ListView list = (ListView) dialog.findViewById(R.id.list);
        // Same list and flow as the captain dialog, sending setViceCaptain instead.
        list.setAdapter(new SimpleListAdapter(myTeamPlayers));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int pos, long l) {
                showLoading();
                api_calls.setViceCaptain(FantasyFootball.site_id,FantasyFootball.access_token,String.valueOf(myTeamPlayers.get(pos).getId())).enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        //this fragment might be gone
                        if(isDetached() || !isAdded()){
                            return;
                        }
                        if(response.body().isSuccess()){
                            viceCaptainTv.setText(myTeamPlayers.get(pos).getName());
                            updateMyTeam();
                            hideLoading();
                        }
                        else{
                            // Mirrors the captain case, with "same_captain" in place of
                            // "same_vicecaptain".
                            if(response.body().getErrors().get(0).equalsIgnoreCase("same_captain")){
                                Functions.showDialog(getString(R.string.same_captain),getContext());
                            }
                            else if(response.body().getErrors().get(0).equalsIgnoreCase("cannot_change_round_in_progress")){
                                Functions.showDialog(getString(R.string.cannot_change_round_in_progress),getContext());
                            }
                            hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                        //this fragment might be gone
                        if(isDetached() || !isAdded()){
                            return;
                        }

                        Functions.showToast(getContext(),getString(R.string.general_error));
                        hideLoading();
                    }
                });
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
