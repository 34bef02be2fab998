/*
 * Reads the chapter's identity from the launching intent into the shared ChapterStore. On every
 * start it queries the page rows for state.chapterId on a background AsyncTask and keeps the
 * returned cursor as the only source of page content. Once rows arrive it records their count,
 * builds a "Page n" spinner and selects state.currentPage. Every later move goes through
 * moveToSlide, which positions the cursor, updates the spinner and buttons, and renders the row as
 * HTML. Other buttons open the chapter's test or its exercises and solutions, and the footer shows
 * a banner from the ad provider named in CourseConfig.
 */
package com.fennevan.learn.content;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fennevan.learn.common.CourseConfig;
import com.fennevan.learn.common.DialogHelper;
import com.fennevan.learn.database.DatabaseHelper;
import com.fennevan.learn.exercise.ExerciseActivity;
import com.fennevan.learn.expertc.R;
import com.fennevan.learn.html.HtmlRenderer;
import com.fennevan.learn.login.LoginAdManager;
import com.fennevan.learn.login.UserSession;
import com.fennevan.learn.skillcheck.TestsActivity;

import java.util.ArrayList;

/**
 * Shows one chapter's pages, read from a database cursor, in a WebView. The page is picked by the
 * spinner, the Prev and Next buttons or Back. The current page index lives in state.currentPage
 * and the page count in state.pageCount.
 */
public class LearnChapterActivity extends AppCompatActivity implements View.OnClickListener {
    public DatabaseHelper database;
    public UserSession session;
    public ChapterStore state;
    /**
     * Written by the background task and read on the main thread; it is closed in onStop and again
     * in onDestroy.
     */
    public Cursor cursor;
    private AdView adView;
    private com.facebook.ads.AdView fbAdView;
    public Button nextButton;
    public Button prevButton;
    public Button testButton;
    public ProgressDialog progressDialog = null;
    public LoginAdManager adManager = null;
    public  AsyncTask<Void, Void, Integer> loadTask = null;

