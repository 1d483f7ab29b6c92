/*
 * Runs the login screen. It checks the username and password fields and sends them, with
 * FantasyFootball.site_id, through the Retrofit login call. On success it stores the access token
 * and username, fetches the team list, and opens either TeamTransfersActivity or MainActivity.
 * onCreate binds the views first and builds api_calls last, so onSignInClick only works after
 * onCreate has finished. While a request is running, disableButtons locks the inputs and a
 * progress bar shows, and every response or failure path undoes both. A layout listener swaps the
 * logo for slot_LinearLayout while the layout is squeezed, and the connectivity listener
 * registered in onResume updates a network snackbar.
 */
package com.dordenex.footballfantasy.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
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
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.Activities.MainActivity.MainActivity;
import com.dordenex.footballfantasy.Activities.TeamTransfers.TeamTransfersActivity;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.POJOs.Site;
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

public class LoginActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener, SetUpButtonsForInternetCheck {


    @BindView(R.id.logo)
    ImageView logo_ImageView;
    @BindView(R.id.register_tv)
    TextView register_TextView;
    @BindView(R.id.signin_bt)
    Button signIn_Button;
    @BindView(R.id.username)
    TextInputEditText username_EditText;
    @BindView(R.id.password)
    TextInputEditText password_EditText;
    @BindView(R.id.username_layout)
    TextInputLayout username_InputLayout;
    @BindView(R.id.password_layout)
    TextInputLayout password_InputLayout;
    @BindView(R.id.login_pb_loading)
    ProgressBar loading_ProgressBar;
    @BindView(R.id.login_linLay_slot)
    LinearLayout slot_LinearLayout;
    @BindView(R.id.sign_up)
    AppCompatButton signUp_Button;
    @BindView(R.id.root)
    RelativeLayout root_RelativeLayout;

    /**
     * Retrofit service built at the end of onCreate; both network calls in onSignInClick go
     * through it, so it must exist before the first sign-in attempt.
     */
    private API_calls api_calls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Fills every @BindView field and attaches click listeners to signin_bt and sign_up; every
        // later line that touches those fields depends on this running first.
        ButterKnife.bind(this);

        Functions.setUpStatusBar(this);

