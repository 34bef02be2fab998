/*
 * Shows a chapter's exercise solutions one at a time. Each onResume shows a progress dialog and
 * starts an AsyncTask that queries DatabaseHelper for the chapter id held in ChapterStore and
 * stores the Cursor in a field. Back on the main thread, the task calls showSolutionsData, which
 * counts the rows and shows the first, then dismisses the dialog. The prev and next buttons move
 * the shared cursor and currentIndex together, and showCurrentSolution reads the current row and
 * sets both buttons. onStop closes the cursor, cancels the task and dismisses the dialog.
 */
package com.fennevan.learn.exercise;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fennevan.learn.common.DialogHelper;
import com.fennevan.learn.content.ChapterStore;
import com.fennevan.learn.database.DatabaseHelper;
import com.fennevan.learn.expertc.R;
import com.fennevan.learn.login.UserSession;

/**
 * Pages through one chapter's solutions, one cursor row at a time, using prev and next buttons.
 * Loading starts in onResume(); onStop() closes the cursor and cancels the load.
 */
public class ExerciseSolutionsFragment extends Fragment implements View.OnClickListener {

	public TextView questionView;
	public TextView solutionView;
	public Button prevButton;
	public Button nextButton;

	public UserSession session;
	public ChapterStore content;
	public DatabaseHelper chapterDb;
	public ProgressDialog progressDialog;

	/**
	 * Written by the background query and read on the main thread; its position is the row on
	 * screen, kept in step with currentIndex.
	 */
	public Cursor cursor;

	/**
	 * Zero-based index of the shown row, between 0 and totalSlides - 1 while rows exist.
	 */
	public int currentIndex;
	public int totalSlides;
	private SolutionsListener mListener;

