/*
 * Shows one premium account offer as a page. newInstance stores an AccountInfo in the fragment
 * arguments. Once the view exists, onViewCreated reads it back, fills the title and subtitle, and
 * appends one inflated row per option into the container.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.PremiumAccounts;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordenex.footballfantasy.R;

public class AccountTypePageFragment extends Fragment {

    private static final String ACCOUNT_INFO = "acc";
    private AccountInfo accountInfo;

    private TextView title;
    private TextView subtitle;
    private LinearLayout container;

    /**
     * Passing the offer through the arguments Bundle rather than a field lets the framework
     * restore it when it recreates the fragment.
     */
    public static AccountTypePageFragment newInstance(Context context, AccountInfo info) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ACCOUNT_INFO, info);
        return (AccountTypePageFragment) Fragment.instantiate(
                context, AccountTypePageFragment.class.getName(), bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.account_type_page_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title = (TextView) view.findViewById(R.id.title);
        subtitle = (TextView) view.findViewById(R.id.subtitle);
        container = (LinearLayout) view.findViewById(R.id.container);
        // Only newInstance sets these arguments, so a fragment built another way has none and
        // fails here.
        accountInfo = getArguments().getParcelable(ACCOUNT_INFO);
        title.setText(accountInfo.title);
        // An empty subtitle removes the view entirely instead of leaving a blank line.
        if (!accountInfo.subtitle.isEmpty()) {
            subtitle.setText(accountInfo.subtitle);
        } else {
            subtitle.setVisibility(View.GONE);
        }
        // Rows appear in list order; an empty list leaves the container with no rows.
        for (String stat : accountInfo.options) {
            addStat(stat);
        }
    }

    private void addStat(String stat) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.premium_options_item, null);

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(stat);
        container.addView(view);
    }
}
