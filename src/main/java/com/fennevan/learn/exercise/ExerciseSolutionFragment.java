/*
 * Displays a single task and its answer, as pushed by ExerciseActivity.showSolution. onCreate
 * copies the three arguments into fields. onCreateView writes the number and name into text views
 * and renders the answer in a WebView through HtmlRenderer. The title shows the chapter name held
 * in the shared ChapterStore.
 */
package com.fennevan.learn.exercise;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fennevan.learn.content.ChapterStore;
import com.fennevan.learn.expertc.R;
import com.fennevan.learn.html.HtmlRenderer;
import com.fennevan.learn.login.UserSession;

/**
 * Shows one task with its answer. taskId, taskName and taskAnswer are read from the bundle
 * returned by getArguments(), under the keys ExerciseActivity.showSolution writes.
 */
public class ExerciseSolutionFragment extends Fragment {



	private TextView taskNameView;
	private TextView taskIdView;
	private WebView answerView;


	public int taskId;
	public String taskName;
	public String taskAnswer;
	public UserSession session;
	public ChapterStore content;
	public ProgressDialog progressDialog;

	private SolutionFragmentListener mListener;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		session = UserSession.getInstance();
		content = ChapterStore.getInstance();

		Bundle data = getArguments();
		// Without arguments the fields keep their defaults: taskId 0 and a null name and answer.
		if ( data != null ) {
			taskId = data.getInt( "taskId" );
			taskName = data.getString( "taskName" );
			taskAnswer = data.getString( "taskAnswer" );
		}

		Log.d( "acme_expertc", "Exercise Soln new : task id : " + taskId + ", name : " + taskName + ", ans : " + taskAnswer );

	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState ) {

		View view = inflater.inflate( R.layout.fragment_exercise_solutions_new, container, false );

		taskNameView = ( TextView )view.findViewById( R.id.txtTaskName );
		taskIdView = ( TextView )view.findViewById( R.id.txtTaskId );
		answerView = ( WebView )view.findViewById( R.id.webTaskAnswer );

		getActivity().setTitle( Html.fromHtml( "<small> Exercise Solution : " + content.chapterName + "</small>" ));

		// Shown as a numbered prefix, e.g. taskId 4 gives "4. ".
		taskIdView.setText( taskId + ". " );
		taskNameView.setText( taskName );

		HtmlRenderer.configureWebView( answerView );
		// The answer is escaped first, so characters such as < and & appear as literal text in the
		// WebView instead of being parsed as markup.
		HtmlRenderer.loadHtml( answerView, Html.escapeHtml( taskAnswer ));

		return view;

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Attaching to a host that does not implement SolutionFragmentListener fails at once with
		// a RuntimeException; ExerciseActivity implements it.
		if (context instanceof SolutionFragmentListener) {
			mListener = ( SolutionFragmentListener ) context;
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

	/**
	 * The reference is cleared only when the dialog was showing, so a dialog that is not showing
	 * stays referenced and is left alone.
	 */
	public void dismissLoadingDialog() {
		if ( progressDialog != null ) {
			if ( progressDialog.isShowing() ) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The dialog is dismissed in both onDestroy() and onStop(). The second call finds it already cleared and
	 * does nothing.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		dismissLoadingDialog();
	}

	@Override
	public void onStop() {
		super.onStop();

		dismissLoadingDialog();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public interface SolutionFragmentListener {
	}
}
