/*
 * Hosts the help screens as four swipeable pages with a matching tab strip, FAQ, About, Terms and
 * Privacy, built by FaqPagerAdapter in that order. Tab taps move the pager, page swipes move the
 * tab indicator, and both write the current index into the shared UserSession.faqTab so that
 * onCreate reopens on the last page shown. The activity implements each fragment's listener
 * interface, which those fragments demand in onAttach.
 */
package com.fennevan.learn.faq_about;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Html;

import com.fennevan.learn.expertc.R;
import com.fennevan.learn.login.UserSession;

public class FaqAboutActivity extends android.support.v7.app.AppCompatActivity implements  TabLayout.OnTabSelectedListener,
        AboutFragment.AboutListener,
        FaqFragment.FaqListener,PrivacyFragment.PrivacyListener,
        TermsFragment.TermsListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
  public  UserSession session;
    private FaqPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_about);

        android.support.v7.widget.Toolbar myToolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Html.fromHtml parses the small tags, so the title is drawn smaller than the default.
		getSupportActionBar().setTitle(Html.fromHtml("<small> "+getString(R.string.activity_faq_about_title)+"</small>"));

        session = UserSession.getInstance();





        // Get the ViewPager and set it's PagerAdapter so that it can display items
        pagerAdapter = new FaqPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(new FaqPagerAdapter(getSupportFragmentManager()));

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Tab order must match the positions in FaqPagerAdapter.getItem, because a tab's index is
        // used directly as the page index.
        tabLayout.addTab(tabLayout.newTab().setText("F.A.Q."));
        tabLayout.addTab(tabLayout.newTab().setText("About Us"));
        tabLayout.addTab(tabLayout.newTab().setText("Terms"));
        tabLayout.addTab(tabLayout.newTab().setText("Privacy"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);


        tabLayout.setOnTabSelectedListener(this);


        // When faqTab is -2, the current tab index is stored in it. Otherwise the page saved in
        // session.faqTab is selected again.
        if(session.faqTab==-2)
            session.faqTab=tabLayout.getSelectedTabPosition();
        else {
            // setScrollPosition only moves the indicator and setCurrentItem shows the saved page;
            // the page listener is added below, so this restore does not trigger it.
            tabLayout.setScrollPosition(session.faqTab, 0.0f, true);
            viewPager.setCurrentItem(session.faqTab);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // When swiping between pages, select the corresponding tab.
                tabLayout.setScrollPosition(position, 0.0f, true);

                // Kept in the session so the next onCreate can restore this page.
                session.faqTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
        });

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

        // Does the same as onTabSelected, so tapping the tab already selected also brings its page
        // forward and records it.
        viewPager.setCurrentItem(tab.getPosition());
        session.faqTab=tab.getPosition();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        // Tab indices run 0 to 3, so once a tab is picked, faqTab no longer holds -2.
        viewPager.setCurrentItem(tab.getPosition());
        session.faqTab=tab.getPosition();

    }


}
