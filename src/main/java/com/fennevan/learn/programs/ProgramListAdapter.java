/*
 * Backs the program list by holding titles and answers as two parallel lists, narrowing them by a
 * search string, and building one row per visible title whose tap opens the detail view in the
 * hosting ProgramsActivity. The visible lists are the caller's own list objects, and filter
 * rewrites them in place. Full copies taken at construction are the source for every filter.
 */
package com.fennevan.learn.programs;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennevan.learn.content.ChapterStore;
import com.fennevan.learn.expertc.R;

import java.util.ArrayList;
import java.util.Locale;

public class ProgramListAdapter extends BaseAdapter {
    int listId = 0;

    public ChapterStore contentStore;
    public Context context;
    private ArrayList<String> programs;
    private ArrayList<String> allPrograms;
    private ArrayList<String> answers;
    private ArrayList<String> allAnswers;
    private static LayoutInflater inflater = null;

    public ProgramListAdapter(Context context,
                              ArrayList<String> programList, ArrayList<String> answerList) {
        this.context = context;
        programs = programList;
        // The copies are taken so that clearing the visible lists during filtering does not lose
        // the full set.
        allPrograms = new ArrayList<>(programList);
        answers = answerList;
        allAnswers = new ArrayList<>(answerList);
        contentStore = ChapterStore.getInstance();
        listId = 600001;
    }

    public int getCount() {
        return programs.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    // search query senses filter
    public void filter(String searchText) {
        searchText = searchText.toLowerCase(Locale.getDefault());
        programs.clear();
        answers.clear();
        Log.d("brightwavelabs_expertc", "Programs Filter progs : "
                + allPrograms.size() + " ans : " + allAnswers.size());
        if (searchText.length() == 0) {
            programs.addAll(allPrograms);
            answers.addAll(allAnswers);
        } else {
            // answerIndex follows the position in allPrograms so each kept title stays paired with
            // its answer. For example, with titles Sum, Swap and Sort and the query "so", only
            // Sort matches and allAnswers.get(2) is added. This assumes allAnswers is at least as
            // long as allPrograms.
            int answerIndex = 0;
            for (String temp : allPrograms) {
                // Label matches current filter?
                if (temp.toLowerCase().contains(searchText.toLowerCase())) {
                    programs.add(temp);
                    answers.add(allAnswers.get(answerIndex));
                }
                answerIndex++;
            }
        }
        Log.d("brightwavelabs_expertc", "Programs Filter DONE progs : "
                + programs.size() + " ans : " + answers.size());
        notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View newView = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        newView = inflater.inflate(R.layout.custom_program_row, null);

        TextView txtProgramId = (TextView) newView
                .findViewById(R.id.txtProgramId);
        TextView txtProgramName = (TextView) newView
                .findViewById(R.id.txtProgramName);

        // Numbers come from the position in the filtered list, not the full list: if only the
        // third program matches, it is shown and opened as number 1.
        final int number = position + 1;
        final String program = programs.get(position);
        final String answer = answers.get(position);

        txtProgramId.setText(number + ".");
        txtProgramName
                .setText(program);
        // The context must be a ProgramsActivity; the cast fails for any other host.
        txtProgramName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ProgramsActivity) context).showProgramDetail(number, program, answer);
            }
        });
        return newView;
    }
}