    // Common Views
    public WebView webView;
    public Spinner pageSpinner;
    public ArrayList<String> pageTitles;
    public ArrayAdapter pageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_chapter);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Bundle bundle = getIntent().getExtras();

        session = UserSession.getInstance();
        state = ChapterStore.getInstance();

        // Without extras the store keeps whatever chapter fields it already held from an earlier
        // launch.
        if(bundle != null) {
            state.chapterId = bundle.getString("chapterId");
            state.category = bundle.getString("category");
            state.chapterName = bundle.getString("chapterName");
            state.chapterNum = bundle.getInt("chapterNum");
            state.chapterDisplayIndex = bundle.getInt("chapterDisplayIndex");
        }
        database = DatabaseHelper.getInstance(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is the display index, a dot and the chapter name in small text; display index
        // 3 gives "3. " followed by the name.
        getSupportActionBar().setTitle(Html.fromHtml("<small>"+ state.chapterDisplayIndex + ". " + state.chapterName + "</small>"));
        nextButton = (Button) findViewById(R.id.btnLearnChapterNext);
        // Next stays disabled until moveToSlide runs for a loaded page and enables it by position.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this);
        prevButton = (Button) findViewById(R.id.btnLearnChapterPrev);
        prevButton.setOnClickListener(this);
        testButton = (Button) findViewById(R.id.btnChapterTest);
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTest();
            }
        });
        // Exercise and Solutions share onClick below with Prev and Next; Test has its own
        // listener.
        findViewById(R.id.btnChapterExercise).setOnClickListener(this);
        findViewById(R.id.btnChapterSolutions).setOnClickListener(this);
        pageSpinner = (Spinner) findViewById(R.id.spinnerLearnPageIndex);
        webView = (WebView)findViewById(R.id.webLearn);
        HtmlRenderer.configureWebView(webView);
        setupAds();
    }

    public void setupAds()
    {
        // Any provider value other than "google" or "facebook" falls back to the AdMob banner.
        if(CourseConfig.learnChapterAdProvider.equals("google"))
            loadAdMobBanner();
        else if(CourseConfig.learnChapterAdProvider.equals("facebook"))
            loadFacebookBanner();
        else
            loadAdMobBanner();
    }

    public void loadAdMobBanner()
    {
        // Each banner load creates a new LoginAdManager, and the lifecycle methods below reach the
        // banner through it. An interstitial is requested at the same time.
        adManager = new LoginAdManager();
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getString(R.string.admob_banner_ad_1));
        LinearLayout adFooter = (LinearLayout)findViewById(R.id.adFooter);
        adManager.showBannerAd(adView,this,adFooter);
        adManager.showInterstitialAd(this);
    }

    public void loadFacebookBanner()
    {
        adManager = new LoginAdManager();
        fbAdView = new com.facebook.ads.AdView(this,getString(R.string.fb_banner_ad_1), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        LinearLayout adFooter = (LinearLayout)findViewById(R.id.adFooter);
        adManager.showFacebookBannerAd(fbAdView,this,adFooter);
        adManager.showFacebookInterstitialAd(this);
    }



    public void openTest()
    {
        Intent intent = new Intent(this, TestsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("category",state.category);
        // The chapter's levelId doubles as the test number for TestsActivity.
        bundle.putInt("testNumber",state.chapterNum);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    public void setupPageSpinner()
    {
        Log.d("examplecorp_expertc", "Learn Chapter Activity : Max Slides : " + state.pageCount);
        // With no pages the dialog is shown, but the spinner is still built, with no items.
        if(state.pageCount < 1)
            showNoContentDialog();

        pageTitles = new ArrayList<>();
        for(int i = 0; i < state.pageCount; i++) {
            String pageName = "Page " + (i + 1);
            System.out.println(pageName);
            pageTitles.add(pageName);
        }
        pageAdapter = new ArrayAdapter<>(this, R.layout.cat_spinner_item, pageTitles.toArray());
        pageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pageSpinner.setAdapter(pageAdapter);

        // The listener is attached after the adapter is set. User picks reach moveToSlide with
        // fromSpinner true, so moveToSlide does not set the selection again.
        pageSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {
                Log.d("examplecorp_expertc", "Learn Chapter Activity : Selected pos :  " + position + " - item : "+ adapterView.getItemAtPosition(position).toString() + "Cur slide : " + state.currentPage);
                moveToSlide(position, true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back steps one page backwards, e.g. from page 3 to page 2, and leaves the activity only
        // on page 0.
        int prevPage = state.currentPage - 1;
        if(state.currentPage == 0)  // super back if it is the first
            super.onBackPressed();
        else
            moveToSlide(prevPage, false );
    }

    /* Over ridden to clean up cursor and async task */
    @Override
    protected void onDestroy() {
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

        // Repeats the task and cursor cleanup from onStop, after the ad objects have been
        // released.
        if(loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if(cursor != null)
            cursor.close();
        hideLoading();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if(adManager != null) {
            if (adManager.bannerAd != null)
                adManager.bannerAd.pause();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if(adManager != null) {
            if (adManager.bannerAd != null)
                adManager.bannerAd.resume();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The pages are loaded again each time the activity starts; onStop cancels the load,
        // closes the cursor and hides the dialog.
        showLoading();
        System.out.println("STARTING ASYNC TASK");
        startLoadTask();
    }

    /*
        Over ridden to stop the async running in background
    */
    @Override
    protected void onStop() {
        super.onStop();
        System.out.println("Onstop called");
        if ( loadTask != null && !loadTask.isCancelled()){
            loadTask.cancel(true);
            loadTask = null;
        }
        if(cursor != null)
            cursor.close();
        hideLoading();
    }

    public void showLoading(){
        // Does nothing once the activity is finishing or destroyed. Each call builds a new dialog
        // and overwrites the field.
        if (!isFinishing() && !isDestroyed()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Fetching chapter contents......");
            progressDialog.show();
        }
    }

    public void hideLoading(){
        // Dismisses and drops only a dialog that is showing; one that is not showing stays
        // referenced.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /*
        Start the thread to load all the pages data into cursor
    */
    void startLoadTask(){
        Log.d("examplecorp_expertc","Learn Chapter : Async Thread started");
        loadTask = new AsyncTask<Void, Void, Integer>() {

            @Override
            protected void onPreExecute() {

            }
            @Override
            protected Integer doInBackground(Void... params) {
                int maxValue = 0;
                try{
                    // The query runs off the main thread. The count returned is 0 for a null,
                    // closed or empty cursor and -1 if the query throws; otherwise the cursor is
                    // left on its first row.
                    if(!isCancelled()) {
                        cursor = DatabaseHelper.dataHelper.getContentByCategory(state.chapterId);

                        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            maxValue = cursor.getCount();
                        } else
                            maxValue = 0;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    maxValue = -1;
                }

                return maxValue;

            }

            @Override
            protected void onPostExecute(Integer result) {
                try{
                    // A positive count builds the spinner; no rows or a failed query show the
                    // no-content dialog. Either way the loading dialog is hidden.
                    if(!isCancelled() && result > 0) {
                        if (cursor != null && !cursor.isClosed()) {
                            Log.d("examplecorp_expertc", "Learn Chapter : Async Thread Post Execute : " + result + " , cur slide : " + state.currentPage  + "cancel: " + isCancelled());
                            // The page count is read from the cursor again here rather than taken
                            // from result.
                            state.pageCount = cursor.getCount();
                            initCursor();
                            setupPageSpinner();
                            hideLoading();
                            // Restores the page held in the store. When that equals currentPage,
                            // moveToSlide only positions the cursor, sets the buttons and renders.
                            pageSpinner.setSelection(state.currentPage);
                        }
                    } else if(!isCancelled()) {
                        hideLoading();
                        showNoContentDialog();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        };

        loadTask.execute();
    }


    public void showNoContentDialog()
    {
        // Fills the title and body views through DialogHelper and shows them only while the
        // activity is alive. Pressing Ok finishes the activity, so the chapter closes.
        LayoutInflater li = getLayoutInflater();
        View content = li.inflate(R.layout.custom_dialog_content,null);
        View title = li.inflate(R.layout.custom_dialog_title,null);
        DialogHelper.fillResultDialog(content, title, "Sorry, somehow this chapter does not seem to contain any content\n\n" + "Please notify Examplecorp Support with this problem", "No content found for chapter",null,null, R.drawable.ic_error,"error",false,"", "");
        if (!isFinishing() && !isDestroyed()) {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCustomTitle(title)
                    .setView(content)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    })
                    .show();
        }
    }

    /**
     * Single navigation step for the spinner, the buttons and Back. Moving from page 2 to page 4
     * with pageCount 5 disables Next, because 4 equals pageCount - 1.
     */
    public void moveToSlide(int position, boolean fromSpinner) {
        try{
            // Every branch ends with currentPage equal to position and the cursor on that row.
            // The selection is set only when the call did not come from the spinner.
            if(position < state.currentPage) {
                state.currentPage = position;
                if(!fromSpinner)
                    pageSpinner.setSelection(position);
                cursor.moveToPosition(position);
            } else if (position > state.currentPage) {
                state.currentPage = position;
                if(!fromSpinner)
                    pageSpinner.setSelection(position);
                cursor.moveToPosition(position);
            } else {
                cursor.moveToPosition(position);
                if(!fromSpinner)
                    pageSpinner.setSelection(position);
            }

            // Prev is off on page 0 and Next is off on the last page (pageCount - 1). Any
            // exception below is logged and swallowed.
            if(position == 0) {
                prevButton.setEnabled(false);
            } else {
                prevButton.setEnabled(true);
            }

            if(position == (state.pageCount-1)) {
                nextButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
            }
           // Renders whatever row the cursor is on now; an error while reading it is caught below.
           showSlideContent();
        } catch (Exception e){
            Log.e("examplecorp_expertc","Learn Chapter Activity moveToPosition : " + e.getMessage());
        }

    }

    public void showSlideContent()
    {
        if(cursor != null && !cursor.isClosed()) {
            // Reads the third column (index 2) of the current row as page HTML and appends two
            // newlines before handing it to HtmlRenderer.
            String content = cursor.getString(2);
            String loadContent = content + "\n\n";
            HtmlRenderer.loadHtml(webView,loadContent);
        }
    }

    /**
     * Puts the cursor on its first row. With zero rows both navigation buttons are switched off
     * instead.
     */
    public void initCursor() {
        if(cursor.getCount() == 0)
        {
            prevButton.setEnabled(false);
            nextButton.setEnabled(false);
        }
        else
        {
            cursor.moveToFirst();
        }
    }

    @Override
    public void onClick(View view) {
        // Next and Prev aim one page away from currentPage, so page 2 gives 3 or 1. The two
        // exercise buttons return before the shared move below.
        int nextPage = 0;
        switch(view.getId()){
            case R.id.btnLearnChapterNext:
                nextPage = state.currentPage + 1;
                break;
            case R.id.btnLearnChapterPrev:
                nextPage = state.currentPage - 1;
                break;
            case R.id.btnChapterExercise:
            case R.id.btnChapterSolutions:
                // The exercises take this chapter's extras; "Exercise" opens the task list, any
                // other value the solutions pager.
                startActivity(new Intent(this, ExerciseActivity.class).putExtras(getIntent())
                        .putExtra("operation", view.getId() == R.id.btnChapterExercise ? "Exercise" : "Solutions"));
                return;
        }
        moveToSlide(nextPage,false);
    }
}
