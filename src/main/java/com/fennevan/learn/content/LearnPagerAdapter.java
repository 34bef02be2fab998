package com.fennevan.learn.content;

import android.support.v4.a.i;
import android.support.v4.a.n;
import android.support.v4.a.r;

public class LearnPagerAdapter extends r {
    public LearnPagerAdapter(n fm) {
        super(fm);
    }

    /**
     * Position 0 is the basic tab and 1 the advanced tab; other positions give null. b() must stay
     * in step with these cases.
     */
    @Override
    public i a(int position) {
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
    public int b() {
        return 2;
    }
}
