/*
 * Looks up a fantasy league by the code the user types and, if the user is not already a member,
 * lets them join it. A tap on the lookup button, or the keyboard's Done key, checks the field and
 * locks it. It then calls getLeagueDetails and shows the result in a dialog built with
 * JoinLeagueVH. The dialog's join button sends joinLeague and, on success, asks the host
 * MyLeaguesActivity's manageLeaguesFragment to reload its list. Every network callback only
 * touches the UI while the fragment is still attached.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.MyLeaguesActivity;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.POJOs.LeagueDetails;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.Functions;
import com.dordenex.footballfantasy.Utilities.SetUpButtonsForInternetCheck;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Implements SetUpButtonsForInternetCheck through enableButtons and disableButtons, which lock and
 * unlock the code field and the lookup button together.
 */
public class JoinLeagueFragment extends Fragment implements View.OnClickListener, SetUpButtonsForInternetCheck {

    private API_calls api_calls;
    private TextInputLayout leagueCodeLayout;
    private TextInputEditText leagueCode;
    private Button getDetailsButton;
    /**
     * Two separate indicators: loading is shown during the details lookup, while
     * loadingProgressBar sits inside loadingLayout, the overlay shown during the join request.
     */
    private ProgressBar loading,loadingProgressBar;
    private RelativeLayout loadingLayout;