        root_RelativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // The root view's height minus this layout's height grows when the layout is
                // squeezed, as when the soft keyboard takes space. For example, a root view of
                // 1920 px and a layout of 1100 px give 820, which exceeds 300, so the logo hides.
                // A small difference falls to the else branch and restores the logo.
                int heightDiff = root_RelativeLayout.getRootView().getHeight() - root_RelativeLayout.getHeight();
                if (heightDiff > 300) { // Value should be less than keyboard's height

                    logo_ImageView.setVisibility(View.GONE);
                    slot_LinearLayout.setVisibility(View.VISIBLE);

                } else {

                    logo_ImageView.setVisibility(View.VISIBLE);
                    slot_LinearLayout.setVisibility(View.GONE);
                }

            }
        });

        setUpEdittextFields();

        setUpBottomTextview();

        signUp_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This listener replaces the one ButterKnife.bind attached to sign_up, so a tap on
                // that button opens RegisterActivity instead of calling onSignInClick.
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));

            }
        });

        api_calls = API_client_master.getClient().create(API_calls.class);

    }

    /**
     * set up the edittext fields: clear errors on edit, sign in on "done" and set the typeface.
     */
    private void setUpEdittextFields() {

        /** add listener to username EditText -> if text changes then uncheck back the error.**/
        username_EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing clears the error set by onSignInClick's empty-username check at once; the
                // password watcher below does the same for its own layout.
                username_InputLayout.setErrorEnabled(false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /** add listener to password EditText -> if text changes then uncheck back the error.**/
        password_EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                password_InputLayout.setErrorEnabled(false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        password_EditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME "done" action submits. Returning true consumes it; any other action
                // returns false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onSignInClick();
                    return true;
                }
                return false;
            }
        });

        //set typeface of edittext fields
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/reg.ttf");
        // Only the password field and its layout get reg.ttf here; the username field keeps its
        // existing typeface.
        password_EditText.setTypeface(tf);
        password_InputLayout.setTypeface(tf);

    }

    /**
     * Builds the footer text from R.string.register_2. Characters 0–5 open the rules page and
     * characters 10–26 open the site-specific terms page, each bold and in colorAccent. The
     * offsets are fixed, so the string must be at least 26 characters long or setSpan throws
     * IndexOutOfBoundsException, and rewording it needs matching offset changes.
     */
    private void setUpBottomTextview() {

        final SpannableStringBuilder SS = new SpannableStringBuilder();
        SS.append(getString(R.string.register_2));

        // Each range needs its own span instance, because calling setSpan again with the same
        // object moves that span instead of adding a second one.
        SS.setSpan(new CalligraphyTypefaceSpan(TypefaceUtils.load(getAssets(), "fonts/bold.ttf")), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SS.setSpan(new CalligraphyTypefaceSpan(TypefaceUtils.load(getAssets(), "fonts/bold.ttf")), 10, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                // Each tap builds a new cancelable dialog whose WebView shows the bundled rules
                // page; the ok button only dismisses it, and nothing is kept after it closes.
                final Dialog alert = new Dialog(LoginActivity.this);
                alert.setCancelable(true);
                View dialogView = LayoutInflater.from(LoginActivity.this).inflate(R.layout.league_info_dialog, null);
                alert.setContentView(dialogView);

                WebView webview = dialogView.findViewById(R.id.webview);
                webview.loadUrl("file:///android_asset/rules_app.html");


                dialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });

                // The width is set to 99% of the screen width before show; for example, 1080 px
                // gives (int) 1069.2 = 1069 px.
                alert.getWindow().getAttributes().width = (int) (Functions.getMetrics(LoginActivity.this).widthPixels * 0.99);
                alert.show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the paint settings from ClickableSpan but turns off its underline, so the
                // link reads as bold colored text.
                ds.setUnderlineText(false);
            }

        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                final Dialog alert = new Dialog(LoginActivity.this);
                alert.setCancelable(true);
                View dialogView = LayoutInflater.from(LoginActivity.this).inflate(R.layout.league_info_dialog, null);
                alert.setContentView(dialogView);

                alert.getWindow().getAttributes().width = (int) (Functions.getMetrics(LoginActivity.this).widthPixels * 0.99);


                WebView webview = dialogView.findViewById(R.id.webview);
                // The asset name follows the site; for example, a site_id of "7" loads
                // terms_app_7.html.
                webview.loadUrl("file:///android_asset/terms_app_" + FantasyFootball.site_id + ".html");


                dialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });

                alert.show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

        };


        // The clickable and color spans use the same ranges as the bold spans, so the tappable
        // area, color and weight cover exactly the same characters.
        SS.setSpan(clickableSpan1, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SS.setSpan(new ForegroundColorSpan(ContextCompat.getColor(LoginActivity.this, R.color.colorAccent)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SS.setSpan(clickableSpan2, 10, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SS.setSpan(new ForegroundColorSpan(ContextCompat.getColor(LoginActivity.this, R.color.colorAccent)), 10, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        register_TextView.setMovementMethod(LinkMovementMethod.getInstance());        // Make links clickable
        register_TextView.setHighlightColor(Color.TRANSPARENT);                         // Set highlight color to transparent to avoid click mismatching
        // The SPANNABLE buffer keeps the spans attached, so LinkMovementMethod can find the
        // ClickableSpans on touch.
        register_TextView.setText(SS, TextView.BufferType.SPANNABLE);


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy style the views this activity inflates; it
        // has to happen here, before onCreate inflates the layout.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        // Receives each network change from the registered receiver and hands the state and this
        // activity to Functions.
        Functions.showInternetSnackBar(isConnected, this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registering again on every resume makes this activity the receiver of change callbacks.
        // The next line shows the current state at once instead of waiting for a change.
        FantasyFootball.setConnectivityListener(this);

        Functions.showInternetSnackBar(ConnectivityReceiver.isConnected(this), this);
    }

    /**
     * enable all buttons in the screen with internet availability.
     */
    @Override
    public void enableButtons() {

        // signUp_Button is not touched here or in disableButtons, so it stays usable while a
        // request runs.
        register_TextView.setEnabled(true);
        signIn_Button.setEnabled(true);
        username_EditText.setEnabled(true);
        password_EditText.setEnabled(true);
    }

    /**
     * disable all buttons in the screen with the unavailability of internet.
     */
    @Override
    public void disableButtons() {

        register_TextView.setEnabled(false);
        signIn_Button.setEnabled(false);
        password_EditText.setEnabled(false);
        username_EditText.setEnabled(false);

    }

    /**
     * Bound to both signin_bt and sign_up, but onCreate later replaces sign_up's listener. In
     * practice only signin_bt taps and the password field's done action reach here.
     */
    @OnClick({R.id.signin_bt, R.id.sign_up})
    public void onSignInClick() {


        // The checks run in order and stop at the first failure, so only one field shows an error
        // at a time. For example, an empty username with an empty password flags only the
        // username. Whitespace-only text is not empty and passes.
        if (username_EditText.getText().toString().isEmpty()) {

            username_InputLayout.setErrorEnabled(true);
            username_InputLayout.setError(getString(R.string.empty_username));
            username_EditText.requestFocus();

        } else if (password_EditText.getText().toString().isEmpty()) {

            password_InputLayout.setErrorEnabled(true);
            password_InputLayout.setError(getString(R.string.empty_password));
            password_EditText.requestFocus();

        } else {

            // Hiding the keyboard before the request lets the layout listener bring the logo back
            // while loading shows.
            Functions.hideSoftKeyboard(LoginActivity.this);

            Call<GeneralResponse> call = api_calls.login(username_EditText.getText().toString(), password_EditText.getText().toString(), FantasyFootball.site_id);

            Functions.showLoading(loading_ProgressBar);
            // The inputs stay disabled until a callback below calls enableButtons; the success,
            // rejection and failure paths all do.
            disableButtons();

            call.enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {

                    // Retrofit leaves the body null for an error status, so that case goes to
                    // onFailure with an HttpException and the user sees the general error.
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    if (response.body().isSuccess()) {

                        // The token and username are saved before the teams request, so they
                        // persist even if fetching teams fails.
                        FantasyFootball.preferences.putString("access_token", response.body().getAccess_token());
                        FantasyFootball.preferences.putString("username", username_EditText.getText().toString());

                        // league_name comes from the app name through Functions; it is saved to
                        // preferences only in the team-complete branch below.
                        FantasyFootball.league_name = Functions.getApplicationName(LoginActivity.this);
                        FantasyFootball.access_token = response.body().getAccess_token();

                        // Scans every site for an id equal to site_id, ignoring case, and the last
                        // match wins. For example, with site_id "a1", a complete "a1" followed by
                        // an incomplete "A1" gives false. If nothing matches, team_complete stays
                        // false and the user goes to team transfers.
                        boolean temp = false;
                        for (Site sites : response.body().getSite_list()) {

                            if (sites.getId().equalsIgnoreCase(FantasyFootball.site_id)) {

                                temp = sites.isTeam_complete();
                            }
                        }

                        // Copied into a final local so the anonymous callback below can read it.
                        final boolean team_complete = temp;

                        api_calls.getTeams(FantasyFootball.site_id).enqueue(new Callback<GeneralResponse>() {
                            @Override
                            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {

                                if (response.body() == null) {
                                    onFailure(call, new HttpException(response));
                                    return;
                                }
                                // The team list is cached in memory and also saved under "teams"
                                // as a Gson JSON string.
                                FantasyFootball.teams = response.body().getTeam_list();
                                String temp = new Gson().toJson(FantasyFootball.teams);
                                FantasyFootball.preferences.putString("teams", temp);

                                // An incomplete team opens TeamTransfersActivity on the current
                                // task. A complete team opens MainActivity with NEW_TASK |
                                // CLEAR_TASK, which clears the existing task, this screen
                                // included. finish() then closes login in both cases.
                                if (!team_complete) {

                                    LoginActivity.this.startActivity(new Intent(LoginActivity.this, TeamTransfersActivity.class));

                                } else {

                                    FantasyFootball.preferences.putString("league_name", FantasyFootball.league_name);

                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                    LoginActivity.this.startActivity(intent);

                                }

                                LoginActivity.this.finish();


                                // Runs after finish(), re-enabling the inputs and hiding the
                                // progress bar on the finishing activity.
                                enableButtons();
                                Functions.hideLoading(loading_ProgressBar);


                            }

                            @Override
                            public void onFailure(Call<GeneralResponse> call, Throwable t) {

                                Functions.showToast(LoginActivity.this, getString(R.string.general_error));
                                enableButtons();
                                Functions.hideLoading(loading_ProgressBar);

                            }
                        });


                    } else {
                        // Any response whose isSuccess is false is reported as a wrong password,
                        // whatever the server's reason.
                        Functions.showToast(LoginActivity.this, getString(R.string.wrong_password));

                        enableButtons();
                        Functions.hideLoading(loading_ProgressBar);
                    }

                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {

                    // Network errors, unreadable responses and null bodies routed from onResponse
                    // all end here with the generic message, and the screen is unlocked again.
                    Functions.showToast(LoginActivity.this, getString(R.string.general_error));
                    Functions.hideLoading(loading_ProgressBar);
                    enableButtons();

                }
            });
        }
    }


}
