/*
 * Decides the first screen after launch. After a 500 ms delay it reads the stored access token:
 * with none it opens LoginActivity; otherwise it copies the token into FantasyFootball and asks
 * the server whether the user's team is complete. A complete team leads to MainActivity, with the
 * league name and team list restored from preferences. An incomplete one leads to
 * TeamTransfersActivity, loading the team list from preferences or, when none is stored, from the
 * server and caching it as JSON. A request failure shows a toast and leaves the splash screen
 * open.
 */
package com.dordenex.footballfantasy.Activities;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.Activities.MainActivity.MainActivity;
import com.dordenex.footballfantasy.Activities.TeamTransfers.TeamTransfersActivity;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.POJOs.Team;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.ConnectivityReceiver;
import com.dordenex.footballfantasy.Utilities.Functions;
import com.dordenex.footballfantasy.Utilities.SetUpButtonsForInternetCheck;

import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener, SetUpButtonsForInternetCheck {

    private API_calls api_calls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Created in onCreate rather than at the field declaration; it is used by the delayed
        // runnable and by openTransfers.
        api_calls = API_client_master.getClient().create(API_calls.class);

        // Status Bar
        Window w = getWindow();
        // Drawing system bar backgrounds with translucency cleared lets the status bar colour set
        // below take effect on Lollipop and later; the recents-screen task description uses the
        // same version check.
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            setTaskDescription(new ActivityManager.TaskDescription(getString(R.string.app_name), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), ContextCompat.getColor(this, R.color.colorPrimaryDark)));
        }

        // The Handler is created on the main thread here, so the callback and the navigation it
        // starts run on the UI thread half a second after creation.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The empty-string default treats a missing key the same as a stored empty token,
                // and both send the user to log in.
                if (FantasyFootball.preferences.getString("access_token", "").isEmpty()) {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    finish();
                } else {
                    FantasyFootball.access_token = FantasyFootball.preferences.getString("access_token", "");
                    api_calls.getTeamComplete(FantasyFootball.site_id, FantasyFootball.access_token).enqueue(new Callback<GeneralResponse>() {
                        @Override
                        public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                            // A missing body is handled as a failure: a toast and no navigation,
                            // so the user stays on the splash screen.
                            if (response.body() == null) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            // Team completeness picks the destination: finished teams go to the
                            // main screen, unfinished ones to transfers.
                            if (response.body().isTeam_complete()) {
                                openMain();
                            } else {
                                openTransfers();
                            }
                        }

                        @Override
                        public void onFailure(Call<GeneralResponse> call, Throwable t) {
                            Functions.showToast(SplashActivity.this, getString(R.string.general_error));
                        }
                    });
                }
            }
        }, 500);
    }

    private void openMain() {
        FantasyFootball.league_name = FantasyFootball.preferences.getString("league_name", "");
        Type type_teams = new TypeToken<List<Team>>() {
        }.getType();
        // Rebuilds List<Team> from the JSON cached by openTransfers; the TypeToken keeps the
        // generic element type that a plain class literal would lose.
        FantasyFootball.teams = new Gson().fromJson(FantasyFootball.preferences.getString("teams", ""), type_teams);
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }

    private void openTransfers() {
        // The token is read again from preferences, matching the value already set in the delayed
        // runnable.
        FantasyFootball.access_token = FantasyFootball.preferences.getString("access_token", "");
        // Before a team is complete, the league name comes from the application name, not from the
        // stored league_name that openMain uses.
        FantasyFootball.league_name = Functions.getApplicationName(SplashActivity.this);
        // Teams are fetched from the server only when no cached JSON exists; after that, the cache
        // written below is reused on later launches.
        if (FantasyFootball.preferences.getString("teams", "").isEmpty()) {
            api_calls.getTeams(FantasyFootball.site_id).enqueue(new Callback<GeneralResponse>() {
                @Override
                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    FantasyFootball.teams = response.body().getTeam_list();
                    // Serialised with Gson so that openMain and later launches can restore the
                    // same list through a TypeToken.
                    String json = new Gson().toJson(FantasyFootball.teams);
                    FantasyFootball.preferences.putString("teams", json);

                    startActivity(new Intent(SplashActivity.this, TeamTransfersActivity.class));
                    finish();
                }

                @Override
                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                    Functions.showToast(SplashActivity.this, getString(R.string.general_error));
                }
            });
        } else {
            Gson gson = new Gson();
            Type type = new TypeToken<List<Team>>() {
            }.getType();
            FantasyFootball.teams = gson.fromJson(FantasyFootball.preferences.getString("teams", ""), type);
            startActivity(new Intent(SplashActivity.this, TeamTransfersActivity.class));
            finish();
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Called through the listener registered in onResume; shows the connectivity snackbar for
        // the new state.
        Functions.showInternetSnackBar(isConnected, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Check for internet connectivity.
        FantasyFootball.setConnectivityListener(this);
    }

    /**
     * Both button hooks are empty: the splash has no controls to lock, and they are implemented
     * only because SetUpButtonsForInternetCheck requires them.
     */
    @Override
    public void disableButtons() {

    }

    @Override
    public void enableButtons() {

    }
}
