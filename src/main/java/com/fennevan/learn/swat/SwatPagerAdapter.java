package com.fennevan.learn.swat;

import android.support.v4.a.i;
import android.support.v4.a.n;
import android.support.v4.a.r;

public class SwatPagerAdapter extends r {

    public SwatPagerAdapter(n fm) {
        super(fm);
    }

    @Override
    public i a(int i) {
        switch (i) {
            case 0:
                return new SwatBasicFragment();
            case 1:
                return new SwatAdvancedFragment();
        }
        return null;
    }

    @Override
    public int b() {
        return 2;
    }

}
