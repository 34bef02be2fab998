/*
 * Hosts a one-tab pager whose page, ProductsFragment, lists the other courses, and keeps the tab,
 * the page and UserSession.productsTab in step. createProducts builds that list from CourseConfig
 * and is called from the fragment's background task. onProductClicked receives a row's "Try Out
 * Now" click. The progress dialog is dismissed when the activity stops or is destroyed.
 */
package com.fennevan.learn.otherproducts;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;

import com.fennevan.learn.common.CourseConfig;
import com.fennevan.learn.expertc.R;
import com.fennevan.learn.login.UserSession;

import java.util.ArrayList;

/**
 * One-tab screen listing the other courses. The selected tab index is kept in
 * loginManager.productsTab so the next onCreate can restore it.
 */
public class OtherProductsActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener, ProductsFragment.OnFragmentInteractionListener
{
    /**
     * Session singleton. productsTab keeps the chosen tab across instances of this activity.
     */
    public UserSession loginManager;
    public ProgressDialog progressDialog;

    /**
     * Set by createProducts. The fragment's adapter is built from this same list, so adapter
     * positions index into it.
     */
    public ArrayList<ProductItem> products;

    private ViewPager viewPager;
    private ProductsPagerAdapter pagerAdapter;

    private TabLayout tabLayout;

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Reselecting and selecting both move the pager to the tab and remember its index, while
        // unselecting does nothing.
        viewPager.setCurrentItem(tab.getPosition());
        loginManager.productsTab = tab.getPosition();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
        loginManager.productsTab = tab.getPosition();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_products);
        Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<small> " + this.getString(R.string.activity_other_products_title) + "</small>"));
        loginManager = UserSession.getInstance();
        pagerAdapter = new ProductsPagerAdapter(this.getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(new ProductsPagerAdapter(this.getSupportFragmentManager()));

        tabLayout = (TabLayout)this.findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("Our Other Products"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setOnTabSelectedListener(this);

        // -2 means no tab has been remembered yet
        if (loginManager.productsTab == -2) {
            loginManager.productsTab = tabLayout.getSelectedTabPosition();
        }
        else {
            // Restores the remembered tab by moving both the tab indicator and the pager to it.
            tabLayout.setScrollPosition(loginManager.productsTab, 0, true);
            viewPager.setCurrentItem(loginManager.productsTab);
        }

        // Swiping the pager moves the tab indicator and saves the page, so productsTab follows
        // both tab clicks and swipes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            public void onPageScrollStateChanged(int state) {}

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            public void onPageSelected(int position)
            {
                tabLayout.setScrollPosition(position, 0, true);
                loginManager.productsTab = position;
            }
        });
    }

    /**
     * Builds one ProductItem for each name in CourseConfig.courseNames except "C". Each item's id
     * is the name's index in that array, so ids stay tied to the config even after the skip. For
     * example, names {"C","Java","Python"} give two items with ids 1 and 2. courseReleased is read
     * at the same index, so it must be at least as long as courseNames.
     */
    public ArrayList<ProductItem> createProducts() {
        products = new ArrayList<>();
        for(int i=0; i< CourseConfig.courseNames.length; i++) {
            if(CourseConfig.courseNames[i].equals("C")) {
                continue;
            }
            String title = "Expert " + CourseConfig.courseNames[i] + " Programming";
            String description = "Learn " + CourseConfig.courseNames[i] + " in the fun and challenging way by this Expert Series App for " + CourseConfig.courseNames[i] + "\n";
            String packageName = "com.acmeapps.learn.expert" + CourseConfig.courseNames[i];
            String courseName = CourseConfig.courseNames[i];
            // released takes the CourseConfig.courseReleased value. When true the row offers "Try
            // Out Now", otherwise it shows a like button.
            boolean isReleased = CourseConfig.courseReleased[i];
            ProductItem item = new ProductItem(i, title, description, R.mipmap.ic_feedback, packageName, courseName, isReleased);
            products.add(item);
        }
        return products;
    }


    /**
     * Only logs the item. index is a list position in products, which can differ from item.id once
     * createProducts has skipped an entry.
     */
    public void onProductClicked(int index, String name)
    {
        ProductItem item = products.get(index);
        Log.d("acmeapps_expertc","Other products : click : index : " + item.id + ", name: " + item.title + ", package : " + item.packageName);
    }


    /**
     * Dismisses only a dialog that is showing, and clears the field only then; a dialog that
     * exists but is hidden keeps its reference.
     */
    public void dismissProgress()
    {
        if (progressDialog != null)
        {
            if (progressDialog.isShowing())
            {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }


    @Override
    protected void onStop()
    {
        super.onStop();
        dismissProgress();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        dismissProgress();
    }
}
