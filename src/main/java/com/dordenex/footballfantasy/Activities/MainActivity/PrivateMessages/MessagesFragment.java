/*
 * Shows the inbox or the sent box of private messages in a pull-to-refresh list and carries out
 * the action picked on a row. loadData fetches the box for the mode read from the arguments,
 * refills the shared messages list (and, for the inbox, the blocked-members list) and notifies the
 * adapter; a successful delete or block calls it again. A reply opens a dialog that sends a new
 * message to the original sender with the original's id. A separate dialog lists blocked members
 * and unblocks them one at a time, hiding its button once none are left. Every callback returns
 * early when the fragment is detached or not added, so views are only touched while attached.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.PrivateMessages;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.dordenex.footballfantasy.Activities.MainActivity.MainActivity;
import com.dordenex.footballfantasy.Activities.SingleTeam.SendMessageVH;
import com.dordenex.footballfantasy.Constants;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.BlockedMember;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.POJOs.PrivateMessage;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.Functions;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class MessagesFragment extends Fragment implements OnRowItemClickListener {


    /**
     * Created once per fragment from the shared client; every request below also passes the
     * globally kept site id and access token.
     */
    private API_calls api_calls = API_client_master.getClient().create(API_calls.class);
    private RecyclerView messagesList;
    private TextView noMessages;
    private RelativeLayout loading;
    private ProgressBar loadingProgressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Button showBlockedMembers;
    /**
     * Rebuilt on each press of the blocked-members button; the unblock callbacks dismiss whichever
     * dialog is current.
     */
    private Dialog blockedMembersDialog;
    /**
     * The overlay inside that dialog, shown while an unblock request runs.
     */
    private RelativeLayout dialogLoading;
    /**
     * Handed to the adapter by reference and refilled in place, never replaced, so the adapter
     * keeps seeing the current contents.
     */
    private List<PrivateMessage> messages = new ArrayList<>();
    /**
     * Filled only by inbox loads; the blocked-members dialog reads it directly and a successful
     * unblock removes from it.
     */
    private List<BlockedMember> blockedMembers = new ArrayList<>();
    private MessagesAdapter adapter;
    private boolean isInbox;

    /**
     * The mode travels in the arguments bundle under "type", which the system keeps when it
     * recreates the fragment; onViewCreated reads it back.
     */
    public static MessagesFragment newInstance(Context context, boolean isInbox) {
        Bundle args = new Bundle();
        args.putBoolean("type", isInbox);
        return (MessagesFragment) Fragment.instantiate(context, MessagesFragment.class.getName(), args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.messages_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        messagesList = view.findViewById(R.id.messages_list);
        noMessages = view.findViewById(R.id.no_messages);
        loading = view.findViewById(R.id.loading);
        loadingProgressBar = view.findViewById(R.id.loading_progressBar);
        swipeRefreshLayout = view.findViewById(R.id.messages_refresh);
        showBlockedMembers = view.findViewById(R.id.show_blocked_members);

        // A pull reloads the same box; both loadData callbacks turn the swipe spinner off again.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        showBlockedMembers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog and adapter are built on each press, so the list shows
                // blockedMembers as it stands at that moment.
                blockedMembersDialog = new Dialog(getActivity());
                blockedMembersDialog.setCancelable(true);

                View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.blocked_members_dialog, null);
                blockedMembersDialog.setContentView(dialogView);
                dialogLoading = dialogView.findViewById(R.id.loading);

                ListView list = dialogView.findViewById(R.id.list);
                list.setAdapter(new BlockedMembersAdapter());

                blockedMembersDialog.show();
            }
        });

        ThreeBounce threeBounce = new ThreeBounce();
        loadingProgressBar.setIndeterminateDrawable(threeBounce);
        messagesList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The mode must be read before the adapter is built and before loadData runs, since both
        // branch on it.
        isInbox = getArguments().getBoolean("type");
        adapter = new MessagesAdapter(messages, MessagesFragment.this, isInbox);
        messagesList.setAdapter(adapter);

        // The full overlay is for the first load only. Later refreshes use the swipe spinner, and
        // the answer or a failure hides the overlay.
        Functions.showLoading(loading);
        loadData();
    }

    /**
     * Sends the inbox or sent-box request chosen by isInbox and applies the answer to the shared
     * lists. It runs for the first load, each pull to refresh and after a successful delete or
     * block, and whenever its answer arrives while attached it hides the full overlay.
     */
    private void loadData() {
        Call<GeneralResponse> call;

        if (isInbox) {
            call = api_calls.getInbox(FantasyFootball.site_id, FantasyFootball.access_token);
            // Clear notifications
            ((MainActivity) getActivity()).clearNotifications(Constants.MESSAGES);
        } else
            call = api_calls.getSentBox(FantasyFootball.site_id, FantasyFootball.access_token);

        call.enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                // A response without a body is routed to onFailure, which makes the attached check
                // itself, so this test can come before the one below.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Late answers after the fragment has left its activity are dropped, since
                // getString and the views need an attached fragment.
                if (isDetached() || !isAdded()) return;

                swipeRefreshLayout.setRefreshing(false);

                if (response.body().isSuccess()) {
                    Functions.hideLoading(loading);
                    // The list is emptied first so a reload replaces rather than appends; when the
                    // server sends zero items it stays empty and the "no messages" text is shown.
                    messages.clear();
                    noMessages.setVisibility(View.GONE);

                    if (isInbox) {
                        // Add blocked members
                        if (response.body().getBlocked_members().size() == 0)
                            showBlockedMembers.setVisibility(View.GONE);
                        else {
                            showBlockedMembers.setVisibility(View.VISIBLE);
                            blockedMembers.clear();
                            for (BlockedMember blockedMember : response.body().getBlocked_members())
                                blockedMembers.add(blockedMember);
                        }

                        if (response.body().getMessages().size() == 0)
                            noMessages.setVisibility(View.VISIBLE);
                        else
                            for (PrivateMessage message : response.body().getMessages())
                                messages.add(message);
                    } else {
                        if (response.body().getSent_messages().size() == 0)
                            noMessages.setVisibility(View.VISIBLE);
                        else
                            for (PrivateMessage message : response.body().getSent_messages())
                                messages.add(message);
                    }

                    // One full refresh covers every change, including the list going from items to
                    // empty.
                    adapter.notifyDataSetChanged();
                } else {
                    // When the server reports failure the overlay is still cleared, and the
                    // previous list stays on screen.
                    Functions.hideLoading(loading);
                    Functions.showToast(getActivity(), getString(R.string.general_error));
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                if (isDetached() || !isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                Functions.hideLoading(loading);
                Functions.showToast(getActivity(), getString(R.string.general_error));
            }
        });
    }

    /**
     * Every row click arrives here, and the id of the clicked view picks the action; position is
     * the row's layout position and indexes messages.
     */
    @Override
    public void onItemClick(View view, final int position) {
        switch (view.getId()) {
            case R.id.fields:
                // The old selection is saved before it changes so both the collapsing and the
                // expanding row are redrawn. Example: with row 2 open, a tap on row 5 sets the
                // selection to 5 and notifies 2 and 5; a second tap on 5 sets it to -1 and
                // notifies 5 twice.
                int selectedItemPosition = adapter.selectedItemPosition;
                boolean selected = position == adapter.selectedItemPosition;
                adapter.selectedItemPosition = selected ? -1 : position;

                if (selectedItemPosition != -1)
                    adapter.notifyItemChanged(selectedItemPosition);

                adapter.notifyItemChanged(position);
                break;
            case R.id.reply:
                final Dialog dialog = new Dialog(getActivity());
                dialog.setCancelable(true);

                View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.send_message_dialog, null);
                dialog.setContentView(dialogView);

                final SendMessageVH vh = new SendMessageVH(dialogView);
                // The info text is kept only when the manager's account type is 1.
                if (FantasyFootball.myTeam.manager_info.getAccount_type() != 1)
                    vh.infoMessage.setVisibility(View.GONE);
                // Title and subject are prefilled from the message being answered, so the user
                // only types the body, which gets focus once the dialog is shown.
                vh.title.setText("Reply to " + messages.get(position).getSender_name());
                vh.subject.setText("Re: " + messages.get(position).getSubject());
                vh.send.setText("REPLY");

                vh.close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                vh.send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both fields must be non-empty; until they are, a toast is shown, the
                        // dialog stays open and nothing is sent.
                        if (vh.subject.getText().toString().isEmpty())
                            Functions.showToast(getActivity(), "Please enter a subject");
                        else if (vh.message.getText().toString().isEmpty())
                            Functions.showToast(getActivity(), "Please enter a message");
                        else {
                            // The dialog closes at once and the fragment's full overlay stands in
                            // for it until the server answers.
                            Functions.showLoading(loading);
                            dialog.dismiss();

                            // The reply goes to the original sender and carries the original
                            // message's id along with the typed subject and body.
                            api_calls.sendMessage(FantasyFootball.site_id, FantasyFootball.access_token, vh.subject.getText().toString(), vh.message.getText().toString(), messages.get(position).getSender_id(), messages.get(position).getId()).enqueue(new Callback<GeneralResponse>() {
                                @Override
                                public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                                    if (response.body() == null) {
                                        onFailure(call, new HttpException(response));
                                        return;
                                    }
                                    if (isDetached() || !isAdded()) return;
                                    Functions.hideLoading(loading);

                                    // On rejection only the first server error is shown, turned
                                    // into text by Functions.getResponse.
                                    if (response.body().isSuccess())
                                        Functions.showToast(getActivity(), "Message sent.");
                                    else
                                        Functions.showToast(getActivity(), Functions.getResponse(response.body().getErrors().get(0)));
                                }

                                @Override
                                public void onFailure(Call<GeneralResponse> call, Throwable t) {
                                    if (isDetached() || !isAdded()) return;
                                    Functions.hideLoading(loading);
                                    Functions.showToast(getActivity(), getString(R.string.general_error));
                                }
                            });
                        }
                    }
                });

                dialog.show();
                vh.message.requestFocus();
                break;
            case R.id.delete:
                // After a successful delete the overlay stays up through the reload, because
                // loadData hides it when its own answer arrives.
                Functions.showLoading(loading);

                api_calls.deleteMessage(FantasyFootball.site_id, FantasyFootball.access_token, messages.get(position).getId()).enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        if (isDetached() || !isAdded()) return;

                        if (response.body().isSuccess()) {
                            // The selection is cleared before reloading, because the rows shift
                            // once the message is gone and the old index would open a different
                            // row.
                            adapter.selectedItemPosition = -1;
                            loadData();
                            Functions.showToast(getActivity(), "Message deleted");
                        } else {
                            Functions.hideLoading(loading);
                            Functions.showToast(getActivity(), getString(R.string.general_error));
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                        if (isDetached() || !isAdded()) return;
                        Functions.hideLoading(loading);
                        Functions.showToast(getActivity(), getString(R.string.general_error));
                    }
                });
                break;
            case R.id.block:
                Functions.showLoading(loading);

                api_calls.blockSender(FantasyFootball.site_id, FantasyFootball.access_token, messages.get(position).getSender_id()).enqueue(new Callback<GeneralResponse>() {
                    @Override
                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        if (isDetached() || !isAdded()) return;

                        if (response.body().isSuccess()) {
                            adapter.selectedItemPosition = -1;
                            // The row is redrawn collapsed, and the toast reads the sender name
                            // before loadData starts the request whose answer refills messages.
                            adapter.notifyItemChanged(position);
                            Functions.showToast(getActivity(), "Manager " + messages.get(position).getSender_name() + " is now blocked.");
                            loadData();
                        } else {
                            Functions.hideLoading(loading);
                            Functions.showToast(getActivity(), getString(R.string.general_error));
                        }
                    }

                    @Override
                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                        if (isDetached() || !isAdded()) return;
                        Functions.hideLoading(loading);
                        Functions.showToast(getActivity(), getString(R.string.general_error));
                    }
                });
                break;
        }
    }

    /**
     * Feeds the blocked-members dialog straight from the fragment's blockedMembers list, so
     * removals there appear after notifyDataSetChanged. Each row's delete button unblocks that
     * member on the server.
     */
    private class BlockedMembersAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return blockedMembers.size();
        }

        @Override
        public Object getItem(int position) {
            return blockedMembers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call, and its click listener is bound to the position
            // it is drawn at.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blocked_member_item, parent, false);

            TextView title = view.findViewById(R.id.title);
            title.setText(blockedMembers.get(position).getReal_name());

            view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Functions.showLoading(dialogLoading);

                    // The position is captured when the row is drawn; after a removal
                    // notifyDataSetChanged redraws the rows, so the remaining ones get listeners
                    // for their new positions.
                    api_calls.unblockSender(FantasyFootball.site_id, FantasyFootball.access_token, blockedMembers.get(position).getBlocked()).enqueue(new Callback<GeneralResponse>() {
                        @Override
                        public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                            if (response.body() == null) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            if (isDetached() || !isAdded()) return;

                            if (response.body().isSuccess()) {
                                Functions.hideLoading(dialogLoading);
                                // The name is read before the entry is removed, since afterwards
                                // position points at the next member or past the end.
                                Functions.showToast(getActivity(), blockedMembers.get(position).getReal_name() + " unblocked.");
                                blockedMembers.remove(position);
                                BlockedMembersAdapter.this.notifyDataSetChanged();

                                // Unblocking the last member closes the dialog and hides the
                                // button that opens it, as loadData does when the server lists
                                // none.
                                if (blockedMembers.size() == 0) {
                                    blockedMembersDialog.dismiss();
                                    showBlockedMembers.setVisibility(View.GONE);
                                }
                            } else {
                                // On rejection the first server error is shown and the whole
                                // dialog is closed rather than just its overlay hidden.
                                Functions.showToast(getActivity(), Functions.getResponse(response.body().getErrors().get(0)));
                                blockedMembersDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(Call<GeneralResponse> call, Throwable t) {
                            if (isDetached() || !isAdded()) return;
                            // A failed request leaves the dialog open with its overlay cleared, so
                            // the user can try the row again.
                            Functions.hideLoading(dialogLoading);
                            Functions.showToast(getActivity(), getString(R.string.general_error));
                        }
                    });
                }
            });

            return view;
        }
    }

}
