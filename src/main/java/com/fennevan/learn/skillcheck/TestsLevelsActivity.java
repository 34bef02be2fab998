/*
 * Hosts the Beginner, Intermediate and Expert test lists as three tabs over a ViewPager and keeps
 * the chosen tab index in SkillTestState.pendingLevel, so a new instance reopens on the same tab.
 * Row clicks arrive from TestLevelAdapter through onTestItemClicked, which decodes the test number
 * from the view id and stores it with the attempt count. It then opens a login prompt, a start
 * confirmation, a free-unlock dialog or a purchase dialog. Confirming a start launches
 * TestsActivity with the category and test number, and a PurchaseBilling helper created in
 * onCreate receives activity results until its billing client is disposed in onDestroy.
 */
package com.fennevan.learn.skillcheck;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.fennevan.learn.common.DialogHelper;
import com.fennevan.learn.database.DatabaseHelper;
import com.fennevan.learn.expertc.R;
import com.fennevan.learn.login.LoginActivityMain;
import com.fennevan.learn.login.UserSession;
import com.fennevan.learn.purchase.PurchaseBilling;
import com.fennevan.learn.purchase.PurchaseManager;
import com.fennevan.learn.purchase.PurchaseUpgradeActivity;

/**
 * Implements the interaction listener of each tests fragment as well as the tab listener.
 */
public class TestsLevelsActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener, BeginnerTestsFragment.OnFragmentInteractionListener, ExpertTestsFragment.OnFragmentInteractionListener, ProficientTestsFragment.OnFragmentInteractionListener {
    private TestsPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    public SkillTestState progress;
    public UserSession loginManager;
    public PurchaseManager purchaseManager;

    /**
     * Last test number decoded by onTestItemClicked; showTestStartDialog reads it for the heading
     * and again when its start button is pressed.
     */
    public int testNumber;
    public int selectedTab = 0;

    /**
     * Closed and cleared by dismissProgressDialog, which onStop calls.
     */
    public ProgressDialog progressDialog;// Global Progress Dialog

    /**
     * Created in onCreate; its billingClient field is checked for null before each use here and
     * set to null in onDestroy.
     */
    PurchaseBilling purchaseHelper;

    private DatabaseHelper database;

    private TabLayout tabLayout;

    /**
     * Dismiss the Progress Dialog
     */
    public void dismissProgressDialog() {
        // Only a dialog that is showing is dismissed and released; a non-null dialog that is not
        // showing is kept, and repeated calls do nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab taps drive the pager here; the page-change listener set in onCreate drives the tab
        // indicator the other way.
        viewPager.setCurrentItem(tab.getPosition());
        progress.pendingLevel = tab.getPosition();

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Handled like a fresh selection, re-applying the page and the saved index.
        viewPager.setCurrentItem(tab.getPosition());
        progress.pendingLevel = tab.getPosition();

    }

    public PurchaseBilling getPurchaseHelper() {
        return this.purchaseHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_levels);

        //Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Login, Progress and Purchase Manager
        loginManager = UserSession.getInstance();
        // Obtained through the same SkillTestState.getInstance call the adapter uses for its
        // offsets; here it also holds pendingLevel and timeTaken.
        progress = SkillTestState.getInstance();
        purchaseManager = PurchaseManager.getInstance();

        database = DatabaseHelper.getInstance(this);

        //Init Purchases
        purchaseHelper = new PurchaseBilling();
        // Billing is initialised with the application context plus this activity, before any click
        // can reach getPurchaseHelper.
        purchaseHelper.init(getApplicationContext(), this);

