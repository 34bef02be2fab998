package com.fennevan.learn.skillcheck;

import android.support.v4.a.i;
import android.support.v4.a.n;
import android.support.v4.a.r;

public class TestsPagerAdapter extends r {

    public SkillTestState testData;

    public TestsPagerAdapter(n fm) {
        super(fm);
        testData = SkillTestState.getInstance();
    }

    /**
     * Positions 0 to 2 give the beginner, proficient and expert pages. Any other position returns
     * null, so b() must match the number of cases.
     */
    @Override
    public i a(int position) {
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
    public int b() {
        return 3;
    }
}
