/*
 * Turns two parallel lists, task names and answers, into numbered list rows. Clicking a row's
 * answer view passes that task's number, name and answer to the hosting ExerciseActivity, which
 * opens its solution.
 */
package com.fennevan.learn.exercise;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennevan.learn.content.ChapterStore;
import com.fennevan.learn.expertc.R;

import java.util.ArrayList;

public class ExerciseTaskAdapter extends BaseAdapter {

	/**
	 * Static, so each new adapter replaces the inflater used by every instance.
	 */
	private static LayoutInflater inflater;
	int baseId = 0;
	public int selectedPosition = 0;
	private ArrayList<String> taskNames;
	private ArrayList<String> answers;
	public Activity activity;

	public ChapterStore content;

	/**
	 * answers must hold at least as many entries as names, since getView reads both at the same
	 * position.
	 */
	public ExerciseTaskAdapter( Activity act, ArrayList<String> names, ArrayList<String> answers ) {
		activity   = act;
		taskNames  = names;
		this.answers   =  answers;
		content = ChapterStore.getInstance();

		baseId = 600001;
		inflater = ( LayoutInflater ) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	public int getCount() {
		return taskNames.size();
	}

	/**
	 * Returns the position itself, not the task data.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}


	public View getView(int position, View convertView, ViewGroup parent ) {

		// A new row is inflated on every call; convertView is not reused.
		View view = inflater.inflate( R.layout.custom_exercise_task_row, null);

		TextView taskNumView = (TextView) view.findViewById( R.id.txtTaskId );
		TextView taskNameView = (TextView) view.findViewById( R.id.txtTaskName );
		TextView answerView = ( TextView )view.findViewById( R.id.txtViewAnswer );
		WebView solView = (WebView )view.findViewById( R.id.webExerciseSol );

		// Rows are numbered from 1, e.g. position 0 shows "1.".
		final int taskNumber = position + 1;
		final String taskName = taskNames.get( position );
		final String answer = answers.get( position );

		taskNumView.setText( taskNumber + ".");
		taskNameView.setText( taskName );

		// The click casts the host to ExerciseActivity, so any other host activity throws
		// ClassCastException when the answer view is tapped.
		answerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPosition = 0;
				( ( ExerciseActivity )activity ).showSolutionText( taskNumber, taskName, answer );
			}
		});

		return view;

	}

}
