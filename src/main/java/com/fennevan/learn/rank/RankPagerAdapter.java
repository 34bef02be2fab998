/*
 * Supplies the three rank pages to a ViewPager: position 0 is the user's own rank, 1 the top list
 * and 2 the country list. Any other position yields null, and getCount keeps the pager from asking
 * for one.
 */
package com.fennevan.learn.rank;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fennevan.learn.login.UserSession;

public class RankPagerAdapter extends FragmentPagerAdapter {

    public UserSession userSession = null;

    public RankPagerAdapter(FragmentManager fm) {
        super(fm);
        userSession = UserSession.getInstance();
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0: return new UserRankFragment();
            case 1: return new TopRankFragment();
            case 2: return new CountryRankFragment();
            default: return null;
        }
    }
}
