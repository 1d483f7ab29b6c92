/*
 * Runs the in-app store screen: it fetches the item list and the team's current stats, puts a
 * buy-coins row at index 0, and lets the user pick quantities with plus/minus. Each change
 * recomputes the cart total against the team's coin balance, which switches the bottom button
 * between buying the cart and opening the get-coins screen. Confirming the cart sends one request
 * with a count per item, then reloads the store. The items list is shared with the StoreAdapter by
 * reference, so counts edited here appear in the rows once notifyItemChanged rebinds them. Row
 * clicks, quantity changes and updateCoins all rely on loadData having finished first, because
 * they use items, adapter and currentTeamStoreInfo.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.Store;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.Activities.MainActivity.GetCoins.GetCoinsActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.MainActivity;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.CurrentTeamStoreInfo;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.POJOs.StoreItem;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.Functions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class StoreFragment extends Fragment implements View.OnClickListener, OnRowItemClickListener, OnThumbChange {
    private LinearLayout bottomBar;
    private Button buy_Button;
    private RelativeLayout loading;
    private ProgressBar loadingProgressBar;
    private RecyclerView storeList;
    private TextView totalCoins_TextView;
    /**
     * The Retrofit service is created when the fragment is constructed, from the shared client,
     * and both the store load and the purchase use it.
     */
    private API_calls api_calls = API_client_master.getClient().create(API_calls.class);

    /**
     * Cart cost in coins: the sum of count times price over every row except the buy-coins row.
     * loadData resets it to 0 and updateCoins recomputes it.
     */
    private int totalCoins;
    /**
     * Set by updateCoins and read by onClick to decide whether the button buys the cart or opens
     * the get-coins screen.
     */
    private boolean isOverBudget = false;

    private StoreAdapter adapter;
    /**
     * The same list object is handed to the adapter, so itemCount changes made here are what the
     * rows show when they are rebound.
     */
    private List<StoreItem> items;
    private CurrentTeamStoreInfo currentTeamStoreInfo;
    /**
     * Set from outside; it only decides whether the MainActivity coin bar is made visible after a
     * load.
     */
    public boolean isFromMain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.store_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        storeList = (RecyclerView) view.findViewById(R.id.store_list);
        bottomBar = (LinearLayout) view.findViewById(R.id.bottom_bar);
        buy_Button = (Button) view.findViewById(R.id.buy);
        loading = (RelativeLayout) view.findViewById(R.id.loading);
        loadingProgressBar = (ProgressBar) view.findViewById(R.id.loading_progressBar);
        totalCoins_TextView = (TextView) view.findViewById(R.id.total_coins);

        storeList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        buy_Button.setOnClickListener(this);
        // The button stays disabled until updateCoins finds a non-zero cart total.
        buy_Button.setEnabled(false);

        ThreeBounce threeBounce = new ThreeBounce();
        loadingProgressBar.setIndeterminateDrawable(threeBounce);

        // The loading overlay is shown before every load, and each callback branch that does not
        // return early hides it again.
        Functions.showLoading(loading);
        loadData();
    }

    private void loadData() {
        api_calls.getStore(FantasyFootball.site_id, FantasyFootball.access_token).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                // A missing body is sent to onFailure as an HttpException, so empty responses and
                // network errors share one error path.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The response can arrive after the fragment has left its activity, and touching
                // views or getActivity then would fail, so the result is dropped.
                if (isDetached() || !isAdded()) return;

                if (response.body().isSuccess()) {
                    items = response.body().getStore();
                    // Putting the buy-coins row at index 0 is why position 0 opens the coin
                    // screen, why the purchase loop starts at 1, and why the totals skip id "0".
                    items.add(0, StoreItem.createBuyCoinsItem());
                    // The cart display is reset to an empty, disabled BUY state on every
                    // successful load, including the reload after a purchase.
                    totalCoins = 0;
                    buy_Button.setEnabled(false);
                    buy_Button.setAlpha(.6f);
                    buy_Button.setText("BUY");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        buy_Button.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_button));
                    } else {
                        buy_Button.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_button));
                    }
                    totalCoins_TextView.setText(totalCoins + " coins");

                    currentTeamStoreInfo = response.body().getCurrent();
                    // A new adapter is created on each load, so any expanded row collapses again
                    // (mExpandedPosition starts at -1).
                    adapter = new StoreAdapter(items, StoreFragment.this, StoreFragment.this);
                    storeList.setAdapter(adapter);

                    // The cast to MainActivity and its coin views are inside a try block, so a
                    // failure there is only logged and the load still finishes.
                    try {
                        if (isFromMain) {
                           ((MainActivity)getActivity()).storeCoins_LinearLayout.setVisibility(View.VISIBLE);
                        }
                        ((MainActivity) getActivity()).storeCoins_TextView.setText(currentTeamStoreInfo.getCoins() + " coins");
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    Functions.hideLoading(loading);
                } else {
                    Functions.hideLoading(loading);
                    Functions.showToast(getActivity(), getString(R.string.general_error));
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                // The attachment check comes before any UI work because this callback can also run
                // after the fragment is gone.
                if (isDetached() || !isAdded()) return;
                Functions.hideLoading(loading);
                Functions.showToast(getActivity(), getString(R.string.general_error));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buy:
                // With an empty cart the button is disabled, so this only runs when the total is
                // non-zero.
                if (isOverBudget) {
                    startBuyCoinsActivity();
                } else {
                    showBuyDialog();
                }
                break;
        }
    }

    private void startBuyCoinsActivity() {
        startActivityForResult(new Intent(getActivity(), GetCoinsActivity.class), 101);
    }

    @Override
    public void onItemClick(View view, int position) {

        // position is the row's layout position from StoreItemVH, and the id of the clicked child
        // view decides what happens.
        int id = view.getId();

        switch (id) {
            case R.id.info_icon:
                final Dialog infoDialog = new Dialog(getActivity());
                infoDialog.setCancelable(true);
                View infoView = LayoutInflater.from(getActivity()).inflate(R.layout.store_item_info, null);
                infoDialog.setContentView(infoView);

                TextView title = (TextView) infoView.findViewById(R.id.title);
                TextView message = (TextView) infoView.findViewById(R.id.message);

                title.setText(items.get(position).getItem());

                message.setText(items.get(position).getDescription());

                // Tapping the description text closes the dialog; it can also be cancelled with
                // back or an outside tap.
                infoView.findViewById(R.id.message).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        infoDialog.dismiss();
                    }
                });

                infoDialog.show();
                break;
            case R.id.plus:
                // Plus is capped at the item's max, e.g. max 3 and count 3 gives 4, which is set
                // back to 3.
                items.get(position).itemCount = items.get(position).itemCount + 1;
                if (items.get(position).itemCount > items.get(position).getMax()) {
                    items.get(position).itemCount = items.get(position).getMax();
                }

                // The total is recomputed before the row is rebound, so the button and the row's
                // count change together.
                updateCoins();
                adapter.notifyItemChanged(position);
                break;

            case R.id.minus:
                // Minus never goes below zero, e.g. 0 gives -1, which is set back to 0.
                items.get(position).itemCount = items.get(position).itemCount - 1;
                if (items.get(position).itemCount < 0) {
                    items.get(position).itemCount = 0;
                }

                updateCoins();
                adapter.notifyItemChanged(position);
                break;

            case R.id.top_items:
                if (position == 0) {
                    startBuyCoinsActivity();
                    return;
                }

                // Expansion toggles: with row 2 expanded, tapping row 4 sets 4 and rebinds rows 4
                // and 2; tapping row 4 again sets -1 and rebinds it collapsed.
                int lastExpandedPosition = adapter.mExpandedPosition;
                boolean isExpanded = position == adapter.mExpandedPosition;
                adapter.mExpandedPosition = isExpanded ? -1 : position;
                adapter.notifyItemChanged(position);
                if (lastExpandedPosition != -1) {
                    adapter.notifyItemChanged(lastExpandedPosition);
                }
                // The last row's plus/minus panel opens below the visible area, so the scroll
                // waits 200 ms for the rebind to lay the panel out first.
                if (position == items.size() - 1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            storeList.scrollToPosition(items.size() - 1);
                        }
                    }, 200);
                }

                break;
        }
    }

    @Override
    public void onThumbChange() {
        updateCoins();
    }

    private void updateCoins() {
        // Example: price 50 with count 2 plus price 30 with count 1 gives 130; the buy-coins row
        // is skipped.
        totalCoins = 0;
        for (StoreItem item :
                items) {
            if (!item.getId().equalsIgnoreCase("0")) {
                totalCoins = totalCoins + (item.getItemCount() * item.getPrice());
            }
        }

        totalCoins_TextView.setText(totalCoins + " coins");

        // The coin balance comes as a string and is parsed on each call. With a balance of 100, a
        // total of 130 is over budget; a balance of 0 is over budget even when the total is 0.
        if (totalCoins > Integer.valueOf(currentTeamStoreInfo.getCoins()) || Integer.valueOf(currentTeamStoreInfo.getCoins()) == 0) {
            isOverBudget = true;
            buy_Button.setText("GET MORE COINS");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                buy_Button.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_button_red));
            } else {
                buy_Button.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_button_red));
            }

            // The low-coins animation in MainActivity plays only when the cart actually holds
            // something.
            if (totalCoins != 0)
                ((MainActivity) getActivity()).animateLowCoins();
        } else {
            isOverBudget = false;
            buy_Button.setText("BUY");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                buy_Button.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_button));
            } else {
                buy_Button.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_button));
            }
        }

        // The button is enabled only when the cart has a cost, whichever mode it is in.
        if (totalCoins != 0) {
            buy_Button.setEnabled(true);
            buy_Button.setAlpha(1f);
        } else {
            buy_Button.setEnabled(false);
            buy_Button.setAlpha(.6f);
        }
    }

    public void showInfoDialog() {
        // Does nothing until a load has supplied the team stats.
        if (currentTeamStoreInfo == null) return;

        final Dialog infoDialog = new Dialog(getActivity());
        infoDialog.setCancelable(true);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.store_info_dialog, null);
        infoDialog.setContentView(view);

        LinearLayout container = (LinearLayout) view.findViewById(R.id.container);

        addStat("Transfer wildcards", currentTeamStoreInfo.getTransfer_wildcards(), container);
        addStat("Live Transfers", currentTeamStoreInfo.getLive_transfers(), container);
        addStat("Free transfers per round", currentTeamStoreInfo.getFree_per_week(), container);
        addStat("Players from same team", currentTeamStoreInfo.getFrom_same_team(), container);
        addStat("Super-Captain", currentTeamStoreInfo.getSuper_captain(), container);
        addStat("On-the-fly substitution cards", currentTeamStoreInfo.getOn_the_fly(), container);
        // Team value and budget are shown with an "M" suffix; the other stats are shown as the
        // server sent them.
        addStat("Team value", currentTeamStoreInfo.getValue() + "M", container);
        addStat("Budget available", currentTeamStoreInfo.getBudget() + "M", container);

        // Tapping either the root or the stat container closes the dialog.
        view.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog.dismiss();
            }
        });

        view.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog.dismiss();
            }
        });

        infoDialog.show();
    }

    /**
     * Inflates one title/value row and appends it; the stats dialog and the cart dialog both build
     * their lists with it.
     */
    private void addStat(String title, String value, LinearLayout container) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.single_stat_item, null);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView valueView = (TextView) view.findViewById(R.id.points);

        titleView.setText(title);
        valueView.setText(value);

        container.addView(view);
    }

    private void showBuyDialog() {
        final Dialog infoDialog = new Dialog(getActivity());
        infoDialog.setCancelable(true);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.shoping_cart, null);
        infoDialog.setContentView(view);

        LinearLayout container = (LinearLayout) view.findViewById(R.id.container);

        TextView totalCost = (TextView) view.findViewById(R.id.cost);
        totalCost.setText("Total cost: " + totalCoins + " coins");

        for (StoreItem item :
                items) {
            // The cart dialog lists only rows with a non-zero count, leaving out the buy-coins
            // row.
            if (!item.getId().equalsIgnoreCase("0") && item.getItemCount() != 0)
                addStat(item.getItem(), String.valueOf(item.getItemCount()), container);
        }


        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog.dismiss();
            }
        });

        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                StoreItem temp;
                // Index 0 is the "buy coins" row
                for (int i = 1; i < items.size(); i++) {
                    temp = items.get(i);
                    if (temp.getItemCount() != 0) {
                        map.put("item" + temp.getId(), String.valueOf(temp.getItemCount()));
                    }
                }

                // The overlay goes up as the dialog closes and stays until the reload or an error
                // path hides it.
                Functions.showLoading(loading);
                infoDialog.dismiss();
                api_calls.storePurchase(FantasyFootball.site_id, FantasyFootball.access_token, map).
                        enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        if (isDetached() || !isAdded()) return;

                        if (response.body().isSuccess()) {
                            Functions.showToast(getActivity(), "Purchase completed successfully");
                            // Reloading replaces the list and adapter, which clears the cart and
                            // refreshes the coin balance; that reload is what hides the overlay on
                            // success.
                            loadData();
                            if (((MainActivity) getActivity()).myTeamFragment.isVisible()) {
                                ((MainActivity) getActivity()).updateMyTeam(false);
                            }

                            // The MainActivity cast is guarded here, so a failure only logs.
                            try {
                                ((MainActivity) getActivity()).updateMyTeam(false);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } else if (response.body().getErrors().get(0).equalsIgnoreCase("cant_afford")) {
                            Functions.showToast(getActivity(), "You don't have enough coins");
                            Functions.hideLoading(loading);
                        } else {
                            Functions.showToast(getActivity(), getString(R.string.general_error));
                            Functions.hideLoading(loading);
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                        if (isDetached() || !isAdded()) return;
                        Functions.showToast(getActivity(), getString(R.string.general_error));
                        Functions.hideLoading(loading);
                    }
                });
            }
        });

        infoDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Another screen can set the global flag to ask for a reload, and the flag is cleared once
        // the load has started.
        if (FantasyFootball.shouldRefreshStore) {
            Functions.showLoading(loading);
            loadData();
            FantasyFootball.shouldRefreshStore = false;
        }
    }
}
