/*
 * Loads the user's notifications through the API and lists them, with pull-to-refresh. The items
 * list is shared with the adapter, so loadData refills that same list and notifies the adapter
 * instead of replacing it. The full-screen loading view shows only for the first load, started in
 * onViewCreated; later loads come from the swipe gesture and use its indicator. A successful load
 * also calls MainActivity.clearNotifications with Constants.NOTIFICATIONS.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.Notifications;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.Activities.MainActivity.MainActivity;
import com.dordenex.footballfantasy.Constants;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.POJOs.Notification;
import com.dordenex.footballfantasy.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.dordenex.footballfantasy.Utilities.Functions;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsFragment extends Fragment {

    private NotificationsAdapter adapter;

    private FastScrollRecyclerView notificationsList;

    private MainActivity mainActivity;

    /**
     * The API interface is created once per fragment instance, when the fragment is constructed.
     */
    private API_calls api_calls = API_client_master.getClient().create(API_calls.class);

    private List<Notification> items = new ArrayList<>();

    private RelativeLayout loading;
    private ProgressBar loadingProgressBar;

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.notifications_fragment, null);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        notificationsList = (FastScrollRecyclerView)v.findViewById(R.id.notifications_list);
        loading = (RelativeLayout)v.findViewById(R.id.loading);
        loadingProgressBar = (ProgressBar)v.findViewById(R.id.loading_progressBar);

        swipeRefreshLayout = v.findViewById(R.id.swipe_layout);

        // Pull-to-refresh reissues the same request; the answer or a failure stops the refresh
        // indicator.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        notificationsList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        ThreeBounce sprite = new ThreeBounce();
        loadingProgressBar.setIndeterminateDrawable(sprite);

        mainActivity = (MainActivity)getActivity();

        adapter = new NotificationsAdapter(items);
        notificationsList.setAdapter(adapter);

        Functions.showLoading(loading);

        loadData();
    }

    private void loadData()
    {
        // The site id and access token are read from FantasyFootball at call time, so a refresh
        // uses their current values.
        api_calls.getNotifications(FantasyFootball.site_id, FantasyFootball.access_token).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                // The response can arrive after the user has left this screen; without this check
                // getString and the view fields would be used on a fragment that is gone, and
                // getString throws when the fragment isn't added.
                if (isDetached() || !isAdded()) {
                    return;
                }

                // Only the first load shows the full-screen loading view; on a refresh it is
                // already hidden.
                if(loading.getVisibility() == View.VISIBLE)
                {
                    Functions.hideLoading(loading);
                }

                swipeRefreshLayout.setRefreshing(false);

                // Retrofit's body() is null when the HTTP status is not a success, which then
                // falls through to the error toast.
                GeneralResponse gr  = response.body();

                if(gr != null && gr.isSuccess())
                {
                    // Clearing before refilling stops each refresh from appending a second copy of
                    // the same notifications.
                    items.clear();

                    for (Notification notification: gr.getNotifications())
                    {
                        items.add(notification);
                    }

                    adapter.notifyDataSetChanged();

                    mainActivity.clearNotifications(Constants.NOTIFICATIONS);
                }
                else
                {
                    // On an error the rows from the last successful load stay on screen.
                    Functions.showToast(getActivity(), getString(R.string.general_error));
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                if (isDetached() || !isAdded()) {
                    return;
                }

                // Here the loading view is hidden without checking its visibility first.
                Functions.hideLoading(loading);
                swipeRefreshLayout.setRefreshing(false);

                Functions.showToast(getActivity(), getString(R.string.general_error));
            }
        });
    }

}
