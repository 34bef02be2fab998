/*
 * Hosts the program screens. At start it places ProgramListFragment in the programs container,
 * stacks ProgramDetailFragment on top when a row is tapped, and sets up a banner and an
 * interstitial ad from the configured provider. Both fragments are added to the back stack and
 * looked up by tag, so the same tag strings must be used in showProgramList, showProgramDetail and
 * onPause. Lifecycle callbacks forward pause, resume and destroy to the ads held by adManager, and
 * both fragments are removed when the activity finishes.
 */
package com.fennevan.learn.programs;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fennevan.learn.common.CourseConfig;
import com.fennevan.learn.database.DatabaseHelper;
import com.fennevan.learn.expertc.R;
import com.fennevan.learn.login.LoginAdManager;
import com.fennevan.learn.login.UserSession;

public class ProgramsActivity extends AppCompatActivity implements
        ProgramDetailFragment.ProgramDetailListener,
        ProgramListFragment.ProgramListListener {
    public DatabaseHelper database;
    public Cursor cursor;
    public ProgressDialog progressDialog;
    public UserSession sessionManager;
    public LoginAdManager adManager = null;
    ProgramListFragment listFragment;
    ProgramDetailFragment detailFragment;
    private com.facebook.ads.AdView facebookBannerAd;
    /**
     * Only one of the two banner fields is set, depending on the branch taken in loadAds.
     */
    private AdView adMobBannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_programs);

        //create toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //toolbar fancy stuff
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        database = DatabaseHelper.getInstance(this);
        sessionManager = UserSession.getInstance();

        loadAds();

        // After recreation the fragment manager restores the fragments itself, so the list is
        // added only on a fresh start.
        if (savedInstanceState == null)
            showProgramList();
    }

    /**
     * Any value other than "facebook" uses AdMob, including "google" and unknown values.
     * programsAdProvider must be non-null, or equals throws.
     */
    public void loadAds() {
        if (CourseConfig.programsAdProvider.equals("google")) {
            loadAdMobBanner();
        } else if (CourseConfig.programsAdProvider.equals("facebook")) {
            loadFacebookBanner();
        } else {
            loadAdMobBanner();
        }
    }

    public void loadAdMobBanner() {
        // adManager is replaced on each call, and onResume, onPause and onDestroy reach the ads
        // only through it.
        adManager = new LoginAdManager();
        adMobBannerAd = new AdView(this);
        adMobBannerAd.setAdSize(AdSize.SMART_BANNER);
        adMobBannerAd.setAdUnitId(getString(R.string.admob_banner_ad_1));
        LinearLayout adLayout = findViewById(R.id.adFooter);
        adManager.showBannerAd(adMobBannerAd, this, adLayout);

        adManager.showInterstitialAd(this);
    }

    public void loadFacebookBanner() {
        adManager = new LoginAdManager();
        facebookBannerAd = new com.facebook.ads.AdView(this, getString(R.string.fb_banner_ad_1), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        LinearLayout adLayout = findViewById(R.id.adFooter);
        adManager.showFacebookBannerAd(facebookBannerAd, this, adLayout);

        adManager.showFacebookInterstitialAd(this);
    }

    /**
     * Dismisses the dialog only if it is showing, then drops the reference so a later call does
     * nothing.
     */
    public void dismissProgress() {
        if (progressDialog != null
                && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The list fragment is itself a back-stack entry, so one entry means only the list is
        // showing and the activity closes. With list and detail (two entries), only the detail is
        // popped.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction().commit();
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        Log.d("brightwavelabs_expertc", "Programs on click id : " + itemId);
        // The toolbar's up arrow behaves exactly like the back button.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    public void showProgramList() {
        android.support.v4.app.FragmentManager manager = getSupportFragmentManager();
        listFragment = (ProgramListFragment) manager.findFragmentByTag("ProgramListFragment");
        FragmentTransaction transaction = manager.beginTransaction();
        // Adding only when no fragment has this tag keeps repeated calls from stacking a second
        // list.
        if (listFragment == null) {
            listFragment = new ProgramListFragment();
            transaction.add(R.id.programs_container, listFragment, "ProgramListFragment");
            transaction.addToBackStack("listprograms");
            transaction.commit();
        }
    }

    public void showProgramDetail(int id, String name, String answer) {
        android.support.v4.app.FragmentManager manager = getSupportFragmentManager();
        detailFragment = (ProgramDetailFragment) manager.findFragmentByTag("ProgramsDetailFragment");
        FragmentTransaction transaction = manager.beginTransaction();
        // If a detail fragment is already present, the call does nothing, so a second tap while
        // one is shown opens nothing new.
        if (detailFragment == null) {
            detailFragment = new ProgramDetailFragment();
            // These keys must match those read in ProgramDetailFragment.onCreate.
            Bundle extras = new Bundle();
            extras.putInt("progId", id);
            extras.putString("progName", name);
            extras.putString("progAnswer", answer);
            detailFragment.setArguments(extras);
            transaction.add(R.id.programs_container, detailFragment, "ProgramsDetailFragment");
            transaction.addToBackStack("programdetail");
            transaction.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adManager != null && adManager.bannerAd != null)
            adManager.bannerAd.resume();
    }

    @Override
    public void onPause() {
        if (adManager != null && adManager.bannerAd != null)
            adManager.bannerAd.pause();

        // Fragments are removed only when the activity is really closing, not on an ordinary
        // pause.
        if (isFinishing()) {
            android.support.v4.app.FragmentManager manager = getSupportFragmentManager();
            Log.d("brightwavelabs_expertc", "Programs finishing");

            ProgramDetailFragment detailFragment = (ProgramDetailFragment) manager
                    .findFragmentByTag("ProgramsDetailFragment");
            if (detailFragment != null)
                manager.beginTransaction().remove(detailFragment).commit();

            ProgramListFragment listFragment = (ProgramListFragment) manager
                    .findFragmentByTag("ProgramListFragment");
            if (listFragment != null)
                manager.beginTransaction().remove(listFragment).commit();
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Each ad is null-checked separately, since adManager may hold any subset of them.
        if (adManager != null && adManager.bannerAd != null)
            adManager.bannerAd.destroy();
        if (adManager != null && adManager.fbBannerAd != null)
            adManager.fbBannerAd.destroy();
        if (adManager != null && adManager.fbInterstitialAd != null)
            adManager.fbInterstitialAd.destroy();
        super.onDestroy();

        if (cursor != null) {
            System.out.println("close cur ");
            cursor.close();
        }
        dismissProgress();
    }

    @Override
    protected void onStop() {
        // A progress dialog left showing when the activity stops is dismissed here as well as in
        // onDestroy.
        super.onStop();
        dismissProgress();
    }
}
