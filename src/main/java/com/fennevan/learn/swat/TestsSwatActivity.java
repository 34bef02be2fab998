/*
 * Shows a per-category strengths and weakness analysis in two tabs, basic and advanced, whose
 * adapters and lists are handed in through setResultsAdapter. loadCategories reads one level's
 * categories, loadResults adds the stored per-category counts to them and sorts them by progress,
 * and buildResultsTable turns such a list into an HTML table kept in basicHtml or advancedHtml.
 * buildReportHtml wraps both tables with the user's profile, and sendEmailReport posts the report
 * from a background task. Clearing wipes the stored results and refills both lists in place. A
 * banner and an interstitial ad come from the provider chosen in configuration.
 */
package com.fennevan.learn.swat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fennevan.learn.common.CourseConfig;
import com.fennevan.learn.common.DialogHelper;
import com.fennevan.learn.database.DatabaseHelper;
import com.fennevan.learn.database.ServerTask;
import com.fennevan.learn.expertc.R;
import com.fennevan.learn.login.LoginActivityMain;
import com.fennevan.learn.login.LoginAdManager;
import com.fennevan.learn.login.UserSession;
import com.fennevan.learn.skillcheck.LevelInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Listens to the tab strip and to both fragments, so tab taps and pager swipes both keep
 * selectedTab current.
 */
public class TestsSwatActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener,SwatAdvancedFragment.OnFragmentInteractionListener, SwatBasicFragment.OnFragmentInteractionListener {

    private SwatPagerAdapter pagerAdapter;

    private ViewPager viewPager;

    public TabLayout tabLayout;

    public DatabaseHelper database;

    public TextView clearButton, emailButton;
    public UserSession loginSession;
    private AdView adMobView;

    /**
     * Created in onCreate and used only from the email background task.
     */
    public ServerTask reportSender;

    /**
     * Set by setResultsAdapter; clearAllResults calls both adapters and both lists without null
     * checks, so both tabs must have registered first.
     */
    public SwatAdapter basicAdapter, advancedAdapter;

    public List<LevelInfo> basicResults, advancedResults;

    /**
     * Index of the visible tab; its starting value of 0 makes onCreate move the strip and pager to
     * the first tab.
     */
    int selectedTab = 0;

    List<LevelInfo> categoryList;

    public LoginAdManager adController = null;

    private com.facebook.ads.AdView facebookAd;

    /**
     * The most recent email task, kept so onDestroy can cancel it.
     */
    public AsyncTask<Void, Void, String> emailTask = null;

