/*
 * Lets a signed-in user change their password. The three fields are checked locally, then the old
 * and new values are sent to the server with the site id and access token held in FantasyFootball.
 * While the request runs, the fields and the confirm button are disabled through the
 * SetUpButtonsForInternetCheck methods and a progress bar is shown; both are restored when a reply
 * or failure arrives. Success closes the screen with a toast, and two known server error codes are
 * shown on the matching field. Each field's error is cleared as soon as its text changes, and a
 * connectivity listener registered in onResume shows a snackbar when the network state changes.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.AccountSettings;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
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

public class ChangePasswordActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener, SetUpButtonsForInternetCheck {

    /**
     * One Retrofit service is built for each activity instance from the shared client and is used
     * for the single changePassword call.
     */
    private API_calls api_calls = API_client_master.getClient().create(API_calls.class);

    private TextInputEditText oldPassword, newPassword, newPassword2;
    private TextInputLayout oldPasswordLayout, newPasswordLayout, newPasswordLayout2;
    private Button confirm;
    /**
     * Assigned at the end of onCreate, after the click listener is set; it is only read inside
     * that listener, which cannot fire before onCreate returns.
     */
    private ProgressBar loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        Functions.setUpStatusBar(ChangePasswordActivity.this);

        // Shows the up arrow; its press arrives as android.R.id.home in onOptionsItemSelected,
        // which closes this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorAccent)));
        getSupportActionBar().setTitle(getString(R.string.account_settings));

        // Initialize views.
        oldPasswordLayout = findViewById(R.id.old_password_layout);
        oldPassword = findViewById(R.id.old_password);
        newPasswordLayout = findViewById(R.id.new_password_layout);
        newPassword = findViewById(R.id.new_password);
        newPasswordLayout2 = findViewById(R.id.new_password_layout2);
        newPassword2 = findViewById(R.id.new_password2);
        confirm = findViewById(R.id.confirm);

        // Set text fonts.
        oldPassword.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/reg.ttf"));
        oldPasswordLayout.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/reg.ttf"));
        newPassword.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/reg.ttf"));
        newPasswordLayout.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/reg.ttf"));
        newPassword2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/reg.ttf"));
        newPasswordLayout2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/reg.ttf"));

        // Text watchers for real time error resolution.
        oldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                oldPasswordLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        newPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newPasswordLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        newPassword2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newPasswordLayout2.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Confirm when pressing action done.
        newPassword2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    confirm.performClick();
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in field order and stop at the first problem, so only one error shows
                // at a time and focus moves to the field that needs attention; for example, an
                // empty old password hides any complaint about the new ones.
                if (oldPassword.getText().toString().isEmpty()) {
                    oldPasswordLayout.setError("Please enter old password");
                    oldPassword.requestFocus();
                } else if (newPassword.getText().toString().isEmpty()) {
                    newPasswordLayout.setError("Please enter new password");
                    newPassword.requestFocus();
                } else if (newPassword2.getText().toString().isEmpty()) {
                    newPasswordLayout2.setError("Please confirm password");
                    newPassword2.requestFocus();
                } else {
                    // The comparison is exact and case-sensitive; length and character rules are
                    // left to the server, which reports them back as invalid_password.
                    if (!newPassword.getText().toString().equals(newPassword2.getText().toString())) {
                        newPasswordLayout2.setError("Passwords do not match");
                        newPassword2.requestFocus();
                    } else {
                        // Locking input before enqueueing keeps a second tap from sending a
                        // duplicate request while this one is in flight.
                        disableButtons();
                        loading.setVisibility(View.VISIBLE);
                        // The confirmation value is sent as well, not just the new password.
                        api_calls.changePassword(FantasyFootball.site_id, FantasyFootball.access_token, oldPassword.getText().toString(), newPassword.getText().toString(), newPassword2.getText().toString()).enqueue(new Callback<GeneralResponse>() {
                            @Override
                            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                                // A null body, for example from a non-2xx status, is routed to
                                // onFailure so that the controls are re-enabled and a generic
                                // error is shown in one place.
                                if (response.body() == null) {
                                    onFailure(call, new HttpException(response));
                                    return;
                                }
                                enableButtons();
                                loading.setVisibility(View.GONE);

                                // On success finish() returns to the previous screen; the
                                // re-enable just above only matters for the error branches.
                                if (response.body().isSuccess()) {
                                    Functions.showToast(ChangePasswordActivity.this, "Password changed successfully.");
                                    finish();
                                } else {
                                    // Only the first error code is inspected, compared
                                    // case-insensitively; any code other than the two known ones
                                    // falls back to a generic toast.
                                    if (response.body().getErrors().get(0).equalsIgnoreCase("wrong_password_old")) {
                                        oldPasswordLayout.setError("Your existing password is incorrect");
                                        oldPassword.requestFocus();
                                    } else if (response.body().getErrors().get(0).equalsIgnoreCase("invalid_password")) {
                                        newPasswordLayout.setError("Password can't contain spaces. Must be between 6 and 12 characters long");
                                        newPassword.requestFocus();
                                    } else {
                                        Functions.showToast(ChangePasswordActivity.this, getString(R.string.general_error));
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                                enableButtons();
                                loading.setVisibility(View.GONE);
                                Functions.showToast(ChangePasswordActivity.this, getString(R.string.general_error));
                            }
                        });
                    }
                }
            }
        });

        loading = findViewById(R.id.loading);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled, but only the home/up item finishes the activity.
        if (item.getItemId() == android.R.id.home)
            finish();
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its font configuration to
        // views inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registering on each resume makes this activity the one that receives connectivity
        // changes; the immediate check shows the snackbar at once if the device is already offline
        // when the screen appears.
        FantasyFootball.setConnectivityListener(this);
        if (!ConnectivityReceiver.isConnected(this)) {
            Functions.showInternetSnackBar(ConnectivityReceiver.isConnected(this), this);
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        Functions.showInternetSnackBar(isConnected, this);
    }

    @Override
    public void enableButtons() {
        // Mirrors disableButtons field for field; both are called around the network request and
        // must stay in step if controls are added.
        oldPassword.setEnabled(true);
        newPassword.setEnabled(true);
        newPassword2.setEnabled(true);
        confirm.setEnabled(true);
    }

    @Override
    public void disableButtons() {
        oldPassword.setEnabled(false);
        newPassword.setEnabled(false);
        newPassword2.setEnabled(false);
        confirm.setEnabled(false);
    }
}
