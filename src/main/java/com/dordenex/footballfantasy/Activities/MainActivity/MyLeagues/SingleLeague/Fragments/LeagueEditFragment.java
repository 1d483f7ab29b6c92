/*
 * Shows a league's settings to its admin and lets the admin delete the league, review and cancel
 * pending invites, and copy the join code. The host activity fills the fields by calling loadData
 * after the view exists, and onClick tells the clickable views apart by id. Each network action
 * sends an asynchronous Retrofit call with the site id, the access token and the host activity's
 * league id. The loading overlay covers the screen while a call runs, and the reply hides it again
 * and shows a toast. A reply with no body is sent to the failure path, and a reply that arrives
 * after the fragment is no longer added is dropped.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.SingleLeague.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.SingleLeague.SingleLeagueActivity;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.POJOs.LeagueInfoComplete;
import com.dordenex.footballfantasy.POJOs.LeagueInvite;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.Functions;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class LeagueEditFragment extends Fragment implements View.OnClickListener {

    // View Invites
    private Button viewInvites;

    /**
     * Retrofit service built once per fragment instance from the shared client; the delete, invite
     * list and cancel calls below all go through it.
     */
    private API_calls api_calls = API_client_master.getClient().create(API_calls.class);

    // League Admin
    private TextInputEditText leagueAdmin;

    // League Code
    private TextInputLayout joinCodeLayout;
    /**
     * Tapping this field copies its text to the clipboard, because onViewCreated registers the
     * fragment as its click listener and onClick handles R.id.join_code.
     */
    private TextInputEditText joinCode;

    // League Rank
    private TextView leagueRank;

    private TextView startingRound;
    private TextView endingRound;

    // League Prize
    private TextView prize;

    /**
     * Hidden by loadData when the league's entry fee is the string "0".
     */
    public RelativeLayout entryFee_Layout;
    private TextView entryFee;

    /**
     * Overlay shown by Functions.showLoading before each network call and hidden again on every
     * reply path that finds the fragment still added.
     */
    public RelativeLayout loading_RelativeLayout;
    private ProgressBar loadin_ProgressBar;

    /**
     * Host activity, cast in onViewCreated; its leagueId field names the league for the delete,
     * invite list and cancel requests.
     */
    private SingleLeagueActivity singleLeagueActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout attributes are not resolved against the
        // container; the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.league_edit_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewInvites = (Button) view.findViewById(R.id.invites);
        view.findViewById(R.id.delete_league).setOnClickListener(this);

        // League Admin
        leagueAdmin = (TextInputEditText) view.findViewById(R.id.league_admin);

        // League Code
        joinCodeLayout = (TextInputLayout) view.findViewById(R.id.join_code_layout);
        joinCode = (TextInputEditText) view.findViewById(R.id.join_code);

        // League Rank
        leagueRank = (TextView) view.findViewById(R.id.league_rank);

        startingRound = (TextView) view.findViewById(R.id.starting_round);
        endingRound = (TextView) view.findViewById(R.id.ending_round);

        // League Prize
        prize = (TextView) view.findViewById(R.id.prize);

        entryFee_Layout = (RelativeLayout) view.findViewById(R.id.entry_fee_layout);
        entryFee = (TextView) view.findViewById(R.id.entry_fee);

        // Listeners
        joinCode.setOnClickListener(this);

        // Loading
        loading_RelativeLayout = (RelativeLayout) view.findViewById(R.id.loading);
        loadin_ProgressBar = (ProgressBar) view.findViewById(R.id.loading_progressBar);
        ThreeBounce threeBounce = new ThreeBounce();
        // Replaces the progress bar's default indeterminate drawable with the SpinKit three-dot
        // bounce animation.
        loadin_ProgressBar.setIndeterminateDrawable(threeBounce);

        viewInvites.setOnClickListener(this);
        // The cast requires the hosting activity to be a SingleLeagueActivity; any other host
        // throws ClassCastException here.
        singleLeagueActivity = (SingleLeagueActivity) getActivity();
    }

    /**
     * Must run after onViewCreated, because every view field is null before then. The admin field
     * shows the admin name from league info, unless the user's config id matches admin_id ignoring
     * case; in that case it shows the user's own manager real name from FantasyFootball.myTeam.
     */
    public void loadData(final LeagueInfoComplete league_info) {

        // League Admin
        if (!FantasyFootball.config.getId().equalsIgnoreCase(league_info.getAdmin_id())) {

            leagueAdmin.setText(league_info.getAdmin_name());

        } else {
            leagueAdmin.setText(FantasyFootball.myTeam.manager_info.getReal_name());
        }

        // League Code
        joinCode.setText(league_info.getLeague_code());

        // League Rank
        leagueRank.setText(league_info.getLeague_rating());

        startingRound.setText(league_info.getStarting_round());
        endingRound.setText(league_info.getFinal_round());

        // League Prize
        prize.setText(league_info.getPrize_fund());

        // The fee is compared as text. Exactly "0" hides the whole fee row, and any other value,
        // for example "50", is shown as "50c".
        if (league_info.getEntry_fee().equalsIgnoreCase("0")) {
            entryFee_Layout.setVisibility(View.GONE);
        } else {
            entryFee.setText(league_info.getEntry_fee() + "c");
        }
    }

    @Override
    public void onClick(View view) {

        // The delete button, the invites button and the join code field share this handler and are
        // told apart by resource id.
        switch (view.getId()) {
            case R.id.delete_league:

                // Yes/No dialog
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // One listener serves both dialog buttons. Only Yes sends the delete
                        // request; No does nothing here and the dialog closes by itself.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                // Shown before the request is queued and hidden in onResponse or
                                // onFailure, whichever runs.
                                Functions.showLoading(loading_RelativeLayout);

                                // Delete league
                                api_calls.deleteLeague(FantasyFootball.site_id, FantasyFootball.access_token, singleLeagueActivity.leagueId)
                                        .enqueue(new Callback<GeneralResponse>() {
                                            @Override
                                            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                                                // A missing body, as with an HTTP error status, is
                                                // handed to onFailure, which shows the general error
                                                // toast.
                                                if (response.body() == null) {
                                                    onFailure(call, new HttpException(response));
                                                    return;
                                                }
                                                // The reply can arrive after the user has left the
                                                // screen, when getActivity() returns null.
                                                if (isDetached() || !isAdded()) {
                                                    return;
                                                }
                                                Functions.hideLoading(loading_RelativeLayout);

                                                // On success the host activity finishes with
                                                // RESULT_OK and an intent whose refresh extra is
                                                // true, which the activity that started it receives
                                                // as its result.
                                                if (response.body().isSuccess()) {
                                                    Functions.showToast(getActivity(), "League deleted successfully.");
                                                    Intent returnIntent = new Intent();
                                                    returnIntent.putExtra("refresh", true);
                                                    getActivity().setResult(Activity.RESULT_OK, returnIntent);
                                                    getActivity().finish();
                                                } else {
                                                    Functions.hideLoading(loading_RelativeLayout);
                                                    // Only the first error in the server's list is
                                                    // shown, after passing through
                                                    // Functions.getResponse. It is also logged under the
                                                    // tag Main.
                                                    Functions.showToast(getActivity(), Functions.getResponse(response.body().getErrors().get(0)));
                                                    Log.d("Main", response.body().getErrors().get(0));
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                                                // Both network errors and the missing-body case end
                                                // here. The added check keeps getActivity() and
                                                // getString() from running once the fragment is
                                                // gone, when getString would throw
                                                // IllegalStateException.
                                                if (isDetached() || !isAdded()) {
                                                    return;
                                                }
                                                Functions.hideLoading(loading_RelativeLayout);
                                                Functions.showToast(getActivity(), getString(R.string.general_error));
                                            }
                                        });
                                dialog.dismiss();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                // Builds and shows the confirmation dialog; no request is sent until the positive
                // button is pressed.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Are you sure that you want to delete this league?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();
                break;
            case R.id.invites:
                // The overlay covers the screen while the invite list is fetched; the success
                // branch hides it before building the dialog.
                Functions.showLoading(loading_RelativeLayout);

                api_calls.getInvites(FantasyFootball.site_id, FantasyFootball.access_token, singleLeagueActivity.leagueId)
                        .enqueue(new Callback<GeneralResponse>() {
                            @Override
                            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                                if (response.body() == null) {
                                    onFailure(call, new HttpException(response));
                                    return;
                                }
                                if (isDetached() || !isAdded()) {
                                    return;
                                }

                                if (response.body().isSuccess()) {
                                    Functions.hideLoading(loading_RelativeLayout);
                                    // The dialog is created and its content set before the invite
                                    // count is checked.
                                    final Dialog viewInvitesDialog = new Dialog(getActivity());
                                    // Allow the dialog to be dismissed by outside touches or back touches
                                    viewInvitesDialog.setCancelable(true);

                                    // Initialise
                                    LayoutInflater li = LayoutInflater.from(getActivity());
                                    View viewInvitesDialogView = li.inflate(R.layout.view_invites_dialog, null);
                                    viewInvitesDialog.setContentView(viewInvitesDialogView);
                                    // Kept final so the cancel listener can look up an invite by
                                    // the row index stored in the tapped button's tag.
                                    final List<LeagueInvite> invites = response.body().getInvites();

                                    // With no invites the method returns before show(), so the
                                    // built dialog is never displayed and only the toast appears.
                                    if (invites.size() == 0) {
                                        Functions.showToast(getActivity(), "You haven't invited anyone yet.");
                                        return;
                                    }

                                    // A single listener serves the remove button of every row;
                                    // ViewInvitesAdapter sets each button's tag to its row
                                    // position so the tapped row can be identified.
                                    View.OnClickListener listener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Functions.showLoading(loading_RelativeLayout);
                                            // The dialog closes before the cancel request. If
                                            // invites remain, a new dialog is built after the
                                            // reply.
                                            viewInvitesDialog.dismiss();

                                            // The tag holds an Integer position, which is parsed
                                            // back through its string form. A tag of 2 cancels the
                                            // invite at invites.get(2).
                                            api_calls.cancelInvite(
                                                    FantasyFootball.site_id,
                                                    FantasyFootball.access_token,
                                                    invites.get(Integer.valueOf(view.getTag().toString())).getId()
                                            ).enqueue(new Callback<GeneralResponse>() {
                                                @Override
                                                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                                                    if (response.body() == null) {
                                                        onFailure(call, new HttpException(response));
                                                        return;
                                                    }
                                                    if (isDetached() || !isAdded()) {
                                                        return;
                                                    }
                                                    Functions.hideLoading(loading_RelativeLayout);

                                                    if (response.body().isSuccess()) {
                                                        // If the dialog listed more than one invite,
                                                        // clicking the invites button again fetches the list
                                                        // anew and opens a fresh dialog; cancelling one of
                                                        // three invites shows the remaining two. When the
                                                        // only invite is cancelled, just a confirmation
                                                        // toast appears.
                                                        if (invites.size() != 1) {
                                                            viewInvites.performClick();
                                                        } else {
                                                            Functions.showToast(getActivity(), "Invite cancelled.");
                                                        }
                                                    } else {
                                                        // Only the first error returned by the server is
                                                        // shown.
                                                        Functions.showToast(getActivity(), Functions.getResponse(response.body().getErrors().get(0)));
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                                                    if (isDetached() || !isAdded()) {
                                                        return;
                                                    }
                                                    Functions.hideLoading(loading_RelativeLayout);
                                                    Functions.showToast(getActivity(), getString(R.string.general_error));
                                                }
                                            });
                                        }
                                    };

                                    // Render list
                                    ListView list = (ListView) viewInvitesDialogView.findViewById(R.id.list);
                                    // The adapter and the cancel listener read the same list
                                    // instance, so row positions match list indexes.
                                    ViewInvitesAdapter adapter = new ViewInvitesAdapter(invites, listener);
                                    list.setAdapter(adapter);

                                    // Show
                                    viewInvitesDialog.show();
                                } else {
                                    Functions.hideLoading(loading_RelativeLayout);
                                    Functions.showToast(getActivity(), Functions.getResponse(response.body().getErrors().get(0)));
                                }
                            }

                            @Override
                            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                                if (isDetached() || !isAdded()) {
                                    return;
                                }
                                Functions.hideLoading(loading_RelativeLayout);
                                Functions.showToast(getActivity(), getString(R.string.general_error));
                            }
                        });
                break;
            case R.id.join_code:
                // Copies the current text of the join code field, which is the league code that
                // loadData last set.
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip's label is "0"; pasting delivers the league code text.
                ClipData clip = ClipData.newPlainText("0", joinCode.getText().toString());
                clipboard.setPrimaryClip(clip);
                Functions.showToast(getActivity(), "League code copied to clipboard");
                break;
        }
    }

    /**
     * Custom Adapter
     */
    private class ViewInvitesAdapter extends BaseAdapter {

        /**
         * The invite list from the response, held as given; the adapter does not change it.
         */
        private List<LeagueInvite> items;
        private View.OnClickListener listener;

        public ViewInvitesAdapter(List<LeagueInvite> items, View.OnClickListener listener) {
            this.items = items;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the item id.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            InviteVH vh;
            View view = convertView;

            // A row is inflated only when there is no view to recycle. Its holder is stored in the
            // row's tag, so later binds skip the findViewById lookups.
            if (convertView == null) {
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.view_invites_item, viewGroup, false);
                vh = new InviteVH(view);
                view.setTag(vh);
            } else {
                vh = (InviteVH) view.getTag();
            }

            vh.title.setText(items.get(i).getReal_name());
            // The listener and tag are set on every bind because a recycled row may now show
            // another position. The tag is the Integer index that the remove listener reads back.
            vh.remove.setOnClickListener(listener);
            vh.remove.setTag(i);

            return view;
        }

        /**
         * Holds the title and remove views of one inflated invite row.
         */
        protected class InviteVH {

            public TextView title;
            public AppCompatImageView remove;

            public InviteVH(View view) {
                title = (TextView) view.findViewById(R.id.title);
                remove = (AppCompatImageView) view.findViewById(R.id.remove);
            }
        }
    }
}
