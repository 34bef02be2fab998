/*
 * Shows three ranking pages in a ViewPager under a TabLayout and keeps the two in step. Choosing a
 * tab moves the pager, swiping the pager moves the tab strip, and each change stores the index in
 * session.rankTab so a later visit reopens the same page. A user with no session or an incomplete
 * profile gets a non-cancellable dialog whose buttons either open login or leave. A banner and an
 * interstitial are loaded from the provider named in CourseConfig. When the activity is destroyed,
 * it releases its ad views and cancels background tasks registered through the setters.
 */
package com.fennevan.learn.rank;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.fennevan.learn.expertc.R;
import com.fennevan.learn.login.LoginAdManager;

/**
 * Ranking screen with three tabs kept in step with a pager. The last chosen tab is kept in
 * session.rankTab across visits.
 */
public class WorldRankActivity extends android.support.v7.app.AppCompatActivity implements android.support.design.widget.TabLayout.OnTabSelectedListener, com.fennevan.learn.rank.CountryRankFragment.Listener, com.fennevan.learn.rank.TopRankFragment.Listener, com.fennevan.learn.rank.UserRankFragment.Listener {

    public com.fennevan.learn.login.UserSession session;
    public com.fennevan.learn.database.ServerTask rankManager;

    private android.support.design.widget.TabLayout tabLayout;
    private android.support.v4.view.ViewPager pager;
    private com.fennevan.learn.rank.RankPagerAdapter pagerAdapter;

    /**
     * Set only through the setters below. onDestroy cancels whichever of these are non-null and
     * not yet cancelled.
     */
    public android.os.AsyncTask userTask;
    public android.os.AsyncTask top20Task;
    public android.os.AsyncTask countryTask;

    /** Banner Ad **/
    private com.facebook.ads.AdView fbBannerAd;
    private com.google.android.gms.ads.AdView adMobBanner;

    public com.fennevan.learn.login.LoginAdManager adHelper = null;


    public WorldRankActivity() {
    }

    public void setUserTask(android.os.AsyncTask task){
        this.userTask = task;
    }

    public  void setTop20Task(android.os.AsyncTask task) {
        this.top20Task = task;
    }

    public void setCountryTask(android.os.AsyncTask task){
        this.countryTask = task;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_world_rank);

        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Locks the whole ranking screen to portrait.
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        session = com.fennevan.learn.login.UserSession.getInstance();

