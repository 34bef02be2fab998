package com.fennevan.learn.faq_about;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Supplies the four pages. Positions must match the tab order set in FaqAboutActivity.
 */
public class FaqPagerAdapter extends FragmentPagerAdapter {

    public FaqPagerAdapter(FragmentManager fm) {
        super(fm);
    }


        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new FaqFragment();
                case 1:
                    return new AboutFragment();
                case 2:
                    return new TermsFragment();
                case 3:
                    return new PrivacyFragment();
                default:
                    // Positions outside 0 to 3 give null. getCount() returning 4 keeps the pager from
                    // asking for them.
                    return null;
            }
        }

    /**
     * Returns the number of views available.
     */
    @Override
    public int getCount() {
        // Must equal the number of cases handled in getItem(int).
        return 4;
    }


        }
