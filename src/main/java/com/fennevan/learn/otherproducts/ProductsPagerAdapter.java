package com.fennevan.learn.otherproducts;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager with a single page. Only position 0 gives a fragment, matching the count of 1 from getCount().
 */
public class ProductsPagerAdapter extends FragmentPagerAdapter
{
    public ProductsPagerAdapter(FragmentManager fm)
    {
        super(fm);
    }

    public Fragment getItem(int position)
    {
        switch (position)
        {
            case 0:
                return new ProductsFragment();
        }
        return null;
    }

    public int getCount()
    {
        return 1;
    }
}