        //Paged Layout
        pagerAdapter = new TestsPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(new TestsPagerAdapter(getSupportFragmentManager()));

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("Beginner"));
        tabLayout.addTab(tabLayout.newTab().setText("Intermediate"));
        tabLayout.addTab(tabLayout.newTab().setText("Expert"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setOnTabSelectedListener(this);

        // A pendingLevel of -2 adopts the tab layout's current selection; any other value is
        // restored to both the tab indicator and the pager.
        if (progress.pendingLevel == -2)
            progress.pendingLevel = tabLayout.getSelectedTabPosition();
        else {
            // setScrollPosition moves only the indicator without firing tab listeners, so the
            // pager is set separately below.
            tabLayout.setScrollPosition(progress.pendingLevel, 0, true);
            viewPager.setCurrentItem(progress.pendingLevel);
        }

        // Stores every pager position in progress.pendingLevel as well, so swiping and tapping a tab
        // both leave the same saved index.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }


            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator under the swiped-to page.
                tabLayout.setScrollPosition(position, 0, true);
                progress.pendingLevel = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu.
        return true;
    }

    /**
     * Resets both the saved index and the shown tab and page to Beginner.
     */
    public void selectFirstTab() {
        progress.pendingLevel = 0;
        tabLayout.setScrollPosition(progress.pendingLevel, 0F, true);
        viewPager.setCurrentItem(progress.pendingLevel );
    }

    @Override
    protected void onActivityResult(int code, int res, Intent data) {

        Log.d("fennevan_expertc", "Test Levels : onActivityResult(code:" + code + ", res:" + res + "," + data);

        //billingclient is not initialized/ready
        if (purchaseHelper.billingClient == null) {
            // Without a billing client the method returns before the superclass call, so no result
            // is passed on.
            return;
        }

        //Forward the result to the billing client; if it is not handled there, select the First Tab
        if (!(purchaseHelper.billingClient.handleActivityResult(code, res, data))) {
            selectFirstTab();
            // Only results the billing client did not handle reach the superclass.
            super.onActivityResult(code, res, data);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();


        //Destroy Billing client
        if (purchaseHelper.billingClient != null) {
            // Nulled after dispose so a late onActivityResult takes the early return.
            purchaseHelper.billingClient.dispose();
            purchaseHelper.billingClient = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        //Dismiss any progress dialog
        dismissProgressDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Prompts the User if Not logged in
     */
    public void showLoginPrompt(final String category) {
        // Login opens LoginActivityMain and finishes this activity, so no test starts; the offline
        // choice goes straight to showTestStartDialog with the same category. Any exception while
        // building the dialog is printed and no dialog appears.
        try {
            //  -----------------Show the Login Prompt Dialog -----------------
            LayoutInflater liDialog = getLayoutInflater();

            String dialogContent = "";
            String dialogTitle = "";

            View viewContent = liDialog.inflate(R.layout.custom_dialog_content, null);
            View viewTitle = liDialog.inflate(R.layout.custom_dialog_title, null);

            dialogTitle = "Not Logged In ?";

            dialogContent = "You are not Logged in Currently" +
                    "<br /<br /><br />" +
                    "The Test Scores will not be sent to our Servers and you will also not get any Result Email in the Offline Mode" +
                    "<br /><br />" +
                    "To avail these features, please Login and then take the test. Or else you can Still proceed in Offline Mode" +
                    "<br />";

            DialogHelper.fillResultDialog(viewContent, viewTitle, dialogContent, dialogTitle, null, null,
                    R.mipmap.ic_result_info_square, "info", false, "", "");

            // Skips showing when the activity is finishing or destroyed, since a dialog cannot
            // attach to a window that is going away.
            if (!this.isFinishing() && !this.isDestroyed()) {
                new AlertDialog.Builder(TestsLevelsActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCustomTitle(viewTitle)
                        .setView(viewContent)
                        .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                Intent actLoginMain = new Intent(TestsLevelsActivity.this, LoginActivityMain.class);
                                // FLAG_ACTIVITY_NO_HISTORY is added to the flags already set, so
                                // the login screen is not kept on the back stack.
                                actLoginMain.setFlags(actLoginMain.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(actLoginMain);
                                // Closing this screen means returning from login does not land
                                // back here through the back stack.
                                finish();
                            }
                        })
                        .setNegativeButton("No, Let it be Offline", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                showTestStartDialog(category);
                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show Confirm dialog before starting the test
     */
    public void showTestStartDialog(final String category) {
        String dialogContent = "";
        String dialogHeading = "";

        // timeTaken holds the attempts that onTestItemClicked parsed from the view tag, or 0 for
        // locked clicks; e.g. 2 gives "You have already taken this test 2 times".
        if ((progress.timeTaken == 0)) {

            dialogContent = "This is the first time you are going to take this test" +
                    "<br /><br />" +
                    "The scores of this test will be updated in your profile" +
                    "<br /><br />" +
                    "After that you will be able to re-take the test multiple times and get scores also, but the scores won't be updated in your profile" +
                    "<br /><br />" +
                    "So, You have got only one time to take this test and score the highest" +
                    "<br /><br />" +
                    "Are you ready to take the test now ?";

        } else {
            dialogContent = "You have already taken this test " + progress.timeTaken + " times" +
                    "<br /><br />" +
                    "The scores that you will get now will not be updated in your profile" +
                    "<br /><br />" +
                    "Enjoy the test";
        }

        // An unknown category leaves the heading empty.
        if (category.equals("BEG"))
            dialogHeading = "Beginner : Start Test " + testNumber;

        else if (category.equals("PRO"))
            dialogHeading = "Intermediate : Start Test " + testNumber;

        else if (category.equals("EXP"))
            dialogHeading = "Expert : Start Test " + testNumber;


        //Modal dialog Box
        try {
            LayoutInflater liDialog = LayoutInflater.from(this);

            View viewContent = liDialog.inflate(R.layout.custom_dialog_content, null);
            View viewTitle = LayoutInflater.from(this).inflate(R.layout.custom_dialog_title, null);


            DialogHelper.fillResultDialog(viewContent, viewTitle, dialogContent, dialogHeading, null, null,
                    R.mipmap.ic_result_info_square, "info", false, "", "");

            // Same finishing check as the other dialogs.
            if (!this.isFinishing() && !this.isDestroyed()) {


                new AlertDialog.Builder(TestsLevelsActivity.this)

                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCustomTitle(viewTitle)
                        .setView(viewContent)

                        .setPositiveButton("Ok..Lets Start", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                System.out.println("show dialog info ");

                                //Start a new activity showing the tests
                                Intent actTest = new Intent(TestsLevelsActivity.this, TestsActivity.class);
                                Bundle bNumber = new Bundle();
                                bNumber.putString("category", category);
                                // testNumber is read when the button is pressed, not when the
                                // dialog was built.
                                bNumber.putInt("testNumber", testNumber);

                                // The extras "category" and "testNumber" are what TestsActivity
                                // receives.
                                actTest.putExtras(bNumber);
                                startActivity(actTest);

                            }
                        })


                        .setNegativeButton("Later", null)

                        .show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers the purchase that unlocks or unhides the tests of a category
     */
    public void showPurchaseDialog(final String category, final int testNumber, final String action) {

        // action is "unlock" or "unhide"; any other value leaves title and content empty, and for
        // "unhide" only EXP gets a title. Buy Now routes by the same action, and the neutral
        // button opens PurchaseUpgradeActivity.
        String purchaseContent = "";
        String purchaseTitle = "";
        String category_full= "";

        if (action.equals("unlock")) {
            if (category.equals("BEG")) {
                category_full = "Beginner";
                purchaseTitle = " Unlock All Beginner Tests";
            } else if (category.equals("PRO")) {
                category_full = "Intermediate";
                purchaseTitle = " Unlock All Intermediate Tests";
            } else if (category.equals("EXP")) {
                category_full = "Expert";
                purchaseTitle = " Unlock All Expert Tests";
            }

            purchaseContent = "You can Unlock all the " + category_full + " level tests by " +
                    "directly clicking on the \"Buy Now\" Button "
                    + "<br /><br />Or"
                    + "<br /><br />You  can visit our Purchase page to view more Attractive/Combo Offers (Like unlock all tests in all Levels or Premium Mode)";

        }
        else if (action.equals("unhide")){
            if (category.equals("EXP")) {
                purchaseTitle = " Unhide all Expert Tests";

            }

            purchaseContent = "You can Unhide all Expert tests by directly clicking on the \"Buy Now\" Button "
                    + "<br /><br />Or"
                    + "<br /><br />You  can visit our Purchase page to view more Attractive/Combo Offers (Like Unhide & Unlock all tests in Expert Level or Premium Mode)";

        }


        // Unlike the login and start dialogs, this one is built outside a try block, so an
        // inflation error reaches the caller.
        View viewContent = LayoutInflater.from(this).inflate(R.layout.custom_dialog_content, null);
        View viewTitle = LayoutInflater.from(this).inflate(R.layout.custom_dialog_title, null);

        DialogHelper.fillResultDialog(viewContent, viewTitle, purchaseContent, purchaseTitle, null, null,
                R.mipmap.ic_result_info, "info", false, "", "");

        if (!this.isFinishing() && !this.isDestroyed()) {
            new AlertDialog.Builder(TestsLevelsActivity.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCustomTitle(viewTitle)
                    .setView(viewContent)


                    .setPositiveButton("Buy Now", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Two separate checks, but action can match at most one of them.
                            if (action.equals("unlock")) {
                                startUnlockPurchase(category, testNumber);
                            }

                            if (action.equals("unhide")) {
                                startHiddenTestPurchase(category, testNumber);

                            }
                        }
                    })

                    .setNeutralButton("For Offers : Go to Purchase Page", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            Intent actPurchase = new Intent(TestsLevelsActivity.this, PurchaseUpgradeActivity.class);
                            startActivity(actPurchase);

                        }
                    })


                    .setNegativeButton("Not Now, Maybe Later", null)
                    .show();
        }

    }

    public void startUnlockPurchase(String category, int testNumber) {
        String unlockSku = "";


        // Maps each known category code to its product id, then starts billing for it with this
        // activity as host; any other code keeps the initial value.
        if (category.equals("BEG")) {
            unlockSku = "expert_c_unlock_beginner_tests";
        } else if (category.equals("PRO")) {
            unlockSku = "expert_c_unlock_inter_tests";
        } else if (category.equals("EXP")) {
            unlockSku = "expert_c_unlock_expert_tests";
        }

        Log.d("fennevan_expertc", "Purchase Unlock Cat : " + category + ", test : " + testNumber + ", SKU : " + unlockSku);


        //Start the purchase flow for the SKU
        getPurchaseHelper().purchaseItem(this, unlockSku);
    }

    public void startHiddenTestPurchase(String category, int testNumber) {


        Log.d("fennevan_expertc", "Expert Unlock Purchase Cat : " + category + ", test : " + testNumber);


        // category and testNumber are only logged; the purchase call receives neither.
        getPurchaseHelper().purchaseUnhideExpertTests(this);

    }

    /**
     * Reached for a locked test that purchaseManager reports as unlocked by purchase. The positive
     * button casts fragment to the fragment class of the category, so the caller must pass the
     * matching fragment or the cast fails; unlockAndLoad gets the same category and test number.
     */
    public void showUnlockTestDialog(final String category, final int testNumber, final Fragment fragment) {
        String unlockContent = "";
        String unlockTitle = "Unlock Test " + testNumber + " ?";

        unlockContent = "<div style=\"text-align:justify\"> We see that this test is not Unlocked yet. But, you have purchased Premium Version of our App." +
                "So, You can still proceed and Unlock this test " +
                "<br/><br />" +
                "OR" +
                "<br/><br />" +
                "Continue clearing the previous tests with good scores and let this test get unlocked automatically" +
                "<br /></div>";

        //Show the Dialog
        LayoutInflater liDialog = getLayoutInflater();
        View viewContent = liDialog.inflate(R.layout.custom_dialog_content, null);
        View viewTitle = liDialog.inflate(R.layout.custom_dialog_title, null);

        DialogHelper.fillResultDialog(viewContent, viewTitle, unlockContent, unlockTitle, null, null,
                R.mipmap.ic_result_info, "info", false, "", "");

        if (!this.isFinishing() && !this.isDestroyed()) {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCustomTitle(viewTitle)
                    .setView(viewContent)

                    .setPositiveButton("Unlock Now", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            if (category.equals("BEG")) {
                                ((BeginnerTestsFragment) fragment).unlockAndLoad(category, testNumber);
                            } else if (category.equals("PRO")) {
                                ((ProficientTestsFragment) fragment).unlockAndLoad(category, testNumber);
                            } else if (category.equals("EXP")) {
                                ((ExpertTestsFragment) fragment).unlockAndLoad(category, testNumber);
                            }


                        }
                    })
                    .setNegativeButton("Ok..Dont Unlock", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {


                        }
                    })
                    .show();
        }
    }

    /**
     * Reverses the id packing of TestLevelAdapter: each source subtracts the category offset plus
     * its band, e.g. with offset 0 a locked link with id 20004 yields test 4. testNumber and
     * progress.timeTaken are set before any dialog opens, because showTestStartDialog reads both.
     * An unknown source does nothing.
     */
    public void onTestItemClicked(String category, View view, String source, final Fragment fragment) {

        int idBase = 0;

        // Must match the offset the adapter chose for the same category, or the decoded number is
        // wrong.
        if (category.equals("BEG"))
            idBase = progress.beginnerIdOffset;
        else if (category.equals("PRO"))
            idBase = progress.proficientIdOffset;

        else if (category.equals("EXP"))
            idBase = progress.expertIdOffset;


        // Switching on a String compares with equals, so the source labels must match the
        // adapter's literals exactly.
        switch (source) {
            case "txt_unlocked":
                // Take-test link: only the offset is removed.
                testNumber = view.getId() - idBase;
                // The plain tag holds the attempt count as an Integer; its string form is parsed
                // back.
                progress.timeTaken = Integer.parseInt(view.getTag().toString());
                // A missing session or incomplete profile routes through the login prompt, whose
                // offline choice still reaches the start dialog.
                if (loginManager == null || !loginManager.isProfileComplete) {
                    showLoginPrompt(category);
                } else {
                    showTestStartDialog(category);

                }

                break;
            case "img_unlocked":
                // Unlocked icon: band 10000 is removed after the offset.
                testNumber = view.getId() - (idBase + 10000);
                progress.timeTaken = Integer.parseInt(view.getTag().toString());
                if (loginManager == null || !loginManager.isProfileComplete) {
                    showLoginPrompt(category);
                } else {

                    showTestStartDialog(category);

                }
                break;
            case "txt_locked":
                // Locked link: band 20000.
                testNumber = view.getId() - (idBase + 20000);

                // Locked views carry no plain tag, so the count is reset to 0 rather than read.
                progress.timeTaken = 0;

                // If a purchase already covers this test, a free unlock is offered; otherwise the
                // unlock purchase is offered.
                if (purchaseManager.isUnlockedByPurchase(category, testNumber)) {
                    //Have a dialog here which gives the option to unlock which triggers the unlockAndLoad Method
                    showUnlockTestDialog(category, testNumber, fragment);
                } else
                    showPurchaseDialog(category, testNumber, "unlock");
                break;

            case "img_locked":
                // Locked icon: band 30000.
                testNumber = view.getId() - (idBase + 30000);

                progress.timeTaken = 0;

                if (purchaseManager.isUnlockedByPurchase(category, testNumber))
                    showUnlockTestDialog(category, testNumber, fragment);

                else
                    showPurchaseDialog(category, testNumber, "unlock");

                break;

            case "txt_unhide":
                // Hidden link: band 40000. Unhide clicks always offer the purchase whatever the
                // unlock state; the parsed attempts are stored but not passed to the purchase
                // dialog.
                testNumber = view.getId() - (idBase + 40000);
                progress.timeTaken = Integer.parseInt(view.getTag().toString());
                showPurchaseDialog(category, testNumber, "unhide");
                break;

            case "img_unhide":
                // Hidden icon: band 45000.
                testNumber = view.getId() - (idBase + 45000);
                progress.timeTaken = Integer.parseInt(view.getTag().toString());
                showPurchaseDialog(category, testNumber, "unhide");
                break;


        }
    }
}
