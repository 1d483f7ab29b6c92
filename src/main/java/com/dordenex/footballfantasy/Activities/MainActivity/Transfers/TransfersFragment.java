/*
 * Hosts two pages, a team list and a transfer list, behind a two-tab bar, and submits the
 * differences between the team's current and original slots to the server. loadData builds fresh
 * child fragments, wires the tabs and, while a round is in progress, shows the live-transfer count
 * kept in liveTransfers. Pressing confirm collects every changed slot into a map and sends it with
 * flag "0". The server's reply message is shown in a yes/no dialog, and "Yes" sends the same map
 * with flag "1" before both children reload. A shared loadingCount keeps the loading overlay up
 * until every showLoading has been matched by a hideLoading.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.Transfers;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.Activities.MainActivity.MainActivity;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.POJOs.Player;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.Functions;
import com.dordenex.footballfantasy.ViewPagerAdapter;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class TransfersFragment extends Fragment {
    public RelativeLayout loading;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    public TextView budget;
    public MyTeamListFragmentNew myTeamFragment;
    public TransferListFragmentNew transferListFragment;
    public TextView liveTransfers_TextView;
    /**
     * Read from the team's live_transfers only while a round is in progress; the text view changes
     * only when updateLiveTransfersCount is called after this value is set.
     */
    public int liveTransfers;
    private ImageView confirm;
    private MainActivity mainActivity;
    /**
     * Empty means no preselection; hideLoading passes a non-empty id to the team list once, the
     * first time the loading count drops back to zero.
     */
    private String preSelectedPlayerId = "";
    private boolean firstStart = true;
    private ProgressBar loadingProgressBar;
    private API_calls api_calls = API_client_master.getClient().create(API_calls.class);

    /**
     * The id travels in the arguments bundle under "player_id", which onViewCreated reads back; a
     * null id leaves preSelectedPlayerId at its empty default.
     */
    public static TransfersFragment newInstance(Context context, String id) {
        Bundle args = new Bundle();
        args.putString("player_id", id);
        return (TransfersFragment) Fragment.instantiate(context, TransfersFragment.class.getName(), args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_transfers, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // budget and live_transfers are looked up in the host activity's layout, not this
        // fragment's, so the host must be a MainActivity whose layout contains both views.
        mainActivity = (MainActivity) getActivity();
        budget = mainActivity.findViewById(R.id.budget);
        liveTransfers_TextView = mainActivity.findViewById(R.id.live_transfers);
        if (getArguments().getString("player_id") != null) {
            preSelectedPlayerId = getArguments().getString("player_id");
        }
        loading = view.findViewById(R.id.loading);
        viewPager = view.findViewById(R.id.viewpager);
        loadingProgressBar = view.findViewById(R.id.loading_progressBar);
        confirm = view.findViewById(R.id.confirm);
        confirm.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        ThreeBounce threeBounce = new ThreeBounce();
        loadingProgressBar.setIndeterminateDrawable(threeBounce);
        tabLayout = view.findViewById(R.id.tabs);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the overlay and removing confirm before the request goes out means the
                // button cannot be tapped again while a transfer is in flight.
                showLoading();
                confirm.setVisibility(View.GONE);
                final Map<String, String> transfers = new ArrayMap<>();
                // Slot i of myTeamPlayers is compared with slot i of myTeamPlayersOriginal, so
                // both lists must share order and length. Example: if slot 3 first held id 12 and
                // now holds 45, the map gets "player12" -> "45". Header rows are skipped and
                // unchanged slots add nothing, so an untouched team sends an empty map.
                for (int i = 0; i < myTeamFragment.myTeamPlayers.size(); i++) {
                    if (!myTeamFragment.myTeamPlayers.get(i).isSectionHeader()) {
                        if (myTeamFragment.myTeamPlayers.get(i).getId() !=
                                myTeamFragment.myTeamPlayersOriginal.get(i).getId()) {
                            transfers.put("player" + String.valueOf(myTeamFragment.myTeamPlayersOriginal.get(i).getId()),
                                    String.valueOf(myTeamFragment.myTeamPlayers.get(i).getId()));
                        }
                    }
                }
                // Flag "0" goes first, and the success message it returns is shown for
                // confirmation before anything is sent with flag "1".
                api_calls.transfer(FantasyFootball.site_id, FantasyFootball.access_token, transfers, "0").enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        // A reply with no parsed body, which Retrofit gives for an HTTP error
                        // status, is wrapped in an HttpException and sent to onFailure, so that
                        // one path restores the button and the overlay.
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        if (response.body().isSuccess()) {
                            // One listener serves both buttons and, through the cancel listener
                            // below, a dismissal by back or an outside tap. Every way out
                            // therefore ends either in the second request or in a restored confirm
                            // button.
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // The second call reuses the final map captured by the
                                            // first, so it carries exactly the changes the server
                                            // just described.
                                            api_calls.transfer(FantasyFootball.site_id, FantasyFootball.access_token, transfers, "1").enqueue(new Callback<GeneralResponse>() {
                                                @Override
                                                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                                                    if (response.body() == null) {
                                                        onFailure(call, new HttpException(response));
                                                        return;
                                                    }
                                                    // On success confirm stays hidden, and both children
                                                    // reload so the current and original lists match
                                                    // again.
                                                    if (response.body().isSuccess()) {
                                                        Functions.showToast(getActivity(), "Transfers completed successfully.");
                                                        myTeamFragment.loadData();
                                                        transferListFragment.loadData();
                                                    } else {
                                                        Functions.showToast(getActivity(), response.body().getErrors().get(0));
                                                    }
                                                    // This is the hideLoading that balances the
                                                    // showLoading from the click; the dialog's positive
                                                    // branch defers it to this callback.
                                                    hideLoading();
                                                }

                                                @Override
                                                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                                                    // getString throws when the fragment is no longer
                                                    // attached, so the try keeps a late reply from
                                                    // crashing before the button and overlay are
                                                    // restored.
                                                    try {
                                                        Functions.showToast(getActivity(), getString(R.string.general_error));
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    // The changes are still pending, so confirm
                                                    // comes back for another try.
                                                    confirm.setVisibility(View.VISIBLE);
                                                    hideLoading();
                                                }
                                            });
                                            // dismiss, unlike cancel, does not fire the cancel
                                            // listener, so choosing "Yes" never also runs the "No"
                                            // branch.
                                            dialog.dismiss();
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            confirm.setVisibility(View.VISIBLE);
                                            hideLoading();
                                            break;
                                    }
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            // The server's text, passed through Functions.getResponse, is followed
                            // by the confirmation question.
                            builder.setMessage(Functions.getResponse(response.body().getMessage()) + "\n\nAre you sure?");
                            builder.setPositiveButton("Yes", dialogClickListener);
                            builder.setNegativeButton("No", dialogClickListener);
                            // Back or a tap outside the dialog answers "No".
                            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialogClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                            builder.show();
                        } else {
                            // A rejected first call shows only the first error and brings confirm
                            // back so the user can change the team and retry.
                            Functions.showToast(getActivity(), Functions.getResponse(response.body().getErrors().get(0)));
                            confirm.setVisibility(View.VISIBLE);
                            hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                        try {
                            Functions.showToast(getActivity(), getString(R.string.general_error));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        confirm.setVisibility(View.VISIBLE);
                        hideLoading();
                    }
                });
            }
        });

        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        mainActivity.transfersLayout.setVisibility(View.VISIBLE);
    }

    private void loadData() {
        // The overlay is shown directly here, not through showLoading, so loadingCount is left
        // unchanged by this step.
        loading.setVisibility(View.VISIBLE);
        // Each call creates new child fragments and replaces myTeamFragment and
        // transferListFragment, so older references become stale.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        // setupTabs has to come after setupWithViewPager, which creates the tabs at positions 0
        // and 1 that it looks up.
        setupTabs();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabAlpha(tab, 1.0f);
                // 1 - position picks the other tab, which works because there are exactly two:
                // selecting 0 dims 1, and selecting 1 dims 0.
                setTabAlpha(tabLayout.getTabAt(1 - tab.getPosition()), 0.5f);
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Start state: tab 0 keeps the alpha from its layout while tab 1 is dimmed to half.
        setTabAlpha(tabLayout.getTabAt(1), 0.5f);

        // The team's live_transfers string is parsed with Integer.valueOf, which throws
        // NumberFormatException if it is not a whole number.
        if (FantasyFootball.config != null && FantasyFootball.config.round_in_progress.equalsIgnoreCase("1")) {
            liveTransfers_TextView.setVisibility(View.VISIBLE);
            liveTransfers = Integer.valueOf(FantasyFootball.myTeam.live_transfers);
            updateLiveTransfersCount();
        }
    }

    public void showConfirmButton() {

        // Returning early on an already visible button stops the pop-in animation from restarting
        // on every change.
        if (confirm.getVisibility() == View.VISIBLE) {
            return;
        }

        confirm.setVisibility(View.VISIBLE);

        // Both scales grow from 0 through 1, then swing in opposite directions (X to 1.2 while Y
        // goes to 0.8, then the reverse) before settling at 1, giving a wobble. Alpha fades from 0
        // to 1 over the same 500 ms.
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0f, 0.3f, 0.6f, 1, 1.2f, 0.8f, 1.1f, 1);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0f, 0.3f, 0.6f, 1, 0.8f, 1.2f, 0.9f, 1);
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0f, 1);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(confirm, scaleXHolder, scaleYHolder, alphaHolder);
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.setDuration(500);
        objectAnimator.start();
    }

    public void hideConfirmButton() {

        // A button that is already GONE has nothing to shrink; while the shrink runs the view
        // stays VISIBLE.
        if (confirm.getVisibility() == View.GONE) {
            return;
        }

        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1, 0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(confirm, scaleXHolder, scaleYHolder, alphaHolder);
        objectAnimator.setInterpolator(new AnticipateOvershootInterpolator());
        objectAnimator.setDuration(500);
        objectAnimator.start();

        // The listener is added after start, but onAnimationEnd still fires on a later frame, so
        // the view keeps its layout space until the shrink ends.
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                confirm.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void setupTabs() {
        // Tab 0 uses the three-icon layout and tab 1 the single-icon layout; setTabAlpha depends
        // on this split to know which icon ids exist.
        LinearLayout tab0 = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab_custom_icon, null);
        TextView tab0Text = tab0.findViewById(R.id.title);
        tab0Text.setText(getString(R.string.my_team));
        tabLayout.getTabAt(0).setCustomView(tab0);

        LinearLayout tab1 = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tabs, null);
        TextView tab1Text = tab1.findViewById(R.id.title);
        tab1Text.setText(getString(R.string.transfer_list));
        tabLayout.getTabAt(1).setCustomView(tab1);
    }

    /**
     * Position 1 has one icon and a title; any other position is treated as the three-icon tab 0
     * layout.
     */
    private void setTabAlpha(TabLayout.Tab tab, float alpha) {
        if (tab.getPosition() == 1) {
            ImageView icon = tab.getCustomView().findViewById(R.id.icon);
            icon.setAlpha(alpha);
            TextView title = tab.getCustomView().findViewById(R.id.title);
            title.setAlpha(alpha);
        } else {
            ImageView icon0 = tab.getCustomView().findViewById(R.id.icon_center);
            ImageView icon1 = tab.getCustomView().findViewById(R.id.icon_inside);
            ImageView icon2 = tab.getCustomView().findViewById(R.id.icon_outside);
            icon0.setAlpha(alpha);
            icon1.setAlpha(alpha);
            icon2.setAlpha(alpha);
            TextView title = tab.getCustomView().findViewById(R.id.title);
            title.setAlpha(alpha);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        myTeamFragment = new MyTeamListFragmentNew();
        transferListFragment = new TransferListFragmentNew();

        adapter.addFragment(myTeamFragment);
        adapter.addFragment(transferListFragment);
        // A limit of 4 is above the page count of 2, so neither child fragment is destroyed when
        // the user swipes between them.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);
    }

    public void switchPage(int pageId) {
        viewPager.setCurrentItem(pageId);
    }

    public void updateLiveTransfersCount() {

        liveTransfers_TextView.setText("Live Transfers: " + String.valueOf(liveTransfers));
    }

    /**
     * The page is switched first, then the player is handed to the transfer list.
     */
    public void switchToTransfersPage(Player player) {
        viewPager.setCurrentItem(1, true);
        transferListFragment.selectPlayer(player);
    }

    /**
     * Same order as switchToTransfersPage, but targets the team list on page 0.
     */
    public void switchToMyTeamPage(Player player) {
        viewPager.setCurrentItem(0, true);
        myTeamFragment.selectPlayer(player);
    }

    /**
     * Counts showLoading calls not yet matched by hideLoading. The overlay appears on the step
     * from 0 to 1 and goes on the step from 1 to 0. Example: two shows give 2, the first hide
     * leaves 1 with the overlay still up, and the second hide brings it to 0 and hides it.
     */
    private int loadingCount = 0;

    public void hideLoading() {
        loadingCount--;
        if (loadingCount == 0) {
            // The preselection waits for the first time the count returns to zero, and clearing
            // firstStart makes it run only once.
            if (firstStart && !preSelectedPlayerId.isEmpty()) {
                myTeamFragment.preselectPlayer(preSelectedPlayerId);
                firstStart = false;
            }
            Functions.hideLoading(loading);
        }
    }

    public void showLoading() {
        if (loadingCount == 0) {
            Functions.showLoading(loading);
        }
        loadingCount++;
    }


}
