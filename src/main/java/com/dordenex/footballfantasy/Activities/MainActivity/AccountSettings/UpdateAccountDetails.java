/*
 * Lets the user edit their team name, country and favourite team, and switch whether private
 * messages are allowed. onCreate fills the fields from the shared static myTeam object and stores
 * the current country and favourite-team ids in selectedCountryId and selectedFavTeamId. The two
 * picker dialogs opened from onClick overwrite those ids, and the update button sends the name and
 * both ids in one request. Only a successful response writes the new values back into myTeam and
 * closes the screen; any other outcome re-enables the inputs so the user can try again.
 * Connectivity changes reach this screen through the listener that onResume registers.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.AccountSettings;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.Activities.SimpleListAdapter;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.ConnectivityReceiver;
import com.dordenex.footballfantasy.Utilities.Functions;
import com.dordenex.footballfantasy.Utilities.SetUpButtonsForInternetCheck;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import static com.dordenex.footballfantasy.FantasyFootball.access_token;
import static com.dordenex.footballfantasy.FantasyFootball.countries;
import static com.dordenex.footballfantasy.FantasyFootball.countriesList;
import static com.dordenex.footballfantasy.FantasyFootball.myTeam;
import static com.dordenex.footballfantasy.FantasyFootball.site_id;
import static com.dordenex.footballfantasy.FantasyFootball.teams;

/**
 * A single onClick handles three views, chosen by id: the country field, the favourite-team field
 * and the update button.
 */
public class UpdateAccountDetails extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener, SetUpButtonsForInternetCheck {

