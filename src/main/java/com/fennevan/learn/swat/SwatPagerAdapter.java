/*
 * Supplies the two results pages: position 0 builds a new basic fragment, position 1 a new
 * advanced one, and any other position yields null.
 */
package com.fennevan.learn.swat;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class SwatPagerAdapter extends FragmentPagerAdapter {

    public SwatPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return new SwatBasicFragment();
            case 1:
                return new SwatAdvancedFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        // Fixed at two pages, matching the cases in getItem.
        return 2;
    }

}