    /**
     * Written by buildResultsTable and read by buildReportHtml; while still empty, the report
     * carries only the level headings for that part.
     */
    public String basicHtml = "", advancedHtml = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tests_swat);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // setSupportActionBar has just installed the toolbar, so the action bar exists here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<small> "+getString(R.string.swat_activity_title) + "</small>"));

        this.overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_right);

        loginSession = UserSession.getInstance();
        reportSender = new ServerTask(this, getApplicationContext());

        clearButton = findViewById(R.id.txtClearSwat);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showClearDialog();
            }
        });

        emailButton = findViewById(R.id.txtEmailAnalysis);

        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a session whose profile is complete, the user is offered login instead
                // of the email dialog.
                if (loginSession == null || !loginSession.isProfileComplete) {

                    showLoginRequiredDialog();

                    return;
                }
                showEmailDialog();
            }
        });

        database = DatabaseHelper.getInstance(this);

        pagerAdapter
                = new SwatPagerAdapter(
                getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (TabLayout) findViewById(R.id.tabLayoutSwat);

        tabLayout.addTab(tabLayout.newTab().setText("Basic"));
        tabLayout.addTab(tabLayout.newTab().setText("Advanced"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        tabLayout.setOnTabSelectedListener(this);

        // With selectedTab at its starting 0, the else branch runs and scrolls both the strip and
        // the pager to that index.
        if (selectedTab == -2) {
            selectedTab = tabLayout.getSelectedTabPosition();
        } else {

            tabLayout.setScrollPosition(selectedTab, 0, true);
            viewPager.setCurrentItem(selectedTab);
        }

        //keeps the selected tab in sync when the pager is swiped
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves the tab indicator to the swiped page and records it, matching what
                // onTabSelected does for taps.
                tabLayout.setScrollPosition(position, 0, true);

                selectedTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        TestsSwatActivity.this.overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_right);

        loadAds();
    }

    /**
     * Chooses the ad provider from CourseConfig.swatAdProvider; "google" and any unknown value
     * both use AdMob, and a null value would throw from equals.
     */
    public void loadAds() {

        if (CourseConfig.swatAdProvider.equals("google")) {

            loadAdMob();

        } else if (CourseConfig.swatAdProvider.equals("facebook")) {

            loadFacebookAds();
        } else {

            loadAdMob();
        }
    }

    /**
     * Builds a smart banner for the configured unit id, places it in the adFooter layout through
     * LoginAdManager and also requests an interstitial. The lifecycle methods later act on
     * adController.bannerAd.
     */
    public void loadAdMob() {

        adController = new LoginAdManager();

        adMobView = new AdView(this);
        adMobView.setAdSize(AdSize.SMART_BANNER);
        adMobView.setAdUnitId(getString(R.string.admob_banner_ad_1));

        LinearLayout footerLayout = (LinearLayout) findViewById(R.id.adFooter);
        adController.showBannerAd(adMobView, this, footerLayout);

        adController.showInterstitialAd(this);
    }


    /**
     * Same flow with a 50 dp Facebook banner; onDestroy releases fbBannerAd and fbInterstitialAd.
     */
    public void loadFacebookAds() {

        adController = new LoginAdManager();

        facebookAd = new com.facebook.ads.AdView(this, getString(R.string.fb_banner_ad_1), com.facebook.ads.AdSize.BANNER_HEIGHT_50);

        LinearLayout footerLayout = (LinearLayout) findViewById(R.id.adFooter);
        adController.showFacebookBannerAd(facebookAd, this, footerLayout);

        adController.showFacebookInterstitialAd(this);
    }

    /**
     * Only the positive button clears results; "No" just dismisses.
     */
    public void showClearDialog() {

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.custom_dialog_content, null);
        View titleView = inflater.inflate(R.layout.custom_dialog_title, null);

        DialogHelper.fillResultDialog(view, titleView, "Are you sure you want to clear all analysis results accumulated till now ?"
                        + "<br /><br />You may want to do this if you want to Start analyzing your skills afresh"
                        + "<br /><br />You can then take all the tests again to generate the new skill analysis info"
                        + "<br /><br /><b><i>Warning: This operation is ir-reversible and you will loose all the analysis information"
                        + "generated till now. Do you want to proceed and clear it ?</i></b>",
                "Clear all Analysis Results", null, null, R.drawable.ic_error, "error", false, "", "");

        // A dialog window cannot be attached to a finishing or destroyed activity, so nothing is
        // shown then.
        if (!isFinishing() && !isDestroyed()) {

            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCustomTitle(titleView)
                    .setView(view)
                    .setPositiveButton("Yes, clear it",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    clearAllResults();

                                }
                            }).setNegativeButton("No", null).show();
        }
    }


    public void showEmailDialog() {

        // Placeholder shown when there is no session or no email on it.
        String emailId = "<Not Loggedin>";
        if (loginSession != null && loginSession.email != null) {

            emailId = loginSession.email;
        }
        String message = "Your Strengths & Weakness analysis report will be sent to the following email address <br /><br /><b>" + emailId + "</b>";

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.custom_dialog_content, null);
        View titleView = inflater.inflate(R.layout.custom_dialog_title, null);

        DialogHelper.fillResultDialog(view, titleView, message, "Email Analysis Report", null, null, android.R.drawable.ic_dialog_email,
                "info", false, "", "");

        if (!isFinishing() && !isDestroyed()) {

            new AlertDialog.Builder(this)
                    .setCustomTitle(titleView)
                    .setView(view)
                    .setPositiveButton("Ok, Send it now",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    sendEmailReport();
                                }
                            }).setNegativeButton("Later", null).show();
        }
    }


    public void showLoginRequiredDialog() {

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.custom_dialog_content, null);
        View titleView = inflater.inflate(R.layout.custom_dialog_title, null);

        DialogHelper.fillResultDialog(view, titleView, "Sorry, you need to be Logged in to access this area" +
                        "<br /><br />Please Login using your Facebook Account and comeback here.<br />", "You are not Logged In", null, null, R.drawable.ic_error,
                "error", false, "", "");

        if (!isFinishing() && !isDestroyed()) {

            // Back presses cannot dismiss this dialog, so the user must pick one of the two
            // buttons.
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCustomTitle(titleView)
                    .setCancelable(false)
                    .setView(view)
                    .setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setPositiveButton("Login", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Intent intent = new Intent(TestsSwatActivity.this, LoginActivityMain.class);
                    // NO_HISTORY keeps the login screen out of the back stack once the user leaves
                    // it, and finish() closes this screen as well.
                    intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                    finish();
                }
            }).show();
        }
    }

    /**
     * Builds the report on the calling thread, then sends it on an AsyncTask. onPostExecute runs
     * on the main thread and shows a dialog only for a result starting with "Error:"; success
     * shows nothing.
     */
    public void sendEmailReport() {

        final String report = buildReportHtml();

        Log.d("brightpath_expertc", "SWAT Send email task started");

        emailTask = new AsyncTask<Void, Void, String>() {


            // Returns an empty string if the task was cancelled before sending. Any exception
            // becomes an "Error:" result, so the failure reaches the main thread as a value rather
            // than crashing the worker.
            protected String sendInBackground(Void... objects) {

                String result = "";

                try {

                    if (isCancelled()) return result;

                    result = reportSender.sendReportEmail("C", report);


                } catch (Exception ex) {

                    ex.printStackTrace();
                    result = "Error:" + ex.getMessage();
                }

                return result;
            }

            @Override
            protected String doInBackground(Void... params) {

                return sendInBackground(params);
            }

            protected void showResult(String result) {

                //send email task finished
                if (result.startsWith("Error:")) {
                    DialogHelper.showErrorDialog(TestsSwatActivity.this, "Sorry, unable to send the analysis report due to network issues<br />Please make sure Network is available and try again", "Report not sent");
                }
            }

            @Override
            protected void onPostExecute(String result) {

                showResult(result);
            }
        };

        emailTask.execute();
    }


    /**
     * Deletes the stored results, then rebuilds both tab lists and tells both adapters to redraw.
     * The lists are emptied and refilled in place rather than replaced, so any adapter holding
     * these same list objects sees the new contents.
     */
    public void clearAllResults() {

        database.userHelper.clearCatResults();

        //load categories to fill in zero results in both basic & advanced tabs

        List<LevelInfo> basicCategories = loadCategories(database, "BAS");
        basicResults.clear();
        advancedResults.clear();

        basicResults.addAll(basicCategories);

        List<LevelInfo> advancedCategories = loadCategories(database, "ADV");
        advancedResults.addAll(advancedCategories);

        basicAdapter.notifyDataSetChanged();
        advancedAdapter.notifyDataSetChanged();

        Log.i("brightpath_expertc", "Cleared all SWAT data");
    }

    @Override
    public void onResume() {

        super.onResume();

        // bannerAd is null when the Facebook path was taken, so only an AdMob banner is resumed
        // and paused with the activity.
        if (adController != null && adController.bannerAd != null) {

            adController.bannerAd.resume();
        }
    }


    @Override
    public void onPause() {

        // Pausing happens before super.onPause, the reverse of the order used in onResume.
        if (adController != null && adController.bannerAd != null) {

            adController.bannerAd.pause();
        }

        super.onPause();
    }


    @Override
    public void onDestroy() {

        if (adController != null && adController.bannerAd != null) {

            adController.bannerAd.destroy();
        }

        if (adController != null && adController.fbBannerAd != null) {

            adController.fbBannerAd.destroy();
        }

        if (adController != null && adController.fbInterstitialAd != null) {

            adController.fbInterstitialAd.destroy();
        }

        // Cancelling with interruption stops a send in progress, and a cancelled AsyncTask calls
        // onCancelled instead of onPostExecute, so no error dialog is raised on the destroyed
        // activity.
        if (emailTask != null && !emailTask.isCancelled()) {

            emailTask.cancel(true);
            emailTask = null;
        }

        super.onDestroy();
    }

    /**
     * Joins a fixed header, a table of the session's name, email, country and account id, then
     * basicHtml and advancedHtml under level headings. loginSession is dereferenced without a
     * check; the only shown caller path passes the profile check in the email button first.
     */
    public String buildReportHtml() {

        String report = "<html>\n<head>\n\n</head>\n\n<body>"
                + "\n\t<font color='steelblue'>\n\t\t<h1>Strengths & Weakness Analysis of C Programming Skills</h2>\n\t</font>\n\t<b><h4>"
                + "Brightpath Studios, Expert Programmer Series</h4></b>\n\n\t<hr />\n\t<br /><br />\n";

        report += "<font color='darkblue'><table>\n\t\t<tr>\n\t\t\t<td bgcolor='#F1F3F6' colspan=3><b><font color='#0040A2'>Name</font></b></td>\n\t\t\t"
                + "<td bgcolor='#E9EFF9'><font color='#000000'><b>" + loginSession.name + "</b></font></td>\n\t\t</tr>";
        report += "\n\t\t<tr>\n\t\t\t<td bgcolor='#F1F3F6' colspan=3><b><font color='#0040A2'>Email</font></b></td>\n\t\t\t"
                + "<td bgcolor='#E9EFF9'><font color='#000000'><b>" + loginSession.email + "</b></font></td>\n\t\t</tr>";
        report += "\n\t\t<tr>\n\t\t\t<td bgcolor='#F1F3F6' colspan=3><b><font color='#0040A2'>Country</font></b></td>\n\t\t\t"
                + "<td bgcolor='#E9EFF9'><font color='#000000'><b>" + loginSession.country + "</b></font></td>\n\t\t</tr>";
        report += "\n\t\t<tr>\n\t\t\t<td bgcolor='#F1F3F6' colspan=3><b><font color='#0040A2'>Registered ID</font></b></td>\n\t\t\t"
                + "<td bgcolor='#E9EFF9'><font color='#000000'><b>" + loginSession.accountId + "</b></font></td>\n\t\t</tr>";
        report += "\n\t</table></font>\n\t<br /><hr />";


        report += "<h2><font color='#F72232'><b>Basic Level</b></font></h2>";

        report += basicHtml;

        report += "<br /><br />";

        report += "<h2><font color='#BF1B27'><b>Advanced Level</b></font></h2>";

        report += advancedHtml;

        report += "<br /><hr /><br /><br>\t<font color='olive'>\n\t\t<b>Expert C Programmer<br />\n\t\t   Brightpath Studios  <br />\n\t\t   www.brightpath.example <br />\n\t\t</b>\n\t\t</font>\n</body>\n</html>";

        return "" + report;
    }


    /**
     * Rows alternate colour by index, with even rows #EDF4F9. Columns are questionCount,
     * correctCount and incorrectCount under Total Questions, Correct and In-correct.
     */
    public synchronized void buildResultsTable(String category, List<LevelInfo> results) {

        // Header row. Each data row then adds a serial number, the category name, the three
        // counts, the stored progress value and a rating.
        String table = "<table>\n\t\t<tr bgcolor='lightgray' text-color='white'}>\n\t\t\t"
                + "<th>Sl. No</th>\n\t\t\t"
                + "<th>Category</th>\n\t\t\t"
                + "<th>Total Questions</th>\n\t\t\t"
                + "<th>Correct</th>\n\t\t\t<th>In-correct</th>\n\t\t\t"
                + "<th>Percentage Score</th>"
                + "\n\t\t\t"
                + "<th>Analysis</th>\n\t\t</tr>";

        System.out.println("SIZE : " + results.size() + ", CAT: "+category);
        for (int i = 0; i < results.size(); i++) {

            LevelInfo level = results.get(i);

            String resultColor;

            if (i % 2 == 0)
                resultColor = "#EDF4F9";
            else
                resultColor = "#CDDDE7";

            table += "<tr bgcolor='"+ resultColor+ "'>";

            table += "\t\t\t<td>" + (i + 1) + "</td>"
                    + "\n\t\t\t<td><font color='#1277F0'><b>" + level.catName + "</b></font></td>"
                    + "\n\t\t\t<td><center>" + level.questionCount + "</center></td>"
                    + "\n\t\t\t<td><center>" + level.correctCount + "</center></td>"
                    + "\n\t\t\t<td><center>" + level.incorrectCount + "</center></td>"
                    + "\n";

            // The division is integer division before widening to double, so 7 correct of 9 gives
            // 700 / 9 = 77, which rates Proficient.
            double percent = 0;

            if (level.questionCount > 0)
                percent = (100 * level.correctCount) / level.questionCount;

            String analysis, color;

            // Rating bands are 90 and above, 75 to 89, 60 to 74, 45 to 59 and below 45; for
            // example 5 of 8 gives 500 / 8 = 62, rated Beginner.
            if (percent >= 90) {

                analysis = "Expert";
                color = "#006B3C";

            } else if (percent >= 75 && percent < 90) {

                analysis = "Proficient";
                color = "#1B4F72";

            } else if (percent >= 60 && percent < 75) {

                analysis = "Beginner";
                color = "#E67E22";
            } else if (percent >= 45 && percent < 60) {

                analysis = "Weak";
                color = "#E32636";
            } else {

                analysis = "Very Weak";
                color = "#CC0000";
            }

            // A category with no questions would compute 0 and fall into the lowest band, so it
            // gets its own label and colour instead.
            if (level.questionCount == 0) {

                analysis = "Not enough tests taken ";
                color = "#4C19D5";
            }

            // The percentage cell shows level.progress, which loadResults computes the same way;
            // percent here only picks the label and colour.
            table += "\t\t\t<td> <font color='"+ color +"'><b>"+level.progress+"%</b></font></td>"
                    + "\n\t\t\t<td> <font color='" + color + "'><b>" + analysis + "</b></font></td>"
                    + "\t\t</tr>";
        }

        table += "</table>"
                + "\n\t<br /><br />\n";

        // Any other category value builds the table but stores it nowhere.
        if (category.equals("BAS")) {

            basicHtml = table;
        } else if (category.equals("ADV")) {

            advancedHtml = table;
        }
    }


    /**
     * Adds each stored result row's question, correct and incorrect counts (columns 3 to 5) to the
     * category keyed by column 2, and recomputes progress as an integer percent after each row.
     * Several rows for one category therefore accumulate: rows of 10/7 and 10/8 give 20 questions,
     * 15 correct, progress 75. Rows for categories outside the map are logged and skipped. The
     * values are then copied into categoryList and sorted by progress, highest first.
     */
    public void loadResults(LinkedHashMap categories) {

        Cursor cursor = database.userHelper.getCatResults();
        if (cursor == null) {

            Log.e("brightpath_expertc", "SWAT fill test cats failed null");
            return;
        }

        cursor.moveToFirst();

        for (int i = 0; i < cursor.getCount(); i++) {

            // This column must match the column 1 values that loadCategories uses as keys.
            String category = cursor.getString(2);

            LevelInfo level = (LevelInfo) categories.get(category);

            if (level == null) {

                Log.e("brightpath_expertc", "SWAT error in getting obj for cat : " + category);
                // The cursor must advance before continue, or the next pass would read the same
                // row again.
                cursor.moveToNext();
                continue;
            }

            level.questionCount += cursor.getInt(3);
            level.correctCount += cursor.getInt(4);
            level.incorrectCount += cursor.getInt(5);

            if (level.questionCount > 0) {

                level.progress = (level.correctCount * 100) / level.questionCount;
            } else {

                level.progress = 0;
            }

            cursor.moveToNext();
        }

        cursor.close();

        categoryList = new ArrayList<LevelInfo>(categories.values());
        // Collections.sort is stable, so categories with equal progress keep the map's insertion
        // order, which is the category cursor's order.
        Collections.sort(categoryList, new Comparator() {

            public int compare(Object o1, Object o2) {
                return compareLevels((LevelInfo) o1, (LevelInfo) o2);
            }


            public int compareLevels(LevelInfo obj1, LevelInfo obj2) {

                //descending

                if (obj2.progress > obj1.progress)
                    return 1;
                else if (obj2.progress < obj1.progress)
                    return -1;
                else
                    return 0;
            }
        });

        for(int i=0; i<categoryList.size(); i++) {

            System.out.println(categoryList.get(i).catName + " " + categoryList.get(i).progress);
        }
    }

    /**
     * Builds an insertion-ordered map of one level's categories with zero counts, keyed by column
     * 1, and lets loadResults fill and sort it. The returned list is the categoryList field that
     * loadResults just assigned. A null cursor returns null and leaves categoryList unchanged.
     */
    public List<LevelInfo> loadCategories(DatabaseHelper databaseHelper, String type) {

        LinkedHashMap categories = new LinkedHashMap();

        Cursor cursor = DatabaseHelper.dataHelper.getCategoriesByLevel(type);
        if (cursor == null) {

            Log.e("brightpath_expertc", "SWAT failed to get learn cats null");
            return null;
        }

        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            LevelInfo level = new LevelInfo(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2), 0, 0, 0, cursor.getString(4));
            categories.put(cursor.getString(1), level);

            cursor.moveToNext();
        }

        cursor.close();

        loadResults(categories);

        return categoryList;
    }

    /**
     * Records the adapter and list for one tab; type values other than BAS and ADV are ignored.
     */
    public void setResultsAdapter(SwatAdapter adapter, List<LevelInfo> resultList, String type) {

        if (type.equals("BAS")) {

            this.basicAdapter = adapter;
            basicResults = resultList;

        } else if (type.equals("ADV")) {

            this.advancedAdapter = adapter;
            advancedResults = resultList;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        viewPager.setCurrentItem(tab.getPosition());
        selectedTab = tab.getPosition();

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Reselecting a tab does the same as selecting it: it moves the pager to that position and
     * records it.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

        viewPager.setCurrentItem(tab.getPosition());
        selectedTab = tab.getPosition();

    }
}
