/*
 * Shows the player's trophies as a swipeable carousel, or a no-trophies message when there are
 * none. updateTrophies is called from outside once the view exists; it drops pages from any
 * earlier call, builds one TrophyFragment per trophy and sets a fresh CarouselPagerAdapter on the
 * pager. The adapter shares trophyFragments and gets the child fragment manager and the pager's
 * id, which it needs to find each page's view while scaling it.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyTrophies;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordenex.footballfantasy.Constants;
import com.dordenex.footballfantasy.POJOs.Trophy;
import com.dordenex.footballfantasy.R;

import java.util.ArrayList;
import java.util.List;

public class MyTrophiesFragment extends Fragment {

    private ViewPager viewpager;

    private ArrayList<Fragment> trophyFragments = new ArrayList<>();

    private CarouselPagerAdapter adapter;

    private TextView noTrophies;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_trophies_fragment, null);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {

        super.onViewCreated(v, savedInstanceState);

        viewpager = (ViewPager) v.findViewById(R.id.viewpager);
        noTrophies = v.findViewById(R.id.no_trophies);
    }

    public void updateTrophies(List<Trophy> trophy) {

        DisplayMetrics metrics = new DisplayMetrics();

        // Without an attached activity the display size can't be read, so nothing is updated.
        if(getActivity() == null)
        {
            return;
        }

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int deviceWidth = metrics.widthPixels;

        // Integer division gives half the width rounded down to an even number: 1080 px gives 540,
        // and 1081 px gives 540 too. The negative margin lets neighbouring pages overlap the
        // current one by that much, so they show at its sides.
        int half = (deviceWidth / 4 * 2);

        viewpager.setPageMargin(-half);

        // The pages of an earlier call leave the pager before their list is cleared, and leave the
        // child fragment manager, where the new adapter would otherwise find them by their tags.
        if (adapter != null) {
            viewpager.setAdapter(null);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (Fragment fragment : trophyFragments) {
                // Pages the pager never instantiated were never added to the child manager and are
                // not removed from it.
                if (fragment.getFragmentManager() == getChildFragmentManager()) {
                    transaction.remove(fragment);
                }
            }
            transaction.commitNowAllowingStateLoss();
        }
        trophyFragments.clear();
        noTrophies.setVisibility(View.GONE);

        if(trophy == null || trophy.size() == 0)
        {
            noTrophies.setVisibility(View.VISIBLE);
            return;
        }

        // First trophy is shown full size, the rest start scaled down
        for(int i = 0; i < 2; i++)
        {
            if(i == 0)
            {
                trophyFragments.add(TrophyFragment.newInstance(getContext(), Constants.BIG_SCALE, trophy.get(0).getImage(), trophy.get(0).getType()));
            }
            else
            {
                if (trophy.size() == 1)
                {
                }
                else {
                    for (int j = 1; j < trophy.size(); j++) {
                        trophyFragments.add(TrophyFragment.newInstance(getContext(), Constants.SMALL_SCALE, trophy.get(j).getImage(), trophy.get(j).getType()));
                    }
                }
            }

        }

        adapter = new CarouselPagerAdapter(viewpager.getId(), getChildFragmentManager(), trophyFragments);
        viewpager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        viewpager.addOnPageChangeListener(adapter);
        viewpager.setCurrentItem(0);
        // Keeping up to three pages alive on each side keeps their views available for the
        // adapter's scaling.
        viewpager.setOffscreenPageLimit(3);
    }


}
