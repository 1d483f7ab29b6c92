/*
 * Feeds a fixed list of fragments to a ViewPager and, registered as the pager's page-change
 * listener, resizes pages while the user swipes. It finds each page by the tag the base adapter
 * gives it, so pagerId must be the id of the pager this adapter is set on and fm the manager its
 * pages live in.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyTrophies;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dordenex.footballfantasy.Constants;
import com.dordenex.footballfantasy.R;

import java.util.ArrayList;

public class CarouselPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    private int pagerId;
    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;
    public static final float DIFF_SCALE = Constants.BIG_SCALE - Constants.SMALL_SCALE;

    public CarouselPagerAdapter(int id, FragmentManager fm, ArrayList<Fragment> frags) {
        super(fm);

        this.fragmentManager = fm;
        this.pagerId = id;
        this.fragments = frags;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        if (positionOffset >= 0f && positionOffset <= 1f) {
            try {

                CarouselLinearLayout cur = getRootView(position);
                CarouselLinearLayout next = getRootView(position + 1);

                // The current page shrinks and the next grows by the same amount, so they meet
                // halfway: at offset 0 they keep BIG_SCALE and SMALL_SCALE, and at 0.5 both are at
                // the average of the two.
                float scale = DIFF_SCALE * positionOffset;
                cur.setScaleBoth(Constants.BIG_SCALE - scale);
                next.setScaleBoth(Constants.SMALL_SCALE + scale);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private CarouselLinearLayout getRootView(int position)
    {
        return (CarouselLinearLayout) fragmentManager.findFragmentByTag(getFragmentTag(position))
                .getView().findViewById(R.id.root_container);
    }

    // Tag under which FragmentPagerAdapter stores its fragments
    private String getFragmentTag(int position) {
        // For example, pager id 7 and position 2 give android:switcher:7:2.
        return "android:switcher:" + pagerId + ":" + position;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
