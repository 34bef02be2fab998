package com.fennevan.learn.faq_about;

import android.support.v4.a.i;
import android.support.v4.a.n;
import android.support.v4.a.r;

/**
 * Supplies the four pages. Positions must match the tab order set in FaqAboutActivity.
 */
public class FaqPagerAdapter extends r {

    public FaqPagerAdapter(n fm) {
        super(fm);
    }


        @Override
        public i a(int position) {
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
                    // Positions outside 0 to 3 give null. b() returning 4 keeps the pager from
                    // asking for them.
                    return null;
            }
        }

    /**
     * Returns the number of views available.
     */
    @Override
    public int b() {
        // Must equal the number of cases handled in a(int).
        return 4;
    }


        }
