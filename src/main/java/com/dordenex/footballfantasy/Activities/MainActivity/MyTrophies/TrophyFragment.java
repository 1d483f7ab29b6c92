/*
 * Shows one carousel page: a trophy title and an image loaded by Picasso, first from the local
 * cache only and then from the network, with a spinner visible until a load succeeds. newInstance
 * stores the starting scale, image file name and title as arguments, which onViewCreated reads
 * back. The scale is applied to the root CarouselLinearLayout, which CarouselPagerAdapter then
 * resizes during swipes.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyTrophies;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.ybq.android.spinkit.style.DoubleBounce;
import com.dordenex.footballfantasy.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class TrophyFragment extends Fragment {

    private final static String TITLE = "title";
    private final static String URL = "url";
    private final static String SCALE = "scale";

    private CarouselLinearLayout rootLayout;
    private ImageView tropyImage;
    private TextView title;
    private float scale;

    private ProgressBar loadingBar;

    /**
     * Fragment.instantiate builds the page through its no-argument constructor with these
     * arguments, so the values are still there when the system recreates the fragment.
     */
    public static Fragment newInstance(Context context, float scale, String url, String title) {

        Bundle b = new Bundle();
        b.putFloat(SCALE, scale);
        b.putString(URL, url);
        b.putString(TITLE, title);

        return Fragment.instantiate(context, TrophyFragment.class.getName(), b);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trophy_fragment, null);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {

        super.onViewCreated(v, savedInstanceState);

        rootLayout = (CarouselLinearLayout) v.findViewById(R.id.root_container);
        tropyImage = (ImageView)v.findViewById(R.id.tropy_image);
        title = (TextView)v.findViewById(R.id.title);
        loadingBar = (ProgressBar)v.findViewById(R.id.loading_progressBar);

        scale = getArguments().getFloat(SCALE);

        title.setText(getArguments().getString(TITLE));

        // The image stays hidden and the spinner shows until one of the two loads succeeds.
        tropyImage.setVisibility(View.INVISIBLE);
        loadingBar.setVisibility(View.VISIBLE);

        DoubleBounce sprite = new DoubleBounce();
        loadingBar.setIndeterminateDrawable(sprite);

        // Try the offline cache first, fall back to the network
        Picasso.with(getContext())
                .load("http://www.game-site.example/images/trophies/" + getArguments().getString(URL))
                .networkPolicy(NetworkPolicy.OFFLINE).into(tropyImage, new Callback()
        {
            @Override
            public void onSuccess() {
                tropyImage.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError() {
                // On a cache miss the same path is requested again with the default policy, which
                // may go to the network.
                Picasso.with(getContext())
                        .load("http://www.game-site.example/images/trophies/" + getArguments().getString(URL))
                        .into(tropyImage, new Callback()
                {
                    @Override
                    public void onSuccess() {
                        tropyImage.setVisibility(View.VISIBLE);
                        loadingBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        });


        // Picasso loads asynchronously, so the scale is set right away rather than after the image
        // arrives.
        rootLayout.setScaleBoth(scale);
    }



}
