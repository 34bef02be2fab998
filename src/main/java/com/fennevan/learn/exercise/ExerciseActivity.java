/*
 * Hosts the exercise screens for one chapter. onCreate resets the shared ChapterStore singleton
 * and fills it from the intent extras, which the fragments later read for the chapter id and name.
 * It then opens either the task list or the solutions list and loads a banner ad. Each screen is
 * added to R.id.exercise_container and pushed on the back stack under "exercise", so a solution
 * opened from the task list sits on top of the list. Back pops screens until only the first
 * remains, then finishes the activity.
 */
package com.fennevan.learn.exercise;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fennevan.learn.common.CourseConfig;
import com.fennevan.learn.content.ChapterStore;
import com.fennevan.learn.database.DatabaseHelper;
import com.fennevan.learn.expertc.R;
import com.fennevan.learn.login.LoginAdManager;
import com.fennevan.learn.login.UserSession;

public class ExerciseActivity extends AppCompatActivity
		implements ExerciseSolutionsFragment.SolutionsListener,
					ExerciseSolutionFragment.SolutionFragmentListener,
					ExerciseTasksFragment.ExerciseTasksListener{
	
	public DatabaseHelper chapterDb;
	public ChapterStore content;
	public UserSession session;
	public String operation;
	private AdView adMobBannerView;
	private com.facebook.ads.AdView facebookBannerAd;
	public LoginAdManager adLoader = null;
	
	
	/*
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_exercise);

		Toolbar toolbar = ( Toolbar ) findViewById( R.id.toolbar );


		setSupportActionBar( toolbar );

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Get the message from the intent
		Intent intent = getIntent();
		Bundle params = intent.getExtras();

		session = UserSession.getInstance();

		content = ChapterStore.getInstance();
		// Reset before filling so fields left from an earlier chapter are cleared before this
		// one's extras are copied in; with no extras the store keeps only what reset() leaves.
		content.reset();

		if ( params != null ) {
			content.chapterId           = params.getString("chapterId");
			content.category            = params.getString("category");
			content.chapterName         = params.getString("chapterName");
			// Missing numeric extras read as 0 and missing string extras as null.
			content.chapterNum          = params.getInt("chapterNum");
			content.chapterDisplayIndex = params.getInt("chapterDisplayIndex");

			// Only the exact value "Exercise" opens the task list; any other value, or none, opens
			// the solutions list.
			operation = params.getString("operation");
		}

		Log.d( "acme_expertc","Exercise activity : chapter id : " + content.chapterId );
		// The fragment is chosen only after the store is filled, because the fragments read the
		// chapter id and name from it.
		chapterDb = DatabaseHelper.getInstance( this );
		// Launch the solutions/exercise list
		if ( "Exercise".equals( operation ))
			showExerciseList();
		else
			showSolutionList();

		loadAds();
	}

	public void loadAds() {
		// Any provider value other than "facebook" gets the AdMob banner, so "google" and unknown
		// values take the same path.
		if ( CourseConfig.exerciseAdProvider.equals( "google" ))
			loadAdMobBanner();
		else
		if ( CourseConfig.exerciseAdProvider.equals( "facebook" ))
			loadFacebookBanner();
		else
			loadAdMobBanner();
	}

	/**
	 * Builds an AdMob smart banner for the adFooter layout and also requests an interstitial
	 * through the same LoginAdManager.
	 */
	public void loadAdMobBanner() {
		adLoader = new LoginAdManager();
		adMobBannerView = new AdView( this );
		adMobBannerView.setAdSize( AdSize.SMART_BANNER);
		adMobBannerView.setAdUnitId(getString(R.string.admob_banner_ad_1));

		LinearLayout layout = ( LinearLayout ) findViewById( R.id.adFooter );


		adLoader.showBannerAd(adMobBannerView, this, layout);
		adLoader.showInterstitialAd( this );


	}

	/**
	 * The Facebook path uses a different container, R.id.banner_container, and requests no
	 * interstitial.
	 */
	public void loadFacebookBanner() {
		adLoader = new LoginAdManager();
		facebookBannerAd = new com.facebook.ads.AdView( this, getString( R.string.fb_banner_ad_1), com.facebook.ads.AdSize.BANNER_HEIGHT_50 );

		LinearLayout layout = ( LinearLayout ) findViewById( R.id.banner_container );

		adLoader.showFacebookBannerAd( facebookBannerAd, this, layout );
	}

	@Override
	public void onBackPressed() {
		// The first list screen is itself on the back stack, so a count of 1 means only that list
		// is showing and the activity finishes instead of emptying the container. For example,
		// list plus one solution gives 2, and Back returns to the list.
		if ( ( getSupportFragmentManager().getBackStackEntryCount() > 1 ) ) {
			getSupportFragmentManager().popBackStack();
			getFragmentManager().beginTransaction().commit();
		} else {
			this.finish();
		}
	}


	public void showExerciseList() {
		FragmentTransaction tx = getSupportFragmentManager().beginTransaction();

		ExerciseTasksFragment list =  new ExerciseTasksFragment();
		tx.add( R.id.exercise_container, list );
		tx.addToBackStack( "exercise" );
		tx.commit();
	}

	public void showSolutionList() {
		FragmentTransaction tx = getSupportFragmentManager().beginTransaction();

		ExerciseSolutionsFragment list =  new ExerciseSolutionsFragment();
		tx.add( R.id.exercise_container, list );
		tx.addToBackStack( "exercise" );
		tx.commit();
	}

	/**
	 * Uses add rather than replace, so the list fragment stays beneath the solution in the
	 * container; the bundle keys must match those ExerciseSolutionFragment.onCreate reads.
	 */
	public void showSolution( int taskId, String task, String answer ) {
		FragmentTransaction tx = getSupportFragmentManager().beginTransaction();

		ExerciseSolutionFragment solution = new ExerciseSolutionFragment();
		Bundle bundle = new Bundle();
		bundle.putInt( "taskId", taskId );
		bundle.putString( "taskName", task );
		bundle.putString( "taskAnswer", answer );

		solution.setArguments( bundle );

		tx.add( R.id.exercise_container, solution );
		tx.addToBackStack( "exercise" );
		tx.commit();
	}

	/**
	 * Called from an ExerciseTaskAdapter row click; the answer is prefixed before display, e.g. "x
	 * = 3" becomes "Solution : \n\nx = 3".
	 */
	public void showSolutionText( int taskId, String task, String answerText ) {
		String solution = "Solution : \n\n" + answerText;

		showSolution( taskId, task, solution );
	}


}
