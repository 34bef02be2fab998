/*
 * Backs a list view of interview questions and narrows it by a search string. The list passed to
 * the constructor is the one displayed, and filter edits it in place, while a private copy keeps
 * every question for rebuilding. getView numbers each row by its place in the current filtered
 * list and, on a tap, opens the answer dialog of the hosting InterviewActivity.
 */
package com.fennevan.learn.interview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennevan.learn.expertc.R;

import java.util.ArrayList;
import java.util.Locale;

public class QuestionAdapter extends BaseAdapter {

    private ArrayList<Question> allQuestions;
    private ArrayList<Question> filteredQuestions;

    private static LayoutInflater inflater = null;
    public Context context;

    int selectedPosition = 0;

    public QuestionAdapter(Context context, ArrayList<Question> allQuestions) {
        this.context = context;
        // The caller's own list becomes the displayed list, so filter clears and refills that same
        // object.
        this.filteredQuestions = allQuestions;
        // Copied before any filtering, so it keeps the full set that filter always rebuilds from.
        this.allQuestions = new ArrayList<>(allQuestions);
    }

    @Override
    public int getCount() {
        return filteredQuestions.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void filter(String searchString) {
        searchString = searchString.toLowerCase(Locale.getDefault());

        // Rebuilds from the full copy: an empty string restores every question; otherwise only
        // questions whose lowercased text contains the string stay, e.g. "point" keeps "What is a
        // pointer?" but drops "Define an array".
        filteredQuestions.clear();
        if (searchString.length() == 0) {
            filteredQuestions.addAll(allQuestions);
        } else {
            for (Question question : allQuestions) {
                if (question.text.toLowerCase().contains(searchString.toLowerCase())) {
                    filteredQuestions.add(question);
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Question question = filteredQuestions.get(position);
        View view = convertView;
        // A recycled row is reused as is; inflation happens only when the list has none to offer.
        if (convertView == null)
            view = LayoutInflater.from(context).inflate(R.layout.custom_interview_quest_row, null);

        TextView txtQuestId = (TextView) view.findViewById(R.id.txtQuestId);
        TextView txtQuest = (TextView) view.findViewById(R.id.txtQuest);
        // Set on every bind because a recycled row would otherwise still open the question it
        // showed before; the cast means a context that is not an InterviewActivity fails with
        // ClassCastException on the first tap.
        txtQuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InterviewActivity) context).showAnswerDialog(question, position + 1);
            }
        });

        // Numbering follows the filtered position, so after a search the second match shows "2. "
        // whatever its place in the full list.
        txtQuestId.setText(String.valueOf(position + 1) + ". ");
        txtQuest.setText(question.text + "\n");

        return view;
    }
}
