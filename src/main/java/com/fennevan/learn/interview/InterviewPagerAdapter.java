/*
 * Supplies the two pages of an interview pager, building a new fragment for whichever position the
 * pager asks for.
 */
package com.fennevan.learn.interview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class InterviewPagerAdapter extends FragmentPagerAdapter {

    public InterviewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return new SimpleInterviewFragment();
            case 1:
                return new InterviewExpertFragment();
        }

        return null;
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem, so the pager only requests positions 0 and 1 and the
        // null return is not reached.
        return 2;
    }
}
