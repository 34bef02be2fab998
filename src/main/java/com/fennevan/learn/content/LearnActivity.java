/*
 * Hosts the learning screen: a toolbar, a TabLayout with "Basic" and "Advanced" tabs, and a
 * ViewPager fed by LearnPagerAdapter, with tab and page kept in step in both directions. Every tab
 * select, reselect or page swipe writes the position to ChapterStore.selectedTab, and onCreate
 * restores it from there; the value -2 is treated as nothing recorded yet. The activity implements
 * the listener interfaces of the fragments it hosts. Its lifecycle callbacks pass pause, resume
 * and destroy on to whatever ad objects adManager holds, and they dismiss a leftover progress
 * dialog.
 */
package com.fennevan.learn.content;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.fennevan.learn.database.DatabaseHelper;
import com.fennevan.learn.expertc.R;
import com.fennevan.learn.login.LoginAdManager;
import com.fennevan.learn.login.UserSession;

public class LearnActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener , AdvancedContentFragment.FragmentInteractionListener, LearnBasicFragment.ContentListener {
    public DatabaseHelper database;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    public UserSession session;
    public  Context context;
    public ProgressDialog progressDialog = null;
    public LoginAdManager adManager = null;
    public ChapterStore state;
    /* Show the page for the selected tab */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
          viewPager.setCurrentItem(tab.getPosition());
          // Kept in the shared store so that a newly created LearnActivity opens on the same tab.
          state.selectedTab = tab.getPosition();
     }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
        // Reselecting a tab also realigns the pager, in case it drifted from the tab strip.
        state.selectedTab = tab.getPosition();
    }
    @Override
    public void onTabUnselected(TabLayout.Tab tab) { }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        database = DatabaseHelper.getInstance(this);
        state = ChapterStore.getInstance();
        session = UserSession.getInstance();
        viewPager = (ViewPager) findViewById(R.id.container);
        LearnPagerAdapter pagerAdapter = new LearnPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("Basic"));
        tabLayout.addTab(tabLayout.newTab().setText("Advanced"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setOnTabSelectedListener(this);

        Log.e("examplecorp_expertc", "Learn Activity : Tab Selected  " + tabLayout.getSelectedTabPosition() + ",userdata : " + state.selectedTab);
        // With -2 the TabLayout's current selection is recorded. Any other value moves the tab
        // indicator and the pager to the saved position, e.g. 1 reopens the Advanced page.
        if(state.selectedTab == -2) {
            state.selectedTab = tabLayout.getSelectedTabPosition();
        }
        else {
            tabLayout.setScrollPosition(state.selectedTab,0,true);
            viewPager.setCurrentItem(state.selectedTab);
        }

        /* When user swipes, swipe the tab too */
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {  }
            @Override
            public void onPageSelected(int position) {
                // Mirrors a swipe onto the tab strip and records the new page in the store.
                tabLayout.setScrollPosition(position,0,true);
                state.selectedTab = position;
            }
            @Override
            public void onPageScrollStateChanged(int state) {   }
        });


    }

    /* Hide the progress dialog in case it is not hidden */
    public void hideProgressDialog()
    {
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Each ad object is released only if it exists, and the three checks run independently of
        // each other.
        if(adManager != null) {
            if (adManager.bannerAd != null)
                adManager.bannerAd.destroy();
        }

        if(adManager != null) {
            if(adManager.fbBannerAd != null)
                adManager.fbBannerAd.destroy();
        }

        if(adManager != null) {
            if(adManager.fbInterstitialAd != null)
                adManager.fbInterstitialAd.destroy();
        }

        super.onDestroy();
        // hideProgressDialog nulls the field, so the same call in onStop and here does nothing the
        // second time.
        hideProgressDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the AdMob banner is resumed and paused; the other ad objects are handled in
        // onDestroy alone.
        if(adManager != null) {
            if (adManager.bannerAd != null)
                adManager.bannerAd.resume();
        }

    }
    @Override
    public void onPause() {
        // The banner is paused before super.onPause, mirroring resume, which runs after
        // super.onResume.
        if(adManager != null) {
            if (adManager.bannerAd != null)
                adManager.bannerAd.pause();
        }
        super.onPause();
    }

}
