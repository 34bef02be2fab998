/*
 * Binds a list of LevelInfo results to list rows, one row per entry. Each row shows a one-based
 * number, the category name, a score percentage, the question counts and a colored strength label.
 * The mode string given at construction picks which row layout is inflated, "BAS" or "ADV".
 * getView derives the percentage from the correct and question counts and maps it to a strength
 * band. It then slides the row into place, using lastPosition, which carries the previously bound
 * position between calls, to choose the slide direction.
 */
package com.fennevan.learn.swat;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennevan.learn.content.ChapterStore;
import com.fennevan.learn.expertc.R;
import com.fennevan.learn.login.UserSession;
import com.fennevan.learn.skillcheck.LevelInfo;

import java.util.List;

public class SwatAdapter extends BaseAdapter {

    /**
     * Row layout selector; getView compares it against "BAS" and "ADV" before inflating a fresh
     * row.
     */
    private String mode;
    List<LevelInfo> items;
    public Context context;
    public ChapterStore contentManager;
    public UserSession loginManager;
    private static LayoutInflater inflater=null;
    /**
     * Position bound by the previous getView call; a row at or after it slides in from below, an
     * earlier one from above.
     */
    public int lastPosition;

    int idOffset = 0;
    /**
     * Keeps the caller's list as given; getCount and getView read it directly.
     */
    public SwatAdapter(Context ctx,  List<LevelInfo> items, String type) {
        context = ctx;
        this.items = items;
        contentManager = ChapterStore.getInstance();
        loginManager = UserSession.getInstance();
        this.mode = type;
    }
    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public Object getItem(int position) {
        // Hands back the position itself, not the LevelInfo stored there.
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi=convertView;

        // A recycled row is reused as it is; only a fresh row is inflated, from the layout that
        // matches mode.
        if(vi==null) {
            if (mode.equals("BAS"))
                vi = LayoutInflater.from(context).inflate(R.layout.custom_swat_row_beg, null);
            else if (mode.equals("ADV"))
                vi = LayoutInflater.from(context).inflate(R.layout.custom_swat_row_adv, null);
        }

        TextView textViewPurchaseNo = (TextView) vi.findViewById(R.id.txtPurchaseNo);
        TextView textViewCountryName = (TextView) vi.findViewById(R.id.txtCountryName);
        TextView textViewScore = (TextView) vi.findViewById(R.id.txtChapterScore);
        TextView textViewPurchasePrice = (TextView) vi.findViewById(R.id.txtPurchasePrice);
        TextView textViewCorrect = (TextView) vi.findViewById(R.id.txtChapterCorrect);
        TextView textViewIncorrect = (TextView) vi.findViewById(R.id.txtChapterIncorrect);
        TextView textViewStrength = (TextView) vi.findViewById(R.id.txtChapterStrength);
        LevelInfo item = items.get(position);
        // The row id is the entry's levelId shifted by idOffset, which starts at zero; the tag
        // holds the same one-based number shown in the first column.
        vi.setId(idOffset + item.levelId);
        vi.setTag(position+1);

        double percent = 0;
        String strengthText = "Very Weak";
        // Guarded so zero questions leaves percent at 0 instead of dividing by zero; e.g. 7
        // correct of 10 gives 70.
        if (item.questionCount > 0)
            percent = (item.correctCount * 100) / item.questionCount;
        // Bands: 85 and up is Expert, 70 to under 85 Proficient, 60 to under 70 Beginner, 40 to
        // under 60 Weak, and below 40 keeps the default Very Weak text with a red color.
        if (percent >= 85) {
            strengthText = "Expert";
            textViewStrength.setTextColor(Color.parseColor("#006B3C"));
        }
        else if (percent >= 70 && percent < 85) {
            strengthText = "Proficient";
            textViewStrength.setTextColor(Color.parseColor("#1B4F72"));
        }
        else if (percent >= 60 && percent < 70) {
            strengthText = "Beginner";
            textViewStrength.setTextColor(Color.parseColor("#E67E22"));
        }
        else if (percent >= 40 && percent < 60) {
            strengthText = "Weak";
            textViewStrength.setTextColor(Color.parseColor("#E32636"));
        }
        else {
            textViewStrength.setTextColor(Color.parseColor("#CC0000"));
        }
        // Checked after the bands so it overrides them: 4 correct of 5 scores 80 and would be
        // Proficient, but five or fewer questions shows this notice instead.
        if (item.questionCount <= 5) {
            strengthText = "Not enough tests taken";
            textViewStrength.setTextColor(Color.parseColor("#4C19D5"));
        }

        textViewPurchaseNo.setText((position + 1) + ".");
        textViewCountryName.setText("" + item.catName);
        // percent is a double, so the text reads like "Score : 70.0%".
        textViewScore.setText("Score : " + percent + "%");
        textViewPurchasePrice.setText("Questions : " + item.questionCount + " ");
        textViewCorrect.setText("Correct : " + item.correctCount + " ");
        textViewIncorrect.setText("Incorrect : " + item.incorrectCount);
        textViewStrength.setText(strengthText);
        // Starts the row 500 pixels below its slot when moving forward (or rebinding the same
        // position) and 500 above when moving back, then eases it to a one-pixel offset over 900
        // ms; setListener(null) clears any listener left on the recycled view's animator.
        vi.setTranslationY(lastPosition <= position ?  500 : -500);
        vi.animate().setInterpolator(new DecelerateInterpolator(1.0f)).translationY(1).setDuration(900).setListener(null);
        // Recorded after the direction is chosen so the next call compares against this row.
        lastPosition = position;
        return vi;
    }
}