        rankManager = new com.fennevan.learn.database.ServerTask(this, this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pagerAdapter = new com.fennevan.learn.rank.RankPagerAdapter(getSupportFragmentManager());

        pager = (android.support.v4.view.ViewPager) findViewById(R.id.containerWorldRank);
        pager.setAdapter(new com.fennevan.learn.rank.RankPagerAdapter(this.getSupportFragmentManager()));

        tabLayout = (android.support.design.widget.TabLayout) findViewById(R.id.tabLayoutWorldRank);

        // Adding Tabs
        tabLayout.addTab(tabLayout.newTab().setText("Your Rank"));
        tabLayout.addTab(tabLayout.newTab().setText("World Top 50"));
        tabLayout.addTab(tabLayout.newTab().setText("Countries"));

        tabLayout.setTabGravity(android.support.design.widget.TabLayout.GRAVITY_FILL);

        tabLayout.setOnTabSelectedListener(this);

        // A rankTab of -2 is treated as "no tab stored yet", and the current tab is recorded.
        // Otherwise the stored tab is restored on both the tab strip and the pager.
        if (session.rankTab==-2) {
            // Stores the tab that is selected once the three tabs have been added.
            session.rankTab = tabLayout.getSelectedTabPosition();
        } else {
            tabLayout.setScrollPosition(session.rankTab, 0, true);
            // The page listener is added only below, so this restore does not pass through
            // onPageSelected.
            pager.setCurrentItem(session.rankTab);
        }

        pager.addOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Mirrors a swipe onto the tab strip and records the page, so both swiping and
                // tapping keep session.rankTab current.
                tabLayout.setScrollPosition(position, 0, true);

                session.rankTab = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });


        // Both buttons of this dialog finish the activity, so the ranking pages are never left
        // usable without a complete profile.
        if (session == null || !session.isProfileComplete) {
            showLoginRequiredDialog();
        }

        // Ads are loaded even when the login dialog is showing.
        loadAds();

    }

    /**
     * Informs the user that login is required and offers to open the login screen.
     */
    public void showLoginRequiredDialog() {
        try {
            // Get the layout inflater
            LayoutInflater inflater = this.getLayoutInflater();

            android.view.View contentView = inflater.inflate(R.layout.custom_dialog_content, null);
            android.view.View titleView = inflater.inflate(com.fennevan.learn.expertc.R.layout.custom_dialog_title, null);

            String text = "Sorry, you need to be Logged in to access this area" +  "<br /><br />" + "Please Login using your Facebook Account and comeback here.<br />";

            com.fennevan.learn.common.DialogHelper.fillResultDialog(contentView, titleView, text, "You are not Logged In", null, null, com.fennevan.learn.expertc.R.drawable.ic_error, "error", false,"", "");

            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            dialog.setCustomTitle(titleView);
            // Because the dialog is non-cancellable, Back or an outside tap does not close it; the
            // user must pick Dismiss or Login.
            dialog.setCancelable(false);
            dialog.setView(contentView);

            dialog.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(android.content.DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialog.setPositiveButton("Login", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(android.content.DialogInterface dialog, int which) {

                    //Opens the login activity
                    Intent intent = new Intent(WorldRankActivity.this, com.fennevan.learn.login.LoginActivityMain.class);
                    // NO_HISTORY keeps the login activity out of the back stack once the user
                    // leaves it. This activity also finishes, so returning means reopening the
                    // ranking screen.
                    intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);

                    //Kill the current activity
                    finish();
                }
            });

            // A finishing or destroyed activity has no live window to show a dialog in, so the
            // dialog is shown only while the activity is alive.
            if (!isFinishing() && !isDestroyed())
            dialog.show();
        } catch (Exception e) {
            // Any failure while building the dialog closes the screen, so it never stays open
            // without the login check.
            e.printStackTrace();

            finish();
        }
    }

    /**
     * Loads the banner and interstitial ads of the configured provider.
     */
    public void loadAds() {

        String setting = com.fennevan.learn.common.CourseConfig.worldRankAdProvider;

        // Only "facebook" selects Facebook ads; "google" and any other value use AdMob.
        if (setting.equals("google")) {
            loadAdMob();

        }else  if (setting.equals("facebook")) {
            loadFacebookAds();
        }else{
            loadAdMob();
        }
    }

    public void loadAdMob() {
        adHelper = new LoginAdManager();

        adMobBanner = new com.google.android.gms.ads.AdView(this);
        // SMART_BANNER sizes the banner to the screen width.
        adMobBanner.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adMobBanner.setAdUnitId(getString(R.string.admob_banner_ad_1));

        android.widget.LinearLayout layout = (android.widget.LinearLayout) findViewById(com.fennevan.learn.expertc.R.id.adFooter);

        // The banner goes into the adFooter layout, and the interstitial is requested right after
        // it.
        adHelper.showBannerAd(adMobBanner, this, layout);

        adHelper.showInterstitialAd(this);
    }

    public void loadFacebookAds() {
        adHelper = new LoginAdManager();

        // The Facebook banner takes its placement id from resources and uses a fixed 50 dp height.
        fbBannerAd = new com.facebook.ads.AdView(this, getString(R.string.fb_banner_ad_1), com.facebook.ads.AdSize.BANNER_HEIGHT_50);

        android.widget.LinearLayout layout = (android.widget.LinearLayout) findViewById(com.fennevan.learn.expertc.R.id.adFooter);

        adHelper.showFacebookBannerAd(fbBannerAd, this, layout);

        adHelper.showFacebookInterstitialAd(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only the AdMob banner held by adHelper is paused and resumed with the activity; the
        // Facebook views are only destroyed.
        if (adHelper != null && adHelper.bannerAd != null) adHelper.bannerAd.pause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adHelper != null && adHelper.bannerAd != null) adHelper.bannerAd.resume();
    }

    @Override
    public void onDestroy() {
        // Ad views are released before super.onDestroy, and each ad field is null-checked
        // separately.
        if (adHelper != null && adHelper.bannerAd != null) adHelper.bannerAd.destroy();
        if (adHelper != null && adHelper.fbBannerAd != null) adHelper.fbBannerAd.destroy();
        if (adHelper != null && adHelper.fbInterstitialAd != null) adHelper.fbInterstitialAd.destroy();

            super.onDestroy();

        // cancel(true) also interrupts a task that is already running. The isCancelled check skips
        // tasks that are already cancelled, and tasks that were never registered stay null and are
        // skipped.
        if (userTask != null && !userTask.isCancelled()) {
            userTask.cancel(true);
            android.util.Log.d("fennevan_expertc", "Cancelling user task");
        }

        if (top20Task != null && !top20Task.isCancelled()){
            top20Task.cancel(true);
            android.util.Log.d("fennevan_expertc", "Cancelling top20 task");
        }

        if (countryTask != null && !countryTask.isCancelled()) {
            countryTask.cancel(true);
            android.util.Log.d("fennevan_expertc", "Cancelling country rank task");
        }

    }

    @Override
    public void onTabUnselected(android.support.design.widget.TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(android.support.design.widget.TabLayout.Tab tab) {
        // When the page actually changes, onPageSelected also runs and writes the same index to
        // rankTab.
        pager.setCurrentItem(tab.getPosition());

        session.rankTab = tab.getPosition();
    }

    @Override
    public void onTabReselected(android.support.design.widget.TabLayout.Tab tab) {
        // Reselecting a tab does the same as selecting it: the pager moves and the index is stored
        // in session.rankTab.
        pager.setCurrentItem(tab.getPosition());

        session.rankTab = tab.getPosition();
    }

}
