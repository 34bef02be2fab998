/*
 * Hosts the interview-questions screen, a two-tab pager (Simple and Expert) whose tab strip and
 * pages are kept in step in both directions. The chosen index is written to the shared
 * UserSession. It also loads a banner and an interstitial from one of two ad networks chosen by
 * CourseConfig, and forwards resume, pause and destroy to the ad objects held by LoginAdManager.
 * showAnswerDialog opens a full-width dialog showing one question and its answer.
 */
package com.fennevan.learn.interview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fennevan.learn.common.CourseConfig;
import com.fennevan.learn.expertc.R;
import com.fennevan.learn.html.HtmlRenderer;
import com.fennevan.learn.login.LoginAdManager;
import com.fennevan.learn.login.UserSession;

/**
 * Implements the fragments' callback interfaces; InterviewExpertFragment.onAttach throws unless
 * its host implements its interface.
 */
public class InterviewActivity extends AppCompatActivity
        implements  TabLayout.OnTabSelectedListener,
                    InterviewExpertFragment.OnFragmentInteractionListener,
                    SimpleInterviewFragment.InterviewListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    public UserSession user;
    private com.facebook.ads.AdView fbBannerAd;
    private AdView adMobBannerAd;
    /**
     * Created by whichever banner loader runs; loadAds always creates it in onCreate, and the
     * lifecycle methods below read its ad fields.
     */
    public LoginAdManager adManager = null;
    public AlertDialog.Builder dialogBuilder = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //set back navigation
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<small> " + this.getString(R.string.activity_interview_title) + "</small>"));

        user = UserSession.getInstance();

        // Get the ViewPager and set it's PagerAdapter so that it can display items
        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(new InterviewPagerAdapter(getSupportFragmentManager()));

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Tab order must match the pager's page order, because tab positions and page indexes are
        // used interchangeably.
        tabLayout.addTab(tabLayout.newTab().setText("Simple"));
        tabLayout.addTab(tabLayout.newTab().setText("Expert"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setOnTabSelectedListener(this);

        // interviewTab lives in the shared UserSession, so the last chosen tab is restored the next
        // time this screen opens.
        if(user.interviewTab == -2) { //means not set
                // Records the tab the layout selected by default.
                user.interviewTab = tabLayout.getSelectedTabPosition();
        }
        else {
            //change the selected tab
            tabLayout.setScrollPosition(user.interviewTab, 0, true);
            //change page
            viewPager.setCurrentItem(user.interviewTab);
        }

        // A swipe moves only the tab indicator and stores the page index; tab taps go the other
        // way through onTabSelected.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position){
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){
            }

            @Override
            public void onPageSelected(int position){
                tabLayout.setScrollPosition(position, 0, true);
                user.interviewTab = position;
            }
        });

        loadAds();
    }

    /**
     * Any provider value other than "facebook", including an unknown one, falls back to the AdMob
     * banner.
     */
    public void loadAds() {
        if (CourseConfig.interviewAdProvider.equals("google"))
            loadAdMobBanner();
        else if (CourseConfig.interviewAdProvider.equals("facebook"))
            loadFacebookBanner();
        else
            loadAdMobBanner();
    }

    /**
     * Places a smart banner, which sizes itself to the screen width, in the adFooter layout
     * through the manager, then requests an interstitial.
     */
    public void loadAdMobBanner() {
        adManager = new LoginAdManager();

        //init and show ads

        adMobBannerAd = new AdView(this);
        adMobBannerAd.setAdSize(AdSize.SMART_BANNER);
        adMobBannerAd.setAdUnitId(getString(R.string.admob_banner_ad_1));

        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adFooter);
        adManager.showBannerAd(adMobBannerAd, this, adContainer);

        adManager.showInterstitialAd(this);
    }

    /**
     * Facebook counterpart: places a 50-dp-high banner in the same adFooter layout, then requests
     * an interstitial.
     */
    public void loadFacebookBanner() {
        adManager = new LoginAdManager();

        fbBannerAd = new com.facebook.ads.AdView(this, getString(R.string.fb_banner_ad_1), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adFooter);
        adManager.showFacebookBannerAd(fbBannerAd, this, adLayout);

        adManager.showFacebookInterstitialAd(this);
    }

    /**
     * Opens a full-width dialog with one question and its answer. For example, level "S"
     * with position 3 gives the title "Level Simple : Interview Question : 3".
     */
    public void showAnswerDialog(Question question, int position) {

        LayoutInflater factory = getLayoutInflater();
        final View contentView = factory.inflate(R.layout.custom_interview_ans_dialog, null);
        View titleView = factory.inflate(R.layout.custom_dialog_title, null);

        TextView txtQuest = (TextView) contentView.findViewById(R.id.txtQuest);
        WebView txtAns = (WebView) contentView.findViewById(R.id.webViewAns);

        String title = "Interview Question : " + position;
        // Level values other than "S" or "E" leave the title without a level prefix.
        if (question.level.equals("S"))
            title = "Level Simple : " + title;
        else if (question.level.equals("E"))
            title = "Level Expert : " + title;

        txtQuest.setText(title);

        // The WebView is configured before any HTML is loaded into it.
        HtmlRenderer.configureWebView(txtAns);

        String html = "";
        HtmlRenderer.loadHtml(txtAns, html);
        // Question and answer are escaped, so any markup in them shows as literal text instead of
        // being rendered.
        html =
                "<b><font size='3' color='#009688'>" + Html.escapeHtml(question.text) + "<br /><br /></font></b>" +
                "<font font-family='sans-serif-condensed' size='3'>" + Html.escapeHtml(question.answer) + "</font>";

        HtmlRenderer.loadHtml(txtAns, html);

        TextView resultTitle = (TextView) titleView.findViewById(R.id.txtResultTitle);
        resultTitle.setText(Html.fromHtml(title));

        // A plain Dialog with no title bar; only contentView becomes its content.
        final Dialog resultDialog = new Dialog(this);
        resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resultDialog.setContentView(contentView);

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWdt = size.x;
        int screenHt = size.y;
        // Copies the dialog's current window attributes and overrides only the width with the
        // display width in pixels, so the dialog spans the screen while other attributes are kept.
        WindowManager.LayoutParams window = new WindowManager.LayoutParams();
        window.copyFrom(resultDialog.getWindow().getAttributes());
        window.width = screenWdt;

        resultDialog.getWindow().setAttributes(window);

        resultDialog.show();

    }

    /**
     * Resumes the banner held by the manager, if one was created.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adManager.bannerAd != null)
            adManager.bannerAd.resume();
    }

    /**
     * Pauses the banner before the activity's own pause.
     */
    @Override
    public void onPause() {
        if (adManager.bannerAd != null)
            adManager.bannerAd.pause();

        super.onPause();
    }

    /**
     * Releases every ad object the manager holds before the activity's own teardown.
     */
    @Override
    public void onDestroy() {
        if (adManager.bannerAd != null)
            adManager.bannerAd.destroy();
        if (adManager.fbBannerAd != null)
            adManager.fbBannerAd.destroy();
        if (adManager.fbInterstitialAd != null)
            adManager.fbInterstitialAd.destroy();
        super.onDestroy();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Tapping a tab moves the pager to the same index and stores it for the next visit.
     */
    @Override
    public void onTabSelected(TabLayout.Tab v){
        viewPager.setCurrentItem(v.getPosition());
        user.interviewTab = v.getPosition();
    }

    @Override
    public void onTabReselected(TabLayout.Tab v){
        viewPager.setCurrentItem(v.getPosition());
        user.interviewTab = v.getPosition();
    }
}
