/*
 * Shows the user's medals grouped by round: each run of consecutive medals that share a round gets
 * a "Round N" header followed by a horizontal row holding those medals. A caller passes the list
 * to updateMedals after the view exists, because the layout references are set in onViewCreated.
 * Each medal image is first requested from Picasso's cache only and, if that misses, fetched again
 * without that restriction, with a spinner visible until one attempt succeeds.
 */
package com.dordenex.footballfantasy.Activities.MainActivity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.ybq.android.spinkit.style.DoubleBounce;
import com.dordenex.footballfantasy.POJOs.Medal;
import com.dordenex.footballfantasy.R;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyMedalsFragment extends Fragment {

    private LinearLayout root_Layout;
    private TextView noMedals;

    private MainActivity mainActivity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root element's layout attributes from XML are not
        // resolved against a container.
        return inflater.inflate(R.layout.my_medals_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        root_Layout = view.findViewById(R.id.root);
        noMedals = view.findViewById(R.id.no_medals);
    }

    public void updateMedals(List<Medal> medals) {
        noMedals.setVisibility(View.GONE);
        // The placeholder is hidden first so a later call with medals clears an earlier empty
        // state; a null or empty list shows it instead.
        if (medals == null || medals.size() == 0)
            noMedals.setVisibility(View.VISIBLE);
        else {
            View view = null;
            LinearLayout linearLayout = null;
            // Grouping relies on the list already being ordered by round, because only neighbours
            // are compared (case-insensitively); rounds [1, 1, 2, 1] yield three sections: Round 1
            // with two medals, Round 2, then Round 1 again.
            for (int i = 0; i < medals.size(); i++) {
                Medal medal = medals.get(i);
                if (i == 0) {
                    addMedalHeader(medal);
                    view = LayoutInflater.from(getContext()).inflate(R.layout.medals_horizontal_container, root_Layout, false);
                    linearLayout = view.findViewById(R.id.container);
                    addMedal(linearLayout, medal);
                } else if (medals.get(i - 1).getRound().equalsIgnoreCase(medal.getRound())) {
                    addMedal(linearLayout, medal);
                } else {
                    // The finished row is attached before the new header so that each header sits
                    // directly above its own row.
                    root_Layout.addView(view);
                    view = LayoutInflater.from(getContext()).inflate(R.layout.medals_horizontal_container, root_Layout, false);
                    linearLayout = view.findViewById(R.id.container);
                    addMedalHeader(medal);
                    addMedal(linearLayout, medal);
                }
            }
            // The last row is never attached inside the loop, so it is attached here; view is
            // non-null because the list holds at least one medal.
            root_Layout.addView(view);
        }
    }

    public void addMedalHeader(Medal medal) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.medal_header, root_Layout, false);
        TextView title = view.findViewById(R.id.title);
        title.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        title.setTextColor(Color.WHITE);
        title.setText("Round " + medal.getRound());
        root_Layout.addView(view);
    }

    public void addMedal(LinearLayout linearLayout, Medal medal) {
        // Inflated against root_Layout only for layout params; the view is attached to the row
        // passed in.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.medal_single, root_Layout, false);
        MedalVH medalVH = new MedalVH(view);
        medalVH.title.setText(medal.getName());
        // The image stays hidden and the spinner visible until a load succeeds; if both attempts
        // fail, the spinner remains.
        medalVH.medalImage.setVisibility(View.INVISIBLE);
        medalVH.logoLoading.setVisibility(View.VISIBLE);
        DoubleBounce doubleBounce = new DoubleBounce();
        medalVH.logoLoading.setIndeterminateDrawable(doubleBounce);
        // NetworkPolicy.OFFLINE serves only from Picasso's cache; onError then repeats the load
        // with the default policy, which may use the network.
        Picasso.with(getContext()).load("http://www.medals-host.example/images/medals/" + medal.getImage()).networkPolicy(NetworkPolicy.OFFLINE).into(medalVH.medalImage, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                medalVH.medalImage.setVisibility(View.VISIBLE);
                medalVH.logoLoading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError() {
                Picasso.with(getContext()).load("http://www.medals-host.example/images/medals/" + medal.getImage()).into(medalVH.medalImage, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        medalVH.medalImage.setVisibility(View.VISIBLE);
                        medalVH.logoLoading.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        });
        linearLayout.addView(view);
    }

    /**
     * Holds the three views of one inflated medal_single layout so that addMedal can fill them.
     */
    protected class MedalVH {
        private ImageView medalImage;
        private ProgressBar logoLoading;
        private TextView title;

        public MedalVH(View view) {
            medalImage = view.findViewById(R.id.medal_image);
            logoLoading = view.findViewById(R.id.logo_loading);
            title = view.findViewById(R.id.title);
        }
    }
}
