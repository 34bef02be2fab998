/*
 * Builds one list row per TestRecord for a single category code, "BEG", "PRO" or "EXP", and shows
 * each test as hidden, unlocked or locked. A test counts as unlocked when its own flag is set or
 * the previous test's best score reaches CourseConfig.passPercent, and expert tests after the
 * first are hidden from users without premium. The test number is packed into the id of each
 * clickable view as the category's offset from SkillTestState plus a fixed band per click source.
 * Every click is handed to TestsLevelsActivity.onTestItemClicked, which subtracts the same sum, so
 * the Context passed in must be a TestsLevelsActivity.
 */
package com.fennevan.learn.skillcheck;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennevan.learn.common.CourseConfig;
import com.fennevan.learn.expertc.R;
import com.fennevan.learn.purchase.PurchaseManager;

import java.util.ArrayList;

public class TestLevelAdapter extends BaseAdapter {
    public Context context;
    public Fragment fragment;

    private static LayoutInflater inflater = null;

    /**
     * Same list object the caller passed in, not a copy, so clearTests empties the caller's list
     * too.
     */
    public ArrayList<TestRecord> tests;
    public SkillTestState progressStore;
    public PurchaseManager purchaseManager;

    public String category;

    /**
     * Category id offset chosen once in the constructor; stays 0 when the category is not one of
     * the three known codes.
     */
    int idBase = 0;
    /**
     * Position of the previously built row, used to choose the slide-in direction.
     */
    private int lastPosition;

    public TestLevelAdapter(Context c, Fragment passedFragment, ArrayList<TestRecord> testsList, String passedCat) {
        context = c;
        fragment = passedFragment;
        tests = testsList;
        progressStore = SkillTestState.getInstance();
        purchaseManager = PurchaseManager.getInstance();
        this.category = passedCat;

        // Picks the id offset for this category from SkillTestState; the same lookup in
        // onTestItemClicked must give the same value for the ids to decode.
        if (passedCat.equals("BEG"))
            idBase = progressStore.beginnerIdOffset;
        else if (passedCat.equals("PRO"))
            idBase = progressStore.proficientIdOffset;
        else if (passedCat.equals("EXP"))
            idBase = progressStore.expertIdOffset;

    }

