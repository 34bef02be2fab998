package com.fennevan.learn.skillcheck;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TestsPagerAdapter extends FragmentPagerAdapter {

    public SkillTestState testData;

    public TestsPagerAdapter(FragmentManager fm) {
        super(fm);
        testData = SkillTestState.getInstance();
    }

    /**
     * Positions 0 to 2 give the beginner, proficient and expert pages. Any other position returns
     * null, so getCount() must match the number of cases.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new BeginnerTestsFragment();
            case 1:
                return new ProficientTestsFragment();
            case 2:
                return new ExpertTestsFragment();
        }

        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
