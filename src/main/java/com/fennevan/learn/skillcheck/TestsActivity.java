/*
 * Runs one timed multiple-choice test on an Android screen. It loads the test's settings and
 * questions from the local database, shows one question at a time with four radio options, and
 * scores the answers when the user submits or the time runs out. Progress lives in the
 * SkillTestState singleton, and its questionIndex must stay in step with the position of
 * questionCursor, since every navigation step moves both together. onCreate fixes the order:
 * configureTestMode, then startTest (title and test row, questions, answer arrays, clock), then
 * showQuestion. Scoring happens on the UI thread; for categories other than BAS and ADV an
 * AsyncTask may then create the online record, after which the attempt is saved locally, and a
 * successful run ends in the result dialog.
 */
package com.fennevan.learn.skillcheck;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fennevan.learn.common.CourseConfig;
import com.fennevan.learn.common.DialogHelper;
import com.fennevan.learn.common.RequestCodes;
import com.fennevan.learn.database.DatabaseHelper;
import com.fennevan.learn.database.ServerTask;
import com.fennevan.learn.expertc.R;
import com.fennevan.learn.login.LoginAdManager;
import com.fennevan.learn.login.UserSession;
import com.fennevan.learn.purchase.PurchaseManager;
import com.fennevan.learn.purchase.PurchaseUpgradeActivity;
import com.fennevan.learn.html.HtmlRenderer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Each instance handles one test attempt; because testState is a shared singleton, opening this
 * screen overwrites the index, mode flags and answer arrays that an earlier attempt left there.
 */
public class TestsActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {
    /**
     * Shows the question text as escaped HTML, after HtmlRenderer has configured the view in
     * onCreate.
     */
    public WebView questionView;

    public RadioButton optionA;

    public RadioButton optionB;

    public RadioButton optionC;

    public RadioButton optionD;

    public RadioGroup optionGroup;

    public TextView questionNumView;

    public Button prevButton;

    public Button nextButton;

    public Button submitButton;

    public Button viewAnswerButton;
	
	public Button explainButton;

    /**
     * Shared cursor. updateTitle briefly points it at test rows and closes them, then
     * fetchQuestions leaves it on the question rows, where its position must equal
     * testState.questionIndex; onDestroy closes it.
     */
    private Cursor questionCursor;

    /**
     * Answer letter of the question on screen, refreshed by showQuestion and shown by the answer
     * dialog.
     */
    public String correctAnswer;

    public int retryCount = 0;

    /**
     * Milliseconds left on the clock; starts at duration times 1000 and is updated on each tick.
     */
    public long remainingMillis;

    /**
     * Stays null for fixed-scoring tests, because startTimer returns before creating it; stopTimer
     * checks the mode and onDestroy checks for null before using it.
     */
    public CountDownTimer countDownTimer;

    public DatabaseHelper testDb;

    public Toolbar toolbar;

    public Context activityContext;

    public ProgressDialog progressDialog;

    public PurchaseManager purchaseManager;

    public LoginAdManager adController = null;

    /**
     * Server client built with this activity; startEvaluation calls createTest on the background
     * thread and handleCreateTestResult on the UI thread.
     */
    ServerTask onlineSync;

    public UserSession userSession;

    public String pendingMessage = "";

    /**
     * Singleton holding the whole attempt: category, number, question index, answer arrays,
     * counts, timing and score.
     */
    public SkillTestState testState;

    /**
     * Set once an evaluation has started; onStop (when finishing) and onDestroy cancel it.
     */
    public AsyncTask<Void, Void, String> evaluateTask = null;

	/**
	 * Seconds used so far, written by each timer tick and copied into elapsedTime at evaluation;
	 * stays 0 for fixed-scoring tests, which have no clock.
	 */
	public long elapsedSeconds = 0;

	/**
	 * Explanation of the question on screen; showQuestion clears it first and puts in a default
	 * message when the row has none.
	 */
	public String explanation;

    private com.facebook.ads.AdView facebookAd;
    private AdView admobAd;

    /**
     * Builds the screen and starts the attempt. When the intent carries extras, their testNumber
     * and category replace the values in the shared testState; without extras the values already
     * in the singleton are reused.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbarCtests);
        setSupportActionBar(mToolbar);
        toolbar = mToolbar;

        // The singletons are fetched before anything reads testState, and testState.categories,
        // which evaluation looks up by each question's category id, is filled from testDb here.
        testDb = DatabaseHelper.getInstance(this);
        userSession = UserSession.getInstance();
        testState = SkillTestState.getInstance();
        testState.fillCategories(testDb);
        purchaseManager = PurchaseManager.getInstance();
        onlineSync = new ServerTask(this, this);
        activityContext = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle data = getIntent().getExtras();
        if (data != null) {
            // When the bundle exists but lacks a key, getInt gives 0 and getString gives null.
            testState.testNumber = data.getInt("testNumber");
            testState.category = data.getString("category");
        }

        Log.d("acme_expertc", "Starting Test (Cat :" + testState.category + ", num : " + testState.testNumber
                + ")  for Acme Id : " + userSession.accountId + ", Ext id: " + userSession.extId + ", Ext type : "
                + userSession.extType + ", email: " + userSession.email);
        // A fresh attempt starts on the first question with no unlock recorded yet;
        // showResultDialog reads nextTestUnlocked.
        testState.questionIndex = 0;
        testState.nextTestUnlocked = false;

        prevButton = (Button) findViewById(R.id.btnM1Prev);
        // Previous starts disabled because the attempt opens on question 1.
        prevButton.setEnabled(false);
        prevButton.setOnClickListener(this);

        nextButton = (Button) findViewById(R.id.btnM1Next);
        nextButton.setOnClickListener(this);

        submitButton = (Button) findViewById(R.id.btnCtestsSubmit);
        submitButton.setOnClickListener(this);

        // The close icon asks for confirmation before ending the test, as do the Up button and
        // Back on the first question.
        ImageView mImage = (ImageView) findViewById(R.id.imgCloseCtests);
        mImage.setClickable(true);
        mImage.setOnClickListener(this);

        questionView = (WebView) findViewById(R.id.webSkillCheck);
        // HtmlRenderer prepares the WebView before showQuestion loads any content into it.
        HtmlRenderer.configureWebView(questionView);


        viewAnswerButton = (Button) findViewById(R.id.btnViewAnswer);
        viewAnswerButton.setOnClickListener(this);

		explainButton = (Button) findViewById(R.id.btnExplainAnswer);
        explainButton.setOnClickListener(this);

        optionA = (RadioButton) findViewById(R.id.radioM1F1OptA);
        optionB = (RadioButton) findViewById(R.id.radioM1F1OptB);
        optionC = (RadioButton) findViewById(R.id.radioM1F1OptC);
        optionD = (RadioButton) findViewById(R.id.radioM1F1OptD);

        optionGroup = (RadioGroup) findViewById(R.id.radioGroupCTests);
        questionNumView = (TextView) findViewById(R.id.txtQuestNum);

        // Must run before startTest, because updateTitle and startTimer both branch on the
        // fixedScoring flag that this sets.
        configureTestMode();

        // startTest leaves questionCursor on the first question, so showQuestion can read that row
        // directly; the banner is loaded only after the test is ready.
        startTest(testState.category, testState.testNumber);
        showQuestion();
        loadBannerAd();
    }

    /**
     * Nothing extra goes into the bundle; the attempt is held in the testState singleton instead.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Chooses the ad network from CourseConfig.testsAdProvider: "facebook" selects the Facebook
     * banner, while "google" and any other value use the Google banner.
     */
    public void loadBannerAd() {
        if (CourseConfig.testsAdProvider.equals("google")) {
            loadAdmobBanner();
        } else if (CourseConfig.testsAdProvider.equals("facebook")) {
            loadFacebookBanner();
        } else {
            loadAdmobBanner();
        }
    }