    public JoinLeagueFragment() {
        // The API client is built in the constructor, so it is ready before any view exists and is
        // rebuilt whenever the framework recreates the fragment.
        api_calls = API_client_master.getClient().create(API_calls.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.join_league_fragment, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        leagueCodeLayout = view.findViewById(R.id.league_code_layout);
        leagueCode = view.findViewById(R.id.league_code);
        getDetailsButton = view.findViewById(R.id.get_league_details_button);
        getDetailsButton.setOnClickListener(this);

        loading = view.findViewById(R.id.loading);
        loadingLayout = view.findViewById(R.id.loading_layout);
        loadingProgressBar = view.findViewById(R.id.loading_progressBar);

        // Replaces the overlay bar's default indeterminate animation with the bouncing-dots
        // drawable.
        ThreeBounce threeBounce = new ThreeBounce();
        loadingProgressBar.setIndeterminateDrawable(threeBounce);

        leagueCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clears any error shown under the field, such as "Please enter League Code", as
                // soon as the user edits the text.
                leagueCodeLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        leagueCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Routes the Done key through performClick, so the same validation and input lock
                // apply as for a real tap; returning true marks the action as handled, and any
                // other action returns false.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    getDetailsButton.performClick();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.get_league_details_button) {

            // Only a completely empty field is rejected; a code made of spaces is still sent to
            // the server.
            if (leagueCode.getText().toString().isEmpty()) {
                leagueCodeLayout.setError("Please enter League Code");
            }
            else {
                leagueCodeLayout.setErrorEnabled(false);
                // The spinner is shown and input locked before the request is queued, so a second
                // lookup cannot start while one is pending; both callbacks undo this.
                loading.setVisibility(View.VISIBLE);
                disableButtons();

                Call<GeneralResponse> call = api_calls.getLeagueDetails(FantasyFootball.site_id, FantasyFootball.access_token,
                        leagueCode.getText().toString());
                call.enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        // Retrofit gives no body for non-2xx replies, so that case goes to
                        // onFailure to share its guarded cleanup and error toast.
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        // The reply can arrive after the fragment has left its activity, where
                        // getActivity is null and getString throws, so UI work only runs while
                        // attached.
                        if (!isDetached() && isAdded()) {
                            enableButtons();
                            loading.setVisibility(View.GONE);

                            if (response.body().isSuccess()) {
                                // A member_already value of 1 stops the flow with a field error
                                // instead of opening the join dialog.
                                if (response.body().getLeaguedetails().getMember_already() == 1) {
                                    leagueCodeLayout.setError("You are already a member of this league.");
                                }
                                else {
                                    final LeagueDetails leaguedetails = response.body().getLeaguedetails();

                                    final Dialog infoDialog = new Dialog(getActivity());
                                    // The dialog can be dismissed by back or an outside touch,
                                    // which abandons the join without sending anything.
                                    infoDialog.setCancelable(true);

                                    View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.league_details_dialog, null);
                                    infoDialog.setContentView(dialogLayout);

                                    final JoinLeagueVH vh = new JoinLeagueVH(dialogLayout);

                                    vh.title.setText(leaguedetails.getLeague_name());
                                    // The check ignores case, and any type other than "classic" is
                                    // labelled as an H2H league.
                                    if (leaguedetails.getType().equalsIgnoreCase("classic")) {
                                        vh.leagueType.setText("Classic League");
                                    }
                                    else {
                                        vh.leagueType.setText("H2H League");
                                    }

                                    // The fee gets a trailing "c", so an entry fee of 5 displays
                                    // as "5c".
                                    vh.entryFee.setText(String.format("%sc",leaguedetails.getEntry_fee()));
                                    vh.startingRound.setText(leaguedetails.getStarting_round());
                                    vh.endingRound.setText(leaguedetails.getFinal_round());

                                    vh.cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            infoDialog.dismiss();
                                        }
                                    });

                                    vh.joinLeague.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The dialog closes first, so only the full-screen
                                            // loading overlay is visible while the join request
                                            // runs.
                                            infoDialog.dismiss();

                                            Functions.showLoading(loadingLayout);
                                            Call<GeneralResponse> call = api_calls.joinLeague(FantasyFootball.site_id,
                                                    FantasyFootball.access_token, leagueCode.getText().toString());
                                            call.enqueue(new Callback<GeneralResponse>() {
                                                @Override
                                                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                                                    // As in the lookup, a missing body is handed to this
                                                    // callback's own onFailure, which hides the overlay
                                                    // and shows the general error.
                                                    if (response.body() == null) {
                                                        onFailure(call, new HttpException(response));
                                                        return;
                                                    }
                                                    if (!isDetached() && isAdded()) {
                                                        Functions.hideLoading(loadingLayout);
                                                        // On success the host activity is cast to
                                                        // MyLeaguesActivity so its ManageLeaguesFragment
                                                        // reloads and shows the new league; the fragment
                                                        // must be hosted there.
                                                        if (response.body().isSuccess()) {
                                                            Functions.showToast(getActivity(), "Joined League successfully.");
                                                            ((MyLeaguesActivity) getActivity()).manageLeaguesFragment.loadData();
                                                        }
                                                        else {
                                                            // Shows only the first server error code, turned
                                                            // into display text by Functions.getResponse.
                                                            Functions.showToast(getActivity(), Functions.getResponse(response.body().getErrors().get(0)));
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                                                    if (!isDetached() && isAdded()) {
                                                        Functions.hideLoading(loadingLayout);
                                                        Functions.showToast(
                                                                getActivity(),
                                                                getString(R.string.general_error
                                                                )
                                                        );
                                                    }
                                                }
                                            });
                                        }
                                    });

                                    // The dialog is shown only after all its views and listeners
                                    // are set.
                                    infoDialog.show();
                                }
                            }
                            else {
                                Functions.showToast(
                                        getActivity(),
                                        Functions.getResponse(response.body().getErrors().get(0))
                                );
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                        if (!isDetached() && isAdded()) {
                            // Failure restores the same state as success, unlocking input and
                            // hiding the spinner, so the user can retry.
                            enableButtons();
                            loading.setVisibility(View.GONE);
                            Functions.showToast(
                                    getActivity(),
                                    getString(R.string.general_error
                                    )
                            );
                        }
                    }
                });
            }
        }
    }

    @Override
    public void enableButtons() {
        // Called from both lookup callbacks once a reply is handled, so the field and button
        // become usable again.
        leagueCode.setEnabled(true);
        getDetailsButton.setEnabled(true);
    }

    @Override
    public void disableButtons() {
        // Called just before a lookup request is queued.
        leagueCode.setEnabled(false);
        getDetailsButton.setEnabled(false);
    }
}
