package com.fennevan.learn.content;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class LearnPagerAdapter extends FragmentPagerAdapter {
    public LearnPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Position 0 is the basic tab and 1 the advanced tab; other positions give null. getCount() must stay
     * in step with these cases.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new LearnBasicFragment();
            case 1:
                return new AdvancedContentFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
