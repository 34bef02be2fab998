package com.fennevan.learn.otherproducts;

import android.support.v4.a.i;
import android.support.v4.a.n;
import android.support.v4.a.r;

/**
 * Pager with a single page. Only position 0 gives a fragment, matching the count of 1 from b().
 */
public class ProductsPagerAdapter extends r
{
    public ProductsPagerAdapter(n fm)
    {
        super(fm);
    }

    public i a(int position)
    {
        switch (position)
        {
            case 0:
                return new ProductsFragment();
        }
        return null;
    }

    public int b()
    {
        return 1;
    }
}
