/*
 * Shows a sign-up form, checks it, and registers the user through the Retrofit API. The username,
 * password, manager and team name must be filled in, the terms box must be ticked, and a country
 * must be picked from a dialog. On success it stores the returned access token and username in
 * FantasyFootball's static fields and preferences, then fetches the site's teams, caches them as
 * JSON and opens TeamTransfersActivity. selectedCountryId is the only state the country dialog
 * shares with the submit path, and api_calls must be created in onCreate before any submit.
 * disableButtons and enableButtons bracket each request so the form cannot be sent twice while a
 * call is pending.
 */
package com.dordenex.footballfantasy.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.Activities.TeamTransfers.TeamTransfersActivity;
import com.dordenex.footballfantasy.FantasyFootball;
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
import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * The two interfaces let the app's connectivity code show a snackbar and enable or disable this
 * form's inputs.
 */
public class RegisterActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener, SetUpButtonsForInternetCheck {

    @BindView(R.id.username)
    TextInputEditText username_EditText;
    @BindView(R.id.username_layout)
    TextInputLayout username_InputLayout;
    @BindView(R.id.password)
    TextInputEditText password_EditText;
    @BindView(R.id.password_layout)
    TextInputLayout password_InputLayout;
    @BindView(R.id.manager)
    TextInputEditText manager_EditText;
    @BindView(R.id.manager_layout)
    TextInputLayout manager_InputLayout;
    @BindView(R.id.teamname)
    TextInputEditText teamname_EditText;
    @BindView(R.id.teamname_layout)
    TextInputLayout teamname_InputLayout;
    @BindView(R.id.country)
    TextInputEditText country_EditText;
    @BindView(R.id.country_layout)
    TextInputLayout country_InputLayout;
    @BindView(R.id.signup_bt)
    Button signUp_Button;
    @BindView(R.id.scrollview)
    ScrollView scrollview;
    @BindView(R.id.register_pb_loading)
    ProgressBar loading_ProgressBar;
    @BindView(R.id.terms_cb)
    AppCompatCheckBox terms_CheckBox;
    @BindView(R.id.expand)
    ImageView expand_ImageView;

    /**
     * Created at the end of onCreate, so it is null until then and onSignUpClick relies on
     * onCreate having run.
     */
    private API_calls api_calls;

    /**
     * "-1" means no country chosen, and onSignUpClick refuses to submit while it holds that value.
     * Only the country dialog's item click replaces it, with an id taken from
     * FantasyFootball.countriesList.
     */
    private String selectedCountryId = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Must follow setContentView so the bound views exist, and must precede every use of the
        // bound fields below.
        ButterKnife.bind(this);