    @Override
    public int getCount() {
        return tests.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the TestRecord; callers wanting the record must
        // index tests.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays 0 for the first row, which has no previous test, so that row unlocks only by its
        // own flag.
        float currentProgressPercent = 0;
        boolean unlocked = false;

        int testSlNo, questionCount, durationMins, pointsPerQuestion, attempts, firstScore;

        View rowTest = convertView;

        TestRecord test = tests.get(position);
        if (position > 0) {
            TestRecord previousTest = tests.get(position - 1);
            if (previousTest != null) {
                // Integer arithmetic, truncated before the float assignment. For example,
                // bestScore 7, pointsPerQuestion 1, questionCount 15 gives 700/15 = 46.
                currentProgressPercent = (previousTest.bestScore * 100) / (previousTest.pointsPerQuestion * previousTest.questionCount);
            }
        }
        // The stored flag comes first; the pass check below can only widen it.
        unlocked = test.unlocked == 1;

        //Regardless of the previous state of the test records, if the current progress matches the Passing score - just unlock it
        unlocked = unlocked || currentProgressPercent >= CourseConfig.passPercent;


        testSlNo = test.testNumber;
        questionCount = test.questionCount;
        // Whole minutes by integer division, e.g. 150 seconds shows as 2 min.
        durationMins = test.durationSeconds / 60;
        pointsPerQuestion = test.pointsPerQuestion;
        attempts = test.attempts;
        firstScore = test.bestScore;


        // A new row is inflated on every call for the three known categories, replacing
        // convertView, so each row gets fresh listeners and ids.
        if (category.equals("BEG"))
            rowTest = LayoutInflater.from(context).inflate(R.layout.custom_skillcheck_row_beg, null);
        else if (category.equals("PRO"))
            rowTest = LayoutInflater.from(context).inflate(R.layout.custom_skillcheck_row_inter, null);
        else if (category.equals("EXP"))
            rowTest = LayoutInflater.from(context).inflate(R.layout.custom_skillcheck_row_exp, null);


        // All three row layouts must contain these ids; which value each one shows is set by the
        // text calls below.
        TextView txtTestNumber = (TextView) rowTest.findViewById(R.id.txtCountryName);
        TextView txtTestDuration = (TextView) rowTest.findViewById(R.id.txtChapterCorrect);
        TextView txtTestAttempts = (TextView) rowTest.findViewById(R.id.txtTestAttempts);
        TextView txtTestScore = (TextView) rowTest.findViewById(R.id.txtChapterScore);
        TextView txtTestQuestions = (TextView) rowTest.findViewById(R.id.txtPurchasePrice);

        final TextView txtTestAction = (TextView) rowTest.findViewById(R.id.txtTestAction);
        ImageView imgLocked = (ImageView) rowTest.findViewById(R.id.imgTestLocked);
        ImageView imgUnlocked = (ImageView) rowTest.findViewById(R.id.imgTestUnlocked);
        ImageView imgHidden = (ImageView) rowTest.findViewById(R.id.imgTestHidden);

        boolean hiddenTest = false;

        txtTestNumber.setText("Test " + String.valueOf(testSlNo));
        txtTestDuration.setText("Duration : " + String.valueOf(durationMins) + " min");
        txtTestAttempts.setText("Attempts : " + String.valueOf(attempts));
        txtTestScore.setText("1st Score : " + String.valueOf(firstScore));
        txtTestQuestions.setText("Questions : " + String.valueOf(questionCount));

        //Hide all expert tests except the first for non-premium users
        if (category.equals("EXP") && !purchaseManager.hasPremium()) {
            // Position 0 is excluded, so the first expert test stays visible and follows the
            // normal locked or unlocked path.
            if (position >= 1) {
                txtTestDuration.setText("");
                txtTestAttempts.setText("");
                txtTestScore.setText("");
                txtTestQuestions.setText("This test is hidden.\nPlease purchase to access it");
                hiddenTest = true;
            }
        }

        //Hidden Test (For non-premium Users)
        if (hiddenTest == true) {
            // Hidden is checked before unlocked, so a hidden test shows the unhide link even when
            // its progress would unlock it.
            final int thisTestNumber = test.testNumber;
            final int currentIdBase = idBase;

            //First Level => Hidden Icons
            imgLocked.setVisibility(View.INVISIBLE);
            imgUnlocked.setVisibility(View.INVISIBLE);
            imgHidden.setVisibility(View.VISIBLE);
            // The tag carries the attempt count, which onTestItemClicked parses into
            // SkillTestState.timeTaken.
            imgHidden.setTag(attempts);
            // Band 45000 marks the hidden icon; with an offset of 0 and test 3 the id is 45003,
            // and onTestItemClicked subtracts offset plus 45000 to get 3 back.
            imgHidden.setId(currentIdBase + 45000 + thisTestNumber);
            imgHidden.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((TestsLevelsActivity) context).onTestItemClicked(category, v, "img_unhide", fragment);

                }
            });


            //Second Level => Link For Unhide
            txtTestAction.setId(idBase + 40000 + thisTestNumber);
            // The id set just above uses band 40000 for the unhide link; the tag again carries
            // attempts.
            txtTestAction.setTag(attempts);
            txtTestAction.setText("Unhide Test");
            txtTestAction.setTextColor(Color.parseColor("#3f51b5"));
            txtTestAction.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((TestsLevelsActivity) context).onTestItemClicked(category, v, "txt_unhide", fragment);
                }
            });


        } else if (unlocked == true) {
            final int thisTestNumber = test.testNumber;
            final int currentIdBase = idBase;

            //First Level => Unlocked Icons
            imgLocked.setVisibility(View.INVISIBLE);
            imgHidden.setVisibility(View.INVISIBLE);
            imgUnlocked.setVisibility(View.VISIBLE);
            imgUnlocked.setTag(attempts);
            // Band 10000 marks the unlocked icon.
            imgUnlocked.setId(currentIdBase + 10000 + thisTestNumber);

            imgUnlocked.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((TestsLevelsActivity) context).onTestItemClicked(category, v, "img_unlocked", fragment);

                }
            });


            //Second Level => Link For Take Test
            txtTestAction.setId(currentIdBase + thisTestNumber);
            // The take-test link set just above uses no band, so its id is just offset plus test
            // number.
            txtTestAction.setTag(attempts);
            txtTestAction.setText("Take Test");
            txtTestAction.setTextColor(Color.parseColor("#3B5998"));
            txtTestAction.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((TestsLevelsActivity) context).onTestItemClicked(category, v, "txt_unlocked", fragment);
                }
            });


        } else {
            //Set the Element Ids and Tags and Click Listeners to the Icons


            final int thisTestNumber = test.testNumber;
            final int currentIdBase = idBase;


            //First Level => Locked Icons
            imgLocked.setVisibility(View.VISIBLE);
            imgHidden.setVisibility(View.INVISIBLE);
            imgUnlocked.setVisibility(View.INVISIBLE);
            // Band 30000 marks the locked icon; it gets no tag because the locked click branches
            // reset timeTaken to 0 instead of reading one.
            imgLocked.setId(currentIdBase + 30000 + thisTestNumber);

            imgLocked.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((TestsLevelsActivity) context).onTestItemClicked(category, v, "img_locked", fragment);

                }
            });

            //Second Level => Link For Unlock
            txtTestAction.setId(currentIdBase + 20000 + thisTestNumber);
            // The unlock link id set just above uses band 20000. Keyed tags store the 1-based row
            // position and attempts; the plain tag stays unset, and onTestItemClicked never reads
            // the plain tag for the locked sources.
            txtTestAction.setTag(R.id.txtCountryName, position + 1);
            txtTestAction.setTag(R.id.txtTestAttempts, attempts);
            txtTestAction.setText("Unlock Test");
            txtTestAction.setTextColor(Color.parseColor("#FFFF4081"));

            txtTestAction.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    ((TestsLevelsActivity) context).onTestItemClicked(category, v, "txt_locked", fragment);

                }
            });


        }

        //Apply the Animation for the Row
        rowTest.setTranslationY(lastPosition <= position
                ? 500
                : -500);
        // The start offset set just above is 500 pixels below when the list moves forward or
        // redraws the same position, and 500 above when moving back; the row then eases to
        // translation 1 over 900 ms.
        rowTest.animate()
                .setInterpolator(new DecelerateInterpolator(1f))
                .translationY(1f)
                .setDuration(900)
                .setListener(null);

        // Recorded after the animation is set up, so the next call compares against this row.
        lastPosition = position;
        return rowTest;
    }

    /**
     * Clears the shared list in place; the adapter does not call notifyDataSetChanged here, so the
     * view only refreshes once that is called.
     */
    public void clearTests() {
        tests.clear();

    }
}
