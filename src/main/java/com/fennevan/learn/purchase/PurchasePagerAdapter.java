package com.fennevan.learn.purchase;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Adapter for the purchase screen's view pager: completed purchases and available items.
 *
 */
public class PurchasePagerAdapter extends FragmentPagerAdapter {

    public PurchasePagerAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public Fragment getItem(int position) {
        // Page 0 lists completed purchases and page 1 the available items; any other position
        // yields null.
        switch (position) {

            case 0:

                return new PurchaseDoneFragment();

            case 1:

                return new PurchaseAvailableFragment();

                default:
                    return null;
        }

    }

    @Override
    public int getCount() {
        // Must match the number of cases in getItem(); a larger count would produce null pages.
        return 2;
    }
}
