package com.fennevan.learn.interview;

import android.support.v4.a.i;
import android.support.v4.a.n;
import android.support.v4.a.r;

public class InterviewPagerAdapter extends r {

    public InterviewPagerAdapter(n fm) {
        super(fm);
    }

    @Override
    public i a(int position) {

        // Positions other than 0 and 1 yield null, so the count below must stay at 2.
        switch (position) {
            case 0:
                return new SimpleInterviewFragment();
            case 1:
                return new InterviewExpertFragment();
        }

        return null;
    }

    @Override
    public int b() {
        return 2;
    }
}
