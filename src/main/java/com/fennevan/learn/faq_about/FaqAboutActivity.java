package com.fennevan.learn.faq_about;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Html;

import com.fennevan.learn.expertc.R;
import com.fennevan.learn.login.UserSession;

/**
 * Shows the FAQ, About, Terms and Privacy pages in a ViewPager kept in step with four tabs. It
 * implements every page's listener interface because each fragment throws on attach otherwise.
 */
public class FaqAboutActivity extends android.support.v7.app.e implements  TabLayout.b,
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
        a(myToolbar);
        g().a(true);
		g().a(Html.fromHtml("<small> "+getString(R.string.activity_faq_about_title)+"</small>"));

        session = UserSession.getInstance();





        // Get the ViewPager and set it's PagerAdapter so that it can display items
        pagerAdapter = new FaqPagerAdapter(f());
        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(new FaqPagerAdapter(f()));

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Tab order must match page order in FaqPagerAdapter: 0 FAQ, 1 About, 2 Terms, 3 Privacy.
        tabLayout.a(tabLayout.a().a("F.A.Q."));
        tabLayout.a(tabLayout.a().a("About Us"));
        tabLayout.a(tabLayout.a().a("Terms"));
        tabLayout.a(tabLayout.a().a("Privacy"));
        tabLayout.setTabGravity(0);


        tabLayout.setOnTabSelectedListener(this);


        // When testCount is -2, the current tab index is stored in it. Otherwise the page saved in
        // session.rankPosition is selected again.
        if(session.testCount==-2)
            session.testCount=tabLayout.getSelectedTabPosition();
        else {
            tabLayout.a(session.rankPosition, 0.0f, true);
            viewPager.setCurrentItem(session.rankPosition);
        }

        viewPager.a(new ViewPager.f() {
            @Override
            public void b(int position) {
                // When swiping between pages, select the corresponding tab.
                tabLayout.a(position, 0.0f, true);

                // Saves the swiped-to page in the session so the next open can return to it.
                session.rankPosition = position;
            }

            @Override
            public void a(int arg0) {

            }

            @Override
            public void a(int arg0, float arg1, int arg2) {

            }
        });

    }

    @Override
    public void b(TabLayout.e tab) {

    }

    @Override
    public void c(TabLayout.e tab) {

        // Tab indices run 0 to 3, so once a tab is picked, testCount no longer holds -2.
        viewPager.setCurrentItem(tab.c());
        session.testCount=tab.c();
    }

    @Override
    public void a(TabLayout.e tab) {

        // Reselecting a tab applies the same page switch as selecting it.
        viewPager.setCurrentItem(tab.c());
        session.testCount=tab.c();

    }


}
