/*
 * Builds and submits a create-league form inside a page of MyLeaguesActivity. onViewCreated binds
 * the views and wires their listeners, and onClick then handles the duration picker, the
 * classic/head-to-head toggle, the info dialog and submission. The fields leagueType and
 * leagueDurationValue hold the current choices. They are read only when the create request is
 * built, together with the name and, when prizes are on, the parsed entry fee. The form is
 * disabled while the Retrofit call is in flight, and either callback re-enables it if the fragment
 * is still added. On success the returned join code is copied and the activity's manage-leagues
 * page is reloaded.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.Fragments;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.MyLeaguesActivity;
import com.dordenex.footballfantasy.Activities.Nameable;
import com.dordenex.footballfantasy.Activities.SimpleListAdapter;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.Functions;
import com.dordenex.footballfantasy.Utilities.SetUpButtonsForInternetCheck;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class CreateLeagueFragment extends Fragment implements View.OnClickListener,
        SetUpButtonsForInternetCheck {

    /**
     * These index into leagueTypes, so CLASSIC must stay 0 and H2H must stay 1 to send "classic"
     * and "h2h".
     */
    private static final int CLASSIC = 0;
    private static final int H2H = 1;

    /**
     * Holds the current type choice. It is set by the classic and head2head cases in onClick and
     * starts as CLASSIC in the constructor.
     */
    private int leagueType;
    /**
     * Holds the position picked in the duration dialog and is sent unchanged: 0 is the Full Season
     * entry and n is the n-round entry. It stays 0 if the dialog is never used.
     */
    private int leagueDurationValue;

    /**
     * Wire values for the league type, looked up by leagueType when the request is built.
     */
    private String[] leagueTypes = {"classic", "h2h"};

    private API_calls api_calls;

    private TextInputLayout leagueNameLayout;
    private TextInputEditText leagueName;

    private TextView classic;
    private TextView head2head;

    private RelativeLayout leagueDurationParent;
    private TextInputLayout leagueDurationLayout;
    private TextInputEditText leagueDuration;

    private TextInputLayout entryFeeLayout;
    private TextInputEditText entryFee;

    private AppCompatCheckBox playForPrizes;

    private AppCompatImageView info;

    private ProgressBar loading;

    private Button createLeagueButton;

    private RelativeLayout root;

    /**
     * Sets the defaults and builds the Retrofit service once per fragment instance, before any
     * view exists.
     */
    public CreateLeagueFragment() {
        leagueType = CLASSIC;
        leagueDurationValue = 0;

        api_calls = API_client_master.getClient().create(API_calls.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.create_league_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views are looked up only after inflation, so every field and listener below depends
        // on the ids in create_league_fragment.
        leagueNameLayout = (TextInputLayout) view.findViewById(R.id.league_name_layout);
        leagueName = (TextInputEditText) view.findViewById(R.id.league_name);

        classic = (TextView) view.findViewById(R.id.classic);
        head2head = (TextView) view.findViewById(R.id.head2head);

        leagueDurationLayout = (TextInputLayout) view.findViewById(R.id.league_duration_layout);
        leagueDuration = (TextInputEditText) view.findViewById(R.id.league_duration);

        entryFeeLayout = (TextInputLayout) view.findViewById(R.id.entry_fee_layout);
        entryFee = (TextInputEditText) view.findViewById(R.id.entry_fee);

        playForPrizes = (AppCompatCheckBox) view.findViewById(R.id.play_for_prizes);

        info = (AppCompatImageView) view.findViewById(R.id.info);

        loading = (ProgressBar) view.findViewById(R.id.loading);

        root = (RelativeLayout) view.findViewById(R.id.root);

        leagueDurationParent = (RelativeLayout) view.findViewById(R.id.league_duration_parent);

        createLeagueButton = (Button) view.findViewById(R.id.create_league);

        // Only these three views get this fragment as their click listener here. The classic and
        // head2head cases in onClick run only when clicks are routed in from elsewhere, such as
        // the host activity forwarding its own clicks.
        leagueDuration.setOnClickListener(this);
        createLeagueButton.setOnClickListener(this);
        info.setOnClickListener(this);

        entryFee.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the fee field while it is empty refills it with "0". The host activity
                // clears focus when the user taps outside a text field, and that also fires this
                // listener.
                if (!hasFocus && entryFee.getText().toString().isEmpty()) {
                    entryFee.setText("0");
                }
            }
        });

        entryFee.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the keyboard's Done action an empty fee is filled with "5" and the keyboard
                // is hidden. Returning true consumes Done, and other actions fall through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (entryFee.getText().toString().isEmpty()) {
                        entryFee.setText("5");
                    }

                    Functions.hideSoftKeyboard(getActivity());
                    return true;
                }
                return false;
            }
        });

        playForPrizes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The fee field is shown only while playing for prizes. Submission also ignores
                // the fee whenever this box is unchecked.
                if (isChecked) {
                    entryFeeLayout.setVisibility(View.VISIBLE);
                } else {
                    entryFeeLayout.setVisibility(View.GONE);
                }
            }
        });

        leagueName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing clears any error left by an earlier submission, such as the empty-name or
                // rude-name message.
                leagueNameLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.league_duration:
                // A fresh dialog is built on each tap, listing every duration still possible this
                // season.
                final Dialog durationDialog = new Dialog(getActivity());
                durationDialog.setCancelable(true);
                View durationDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.simple_list_dialog, null);
                durationDialog.setContentView(durationDialogView);

                ((TextView) durationDialogView.findViewById(R.id.title)).setText("Choose league duration");

                ListView list = (ListView) durationDialog.findViewById(R.id.list);

                final ArrayList<LeagueDuration> durations = new ArrayList<LeagueDuration>();

                // The entry count is total rounds minus current round plus one. Example: with 38
                // total and round 30 current there are 9 entries, Full Season, 1 round, then 2
                // Rounds up to 8 Rounds, so index i equals the round count except at 0.
                for (int i = 0; i < FantasyFootball.config.getTotalRoundsValue() - FantasyFootball.config.getCurrentRoundValue() + 1; i++) {
                    if (i == 0) {
                        durations.add(new LeagueDuration("Full Season"));
                    } else if (i == 1) {
                        durations.add(new LeagueDuration("1 round"));
                    } else {
                        durations.add(new LeagueDuration(i + " Rounds"));
                    }
                }

                list.setAdapter(new SimpleListAdapter(durations));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        leagueDuration.setText(durations.get(position).getTitle());
                        // The list position itself becomes the duration value sent to the server.
                        leagueDurationValue = position;

                        durationDialog.dismiss();
                    }
                });

                durationDialog.show();
                break;
            case R.id.classic:
                // Classic leagues show the duration picker.
                leagueType = CLASSIC;
                leagueDurationParent.setVisibility(View.VISIBLE);
                // setBackground exists only from API 16, so older devices use
                // setBackgroundDrawable with the same drawables.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    classic.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rounded_left_corners_selected));
                    head2head.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rounded_right_corners_unselected));
                } else {
                    classic.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.rounded_left_corners_selected));
                    head2head.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.rounded_right_corners_unselected));
                }
                break;
            case R.id.head2head:
                leagueType = H2H;
                // Head-to-head only hides the duration field. leagueDurationValue keeps its last
                // value and is still included in the request.
                leagueDurationParent.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    classic.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rounded_left_corners_unselected));
                    head2head.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rounded_right_corners_selected));
                } else {
                    classic.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.rounded_left_corners_unselected));
                    head2head.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.rounded_right_corners_selected));
                }
                break;
            case R.id.create_league:
                // Only an empty name is rejected here. The server may still refuse the name, and
                // onResponse handles that case.
                if (leagueName.getText().toString().isEmpty()) {
                    leagueNameLayout.setError("You must choose a league name which contains at least one letter.");
                } else {
                    // The fee is "0" when prizes are off. When prizes are on, parsing through
                    // Integer normalises the text, so "007" becomes "7", and empty, non-numeric or
                    // out-of-int-range input falls back to "0".
                    String actualEntryFee = "0";
                    if (playForPrizes.isChecked()) {
                        try {
                            actualEntryFee = String.valueOf(Integer.valueOf(entryFee.getText().toString()));
                        } catch (NumberFormatException e) {
                            actualEntryFee = "0";
                        }
                    }

                    // The arguments are the site id and access token from the application class,
                    // the type string, the name, the duration index as text, and the fee.
                    Call<GeneralResponse> call = api_calls.createLeague(FantasyFootball.site_id, FantasyFootball.access_token, leagueTypes[leagueType], leagueName.getText().toString(), String.valueOf(leagueDurationValue), actualEntryFee);

                    // The form is locked before enqueueing so it cannot be resubmitted or edited
                    // while the request is pending. Both callbacks unlock it.
                    loading.setVisibility(View.VISIBLE);
                    disableButtons();

                    call.enqueue(new Callback<GeneralResponse>() {
                        @Override
                        public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {

                            // A response without a parsed body, such as an HTTP error status, is
                            // routed to onFailure so it gets the same unlock and error toast.
                            if (response.body() == null) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            // The callback arrives asynchronously, so views and getActivity are
                            // touched only while the fragment is still added to its activity.
                            if (!isDetached() && isAdded()) {
                                enableButtons();
                                loading.setVisibility(View.GONE);

                                if (response.body().isSuccess()) {
                                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                    // The returned join code is placed on the clipboard with the
                                    // label "0" and also shown in the dialog, so the user can
                                    // paste it to invitees.
                                    ClipData clip = ClipData.newPlainText(String.valueOf(0), response.body().getCode());
                                    clipboard.setPrimaryClip(clip);

                                    Functions.showDialog("Congratulations, you have successfully created the league " + leagueName.getText().toString() + "\n\nYour next step is to invite people to join your league by giving them this code: " + response.body().getCode() + ". \n\nIt is copied to your clipboard.", getActivity());

                                    ((MyLeaguesActivity) getActivity()).manageLeaguesFragment.loadData();
                                } else {
                                    // Only the first error code is checked, case-insensitively.
                                    // "rude_league_name" marks the name field and focuses it, and
                                    // any other code gets the generic toast.
                                    if (response.body().getErrors().get(0).equalsIgnoreCase("rude_league_name")) {
                                        leagueNameLayout.setError("That league name is unacceptable.");
                                        leagueName.requestFocus();
                                    } else {
                                        Functions.showToast(getActivity(), getString(R.string.general_error));
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<GeneralResponse> call, Throwable t) {

                            // Uses the same attachment guard as onResponse, and unlocks the form
                            // whatever the cause of the failure.
                            if (!isDetached() && isAdded()) {
                                enableButtons();
                                loading.setVisibility(View.GONE);
                                Functions.showToast(getActivity(), getString(R.string.general_error));
                            }
                        }
                    });
                }
                break;
            case R.id.info:
                // Shows the bundled leagues_info.html asset in a WebView dialog, which its OK
                // button closes.
                Dialog infoDialog = new Dialog(getActivity());
                infoDialog.setCancelable(true);
                View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.league_info_dialog, null);
                infoDialog.setContentView(dialogView);

                WebView myWebView = (WebView) dialogView.findViewById(R.id.webview);
                myWebView.loadUrl("file:///android_asset/leagues_info.html");

                dialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        infoDialog.dismiss();
                    }
                });

                infoDialog.show();
                break;
        }
    }

    @Override
    public void enableButtons() {
        leagueName.setEnabled(true);
        classic.setEnabled(true);
        head2head.setEnabled(true);
        leagueDuration.setEnabled(true);
        entryFee.setEnabled(true);
        playForPrizes.setEnabled(true);
        info.setEnabled(true);
        createLeagueButton.setEnabled(true);
    }

    @Override
    public void disableButtons() {
        leagueName.setEnabled(false);
        classic.setEnabled(false);
        head2head.setEnabled(false);
        leagueDuration.setEnabled(false);
        entryFee.setEnabled(false);
        playForPrizes.setEnabled(false);
        info.setEnabled(false);
        createLeagueButton.setEnabled(false);
    }

    /**
     * Item type for SimpleListAdapter in the duration dialog. Only the title is used, and the
     * subtitle is always empty.
     */
    private class LeagueDuration implements Nameable {
        private String title;

        public LeagueDuration(String title) {
            this.title = title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getSubtitle() {
            return "";
        }
    }
}