    /**
     * Creates a smart banner, which sizes itself to the screen width, and hands it to a new
     * LoginAdManager that places it in the adFooter layout; an interstitial is requested as well.
     */
    public void loadAdmobBanner() {
        adController = new LoginAdManager();
        admobAd = new AdView(this);
        admobAd.setAdSize(AdSize.SMART_BANNER);
        admobAd.setAdUnitId(getString(R.string.admob_banner_ad_1));
        LinearLayout layout = (LinearLayout) findViewById(R.id.adFooter);
        adController.showBannerAd(admobAd, this, layout);
        adController.showInterstitialAd(this);
    }

    /**
     * Same flow as loadAdmobBanner, but with a 50dp-high Facebook banner and a Facebook
     * interstitial.
     */
    public void loadFacebookBanner() {
        adController = new LoginAdManager();
        facebookAd = new com.facebook.ads.AdView(this, getString(R.string.fb_banner_ad_1), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        LinearLayout layout = (LinearLayout) findViewById(R.id.adFooter);
        adController.showFacebookBannerAd(facebookAd, this, layout);
        adController.showFacebookInterstitialAd(this);
    }

    void clearOptionSelection() {
        // Runs before each question is drawn so the previous question's choice does not stay
        // checked.
        optionGroup.clearCheck();
    }

    /**
     * Enables Previous except on the first question and Next except on the last, which keeps the
     * cursor moves in onClick within the result set; a one-question test disables both.
     */
    public void updateNavButtons() {
        // Previous button
        if (testState.questionIndex == 0) {
            prevButton.setEnabled(false);
        } else {
            prevButton.setEnabled(true);
        }
        // Next button
        if (testState.questionIndex == testState.questionCount - 1) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
    }

    /**
     * Draws the question at questionCursor's current position, so callers must move the cursor to
     * match questionIndex first. It reads columns 3 to 10 of the row (category id, question, four
     * options, answer letter, explanation), records the answer and category id for this index, and
     * re-checks any saved choice.
     */
    void showQuestion() {

        //Clear Explanation
        explanation = null;

        // clear previous selections
        clearOptionSelection();
        // Update button states first
        updateNavButtons();

        // An empty result set leaves the question number and text as they were and only labels the
        // four options None.
        if (questionCursor.getCount() == 0) {
            Log.e("acme_expertc", "Sorry No questions in this level");
            optionA.setText("None");
            optionB.setText("None");
            optionC.setText("None");
            optionD.setText("None");
            return;
        }

        // Shown 1-based: index 2 of a 10-question test reads 3/10.
        String qnum = (testState.questionIndex + 1) + "/" + testState.questionCount;
        questionNumView.setText(qnum);
        String categoryId = questionCursor.getString(3);

        String question = questionCursor.getString(4);
        String optiona = questionCursor.getString(5);
        String optionb = questionCursor.getString(6);
        String optionc = questionCursor.getString(7);
        String optiond = questionCursor.getString(8);
        correctAnswer = questionCursor.getString(9);

        explanation = questionCursor.getString(10);

        // Null and empty explanations both get the default text, so the explanation dialog never
        // has a blank body.
        if(explanation==null || explanation.equalsIgnoreCase("")){
            explanation = "No explanation is available for this question. If you still want an explanation, then please"+
                    " let us know through the Feedback & Suggestions page";
        }

		// Html.escapeHtml keeps characters such as < and & in the question literal, so code like a
		// < b is displayed as written instead of being parsed as markup.
		HtmlRenderer.loadHtml(questionView, Html.escapeHtml(question));
        optionA.setText(optiona);
        optionB.setText(optionb);
        optionC.setText(optionc);
        optionD.setText(optiond);

        // correctAnswers and categoryIds are filled only as each question is shown, so entries for
        // questions never displayed keep their reset values, null and empty.
        setCorrectAnswer(testState.questionIndex, correctAnswer);
        setCategoryId(testState.questionIndex, categoryId);
        // An empty saved choice matches none of the four letters, so the group stays cleared.
        restoreSelection(testState.questionIndex);
    }

    /**
     * The order matters: updateTitle uses questionCursor for the test rows and closes them before
     * fetchQuestions reuses it for questions, and resetAnswers sizes its arrays by the
     * questionCount that fetchQuestions sets.
     */
    void startTest(String category, int testNum) {
        // Reset question index
        resetQuestionIndex();
        // Update the Action Bar
        updateTitle();
        fetchQuestions(category, testNum);
        // Remove any previous answers
        resetAnswers();
        // Start clock
        startTimer();
    }

    /**
     * Checks the radio button matching the saved letter for this index; selectedAnswers must
     * already have been sized by resetAnswers.
     */
    public void restoreSelection(int questionIndex) {
        if (testState.selectedAnswers[questionIndex].equals("a")) {
            optionA.setChecked(true);
        } else if (testState.selectedAnswers[questionIndex].equals("b")) {
            optionB.setChecked(true);
        } else if (testState.selectedAnswers[questionIndex].equals("c")) {
            optionC.setChecked(true);
        } else if (testState.selectedAnswers[questionIndex].equals("d")) {
            optionD.setChecked(true);
        }
    }

    /**
     * Has three outcomes for the current question. Outside BAS and ADV, a test never scored before
     * (scoreUpdated 0) gets a locked notice, and a scored one without purchased answers gets a
     * purchase prompt. In every other case, and always for BAS and ADV, the correct letter is
     * shown.
     */
    public void showAnswerDialog() {

        if (!testState.category.equals("BAS") && !testState.category.equals("ADV") && testState.scoreUpdated == 0) {

            String title = "Answer for Quest " + (testState.questionIndex + 1);
            String message = "Sorry, this is the first time you are taking the test "
                    + "<br /><br />Answers and Explanations would remain locked until you complete the test atleast once"
                    + "<br /><br />If you have already made a purchase to Unlock the Answers for this test, then they would be automatically unlocked once you complete this test<br />";

			LayoutInflater toastInflater = getLayoutInflater();
			View dialogContentView = toastInflater.inflate(R.layout.custom_dialog_content,null);
			View dialogTitleView = toastInflater.inflate(R.layout.custom_dialog_title,null);
			DialogHelper.fillResultDialog(dialogContentView,dialogTitleView,message,title,null,null,
					R.drawable.ic_error, "error",false,"",
					"");
			
            // Prompt user
            if (isFinishing() || isDestroyed()) {
                return;
            }
			// Built only after the guard above, so nothing is shown once the activity is finishing
			// or destroyed; DialogHelper has already filled the title and content views.
			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setCustomTitle(dialogTitleView)
					.setView(dialogContentView)
              .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					  @Override
					  public void onClick(DialogInterface dialog, int which)
					  {
						  System.out.println("close button....level");

					  }
				  }).show();
        } else if (!testState.category.equals("BAS") && !testState.category.equals("ADV") && !purchaseManager.isAnswerUnlocked(testState.category,
                testState.testNumber)) {

            String title = "Unlock Answers for Test " + testState.testNumber;
            String message = "Please purchase to Unlock Answers for test number " + testState.testNumber
                    + "<br /><br />Click on \"Go to Purchase page\" for more offers<br /><br />"
                    + " Note: This will end the Current Test";
			LayoutInflater toastInflater = getLayoutInflater();
			View dialogContentView = toastInflater.inflate(R.layout.custom_dialog_content,null);
			View dialogTitleView = toastInflater.inflate(R.layout.custom_dialog_title,null);
			DialogHelper.fillResultDialog(dialogContentView,dialogTitleView,message,title,null,null,R.mipmap.ic_purchase_square,
					"info",false,"", "");

			if(isFinishing() || isDestroyed()) {
				return;
			}

			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setCustomTitle(dialogTitleView)
					.setView(dialogContentView)
					.setPositiveButton("Go to Purchase Page", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Stopping the timer before finish keeps onFinish from opening a
							// time-over dialog for a closed screen; FLAG_ACTIVITY_CLEAR_TOP then
							// clears any activities above an existing purchase screen in the task
							// instead of stacking a new one.
							resetTestState();
							finish();
							Intent buyPage = new Intent(TestsActivity.this, PurchaseUpgradeActivity.class);
							buyPage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(buyPage);
						}
					}).setNegativeButton("Not Now", null).show();
        } else {
            String title = "Answer for Quest " + (testState.questionIndex + 1);
            // correctAnswer holds the answer letter from column 9 of the current row, so the
            // message reads, for example, Answer is option : c.
            String message = "Answer is option : " + correctAnswer;
			LayoutInflater toastInflater = getLayoutInflater();
			View dialogContentView = toastInflater.inflate(R.layout.custom_dialog_content,null);
			View dialogTitleView = toastInflater.inflate(R.layout.custom_dialog_title,null);
			DialogHelper.fillResultDialog(dialogContentView,dialogTitleView,message,title,null,null,R.mipmap.ic_info3,
					"info",false,"", "");

			if(isFinishing() || isDestroyed()) {
				return;
			}
            new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setCustomTitle(dialogTitleView)
					.setView(dialogContentView)
              .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					  @Override
					  public void onClick(DialogInterface dialog, int which)
					  {
						  System.out.println("close button....level");

					  }
				  }).show();
        }
    }

    /**
     * Follows the same three outcomes as showAnswerDialog, but the purchase check uses
     * isExplanationUnlocked and the last branch shows the explanation that showQuestion prepared.
     */
    public void showExplanationDialog() {

        if (!testState.category.equals("BAS") && !testState.category.equals("ADV") && testState.scoreUpdated == 0){
            String title = "Explanation for Quest " + (testState.questionIndex + 1);
            String message = "Sorry, this is the first time you are taking the test "
                    + "<br /><br />Answers and Explanations would remain locked until you complete the test atleast once"
                    + "<br /><br />If you have already made a purchase to Unlock the Explanations for this test, then they would be automatically unlocked once you complete this test<br />";
			LayoutInflater toastInflater = getLayoutInflater();
			View dialogContentView = toastInflater.inflate(R.layout.custom_dialog_content,null);
			View dialogTitleView = toastInflater.inflate(R.layout.custom_dialog_title,null);
			DialogHelper.fillResultDialog(dialogContentView,dialogTitleView,message,title,null,null,
					R.drawable.ic_error, "error",false,"",
					"");
            if (isFinishing() || isDestroyed()) {
                return;
            }
			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setCustomTitle(dialogTitleView)
					.setView(dialogContentView)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
        } else if (!testState.category.equals("BAS") && !testState.category.equals("ADV") && !purchaseManager.isExplanationUnlocked(testState.category,
                testState.testNumber)) {

            String title = "Unlock Explanations for Test " + testState.testNumber;
            String message = "Please purchase to Unlock Explanations for test number " + testState.testNumber
                    + "<br /><br />Click on \"Go to Purchase page\" for more offers<br /><br />"
                    + " Note: This will end the Current Test";
			LayoutInflater toastInflater = getLayoutInflater();
			View dialogContentView = toastInflater.inflate(R.layout.custom_dialog_content,null);
			View dialogTitleView = toastInflater.inflate(R.layout.custom_dialog_title,null);
			DialogHelper.fillResultDialog(dialogContentView,dialogTitleView,message,title,null,null,R.mipmap.ic_purchase_square,
					"info",false,"", "");

			if(isFinishing() || isDestroyed()) {
				return;
			}

			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setCustomTitle(dialogTitleView)
					.setView(dialogContentView)
					.setPositiveButton("Go to Purchase Page", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Same exit as the answer purchase prompt: the clock stops, the screen
							// finishes and the purchase screen opens.
							resetTestState();
							finish();
							Intent buyPage = new Intent(TestsActivity.this, PurchaseUpgradeActivity.class);
							buyPage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(buyPage);
						}
					}).setNegativeButton("Not Now", null).show();
        } else {
			String title = "Explanation (Quest " + (testState.questionIndex + 1)+")";
			String message = "\n"+explanation+"\n";
			LayoutInflater toastInflater = getLayoutInflater();
			View dialogContentView = toastInflater.inflate(R.layout.custom_dialog_content,null);
			View dialogTitleView = toastInflater.inflate(R.layout.custom_dialog_title,null);
			DialogHelper.fillResultDialog(dialogContentView,dialogTitleView,message,title,null,null,R.mipmap.ic_info3,
					"info",false,"", "");

			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setCustomTitle(dialogTitleView)
					.setView(dialogContentView)
              .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					  @Override
					  public void onClick(DialogInterface dialog, int which)
					  {
						  System.out.println("close button....level");

					  }
				  }).show();
        }
    }

    /**
     * Clears fixedScoring first so a flag left in the singleton by an earlier BAS or ADV attempt
     * does not carry over. BAS tests score 5 points per correct answer and ADV tests 20;
     * fixed-scoring tests also run without a clock and skip the test-row lookup in updateTitle.
     */
    void configureTestMode() {
        testState.fixedScoring = false;
        if (testState.category.equals("BAS")) {
            testState.fixedScoring = true;
            testState.fixedPoints = 5;
        } else if (testState.category.equals("ADV")) {
            testState.fixedScoring = true;
            testState.fixedPoints = 20;
        }
    }

    public void refreshActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Makes the close icon visible again; resetTestState calls this before the screen finishes.
     */
    public void showCloseButton() {
        ImageView mImage = (ImageView) findViewById(R.id.imgCloseCtests);
        mImage.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the action bar title by category, then loads timing and scoring values from the test
     * row and the unlock status of the next test. For fixed-scoring tests it returns at once,
     * leaving duration, pointsPerQuestion, timeTaken, highScore and scoreUpdated as the singleton
     * already held them.
     */
    public void updateTitle() {
        // Nothing to set up for fixed-scoring tests, which have no next test row
        if (testState.fixedScoring) {
            testState.nextTestStatus = -1;
            return;
        }

        if (testState.category.equals("BEG")) {
            // Html.fromHtml renders the small tag, so the title appears at a reduced text size.
            getSupportActionBar().setTitle(Html.fromHtml("<small> BEGINNER: TEST " + String.valueOf(testState.testNumber) + "</small>"));
        } else if (testState.category.equals("PRO")) {
            getSupportActionBar().setTitle(Html.fromHtml("<small> INTERMED.: TEST " + String.valueOf(testState.testNumber) + "</small>"));
        } else if (testState.category.equals("EXP")) {
            getSupportActionBar().setTitle(Html.fromHtml("<small> EXPERT: TEST " + String.valueOf(testState.testNumber) + "</small>"));
        }else if (testState.category.equals("BAS")) {
            getSupportActionBar().setTitle("BASIC CHAPTER " + String.valueOf(testState.testNumber) + " TEST");
        }else if (testState.category.equals("ADV")) {
            getSupportActionBar().setTitle("ADVANCED CHAPTER " + String.valueOf(testState.testNumber) + " TEST");
        }

        // Reads the test row: duration in seconds (startTimer multiplies by 1000), points per
        // question, times taken, first score (highScore) and scoreUpdated. questionCursor holds this row
        // only until fetchQuestions replaces it.
        questionCursor = DatabaseHelper.userHelper.getTestByNum(testState.category, testState.testNumber);
        // Positions on the single row for this category and number before the getInt calls read
        // it.
        questionCursor.moveToFirst();
        // Test 1 of BEG always gets 1800 seconds, whatever its row holds; every other test takes
        // its duration from column 3.
        if(testState.category.equals("BEG") && testState.testNumber==1){
            testState.duration = 1800;
        }else {
            testState.duration = questionCursor.getInt(3);
        }
        testState.pointsPerQuestion = questionCursor.getInt(4);
        testState.timeTaken = questionCursor.getInt(5);
        testState.highScore = questionCursor.getInt(6);
        testState.scoreUpdated = questionCursor.getInt(8);
        questionCursor.close();

        // Looks up the row for testNumber + 1 to set nextTestStatus: 1 when its column 2 equals 1,
        // 0 when the row exists with any other value, and -1 when there is no such row.
        // showResultDialog prints the not-unlocked notice only for status 0.
        questionCursor = DatabaseHelper.userHelper.getTestByNum(testState.category, testState.testNumber + 1);
        // Set flag to indicate next test status
        if (questionCursor != null && questionCursor.getCount() > 0) {
            questionCursor.moveToFirst();
            if (questionCursor.getInt(2) == 1) {
                testState.nextTestStatus = 1;
            } else {
                testState.nextTestStatus = 0;
            }
            Log.d("acme_expertc", "Test : Next test num [" + (testState.testNumber + 1) + "] , unlocked :  "
                    + testState.nextTestStatus);
            questionCursor.close();
        } else {
            testState.nextTestStatus = -1;
            questionCursor.close();
        }
    }

    /**
     * Shown by fetchQuestions when the test has no rows; its Ok button ends the attempt through
     * resetTestState and closes the screen.
     */
    public void showNoQuestionsDialog() {
        String title = "No questions in this test", msg = "Sorry, somehow this test does not seem to contain any questions\n"
                + "\nPlease notify Acme Support with this problem";
		LayoutInflater toastInflater = getLayoutInflater();
		View dialogContentView = toastInflater.inflate(R.layout.custom_dialog_content,null);
		View dialogTitleView = toastInflater.inflate(R.layout.custom_dialog_title,null);
		DialogHelper.fillResultDialog(dialogContentView,dialogTitleView,msg,title,null,null,
				R.drawable.ic_error, "error",false,"",
				"");

        if (isFinishing() || isDestroyed()) {
            return;
        }
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setCustomTitle(dialogTitleView)
				.setView(dialogContentView)
          .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				  @Override
				  public void onClick(DialogInterface dialog, int whichButton) {
					  resetTestState();
					  finish();
				  }
			  }).show();
    }

    /**
     * Replaces questionCursor with this test's questions, queried by testState's category and
     * number (which onCreate has already set to the values passed in), and moves to the first row
     * so showQuestion reads question 1. The questionCount set here sizes the answer arrays and
     * bounds navigation.
     */
    public void fetchQuestions(String category, int testNumber) {
        questionCursor = DatabaseHelper.dataHelper.getQuestions(testState.category, testState.testNumber);
        questionCursor.moveToFirst();
        testState.questionCount = questionCursor.getCount();

        // With no questions both arrows are disabled and the dialog offers only a way out.
        if (testState.questionCount == 0) {
            showNoQuestionsDialog();
            prevButton.setEnabled(false);
            nextButton.setEnabled(false);
        } else {
            prevButton.setEnabled(false);
            nextButton.setEnabled(true);
        }
    }

    /**
     * Runs before every exit that abandons the attempt: it stops the clock so no time-over dialog
     * fires later, rewinds the index, and restores the Up button and close icon.
     */
    public void resetTestState() {
        stopTimer();
        testState.questionIndex = 0;
        refreshActionBar();
        showCloseButton();
    }

    /**
     * Asks before abandoning the attempt; Yes stops the clock and finishes without scoring or
     * saving anything. An exception while building the dialog is printed and the test simply
     * continues.
     */
    public void confirmEndTest() {
        String title = "End test", msg = "Are you sure you want to end the test now ?";
        try {
			LayoutInflater toastInflater = getLayoutInflater();
			View dialogContentView = toastInflater.inflate(R.layout.custom_dialog_content,null);
			View dialogTitleView = toastInflater.inflate(R.layout.custom_dialog_title,null);
			DialogHelper.fillResultDialog(dialogContentView,dialogTitleView,msg,title,null,null,
					R.drawable.ic_warning, "warn",false,"",
					"");

			if(isFinishing() || isDestroyed()) {
				return;
			}

			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setCustomTitle(dialogTitleView)
					.setView(dialogContentView)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							resetTestState();
							finish();
						}
				  }).setNegativeButton("No", null).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes clicks for the arrows, close icon, submit, answer and explanation buttons. Arrow
     * moves always save the choice on screen before the index changes, since saveSelection writes
     * to whichever index it is given.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btnM1Next: {
                final int newQuestionIndex = testState.questionIndex + 1;
                //1) Capture previous selection
                saveSelection(testState.questionIndex);
                //2) Update question index
                testState.questionIndex = newQuestionIndex;
                // The cursor moves in step with the index; Next is disabled on the last question,
                // so moveToNext never runs past the final row.
                questionCursor.moveToNext();
                //3) change display
                showQuestion();
                break;
            }

            case R.id.btnM1Prev: {
                final int newQuestionIndex = testState.questionIndex - 1;
                //1) Capture previous selection
                saveSelection(testState.questionIndex);
                //2) Update question index
                testState.questionIndex = newQuestionIndex;
                // Previous is disabled on question 1, which keeps moveToPrevious from stepping
                // before the first row.
                questionCursor.moveToPrevious();
                //3) change display
                showQuestion();
                break;
            }

            case R.id.imgCloseCtests: {
                confirmEndTest();
                break;
            }

            // Saves the visible question's choice first; otherwise the answer on the current
            // screen would be missing from selectedAnswers.
            case R.id.btnCtestsSubmit: {
                saveSelection(testState.questionIndex);

                String title = "Evaluate Test", msg = "Are you sure you want to Submit the test for Evaluation ?";
				LayoutInflater toastInflater = getLayoutInflater();
				View dialogContentView = toastInflater.inflate(R.layout.custom_dialog_content,null);
				View dialogTitleView = toastInflater.inflate(R.layout.custom_dialog_title,null);
				DialogHelper.fillResultDialog(dialogContentView,dialogTitleView,msg,title,null,null,
						R.mipmap.ic_result_info, "confirm",false,"",
						"");

				if(isFinishing() || isDestroyed()) {
					return;
				}

				new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setCustomTitle(dialogTitleView)
						.setView(dialogContentView)
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// Unanswered questions block submission with a dialog and leave
								// the clock running so the user can go back; only a complete set
								// stops the timer and scores the test.
								if (allQuestionsAnswered()) {
									stopTimer();
									evaluateTest();
								}
							}
						}).setNegativeButton("No", null).show();
                break;
            }

            case R.id.btnViewAnswer: {
                showAnswerDialog();
                break;
            }

			case R.id.btnExplainAnswer: {
				showExplanationDialog();
				break;
			}
        }
    }


    /**
     * Stores the checked option as the letter a, b, c or d for the given index, or an empty string
     * when nothing is checked, which allQuestionsAnswered treats as unanswered. The group is
     * looked up again by id, and if it is missing nothing is stored.
     */
    public void saveSelection(int questionIndex) {
        RadioGroup grp = (RadioGroup) findViewById(R.id.radioGroupCTests);
        if (grp != null) {
            int id = grp.getCheckedRadioButtonId();
            String selection = "";
            if (id == R.id.radioM1F1OptA) {
                selection = "a";

            } else if (id == R.id.radioM1F1OptB) {
                selection = "b";

            } else if (id == R.id.radioM1F1OptC) {
                selection = "c";

            } else if (id == R.id.radioM1F1OptD) {
                selection = "d";
            }
            testState.selectedAnswers[questionIndex] = selection;
        }
    }

    /**
     * The Up arrow in the action bar asks for confirmation instead of navigating straight away;
     * other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                confirmEndTest();
                break;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    /**
     * Back steps to the previous question, saving the current choice first; only on question 1
     * does it offer to end the test.
     */
    @Override
    public void onBackPressed() {
        final int newQuestionIndex = testState.questionIndex - 1;
        if (testState.questionIndex == 0) {
            confirmEndTest();
        } else {
            //1) Capture previous selection
            saveSelection(testState.questionIndex);
            //2) Update question index
            testState.questionIndex = newQuestionIndex;
            questionCursor.moveToPrevious();
            //3) change display
            showQuestion();
        }
    }

    /*
     * Recreate the answer arrays for the current question count
	 */
    public void resetAnswers() {
        // Nulling first drops the arrays of any earlier attempt held by the singleton before new
        // ones sized to questionCount replace them; with zero questions all three arrays are
        // empty.
        testState.correctAnswers = null;
        testState.selectedAnswers = null;
        testState.categoryIds = null;

        // Only selectedAnswers and categoryIds are filled with "". correctAnswers keeps null entries
        // until setCorrectAnswer runs for each displayed question.
        testState.correctAnswers = new String[testState.questionCount];
        testState.categoryIds = new String[testState.questionCount];
        testState.selectedAnswers = new String[testState.questionCount];

        for (int i = 0; i < testState.selectedAnswers.length; i++) {
            testState.selectedAnswers[i] = "";
            testState.categoryIds[i] = "";
        }

    }

    /**
     * Called from showQuestion with the current index, which must be below questionCount or the
     * array write throws.
     */
    public void setCorrectAnswer(int index, String answer) {
        testState.correctAnswers[index] = answer;
    }

    /**
     * Records the question's category id so evaluation can credit the matching LevelInfo.
     */
    public void setCategoryId(int index, String catId) {
        testState.categoryIds[index] = catId;
    }

    /**
     * Non-cancelable spinner shown while startEvaluation runs; onPostExecute, onStop or onDestroy
     * closes it through dismissProgressDialog.
     */
    public void showEvaluatingDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Evaluating & Updating Results......");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Clears the field after dismissing, so a second call finds nothing showing and does nothing.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
            System.out.println("DISMISSED PROGRESS");
        }
    }

    /**
     * Changes the text only while a dialog object exists; with none it does nothing.
     */
    public void showProgressMessage(String text) {
        if (progressDialog != null) {
            progressDialog.setMessage(text);
        }
    }

    /**
     * Non-cancelable with an empty Ok handler, so pressing Ok simply returns the user to the
     * current question with the clock still running.
     */
    public void showUnansweredDialog() {
        String title = "Please attempt all questions\n\nYou have to select an answer for every question";

		LayoutInflater toastInflater = getLayoutInflater();
		View dialogContentView = toastInflater.inflate(R.layout.custom_dialog_content,null);
		View dialogTitleView = toastInflater.inflate(R.layout.custom_dialog_title,null);
		DialogHelper.fillResultDialog(dialogContentView,dialogTitleView,title,"Error",null,null,
				R.drawable.ic_error, "error",false,"",
				"");

		if(isFinishing() || isDestroyed()) {
			return;
		}

		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setCustomTitle(dialogTitleView)
				.setView(dialogContentView)
				.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
    }

    /**
     * Purchasers skip the check and may submit with blanks, which then count as incorrect because
     * an empty choice never equals an answer letter. For everyone else the first empty entry shows
     * the unanswered dialog and returns false.
     */
    public boolean allQuestionsAnswered() {
        if (purchaseManager.isPurchased) {
            return true;
        } else {
            for (int i = 0; i < testState.selectedAnswers.length; i++) {
                if (testState.selectedAnswers[i].equals("")) {
                    showUnansweredDialog();
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Tallies the attempt on the UI thread, then shows the progress dialog and hands off to
     * startEvaluation. Purchasers are routed to evaluateFreeTest, which repeats the same tally and
     * scoring.
     */
    public void evaluateTest() {
        testState.correctCount = 0;
        testState.incorrectCount = 0;

        if (purchaseManager.isPurchased) {
            evaluateFreeTest();
            return;
        }

        // Each question updates the overall counts and, when its category id is in
        // testState.categories, that LevelInfo's question, correct and incorrect counts; an
        // unknown id is logged and only the overall counts change.
        for (int i = 0; i < testState.questionCount; i++) {

            String catId = testState.categoryIds[i];
            LevelInfo catInfo = testState.categories.get(catId);
            if (catInfo == null) {
                Log.e("acme_expertc", "Evaluate test : error in getting Cat obj for catId" + catId);
            }

            // A question never displayed has a null correct answer and an empty choice, so it
            // falls into the incorrect branch.
            if (testState.selectedAnswers[i].equals(testState.correctAnswers[i])) {
                testState.correctCount++;
                if (catInfo != null) {
                    catInfo.questionCount++;
                    catInfo.correctCount++;
                }
            } else {
                testState.incorrectCount++;
                if (catInfo != null) {
                    catInfo.questionCount++;
                    catInfo.incorrectCount++;
                }
            }
        }

        // Integer percent, rounded down: 7 correct of 9 gives 700 / 9 = 77. A zero questionCount
        // would throw ArithmeticException here.
        testState.scorePercent = (testState.correctCount * 100) / testState.questionCount;

        testState.elapsedTime = (int) elapsedSeconds;

        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        testState.testDate = sdfDate.format(new Date());
        testState.factor = 1;

        // The attempt is counted before the online update; startEvaluation takes it back if the
        // update reports an error.
        testState.timeTaken++;

        // Score is points per correct answer times factor (set to 1 just above) times correct
        // count: a BAS test with 7 correct scores 5 * 1 * 7 = 35, and a test with 10 points per
        // question and 7 correct scores 70.
        if (testState.fixedScoring) {
            testState.score = testState.fixedPoints * testState.factor * testState.correctCount;
        } else {
            testState.score = testState.pointsPerQuestion * testState.factor * testState.correctCount;
        }

        Log.d("acme_expertc", "Evaluate test : correct: " + testState.correctCount + ",wrong : "
                + testState.incorrectCount + ", Score : " + testState.score + ", eachpoint : "+testState.pointsPerQuestion);

        showEvaluatingDialog();
        startEvaluation();
    }

	/**
	 * Produces the same tally, percentage, date, attempt count and score as evaluateTest, then
	 * shows the same progress dialog and calls startEvaluation; evaluateTest calls it for
	 * purchasers.
	 */
	public void evaluateFreeTest() {
		testState.correctCount = 0;
		testState.incorrectCount = 0;

		for (int i = 0; i < testState.questionCount; i++) {

			String catId = testState.categoryIds[i];
			LevelInfo catInfo = testState.categories.get(catId);
			if (catInfo == null) {
				Log.e("acme_expertc", "Evaluate test : error in getting Cat obj for catId" + catId);
			}

			// A question counts as correct only when the chosen answer matches, as in evaluateTest
			if (testState.selectedAnswers[i].equals(testState.correctAnswers[i])) {
				testState.correctCount++;
				if (catInfo != null) {
					catInfo.questionCount++;
					catInfo.correctCount++;
				}
			} else {
				testState.incorrectCount++;
				if (catInfo != null) {
					catInfo.questionCount++;
					catInfo.incorrectCount++;
				}
			}
		}

		// Rounded-down integer percent as in evaluateTest, so 5 correct of 8 gives 500 / 8 = 62.
		testState.scorePercent = (testState.correctCount * 100) / testState.questionCount;

		testState.elapsedTime = (int) elapsedSeconds;

		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		testState.testDate = sdfDate.format(new Date());
		testState.factor = 1;

		testState.timeTaken++;

		if (testState.fixedScoring) {
			testState.score = testState.fixedPoints * testState.factor * testState.correctCount;
		} else {
			testState.score = testState.pointsPerQuestion * testState.factor * testState.correctCount;
		}

		Log.d("acme_expertc", "Evaluate test : correct: " + testState.correctCount + ",wrong : "
				+ testState.incorrectCount + ", Score : " + testState.score + ", eachpoint : "+testState.pointsPerQuestion);

		showEvaluatingDialog();
		startEvaluation();
	}
	
	// True unless the category is BAS or ADV
	boolean isPaidTest(){
		// startEvaluation uses this both to decide whether to contact the server and as the
		// starting share flag for the result dialog; the answer and explanation dialogs apply the
		// same category test inline.
		return !testState.category.equals("BAS") && !testState.category.equals("ADV");
	}

    /**
     * Replaces adController with a new manager and requests an interstitial; startEvaluation calls
     * it once the result dialog is on screen.
     */
    public void reloadAds() {
        adController = new LoginAdManager();
        adController.showInterstitialAd(this);
    }

    /**
     * Runs the online part of evaluation off the UI thread and the local save and dialogs back on
     * it. doInBackground returns a status string: OfflineMode when the profile is incomplete, the
     * server reply from createTest for a test not scored before, Error: plus a message after an
     * exception, or No online update in every other case.
     */
    void startEvaluation(){
		Log.d("acme_expertc", "Evaluate Test task started");

        evaluateTask = new AsyncTask<Void, Void, String>() {


            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(Void... urls) {
                String retval = "No online update";

                try {

                    Log.d("acme_expertc", "Evaluate Test : Creating online test record for " + userSession.name
                            + ", eid : " + userSession.extId + "gender : " + userSession.gender + ", userData:"
                            + userSession + ", number : " + testState.testNumber + "time elapsed : " + elapsedSeconds
                            + "taken : " + testState.timeTaken + ", scoreupdated : " + testState.scoreUpdated);

                    // Update online only for paid tests
                    if (isPaidTest()) {
                        // Without a complete profile nothing is sent; onPostExecute still saves
                        // the attempt locally, because OfflineMode skips only the handling of the
                        // server reply.
                        if (userSession == null || !userSession.isProfileComplete) {
                            return "OfflineMode";
                        }
                        // Only a test not yet scored (scoreUpdated 0) creates an online record;
                        // later attempts keep the No online update result.
                        if (testState.scoreUpdated == 0) {
                            retval = onlineSync.createTest();
                        }
                        Log.d("acme_expertc", "Evaluate Test retval : " + retval);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    retval = "Error:" + e.getMessage();
                }
                return retval;
            }


            // Runs on the UI thread after doInBackground. For paid tests it handles errors,
            // processes the server reply, saves the attempt locally and unlocks the next test;
            // each path that reaches the end shows the result dialog and then requests an
            // interstitial. Exceptions are printed and swallowed, leaving the screen open.
            @Override
            protected void onPostExecute(String retval) {
                try {
                    boolean isPaidTest = isPaidTest();

                    dismissProgressDialog();
                    Log.d("acme_expertc", "Evaluate Test post result " + retval);

                    // Update online only for paid tests
                    if (isPaidTest) {
                        // An Error: prefix comes from the exception branch of doInBackground; no
                        // local save or result dialog follows, though reloadAds still runs.
                        if (retval.subSequence(0, 6).equals("Error:")) {
                            // This attempt was not recorded, so the next submit must not count it.
                            testState.timeTaken--;
                            String message = "Sorry, unable to update your online test scores due to network issues<br />Please make sure Network is available and try Submitting again<br /><br />";
                            DialogHelper.showErrorDialog(TestsActivity.this, message, "Score update failed");
                        } else {
                            // Process the server's reply to the test record creation
                            if (retval != null && !retval.contains("OfflineMode") && testState.scoreUpdated == 0) {
                                // A negative status from handleCreateTestResult stops before the
                                // local save, and the return also skips reloadAds. outOfSyncCode
                                // gets its own message, any other negative code is shown in the
                                // text, and both dialogs finish the screen on Ok.
                                int creationStatus = onlineSync.handleCreateTestResult(retval);
                                if (creationStatus < 0) {
                                    if (creationStatus == RequestCodes.outOfSyncCode) {
                                        showErrorDialog("Looks like App Data was tampered. Need to Resync State with Server<br /><br />Please contact support@acme.example<br />",
                                                "App not in Sync with Server");
                                        Log.e("acme_expertc", "Evaluate Test : App data tamper error");
                                        return;
                                    } else {
                                        String mssage = "Online Score update failed due to some reason (code:" + creationStatus + ")<br /><br />Please contact support@acme.example";
                                        showErrorDialog(mssage, "Online Score Update failed");
                                        return;
                                    }
                                }
                            }
                            // Both branches save the attempt locally and, when that succeeds,
                            // unlock the next test; they differ only in their progress text and
                            // logs.
                            if (testState.scoreUpdated == 0) {
                                showProgressMessage("Online update done.....Updating local now");
                                boolean userStatus = DatabaseHelper.userHelper.addLocalTest();
                                if (userStatus) {
                                    DatabaseHelper.userHelper.unlockLocalTest();
                                    Log.e("acme_expertc", "Evaluate Test : Added test and Unlocked next test");
                                    showProgressMessage("Local update done.....");
                                } else {
                                    Log.e("acme_expertc", "Evaluate Test : Failed adding test " + userStatus);
                                }

                            } else {
                                // Score was already updated online
                                boolean userStatus = DatabaseHelper.userHelper.addLocalTest();
                                if (userStatus) {
                                    Log.e("acme_expertc", "Evaluate Test : Added test to db");
                                    DatabaseHelper.userHelper.unlockLocalTest();
                                    showProgressMessage("Cat Local update done.....");
                                } else {
                                    Log.e("acme_expertc", "Evaluate Test : Failed Adding test to db " + userStatus);
                                }

                                showProgressMessage("Trying to unlock local test only.....");
                            }

                            showProgressMessage("Evaluation done.....");

                            // Sharing starts enabled only for paid tests; showResultDialog may
                            // still turn it off or back on.
                            showResultDialog(testState.category, testState.testNumber, testState.questionCount,
                                    testState.correctCount, testState.incorrectCount, testState.score, isPaidTest);
                        }
                    } else {
                        showResultDialog(testState.category, testState.testNumber, testState.questionCount,
                                testState.correctCount, testState.incorrectCount, testState.score, isPaidTest);
                    }
                    reloadAds();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };

        evaluateTask.execute();

    }

    public void resetQuestionIndex() {
        testState.questionIndex = 0;
    }

    /**
     * Counts down testState.duration seconds, ticking once a second to update the toolbar clock
     * and elapsedSeconds. When the time runs out, the current choice is saved and the test is
     * submitted without the completeness check.
     */
    public void startTimer() {
        // No clock for fixed-scoring tests
        if (testState.fixedScoring) {
            return;
        }

        final TextView timer = (TextView) toolbar.findViewById(R.id.timerCtests);
        remainingMillis = testState.duration * 1000;
        elapsedSeconds = 0;
        // owner keeps a reference to the activity, since this inside the anonymous timer refers to
        // the timer itself.
        final TestsActivity owner = this;
        countDownTimer = new CountDownTimer(remainingMillis, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Builds h:m:s without zero padding by taking whole hours out of the minutes and
                // whole minutes out of the seconds: 1,740,500 ms gives 0 hours, 29 minutes and
                // 1740 - 1740 = 0 seconds, shown as 0:29:0.
                String hms = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) + ":"
                        + (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                                - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
                                .toHours(millisUntilFinished))) + ":"
                        + (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                                .toMinutes(millisUntilFinished)));
                timer.setText(Html.fromHtml("<small>"+hms+"</small>"));
                // Elapsed time is the duration minus the whole seconds left. With 1800 and
                // 1,740,500 ms left, toSeconds gives 1740, so elapsedSeconds is 60. evaluateTest
                // copies this into elapsedTime.
                elapsedSeconds = testState.duration - TimeUnit.MILLISECONDS
                        .toSeconds(millisUntilFinished);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                try {

                    // Saving first keeps the choice on screen in selectedAnswers, because this
                    // submission bypasses the Submit button's own save.
                    saveSelection(testState.questionIndex);
					LayoutInflater toastInflater = getLayoutInflater();
					View dialogContentView = toastInflater.inflate(R.layout.custom_dialog_content,null);
					View dialogTitleView = toastInflater.inflate(R.layout.custom_dialog_title,null);
					DialogHelper.fillResultDialog(dialogContentView,dialogTitleView,"Test will be submitted for evaluation now",
							"Oops... Time Over",null,null,R.mipmap.ic_result_info,"warn",
							false,"","");
					if(isFinishing() || isDestroyed()) {
						return;
					}

					// Non-cancelable, so Ok is the only way on; it clears the clock text and
					// scores the attempt, and unanswered questions count as incorrect because
					// allQuestionsAnswered is not consulted.
					new AlertDialog.Builder(owner).setIcon(android.R.drawable.ic_dialog_alert)
							.setCustomTitle(dialogTitleView)
							.setView(dialogContentView)
							.setCancelable(false)
					  .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						  @Override
						  public void onClick(DialogInterface dialog, int whichButton) {
							  stopTimer();
							  evaluateTest();
						  }
					  }).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    /**
     * Its Ok button finishes the activity, which is why startEvaluation uses it for server status
     * failures that end the attempt.
     */
    public void showErrorDialog(String message, String title) {
		LayoutInflater toastInflater = getLayoutInflater();
		View dialogContentView = toastInflater.inflate(R.layout.custom_dialog_content,null);
		View dialogTitleView = toastInflater.inflate(R.layout.custom_dialog_title,null);
		DialogHelper.fillResultDialog(dialogContentView,dialogTitleView,message,title,null,null,
				R.drawable.ic_error, "error",false,"",
				"");
		if(isFinishing() || isDestroyed()) {
			return;
		}
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setCustomTitle(dialogTitleView)
				.setView(dialogContentView)
          .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				  @Override
				  public void onClick(DialogInterface dialog, int whichButton) {
					  finish();
				  }
			  }).show();
    }

    /**
     * Builds the result text from the counts and score and shows it in a non-cancelable dialog
     * whose OK closes the screen. The percentage here is recomputed from the arguments, while the
     * pass check below uses testState.scorePercent; showShare decides whether DialogHelper offers
     * sharing with shareTitle and the share text resource.
     */
    public void showResultDialog(String category, int testNumber, int questionCount, int correctCount, int incorrectCount,
                                 int score, boolean showShare) {

        String shareText = getString(R.string.test_share_text);
        String message, resultText = "", resultTitle;
        String nextTestStatusMessage = null, congrats = null, shareTitle = null;
        int ptsPerQuestion = testState.fixedScoring ? testState.fixedPoints : testState.pointsPerQuestion;
        // Maximum score is points per question times question count: 10 questions at 5 points give
        // 50, so 7 correct reads Your Score is 35 out of 50.
        int maxScore = ptsPerQuestion * questionCount;
        // The integer division happens before widening to double, so 7 of 9 becomes 77 and then
        // 77.0; the bands and the share title therefore always show a .0 value.
        double percesntageScore = (correctCount * 100) / questionCount;

        message = "You gave " + correctCount + " correct answers and " + incorrectCount + " incorrect answers"
                + "<br><br>Your Score is " + score + " out of " + maxScore + "&nbsp;&nbsp";

        // Combines the level name from CourseConfig, the test number, the score out of the maximum
        // and the percentage, so 7 correct of 10 at 5 points reads Scores - 35/50 [70.0%].
        shareTitle =
                "My Expert C Programming - " + CourseConfig.getLevelName(testState) + " - Test " + testState.testNumber
                        + " Scores - " + score + "/" + maxScore + " [" + percesntageScore + "%]";

        // Bands are 85 and up, 70 to 84, 60 to 69, 40 to 59, and below 40. The two lowest bands
        // clear showShare.
        if (percesntageScore >= 85) {
            resultText = "<font color='#006B3C'>[" + percesntageScore + "%]"
                    + "<br><br><h3><font color='#006B3C'>Excellent....</font></h3>";
        } else if ((percesntageScore >= 70) && (percesntageScore < 85)) {
            resultText = "<font color='#1B4F72'>[" + percesntageScore + "%]"
                    + "<br><br><h3><font color='#1B4F72'>Very Good.....</font></h3>";
        } else if ((percesntageScore >= 60) && (percesntageScore < 70)) {
            resultText = "<font color='#E67E22'>[" + percesntageScore + "%]"
                    + "<br><br> <h3><font color='#E67E22'>Good.  You can becom a Pro</font></h3>";
        } else if ((percesntageScore >= 40) && (percesntageScore < 60)) {
            resultText = "<font color='#E32636'>[" + percesntageScore + "%]"
                    + "<br><br><h3><font color='#E32636'>Didn't go so well. You can Still improve" +
                    "</font></h3>";
            showShare = false;
        } else {
            resultText = "<font color='#CC0000'>[" + percesntageScore + "%]"
                    + "<br><br><h3><font color='#CC0000'>Went Bad...You need to learn more. " +
                    "Please go through the chapters</font></h3>";
            showShare = false;
        }

        // The showShare passed to fillResultDialog comes from this chain, and later rules win.
        // Unlocking the next test sets it true even below 60%. A locked next test with
        // scorePercent under CourseConfig.passPercent sets it false again.
        if (testState.nextTestUnlocked) {
            // The congratulation names testState.nextTestNumber and is passed to DialogHelper
            // alongside the score text.
            congrats = "Congrats....You have successfully unlocked the next test [No. " + testState.nextTestNumber
                    + "] in the level.\n\nEnjoy the next challenge\n";
            showShare = true;
        }

        // Only a next test that exists but is still locked (status 0) gets the notice; for
        // example, a score below CourseConfig.passPercent on test 3 produces a message naming Test
        // 4.
        if (testState.nextTestStatus == 0) {
            if (testState.scorePercent < CourseConfig.passPercent) {
                nextTestStatusMessage = "Sorry, the next test was not unlocked. "
                        + "You need to score atleast " + CourseConfig.passPercent + "% in this test to unlock "
                        + "the Test " + (testState.testNumber + 1) + "\n Please try again";
                showShare = false;
            }
        }

        resultTitle = "Your score for " + category + " - Test " + testNumber;
		LayoutInflater toastInflater = getLayoutInflater();
		View dialogContentView = toastInflater.inflate(R.layout.custom_dialog_content,null);
		View dialogTitleView = toastInflater.inflate(R.layout.custom_dialog_title,null);
		DialogHelper.fillResultDialog(dialogContentView,dialogTitleView,message+resultText,resultTitle,
				nextTestStatusMessage,congrats,R.mipmap.ic_result_info,"info",
		showShare,shareTitle,shareText);

		if(isFinishing() || isDestroyed()) {
			return;
		}

		// setCustomTitle supplies the title view, and because the dialog cannot be cancelled, OK,
		// which finishes the screen, is the only way out.
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Your Score").setCustomTitle(dialogTitleView)
				.setCancelable(false).setView(dialogContentView)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                }).show();

    }

    /**
     * For clock-based tests, startTimer must already have created countDownTimer. Cancelling also
     * keeps onFinish from firing, and the clock text is blanked.
     */
    public void stopTimer() {
        // No clock for fixed-scoring tests
        if (testState.fixedScoring) {
            return;
        }

        countDownTimer.cancel();
        TextView timer = (TextView) toolbar.findViewById(R.id.timerCtests);
        timer.setText("");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A cancelled AsyncTask does not run onPostExecute, so only a finishing screen cancels the
        // evaluation; one that is merely left still saves locally and shows the result dialog.
        if (isFinishing() && evaluateTask != null && !evaluateTask.isCancelled()) {
            evaluateTask.cancel(true);
            evaluateTask = null;
        }
        // Runs on every stop, including a non-finishing one; a later dismiss from onPostExecute
        // then finds nothing showing.
        dismissProgressDialog();
    }

    /**
     * Resumes adController.bannerAd when both a controller and a banner exist; paired with the
     * pause in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if ((adController == null) || adController.bannerAd == null) {
            return;
        }
        adController.bannerAd.resume();

    }

    /**
     * Pauses the banner before the activity itself pauses.
     */
    @Override
    public void onPause() {
        if ((adController != null) && adController.bannerAd != null) {
            adController.bannerAd.pause();
        }
        super.onPause();
    }

    /**
     * Releases the ad views, closes the question cursor, cancels the clock so onFinish cannot fire
     * against a destroyed activity, cancels any running evaluation and dismisses the progress
     * dialog, all before super.onDestroy.
     */
    @Override
    public void onDestroy() {

        if ((adController != null) && adController.bannerAd != null) {
            adController.bannerAd.destroy();
        }

        if ((adController != null) && adController.fbBannerAd != null) {
            adController.fbBannerAd.destroy();
        }

        if ((adController != null) && adController.fbInterstitialAd != null) {
            adController.fbInterstitialAd.destroy();
        }

        if (questionCursor != null) {
            questionCursor.close();
            questionCursor = null;
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (evaluateTask != null && !evaluateTask.isCancelled()) {
            evaluateTask.cancel(true);
            evaluateTask = null;
        }

        dismissProgressDialog();

        super.onDestroy();
    }


}