	public AsyncTask<Void, Void, Integer> loadTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		session = UserSession.getInstance();
		content = ChapterStore.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_exercise_solutions, container, false);

		questionView = ( TextView )view.findViewById( R.id.txtExerciseText );
		solutionView = ( TextView ) view.findViewById( R.id.txtExerciseSolution );



		getActivity().setTitle( Html.fromHtml( "<small> Exercise Solution : " + content.chapterName + "</small>") );

		prevButton = ( Button )view.findViewById( R.id.btnSolPrev );
		nextButton = ( Button )view.findViewById( R.id.btnSolNext );

		prevButton.setOnClickListener( this );
		nextButton.setOnClickListener( this );


		return view;

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof SolutionsListener) {
			mListener = ( SolutionsListener ) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	public void showLoadingDialog() {
		Activity activity = getActivity();

		// No dialog is created once the host is finishing or destroyed, and in that case
		// progressDialog keeps its previous value.
		if(activity != null  && !activity.isFinishing() && !activity.isDestroyed()){
			progressDialog = new ProgressDialog(getContext());
			progressDialog.setIndeterminate( true );
			progressDialog.setMessage( "Fetching chapter contents......");
			progressDialog.show();
		}
	}

	public void dismissLoadingDialog() {
		if ( progressDialog != null ) {
			if ( progressDialog.isShowing() ) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}


	public void onClick( View view  ) {
		int vId = view.getId();
		int newIndex = 0 ;

		// Each branch moves the cursor by one row and then calls showCurrentSolution, which sets
		// both buttons again from the new index. Disabled buttons keep the index between 0 and
		// totalSlides - 1, so moveToNext and moveToPrevious stay on a valid row.
		switch ( vId ){
			case R.id.btnSolNext:
				newIndex = currentIndex + 1;

				if ( currentIndex == 1 )
					prevButton.setEnabled( true );

				if ( newIndex == totalSlides )
					nextButton.setEnabled( false );

				currentIndex = newIndex;

				cursor.moveToNext();
				showCurrentSolution();
				break;

			case R.id.btnSolPrev:
				newIndex = currentIndex - 1;

				if ( currentIndex == 2 )
					prevButton.setEnabled( false );

				if ( newIndex == totalSlides - 1 )
					nextButton.setEnabled( true );

				currentIndex = newIndex;

				cursor.moveToPrevious();
				showCurrentSolution();
				break;

			default:
				break;

		}
	}

	public void showSolutionsData(){
		// With no rows or a failed query, both buttons are disabled and the cursor is not walked.
		// Pressing Ok in the dialog finishes the host activity.
		if ( cursor == null || cursor.getCount() == 0 ) {
			prevButton.setEnabled( false );
			nextButton.setEnabled( false );

			showNoSolutionsDialog();
			return;
		}

		String solution = "";

		// Walks every row once from the first, then returns to the first so showCurrentSolution
		// reads row 0.
		cursor.moveToFirst();

		for ( int index = 0; index < cursor.getCount(); index ++ ) {
			solution += cursor.getString( 1 ) + "." + cursor.getString( 2 ) + "\n\n";
			cursor.moveToNext();
		}


		// E.g. 3 rows give totalSlides 3 and valid indexes 0, 1 and 2.
		totalSlides = cursor.getCount();

		cursor.moveToFirst();

		currentIndex = 0;
		showCurrentSolution();
	}

	public void showNoSolutionsDialog() {
		LayoutInflater dialogInflater = getActivity().getLayoutInflater();
		View messageView = dialogInflater.inflate(R.layout.custom_dialog_content, null);
		View titleView = dialogInflater.inflate(R.layout.custom_dialog_title, null);

		String errTitle = "No Solutions found";
		String errMessage = "Sorry, somehow this chapter does not contain any solutions" +
				"\n\nPlease notify Acme Support with this problem";

		DialogHelper.fillResultDialog( messageView, titleView, errMessage, errTitle,
				null, null,
				R.drawable.ic_error, "error",
				false, "",
				"");

		// The alert is shown only while the host activity is still alive; otherwise nothing
		// appears and the screen stays with both buttons disabled.
		if(!( ( Activity)getContext() ).isFinishing() && !((Activity)getContext()).isDestroyed()) {
			new AlertDialog.Builder(getContext())
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setCustomTitle(titleView)
					.setView(messageView)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							getActivity().finish();
						}
					})
					.show();
		}
	}


	public void showCurrentSolution() {
		// Reads the row at the cursor's current position: column 2 holds the question and column 3
		// the solution, so the cursor must sit on a valid row.
		questionView.setText( cursor.getString( 2 ));
		solutionView.setText( cursor.getString( 3 ));


		// With totalSlides 3, index 0 disables prev and enables next, index 1 enables both, and
		// index 2 enables prev and disables next. A single row disables both.
		if ( currentIndex == 0 )
			prevButton.setEnabled( false );
		else
			prevButton.setEnabled( true );


		Log.d( "acme_expertc","Exercise soln update content Max slide : " + totalSlides + ", current slide : " + currentIndex );
		if ( currentIndex == totalSlides - 1 )
			nextButton.setEnabled( false );
		else
			nextButton.setEnabled( true );
	}

	void loadSolutions() {
		Log.d( "acme_expertc","Exercise Soln Update data started : chapter : " + content.chapterId );
		loadTask = new AsyncTask() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Object doInBackground( Object[] params ) {
				// Runs off the main thread, so this step only queries and touches no views.
				return queryRecords((Void[])params);
			}

			@Override
			protected void onPostExecute( Object count ) {
				// Runs on the main thread after the query. The count, -1 on failure, is passed
				// along, but showSolutionsData checks the cursor itself.
				onRecordsLoaded((Integer)count);
			}

			protected Integer queryRecords( Void... params ) {
				int recordsCnt = 0;
				try {
					// Assigns the field directly; any exception from the query is caught below and
					// reported as -1.
					cursor = DatabaseHelper.dataHelper.getExercisesByCategory( content.chapterId );
					if ( ( cursor != null ) && ( !cursor.isClosed( ) ) ) {
						if ( cursor.getCount( ) > 0 ) {
							cursor.moveToFirst( );
							recordsCnt = cursor.getCount( );
						}
					}

					Log.d("acme_expertc","Exercise Soln Update : got records : chapter : " + content.chapterId + ", count : " + recordsCnt );
				} catch ( Exception e ) {
					e.printStackTrace( );
					recordsCnt = -1;
				}

				return recordsCnt;
			}

			protected void onRecordsLoaded( Integer count ) {

				try {
					// If showing the data throws, the exception is logged and the dismissal that
					// follows is skipped; onStop still dismisses the dialog later.
					showSolutionsData( );
					dismissLoadingDialog( );
				} catch ( Exception e ) {
					e.printStackTrace( );
				}
			}
		};

		loadTask.execute( );
	}

	@Override
	public void onStop() {
		super.onStop();

		// The cursor is closed here, and onResume reloads it on every return.
		if ( cursor != null )
			cursor.close();

		// cancel(true) keeps onPostExecute from running against the closed cursor; the reference
		// is cleared only when the task was not already cancelled.
		if ( loadTask != null ) {
			if ( !loadTask.isCancelled() ) {
				loadTask.cancel(true);
				loadTask = null;
			}
		}

		dismissLoadingDialog();
	}

	@Override
	public void onResume() {
		// Every call starts a fresh load and replaces the cursor and the task. The dialog and
		// cursor of an earlier load are let go first.
		super.onResume();
		dismissLoadingDialog();
		if ( cursor != null )
			cursor.close();

		showLoadingDialog();
		loadSolutions();
	}


	public interface SolutionsListener {
	}
}