    private TextInputLayout teamNameLayout;
    private TextInputEditText teamName;
    private TextInputLayout countryLayout;
    private TextInputEditText countryTitle;
    private TextInputLayout favTeamLayout;
    private TextInputEditText favTeam;
    private Button update;
    private API_calls api_calls;
    /**
     * Holds the id that the update request sends, which can differ from the shown text. It starts
     * as myTeam.country_id and changes only when the country picker's item listener sets it.
     */
    private String selectedCountryId;
    /**
     * Holds the favourite-team id for the update request. It starts as myTeam.favteam_id and is
     * replaced only by the team picker's item listener.
     */
    private String selectedFavTeamId;
    private AppCompatCheckBox allowMessages;
    private ProgressBar loading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_account_details);

        // Built once here and shared by the message toggle request and the update request.
        api_calls = API_client_master.getClient().create(API_calls.class);

        Functions.setUpStatusBar(UpdateAccountDetails.this);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorAccent)));
        getSupportActionBar().setTitle(getString(R.string.update_acc_details));

        teamNameLayout = (TextInputLayout) findViewById(R.id.team_name_layout);
        teamName = (TextInputEditText) findViewById(R.id.team_name);
        countryLayout = (TextInputLayout) findViewById(R.id.country_layout);
        countryTitle = (TextInputEditText) findViewById(R.id.title1);
        favTeamLayout = (TextInputLayout) findViewById(R.id.item2_layout);
        favTeam = (TextInputEditText) findViewById(R.id.button2);
        update = (Button) findViewById(R.id.update);
        allowMessages = (AppCompatCheckBox) findViewById(R.id.allow_messages);
        loading = (ProgressBar) findViewById(R.id.loading);

        teamName.setText(myTeam.team_name);
        // The field shows names, not ids: the country name comes from the countries map keyed by
        // id, and the team name comes from Functions.getTeamName.
        countryTitle.setText(countries.get(myTeam.country_id));
        favTeam.setText(Functions.getTeamName(myTeam.favteam_id));

        // Seeding from myTeam means an update sent without using the pickers resends the current
        // ids instead of nulls.
        selectedCountryId = myTeam.country_id;
        selectedFavTeamId = myTeam.favteam_id;
        // Only an accept_pm of "1" (any case) shows as checked. It is set before the listener is
        // attached, so this initial setChecked does not send a request.
        allowMessages.setChecked(myTeam.accept_pm.equalsIgnoreCase("1"));

        // Each toggle sends its own request at once ("1" when checked, "0" when not), separate
        // from the update button. A saved value is kept in myTeam; a failure is ignored.
        allowMessages.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                String value = (isChecked) ? "1" : "0";

                api_calls.setAcceptPM(site_id, access_token, value).enqueue(new retrofit2.Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        // Retrofit gives a null body for non-2xx responses. That case goes to
                        // onFailure, which is empty, so myTeam.accept_pm keeps its old value.
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        if (response.body().isSuccess()) {
                            myTeam.accept_pm = value;
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {

                    }
                });

            }
        });

        teamName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removes any error from local validation or the server as soon as the user edits
                // the name.
                teamNameLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        teamName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done key runs the same path as tapping update, including the
                // empty-name check. Returning true consumes the action, and other actions are left
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    update.performClick();
                    return true;
                }
                return false;
            }
        });

        countryTitle.setOnClickListener(this);
        favTeam.setOnClickListener(this);
        update.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the screen. Every item returns true, so all menu selections count as
        // handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so font attributes in this activity's layouts
        // take effect.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the connectivity listener on every resume, because another
        // screen may have replaced it. The snackbar is shown at once only when already offline.
        FantasyFootball.setConnectivityListener(this);
        if (!ConnectivityReceiver.isConnected(this)) {
            Functions.showInternetSnackBar(ConnectivityReceiver.isConnected(this), this);
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        Functions.showInternetSnackBar(isConnected,UpdateAccountDetails.this);
    }

    @Override
    public void enableButtons() {
        teamName.setEnabled(true);
        countryTitle.setEnabled(true);
        favTeam.setEnabled(true);
        update.setEnabled(true);
    }

    @Override
    public void disableButtons() {
        teamName.setEnabled(false);
        countryTitle.setEnabled(false);
        favTeam.setEnabled(false);
        update.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update:

                // Only an empty name is rejected here; length and character rules come back as
                // server error codes, handled below. The text is not trimmed, so a name of three
                // spaces is sent.
                if (teamName.getText().toString().isEmpty()) {
                    teamName.requestFocus();
                    teamNameLayout.setError("Name can not be empty");
                } else {

                    // The inputs are disabled and the spinner shown before enqueue. Each branch of
                    // both callbacks undoes this.
                    disableButtons();
                    loading.setVisibility(View.VISIBLE);

                    api_calls.updateAccountDetails(site_id, access_token, teamName.getText().toString(), selectedCountryId, selectedFavTeamId).enqueue(new Callback<GeneralResponse>() {
                        @Override
                        public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {

                            // A null body goes to onFailure, which re-enables the inputs and shows
                            // the general error. The return keeps the lines below from running a
                            // second time.
                            if (response.body() == null) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            enableButtons();
                            loading.setVisibility(View.GONE);

                            if(response.body().isSuccess()){
                                Functions.showToast(UpdateAccountDetails.this,"Account details updated successfully.");

                                // myTeam changes only after the server confirms, so other screens
                                // that read myTeam never see unsaved values.
                                myTeam.team_name = teamName.getText().toString();
                                myTeam.country_id = selectedCountryId;
                                myTeam.favteam_id = selectedFavTeamId;

                                finish();

                            }else {
                                // Only the first error string is checked. A code other than these
                                // two shows no message, but the inputs have already been
                                // re-enabled.
                                if(response.body().getErrors().get(0).equalsIgnoreCase("invalid_team_name")){
                                    teamNameLayout.setError("Team name can only contain letters, numbers and spaces. Must be between 4 and 20 characters long.");
                                    teamName.requestFocus();
                                }

                                else if(response.body().getErrors().get(0).equalsIgnoreCase("rude_team_name")){
                                    teamNameLayout.setError("That team name is unacceptable.");
                                    teamName.requestFocus();
                                }
                            }

                        }

                        @Override
                        public void onFailure(Call<GeneralResponse> call, Throwable t) {

                            enableButtons();
                            loading.setVisibility(View.GONE);

                            Functions.showToast(UpdateAccountDetails.this,getString(R.string.general_error));

                        }
                    });

                }

                break;
            // The country field (id title1) opens a cancellable dialog listing countriesList.
            // Cancelling it leaves selectedCountryId unchanged.
            case R.id.title1:

                final Dialog countriesDialog = new Dialog(UpdateAccountDetails.this);
                countriesDialog.setCancelable(true);

                View countriesLayout = LayoutInflater.from(UpdateAccountDetails.this).inflate(R.layout.simple_list_dialog, null);
                countriesDialog.setContentView(countriesLayout);

                TextView countriesTitle = (TextView) countriesLayout.findViewById(R.id.title);
                countriesTitle.setText(getString(R.string.choose_country_title));
                // The list is looked up through the dialog, which works only after setContentView
                // has attached the inflated layout.
                ListView countriesListView = (ListView) countriesDialog.findViewById(R.id.list);
                SimpleListAdapter simpleListAdapter1 = new SimpleListAdapter(countriesList);
                countriesListView.setAdapter(simpleListAdapter1);

                countriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The position indexes countriesList directly because that list is the
                        // adapter's source. For example, tapping row 3 stores
                        // countriesList.get(3).id and shows its title.
                        selectedCountryId = countriesList.get(position).id;
                        countryTitle.setText(countriesList.get(position).getTitle());

                        countriesDialog.dismiss();
                    }
                });

                countriesDialog.show();

                break;
            // The favourite-team field (id button2) reuses the same dialog layout with the teams
            // list and a different title.
            case R.id.button2:

                final Dialog teamsDialog = new Dialog(UpdateAccountDetails.this);
                teamsDialog.setCancelable(true);

                View teamsLayout = LayoutInflater.from(UpdateAccountDetails.this).inflate(R.layout.simple_list_dialog, null);
                teamsDialog.setContentView(teamsLayout);

                TextView teamsTitle = (TextView) teamsLayout.findViewById(R.id.title);
                teamsTitle.setText(getString(R.string.choose_favorite_team));
                ListView teamsListView = (ListView) teamsDialog.findViewById(R.id.list);
                SimpleListAdapter simpleListAdapter2 = new SimpleListAdapter(teams);
                teamsListView.setAdapter(simpleListAdapter2);

                teamsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The id comes from getId() here, while the country picker reads the id
                        // field directly; both are the id of the tapped row.
                        selectedFavTeamId = teams.get(position).getId();
                        favTeam.setText(teams.get(position).getTitle());

                        teamsDialog.dismiss();
                    }
                });

                teamsDialog.show();

                break;
        }
    }
}
