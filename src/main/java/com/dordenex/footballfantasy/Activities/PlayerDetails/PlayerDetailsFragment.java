/*
 * Shows one player's profile in a dialog. The header holds name, team, position, value, fitness,
 * points and a 0 to 10 form bar, and below it are three tabbed pages. onViewCreated binds the
 * views, builds the pager and its tabs, then loadData fetches the profile for the player id taken
 * from the arguments. A successful response fills the header, hands the profile, history and
 * fixtures to the three child fragments held in fields, and hides the loading overlay. onStart
 * sizes the dialog window to the screen, and the close icon dismisses it.
 */
package com.dordenex.footballfantasy.Activities.PlayerDetails;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.POJOs.Fixture;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.POJOs.Player;
import com.dordenex.footballfantasy.POJOs.PlayerProfile;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.Functions;
import com.dordenex.footballfantasy.ViewPagerAdapter;
import com.philjay.valuebar.ValueBar;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class PlayerDetailsFragment extends DialogFragment implements View.OnClickListener {

    private TextView last5Games;
    private TextView currentValue;
    private TextView status;
    private TextView points;
    private ValueBar valueBar;
    private TextView form;
    private TabLayout tabs;
    private ViewPager viewpager;
    private RelativeLayout loading_RelayiveLayout;
    private ProgressBar loading_ProgressBar;
    private API_calls api_calls;
    private TextView name;
    private TextView team;
    private TextView position_TextView;


    private OverviewFragment overviewFragment;
    private PlayerHistoryFragment historyFragment;
    private FixturesFragment fixturesFragment;
    private ImageView close;

    /**
     * Used as-is when the arguments carry no "player_id" string; otherwise onViewCreated
     * overwrites it before loadData reads it.
     */
    private String player_id = "1807";

    /**
     * Passes the id through the argument Bundle so it survives the framework re-creating the
     * fragment; onViewCreated reads it back under the same "player_id" key.
     */
    public static PlayerDetailsFragment newInstance(String player_id) {

        Bundle args = new Bundle();
        args.putString("player_id", player_id);
        PlayerDetailsFragment fragment = new PlayerDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_player_details, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        name = view.findViewById(R.id.team_name);
        team = view.findViewById(R.id.real_name);
        last5Games = view.findViewById(R.id.last_5_games);
        currentValue = view.findViewById(R.id.current_value);
        status = view.findViewById(R.id.status);
        points = view.findViewById(R.id.result);
        valueBar = view.findViewById(R.id.value_bar);
        form = view.findViewById(R.id.standing);
        tabs = view.findViewById(R.id.tabs);
        viewpager = view.findViewById(R.id.viewpager);
        loading_RelayiveLayout = view.findViewById(R.id.loading);
        loading_ProgressBar = view.findViewById(R.id.loading_progressBar);
        position_TextView = view.findViewById(R.id.position);
        close = view.findViewById(R.id.close);

        ThreeBounce threeBounce = new ThreeBounce();
        loading_ProgressBar.setIndeterminateDrawable(threeBounce);

        // The bar only displays form, so text, border and touch are off; the 0 to 10 range bounds
        // the value that loadData animates to.
        valueBar.setDrawMinMaxText(false);
        valueBar.setDrawValueText(false);
        valueBar.setDrawBorder(false);
        valueBar.setColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        valueBar.setValue(0);
        valueBar.setTouchEnabled(false);
        valueBar.setMinMax(0, 10);

        api_calls = API_client_master.getClient().create(API_calls.class);


        if (getArguments().getString("player_id") != null) {
            player_id = getArguments().getString("player_id");
        }
        // Order matters here. The pager needs its three pages before setupWithViewPager creates
        // tabs from them, and setupTabs needs those tabs because it calls getTabAt(0..2).
        setupViewPager();
        tabs.setupWithViewPager(viewpager);
        setupTabs();
        close.setOnClickListener(this);
        loadData();
    }


    private void loadData() {

        loading_RelayiveLayout.setVisibility(View.VISIBLE);
        api_calls.getPlayerDetails(FantasyFootball.site_id, player_id).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                // A response without a body, such as one with a non-2xx status, goes down the
                // failure path wrapped in an HttpException, so the user sees the same error toast.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The dialog may have been closed before the answer came.
                if (isDetached() || !isAdded()) return;
                PlayerProfile details = response.body().getProfile();
                name.setText(details.getName());
                team.setText(details.getTeam());
                position_TextView.setVisibility(View.VISIBLE);
                position_TextView.setText(Player.getPositionShortStatic(getActivity(), details.getPosition()));
                // Shows the current value over the starting value: "5.5" and "5.0" give
                // "5.5/5.0M".
                currentValue.setText(details.getCurrent_value() + "/" + details.getStarting_value() + "M");
                status.setText(details.getFitness());
                points.setText(details.getPts_total());
                // The form string is parsed as a float and animated from 0 over 1000 ms inside the
                // bar's 0 to 10 range.
                valueBar.animate(0, Float.valueOf(details.getForm()), 1000);
                form.setText(details.getForm());
                last5Games.setText(getOutcomes(response.body().getFixtures(), details.getTeam()));
                // An exception while filling the overview page is printed and swallowed, so the
                // history and fixtures pages are still filled and the overlay hidden.
                try {
                    overviewFragment.setValues(details);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                historyFragment.setAdapter(response.body().getHistory(), response.body().getFixtures());
                fixturesFragment.setAdapter(response.body().getFixtures());
                Functions.hideLoading(loading_RelayiveLayout);
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                // Also reached from onResponse for an empty body. getActivity and getString need
                // the fragment attached, so a closed dialog shows nothing.
                if (isDetached() || !isAdded()) return;
                Functions.showToast(getActivity(), getString(R.string.general_error));
            }
        });
    }


    /**
     * Gives each of the three tabs a custom title view in pager order, links tab selection to the
     * pager, and dims every title but the selected one; the first tab starts highlighted.
     */
    private void setupTabs() {
        LinearLayout tabOne = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab_title_only, null);
        ((TextView) tabOne.findViewById(R.id.title)).setText(getString(R.string.overview));
        tabs.getTabAt(0).setCustomView(tabOne);

        LinearLayout tabTwo = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab_title_only, null);
        ((TextView) tabTwo.findViewById(R.id.title)).setText(getString(R.string.player_history));
        tabs.getTabAt(1).setCustomView(tabTwo);

        LinearLayout tabThree = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab_title_only, null);
        ((TextView) tabThree.findViewById(R.id.title)).setText(getString(R.string.results));
        tabs.getTabAt(2).setCustomView(tabThree);

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewpager.setCurrentItem(tab.getPosition());
                disableAllTabs();
                setTabAlpha(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        disableAllTabs();
        setTabAlpha(tabs.getTabAt(0));
    }

    /**
     * Fades all three titles to 40% opacity before setTabAlpha lights one. The count 3 matches the
     * pages added in setupViewPager, and each tab needs its custom view from setupTabs.
     */
    private void disableAllTabs() {
        for (int i = 0; i < 3; i++) {
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.title);
            title.setAlpha(0.4f);
        }
    }

    private void setTabAlpha(TabLayout.Tab tab) {
        TextView title = tab.getCustomView().findViewById(R.id.title);
        title.setAlpha(1f);
    }

    /**
     * The pages are kept in fields so loadData can push data into them, and the order they are
     * added fixes tab indexes 0, 1 and 2.
     */
    private void setupViewPager() {
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        overviewFragment = new OverviewFragment();
        historyFragment = new PlayerHistoryFragment();
        fixturesFragment = new FixturesFragment();
        viewPagerAdapter.addFragment(overviewFragment);
        viewPagerAdapter.addFragment(historyFragment);
        viewPagerAdapter.addFragment(fixturesFragment);
        // With three pages, a limit of 4 means no page is destroyed for being off screen once it
        // has been built.
        viewpager.setOffscreenPageLimit(4);
        viewpager.setAdapter(viewPagerAdapter);
    }


    /**
     * Builds a space-separated outcome string from the fixtures in list order. It stops after five
     * entries or at the first fixture whose played flag is "0". If getOutcomePretty gives "W", "D"
     * and "L" for three played fixtures followed by an unplayed one, the result is "W D L"; an
     * empty list gives "".
     */
    private String getOutcomes(List<Fixture> fixture, String team) {
        String out = "";
        int count = 0;
        for (Fixture f : fixture) {
            if (count == 5) {
                break;
            }
            if (f.getPlayed().equalsIgnoreCase("0")) {
                break;
            }
            out += f.getOutcomePretty(team) + " ";
            count++;
        }
        return out.trim();
    }

    @Override
    public void onStart() {
        super.onStart();

        //region size the dialog to the display width and 20dp less than its height
        if (getDialog() == null) {
            // A DialogFragment shown as an ordinary embedded fragment has no dialog, so there is
            // no window to size.
            return;
        }
        // Pixel sizes are divided by density to get dp, the height loses 20 dp, and
        // Functions.dpToPx converts both back for setLayout. For example, 1080 x 1920 px at
        // density 3 gives 360 x 640 dp, so the window requested is 360 dp wide and 620 dp tall.
        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        float windowHeight = metrics.heightPixels / metrics.density;
        int windowWidth = (int) (metrics.widthPixels / metrics.density);

        int dialogMaxWidth = Functions.dpToPx(windowWidth, getActivity());
        int dialogMaxHeight = Functions.dpToPx((int) (windowHeight - 20), getActivity());
        getDialog().getWindow().setLayout(dialogMaxWidth, dialogMaxHeight);
        //endregion
    }

    /**
     * Only the close icon is registered with this listener; any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
        }
    }
}