        Functions.setUpStatusBar(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorAccent)));
        getSupportActionBar().setTitle(getString(R.string.register));
        expand_ImageView.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);

        // Each tap builds a new dialog listing FantasyFootball.countriesList, so the list is read
        // at tap time rather than at onCreate.
        country_EditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog countriesDialog = new Dialog(RegisterActivity.this);
                countriesDialog.setCancelable(true);
                countriesDialog.setContentView(R.layout.simple_list_dialog);
                (((TextView) countriesDialog.findViewById(R.id.title))).setText(getString(R.string.choose_country_title));
                ListView listView = (ListView) countriesDialog.findViewById(R.id.list);
                // The adapter and the click handler read the same list, so the clicked position i
                // is also the index of the chosen country.
                SimpleListAdapter adapter = new SimpleListAdapter(FantasyFootball.countriesList);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Keeps the id for the register call and shows only the name. The layout
                        // hint is then cleared while the field holds a name.
                        selectedCountryId = FantasyFootball.countriesList.get(i).id;
                        country_EditText.setText(FantasyFootball.countriesList.get(i).name);
                        country_InputLayout.setHint("");
                        countriesDialog.dismiss();
                    }
                });
                countriesDialog.show();
            }
        });

        // Sets up the error-clearing watchers, the keyboard actions and the linked terms text
        // before the API client is created.
        setUpEdittextFields();

        setupCheckBox();

        //init the communication with the server
        api_calls = API_client_master.getClient().create(API_calls.class);
    }

    /**
     * Each watcher turns off its layout's error on the first edit, so a message set by
     * onSignUpClick disappears as soon as the user types in that field. The country field has no
     * watcher because its problems are shown as an alert, not as a field error.
     */
    private void setUpEdittextFields() {

        username_EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //hide the error messages when changing the text
                username_InputLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        password_EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //hide the error messages when changing the text
                password_InputLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        manager_EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //hide the error messages when changing the text
                manager_InputLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        teamname_EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //hide the error messages when changing the text
                teamname_InputLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        //submit the form when "done" is pressed on the last field
        teamname_EditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean consumed = false;
                if (i == EditorInfo.IME_ACTION_DONE) {
                    consumed = true;
                    onSignUpClick();
                }
                return consumed;
            }
        });

        // Any editor action on the manager field, whatever its id, scrolls to the bottom and moves
        // focus to the team name, and the event is always consumed.
        manager_EditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                teamname_EditText.requestFocus();
                return true;
            }
        });
        // Both the password field and its layout get the regular font from the assets.
        password_EditText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/reg.ttf"));
        password_InputLayout.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/reg.ttf"));
    }

    /**
     * Builds the checkbox label from R.string.terms with two bold, accent-coloured, clickable
     * ranges. Characters 35 to 51 open the site's terms page and 56 to 70 open the privacy page.
     * The offsets are fixed, so they must fit the wording of that string in every translation.
     * setSpan throws IndexOutOfBoundsException if an end offset is past the text's length.
     */
    private void setupCheckBox() {
        SpannableStringBuilder spanTxt = new SpannableStringBuilder();
        spanTxt.append(getString(R.string.terms));
        spanTxt.setSpan(new CalligraphyTypefaceSpan(TypefaceUtils.load(getAssets(), "fonts/bold.ttf")), 35, 51, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {

                final Dialog infoDialog = new Dialog(RegisterActivity.this);
                infoDialog.setCancelable(true);
                View v = LayoutInflater.from(RegisterActivity.this).inflate(R.layout.league_info_dialog, null);
                infoDialog.setContentView(v);
                ((WebView) v.findViewById(R.id.webview)).loadUrl("file:///android_asset/terms_app_" + FantasyFootball.site_id + ".html");
                v.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        infoDialog.dismiss();
                    }
                });
                // Widens the dialog to 99% of the screen width before show. For example, 1080 px
                // gives (int) 1069.2 = 1069 px.
                infoDialog.getWindow().getAttributes().width = (int) (Functions.getMetrics(RegisterActivity.this).widthPixels * 0.99);
                infoDialog.show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, 35, 51, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanTxt.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent)), 35, 51, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanTxt.setSpan(new CalligraphyTypefaceSpan(TypefaceUtils.load(getAssets(), "fonts/bold.ttf")), 56, 70, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {

                final Dialog infoDialog = new Dialog(RegisterActivity.this);
                infoDialog.setCancelable(true);
                View v = LayoutInflater.from(RegisterActivity.this).inflate(R.layout.league_info_dialog, null);
                infoDialog.setContentView(v);
                ((WebView) v.findViewById(R.id.webview)).loadUrl("file:///android_asset/privacy_app.html");
                v.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        infoDialog.dismiss();
                    }
                });
                infoDialog.getWindow().getAttributes().width = (int) (Functions.getMetrics(RegisterActivity.this).widthPixels * 0.99);
                infoDialog.show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, 56, 70, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanTxt.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent)), 56, 70, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the ClickableSpans would not get taps. The transparent
        // highlight hides the tinted background a pressed link would otherwise show.
        terms_CheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        terms_CheckBox.setHighlightColor(Color.TRANSPARENT);
        terms_CheckBox.setText(spanTxt, TextView.BufferType.SPANNABLE);
    }

    /**
     * Only the home arrow acts, and it closes the screen. Every item returns true, so none reaches
     * the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Wraps the base context so Calligraphy fonts apply to views inflated by this activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Callback fired when the network state changes
     *
     * @param isConnected
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // The snackbar shows or hides depending on isConnected.
        Functions.showInternetSnackBar(isConnected, RegisterActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // register connection status listener
        FantasyFootball.setConnectivityListener(RegisterActivity.this);
    }

    /**
     * Counterpart of disableButtons; every failure path of the register and teams calls uses it to
     * make the form usable again. The expand image is not touched.
     */
    @Override
    public void enableButtons() {
        manager_EditText.setEnabled(true);
        signUp_Button.setEnabled(true);
        username_EditText.setEnabled(true);
        password_EditText.setEnabled(true);
        teamname_EditText.setEnabled(true);
        country_EditText.setEnabled(true);
        terms_CheckBox.setEnabled(true);
    }

    @Override
    public void disableButtons() {
        signUp_Button.setEnabled(false);
        manager_EditText.setEnabled(false);
        password_EditText.setEnabled(false);
        username_EditText.setEnabled(false);
        teamname_EditText.setEnabled(false);
        country_EditText.setEnabled(false);
        terms_CheckBox.setEnabled(false);
    }

    /**
     * Called from the button and from Done on the team name. The checks run in a fixed order:
     * username, password, manager, team name, terms, then country. Only the first problem is
     * reported, and that field gets focus. Fields are checked only for emptiness, so text made
     * only of spaces passes.
     */
    @OnClick(R.id.signup_bt)
    public void onSignUpClick() {
        if (username_EditText.getText().toString().isEmpty()) {
            username_InputLayout.setErrorEnabled(true);
            username_InputLayout.setError(getString(R.string.required_fields));
            username_EditText.requestFocus();
        } else if (password_EditText.getText().toString().isEmpty()) {
            password_InputLayout.setErrorEnabled(true);
            password_InputLayout.setError(getString(R.string.required_fields));
            // Scrolls to the bottom before focusing the lower fields so they are on screen; the
            // username check does not scroll.
            scrollview.fullScroll(ScrollView.FOCUS_DOWN);
            password_EditText.requestFocus();
        } else if (manager_EditText.getText().toString().isEmpty()) {
            manager_InputLayout.setErrorEnabled(true);
            manager_InputLayout.setError(getString(R.string.required_fields));
            scrollview.fullScroll(ScrollView.FOCUS_DOWN);
            manager_EditText.requestFocus();
        } else if (teamname_EditText.getText().toString().isEmpty()) {
            teamname_InputLayout.setErrorEnabled(true);
            teamname_InputLayout.setError(getString(R.string.required_fields));
            scrollview.fullScroll(ScrollView.FOCUS_DOWN);
            teamname_EditText.requestFocus();
        } else if (!terms_CheckBox.isChecked()) {
            new AlertDialog.Builder(RegisterActivity.this)
                    .setMessage(getString(R.string.accept_terms))
                    .setPositiveButton(android.R.string.ok, null)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } else if (selectedCountryId.equalsIgnoreCase("-1")) {
            new AlertDialog.Builder(RegisterActivity.this)
                    .setMessage(getString(R.string.choose_coutry_error))
                    .setPositiveButton(android.R.string.ok, null)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } else {
            // The keyboard is hidden before the request so the spinner and any alert are not
            // covered.
            Functions.hideSoftKeyboard(this);
            //start the register process
            Call<GeneralResponse> call = api_calls.register(username_EditText.getText().toString(),
                    password_EditText.getText().toString(), manager_EditText.getText().toString(),
                    teamname_EditText.getText().toString(), "1",selectedCountryId);
            //show loading and disable all buttons
            loading_ProgressBar.setVisibility(View.VISIBLE);
            // Disabling before enqueue stops a second tap or Done from starting a parallel request
            // until a callback re-enables the form.
            disableButtons();
            call.enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    // A missing body is sent to onFailure wrapped in an HttpException, so it gets
                    // the same toast and form reset as a network error.
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    if (response.body().isSuccess()) {
                        //registration is successful
                        //set the access token
                        FantasyFootball.access_token = response.body().getAccess_token();
                        //store the access token
                        FantasyFootball.preferences.putString("access_token", response.body().getAccess_token());
                        //store the username in the phone
                        FantasyFootball.preferences.putString("username", username_EditText.getText().toString());
                        //set the league name from the app name
                        FantasyFootball.league_name = Functions.getApplicationName(RegisterActivity.this);
                        //get teams on the site
                        api_calls.getTeams(FantasyFootball.site_id).enqueue(new Callback<GeneralResponse>() {
                            @Override
                            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                                if (response.body() == null) {
                                    onFailure(call, new HttpException(response));
                                    return;
                                }
                                // The team list is stored in memory and as JSON under "teams" in
                                // preferences.
                                FantasyFootball.teams = response.body().getTeam_list();
                                Gson gson = new Gson();
                                String teams_json = gson.toJson(FantasyFootball.teams);
                                FantasyFootball.preferences.putString("teams", teams_json);
                                //start the transfer activity
                                startActivity(new Intent(RegisterActivity.this, TeamTransfersActivity.class));
                                finish();
                            }

                            @Override
                            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                                Functions.showToast(RegisterActivity.this, getString(R.string.general_error));
                                enableButtons();
                                Functions.hideLoading(loading_ProgressBar);
                            }
                        });
                    } else {
                        //there were errors with the form
                        String msg;
                        // With several error keys, a header is followed by each translated message
                        // and a blank line. For example, ["username_taken","rude_team_name"] gives
                        // the header, then two messages each ending in "\n\n". A single key shows
                        // just its message.
                        if (response.body().getErrors().size() > 1) {
                            msg = "There were multiple errors with your entries: \n\n";
                            //there are multiple errors
                            for (String error : response.body().getErrors()) {
                                msg += errorMessage(error) + "\n\n";
                            }
                        } else
                            msg = errorMessage(response.body().getErrors().get(0));
                        new AlertDialog.Builder(RegisterActivity.this)
                                .setMessage(msg)
                                .setPositiveButton(android.R.string.ok, null)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                        // The spinner is hidden and the form re-enabled while the alert is shown,
                        // so the user can correct the fields and submit again.
                        loading_ProgressBar.setVisibility(View.GONE);
                        enableButtons();
                    }
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    Functions.showToast(RegisterActivity.this, getString(R.string.general_error));
                    loading_ProgressBar.setVisibility(View.GONE);
                    enableButtons();
                }
            });
        }
    }

    /**
     * Maps the server's error keys to localized strings. Any key not listed falls back to
     * general_error, so a key the client does not know still shows a message.
     */
    private String errorMessage(String error_key) {
        switch (error_key) {
            case "invalid_username":
                return getString(R.string.invalid_username);
            case "invalid_password":
                return getString(R.string.invalid_password);
            case "invalid_manager_name":
                return getString(R.string.invalid_manager_name);
            case "invalid_email":
                return getString(R.string.invalid_email);
            case "invalid_team_name":
                return getString(R.string.invalid_team_name);
            case "username_taken":
                return getString(R.string.username_taken);
            case "email_taken":
                return getString(R.string.email_taken);
            case "rude_manager_name":
                return getString(R.string.rude_manager_name);
            case "rude_team_name":
                return getString(R.string.rude_team_name);
            case "team_name_taken":
                return getString(R.string.team_name_taken);
            default:
                return getString(R.string.general_error);
        }
    }
}
