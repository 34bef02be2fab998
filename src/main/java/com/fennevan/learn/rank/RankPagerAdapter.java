package com.fennevan.learn.rank;

import android.support.v4.a.i;
import android.support.v4.a.n;
import android.support.v4.a.r;

import com.fennevan.learn.login.UserSession;

public class RankPagerAdapter extends r {

    public UserSession userSession = null;

    public RankPagerAdapter(n fm) {
        super(fm);
        userSession = UserSession.getInstance();
    }

    @Override
    public int b() {
        return 3;
    }

    @Override
    public i a(int i) {
        switch (i) {
            case 0: return new UserRankFragment();
            case 1: return new TopRankFragment();
            case 2: return new CountryRankFragment();
            default: return null;
        }
    }
}
