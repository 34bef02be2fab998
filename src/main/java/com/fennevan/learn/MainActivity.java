/*
 * The app's home screen: it sends each main button and drawer item to its own screen, sets up
 * Facebook, in-app billing, AdMob and a Firebase messaging topic, and fills a navigation drawer
 * header from the shared UserSession. Lifecycle order matters here: onCreate builds the views,
 * onResume starts an hourly notification poll on the main-thread Handler, onPause removes it, and
 * onStop or onDestroy cancel any fetch still running. Each fetch stores what the server returns in
 * the database through DatabaseHelper.userHelper and then refreshes the count badge in the toolbar
 * menu. Purchase state from CourseConfig decides which premium buttons, labels and drawer items
 * show.
 */
package com.fennevan.learn;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareButton;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;
import com.fennevan.learn.common.CourseConfig;
import com.fennevan.learn.common.DialogHelper;
import com.fennevan.learn.common.ProfileImageTransform;
import com.fennevan.learn.content.LearnActivity;
import com.fennevan.learn.database.DatabaseHelper;
import com.fennevan.learn.database.ServerTask;
import com.fennevan.learn.expertc.R;
import com.fennevan.learn.faq_about.FaqAboutActivity;
import com.fennevan.learn.feedback.FeedbackActivity;
import com.fennevan.learn.forum.ForumActivity;
import com.fennevan.learn.interview.InterviewActivity;
import com.fennevan.learn.login.LoginActivityMain;
import com.fennevan.learn.login.LoginAdManager;
import com.fennevan.learn.login.UserSession;
import com.fennevan.learn.notification.NotificationActivity;
import com.fennevan.learn.notification.NotificationItem;
import com.fennevan.learn.otherproducts.OtherProductsActivity;
import com.fennevan.learn.programs.ProgramsActivity;
import com.fennevan.learn.purchase.PurchaseBilling;
import com.fennevan.learn.purchase.PurchaseManager;
import com.fennevan.learn.purchase.PurchaseUpgradeActivity;
import com.fennevan.learn.rank.WorldRankActivity;
import com.fennevan.learn.skillcheck.TestsLevelsActivity;
import com.fennevan.learn.swat.TestsSwatActivity;

public class MainActivity extends AppCompatActivity
		implements NavigationView.OnNavigationItemSelectedListener
{

	/**
	 * Set once in onCreate from DatabaseHelper.getInstance; updateNotifyBadge returns at once
	 * while it is null, though the badge reads go through the static DatabaseHelper.userHelper.
	 */
	public DatabaseHelper notificationStore;
	/**
	 * Created in onCreate; onDestroy disposes and nulls its billingClient, after which
	 * onActivityResult returns without passing results on.
	 */
	public PurchaseBilling billingHelper;
	public PurchaseManager purchaseManager;
	/**
	 * Holds only the most recent dialog from showLoginProgress; hideLoginProgress clears it only
	 * when that dialog was still showing.
	 */
	ProgressDialog loginProgressDialog;
	NavigationView navigationView;
	Menu optionsMenu;
	/**
	 * Created together with notifyRunnable in initNotifyHandler and nulled again in onPause, so
	 * each resume builds a fresh handler and runnable.
	 */
	Handler notifyHandler;
	Runnable notifyRunnable;
	public LoginAdManager adManager=null;
	public boolean initialized = true;
	ImageView avatarView=null;
	/**
	 * Shared singleton read back in onCreate, onStart and onResume; the notification fetch, the
	 * drawer header and the menus all read their login and notification state from it.
	 */
	public UserSession loginState;
	/**
	 * Mirrors the unread count last read from the database; it is written before the badge view is
	 * checked, so it stays current even before the options menu exists.
	 */
	private int notifyCount=0;
	private TextView notifyBadge=null;
	public Menu drawerMenu;
	/**
	 * Only the most recent fetch task is kept here, because each poll replaces it, so onStop and
	 * onDestroy can cancel only that one.
	 */
	public android.os.AsyncTask<Void,Void,String> notifyTask=null;
	public Button premiumButton;
	TextView drawerNameView;
	TextView drawerEmailView;
	TextView drawerPointsView;
	LikeView drawerLikeView;
	TextView premiumLabel;
	Button rateAppButton;
	ShareButton drawerShareButton;
	ImageView drawerProfilePic;

	/**
	 * Sets the size and click target of every home-screen button; it must run after
	 * setContentView, since each findViewById here needs the inflated layout.
	 */
	public void setupMainButtons()
	{
		boolean reduceSize=false;
		// System display metrics give the full screen height in pixels, so a 480x800 screen (800)
		// takes the small size and a 1080x1920 screen (1920) keeps the normal size.
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		int height = dm.heightPixels;
		if(height <= 800)
			reduceSize=true;
		System.out.println("HEIGHT: "+height+",reduce : "+reduceSize);

		Button b = (Button)findViewById(R.id.btnTest);
		if(reduceSize)
			b.getLayoutParams().height=getResources().getDimensionPixelSize(R.dimen.dimen_button_small);
		b.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainActivity.this, TestsLevelsActivity.class);
				// Only this launch asks for a result, with request code 1005; onActivityResult
				// hands that result to the billing client first.
				startActivityForResult(intent, 1005);
			}
		});

		b = (Button)findViewById(R.id.btnLearn);
		if(reduceSize)
			b.getLayoutParams().height=getResources().getDimensionPixelSize(R.dimen.dimen_button_small);
		else {
			// Normal-sized screens only: the top margin is added to the Learn button in portrait
			// and left off in landscape.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) b.getLayoutParams();

			if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
				params.setMargins(/*int left*/ 0, /*int top*/getResources().getDimensionPixelSize(R.dimen.dimen_topmargin_normal),/*int right*/ 0, /*int bottom*/0);
		}
		b.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainActivity.this, LearnActivity.class);
				startActivity(intent);
			}
		});

		b = (Button)findViewById(R.id.btnPrograms);
		if(reduceSize)
			b.getLayoutParams().height=getResources().getDimensionPixelSize(R.dimen.dimen_button_small);
		b.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainActivity.this, ProgramsActivity.class);
				startActivity(intent);
			}
		});

		b = (Button)findViewById(R.id.btnStrengths);
		if(reduceSize)
			b.getLayoutParams().height=getResources().getDimensionPixelSize(R.dimen.dimen_button_small);
		b.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainActivity.this, TestsSwatActivity.class);
				startActivity(intent);
			}
		});

		b = (Button)findViewById(R.id.btnWorldRank);
		if(reduceSize)
			b.getLayoutParams().height=getResources().getDimensionPixelSize(R.dimen.dimen_button_small);
		b.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainActivity.this, WorldRankActivity.class);
				startActivity(intent);
			}
		});

		b = (Button)findViewById(R.id.btnUpgrade);
		if(reduceSize)
			b.getLayoutParams().height=getResources().getDimensionPixelSize(R.dimen.dimen_button_small);
		b.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainActivity.this, PurchaseUpgradeActivity.class);
				startActivity(intent);
			}
		});

		b = (Button)findViewById(R.id.btnFeedback);
		if(reduceSize)
			b.getLayoutParams().height=getResources().getDimensionPixelSize(R.dimen.dimen_button_small);
		b.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainActivity.this, FeedbackActivity.class);
				startActivity(intent);
			}
		});

		b = (Button)findViewById(R.id.btnFaq);
		if(reduceSize)
			b.getLayoutParams().height=getResources().getDimensionPixelSize(R.dimen.dimen_button_small);
		b.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainActivity.this, FaqAboutActivity.class);
				startActivity(intent);
			}
		});

		b = (Button)findViewById(R.id.btnOtherProducts);
		if(reduceSize)
			b.getLayoutParams().height=getResources().getDimensionPixelSize(R.dimen.dimen_button_small);
		b.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainActivity.this, OtherProductsActivity.class);
				startActivity(intent);
			}
		});

		b = (Button)findViewById(R.id.btnInterview);
		if(reduceSize)
			b.getLayoutParams().height=getResources().getDimensionPixelSize(R.dimen.dimen_button_small);
		b.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v){
				Intent intent=new Intent(MainActivity.this, InterviewActivity.class);
				startActivity(intent);
			}
		});

		b = (Button) findViewById(R.id.btnPremium);
		// Subscribers never see this button; for everyone else a failure inside buyPremium is
		// printed and dropped, so the click cannot crash the activity.
		if(CourseConfig.hasSubscription())
			b.setVisibility(View.GONE);
		else {
			if(reduceSize)
				b.getLayoutParams().height=getResources().getDimensionPixelSize(R.dimen.dimen_button_small);
			b.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v){
					try {
						buyPremium();
					}
					catch(Exception e){
						e.printStackTrace();
					}

				}
			});
		}

		// The two bottom buttons keep their layout height on small screens, unlike the menu
		// buttons above.
		b = (Button)findViewById(R.id.btnBottomRateApp);
		b.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v){
				DialogHelper.openPlayStore(MainActivity.this, MainActivity.this.getPackageName());
			}
		});

		b = (Button)findViewById(R.id.btnBottomLikeApp);
		b.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v){
				DialogHelper.showLikeShareDialog(MainActivity.this);
			}
		});

	}

	// Show the "Logging in" progress dialog
	public void showLoginProgress()
	{
		// Showing a dialog on an activity that is finishing or destroyed would fail, so in that
		// case no dialog is made and the field keeps its previous value.
		if((!isFinishing()) && (!isDestroyed()))
		{
			loginProgressDialog = new ProgressDialog(this);
			loginProgressDialog.setIndeterminate(true);
			loginProgressDialog.setMessage("Logging in......");
			loginProgressDialog.show();
		}
	}

	public void hideLoginProgress()
	{
		// Nulling after dismiss keeps a second call, such as the one from onStop or onDestroy
		// after onCreate already hid it, from doing anything.
		if(loginProgressDialog != null && loginProgressDialog.isShowing()) {
			loginProgressDialog.dismiss();
			loginProgressDialog=null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Initialize the facebook SDK
		FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
		// The SDK is set up before setContentView inflates the header that holds the Facebook
		// LikeView and ShareButton.
		FacebookSdk.sdkInitialize(this.getApplicationContext());

		loginState = UserSession.getInstance();
		purchaseManager = PurchaseManager.getInstance();
		// A billing setup failure is printed and swallowed, so the activity still opens; the later
		// purchase calls go through the same billingHelper.
		try {
			// Initialize the In-App Billing service using Google play
			if(billingHelper == null) {
				Log.i("acmelabs_expertc", "Setting up google in app");
				billingHelper = new PurchaseBilling();
				billingHelper.init(this.getApplicationContext(), this);
			}
		}
		catch (Exception e){e.printStackTrace();}

		Log.i("acmelabs_expertc", "Main activity : Login done : : " + loginState.isProfileComplete + " extid : " + loginState.extId + ",email: " + loginState.email );
		if(!loginState.isProfileComplete || loginState.email==null)
			Log.i("acmelabs_expertc","Loggin in");

		loginState.ekey.equals("");

		// Init the notifications helper
		if(notificationStore == null)
			notificationStore =DatabaseHelper.getInstance(this);

		// Every findViewById below depends on this layout, so setupMainButtons and the drawer
		// wiring must come after it.
		setContentView(R.layout.activity_main);

		// Main buttons setup
		setupMainButtons();

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);

		// Only the size bits of screenLayout are compared: large screens wrap the title in a large
		// tag, normal and small in a small tag, and every other size class in an h4 tag.
		switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				// on a large screen device ...
				getSupportActionBar().setTitle(Html.fromHtml("<large> "+getString(R.string.app_name)+"</large>"));
				break;
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				// on a normal screen device ...
				getSupportActionBar().setTitle(Html.fromHtml("<small> "+getString(R.string.app_name)+"</small>"));
				break;
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				// on a small screen device ...
				getSupportActionBar().setTitle(Html.fromHtml("<small> "+getString(R.string.app_name)+"</small>"));
				break;
			default:
				getSupportActionBar().setTitle(Html.fromHtml("<h4> "+getString(R.string.app_name)+"</h4>"));
		}

		Log.i("acmelabs_expertc", "Are ADs inited : " + loginState.adsInitialized);
        // Initialize the Google AdMob SDK when not already set-up
		if (!loginState.adsInitialized) {
			MobileAds.initialize(this.getApplicationContext(), getResources().getString(R.string.admob_app_id));
			loginState.adsInitialized = true;
		}

		// The dialog is shown here and dismissed further down in the same onCreate call.
		showLoginProgress();

		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		// The toggle drives the hamburger icon; syncState matches the icon to the drawer's current
		// open or closed state.
		drawer.setDrawerListener(toggle);
		toggle.syncState();

		// Navigation drawer and its header views
		navigationView = (NavigationView) findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);
		// All drawer header views come from the first header view, not from the activity layout.
		View hView =  navigationView.getHeaderView(0);

		drawerNameView = (TextView) hView.findViewById(R.id.txtDrawerName);
		drawerEmailView = (TextView) hView.findViewById(R.id.txtDrawerEmail);
		drawerProfilePic = (ImageView) hView.findViewById(R.id.imgDrawerProfilePic);
		drawerPointsView = (TextView) hView.findViewById(R.id.txtDrawerPoints);
		premiumLabel = (TextView) hView.findViewById(R.id.txtDrawerPremium);
		drawerLikeView = (LikeView) hView.findViewById(R.id.btnDrawerFbLike);
		drawerShareButton = (ShareButton) hView.findViewById(R.id.btnDrawerFbShare);
		rateAppButton = (Button) hView.findViewById(R.id.btnDrawerRateApp);
		rateAppButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rateApp();
			}
		});

		drawerMenu = navigationView.getMenu();

		// Same view as btnPremium in setupMainButtons; this reference lets onCreate hide it again
		// for subscribers at the end.
		premiumButton = (Button) findViewById(R.id.btnPremium);
		Intent i=getIntent();
        if(i!=null) {
        	String mode=i.getStringExtra("mode");
			Log.i("acmelabs_expertc","Main activity Intent mode : "+mode);
        }

		FirebaseInstanceId.getInstance().getToken();

		hideLoginProgress();

		// Refresh the profile only after login is done
		if(loginState.isProfileComplete) {
			// The header is filled here only for a completed profile; later refreshes come from
			// the drawer listener each time the drawer opens.
			refreshDrawerProfile();
		}
		setupDrawerListener();

		loginState.isSynced = false;

        //Subscribe to play store notifications
		subcribeToNotifications();

		if(CourseConfig.hasSubscription())
			premiumButton.setVisibility(View.GONE);

	}

	void subcribeToNotifications()
	{
        // Subscribes this install to a fixed Firebase Cloud Messaging topic so that it receives
        // messages sent to that topic.
        FirebaseMessaging.getInstance().subscribeToTopic("fennevan_expertc");
	}

	void openLoginScreen()
	{
		Intent intent = new Intent(this, LoginActivityMain.class);
		int flags = intent.getFlags();
		// The existing flags are kept; NO_HISTORY keeps the login screen out of the back stack
		// once the user leaves it, and REORDER_TO_FRONT brings a running instance forward instead
		// of making a new one.
		intent.setFlags(flags | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}


	// Drawer premium text update
	public void updatePremiumUi()
	{
		// Points both Facebook widgets at the page URL that CourseConfig returns for the key "C".
		drawerLikeView.setObjectIdAndType(CourseConfig.getPageUrl("C"), LikeView.ObjectType.PAGE);
		drawerLikeView.setLikeViewStyle(LikeView.Style.STANDARD);
		drawerLikeView.setForegroundColor(Color.parseColor("#FFFFFF"));

		ShareLinkContent content = new ShareLinkContent.Builder()
				.setContentUrl(Uri.parse(CourseConfig.getPageUrl("C")))
				.build();
		drawerShareButton.setShareContent(content);


		// A subscription is checked first, so a user with both a subscription and full access sees
		// PREMIUM; full access alone hides only the ad-free item, and with neither only the label
		// is hidden while the drawer items keep their inflated visibility.
		if(CourseConfig.hasSubscription())
		{
			premiumLabel.setVisibility(View.VISIBLE);
			premiumLabel.setText("PREMIUM");
			drawerMenu.findItem(R.id.nav_gopremium).setVisible(false);
			drawerMenu.findItem(R.id.nav_adfree).setVisible(false);
		}
		else if(CourseConfig.hasFullAccess())
		{
			premiumLabel.setVisibility(View.VISIBLE);
			premiumLabel.setText("ADS FREE");
			drawerMenu.findItem(R.id.nav_adfree).setVisible(false);
		}
		else
		{
			premiumLabel.setVisibility(View.GONE);
		}
	}

	public void rateApp()
	{
		DialogHelper.showRatePrompt(this, this.getPackageName());
	}

	@Override
	public void onPause()
	{
		// Pause each of the ads
		if(adManager != null && adManager.bannerAd != null) {
			adManager.bannerAd.pause();
		}
		if(adManager != null && adManager.rewardedAd != null) {
			adManager.rewardedAd.pause(this);
		}
		super.onPause();
		//Pause the notifications handler
		if(notifyRunnable != null)
		{
			stopNotifyPolling();
			notifyRunnable=null;
		}
		if(notifyHandler !=null)
			notifyHandler=null;

	}

	@Override
	public void onResume()
	{
		super.onResume();

		// The singletons are read again on each resume so that state changed by other screens
		// shows here.
		this.loginState = UserSession.getInstance();
		purchaseManager = PurchaseManager.getInstance();

		// Resume each of the ads
		if(adManager != null && adManager.bannerAd != null) {
			adManager.bannerAd.resume();
		}
		if(adManager != null && adManager.rewardedAd != null) {
			adManager.rewardedAd.resume(this);
		}
		if(avatarView != null) {
			if(this.loginState.photoUrl != null)
				refreshDrawerProfile();
			else
				avatarView.setImageDrawable(null);
		}

		// Update the notifications when logged-in
		if(loginState!=null && loginState.isProfileComplete) {
			initNotifyHandler();
			startNotifyPolling();
		}

	}

	// Update the Drawer profile
	public void refreshDrawerProfile()
	{
		// Name, email, photo and points are set only for a completed profile, and each view is
		// skipped when null; the premium part below runs in every case.
		if(loginState!=null && loginState.isProfileComplete) {
			if(drawerNameView != null)
				drawerNameView.setText(loginState.name);
			if(drawerEmailView != null)
				drawerEmailView.setText(loginState.email);
			if(drawerProfilePic != null) {
				// Picasso loads the photo URL asynchronously and applies ProfileImageTransform
				// before it puts the image into the header view.
				Picasso.with(this).load(loginState.photoUrl).transform(new ProfileImageTransform()).into(drawerProfilePic);
			}

			// Update the points
			if(drawerPointsView != null) {
				// A totalScore of 250, for example, shows as "250 Points".
				drawerPointsView.setText(loginState.totalScore + " " + "Points");
				Log.d("acmelabs_expertc", "Settings New Points : " + loginState.totalScore);
			}

		}
		// Runs whether or not the user is logged in, so purchase state stays current in the drawer
		// for guests as well.
		updatePremiumUi();

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Destroy each of the ads
		if(adManager != null && adManager.bannerAd != null) {
			adManager.bannerAd.destroy();
		}
		if(adManager != null && adManager.rewardedAd != null) {
			adManager.rewardedAd.destroy(this);
		}

		// Clean-up google in-app billing service
		if(billingHelper.billingClient != null) {
			billingHelper.billingClient.dispose();
			billingHelper.billingClient = null;
		}

		if(notifyTask != null && !notifyTask.isCancelled())
		{
			// cancel(true) may interrupt the background fetch, and a cancelled AsyncTask skips
			// onPostExecute, so no database write or badge update follows.
			notifyTask.cancel(true);
			notifyTask=null;
		}

		hideLoginProgress();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d("acmelabs_expertc", "Main activity : onActivityResult(req:" + requestCode + ", res:" + resultCode + "," + data);
		// With no billing client the result is dropped and super.onActivityResult is not called.
		if (billingHelper.billingClient == null)
			return;

		// Pass on the activity result to the helper for handling
		if (!billingHelper.billingClient.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void setupDrawerListener()
	{
		// Setup the drawer listener
		View v = findViewById(R.id.drawer_layout);
		// addDrawerListener puts this listener beside the ActionBarDrawerToggle set in onCreate,
		// so both are told about drawer events.
		if(v != null && v instanceof DrawerLayout)
		{
			((DrawerLayout)v).addDrawerListener(new DrawerLayout.DrawerListener() {
									@Override
							public void onDrawerOpened(View drawerView) {
						// Refreshing on each open lets the header show points or purchase changes
						// made on other screens since the last open.
						refreshDrawerProfile();
					}

					@Override
					public void onDrawerStateChanged(int newState) {
					}

					@Override
					public void onDrawerClosed(View drawerView) {
					}

					@Override
					public void onDrawerSlide(View drawerView, float slideOffset) {
					}
				}
			);
		}
	}


	@Override
	public void onBackPressed()
	{
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The first back press closes an open drawer; with the drawer closed, back shows the
		// logout or exit confirmation.
		if (drawer.isDrawerOpen(GravityCompat.START))
			drawer.closeDrawer(GravityCompat.START);
		else {
			showLogoutOrExitDialog();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// The notification item uses a custom action view, so its click has to be handled on the
		// view itself.
		View view = MenuItemCompat.getActionView(menu.findItem(R.id.menu_notify));
		optionsMenu = menu;

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view){
				Intent intent = new Intent(MainActivity.this, NotificationActivity.class);
				startActivity(intent);
			}
		});
		// The badge is looked up inside the action view and then filled at once from the database
		// count.
		notifyBadge = (TextView)view.findViewById(R.id.hotlist_hot);
        scheduleBadgeUpdate();

		return true;
	}

	public void initNotifyHandler()
	{
		// The guard keeps a second self-posting chain from starting while a handler already
		// exists.
		if(notifyHandler == null) {
			// A Handler made with no arguments on the main thread posts back to the main looper,
			// so the runnable and each fetch it starts begin on the UI thread.
			notifyHandler = new Handler();
			notifyRunnable = new Runnable() {
				@Override
				public void run() {
					Log.d("acmelabs_expertc", "Running Notify Handler");
					fetchNotifications();
					// Re-posts itself every 3,600,000 ms (1000 * 60 * 60), so one run starts an
					// hourly loop that only removeCallbacks in onPause ends.
					notifyHandler.postDelayed(notifyRunnable, 1000 * 60 * 60); // 1 Hour
				}
			};
		}
	}

	// Start polling for notifications
	void startNotifyPolling()
	{
		// The first fetch runs right away on the calling thread, and the runnable then schedules
		// the next one an hour later.
		notifyRunnable.run();
		Log.d("acmelabs_expertc", "Start Notify Thread");
	}

	void stopNotifyPolling()
	{
		notifyHandler.removeCallbacks(notifyRunnable);
		Log.d("acmelabs_expertc", "Stopped Notify Thread");
	}

	// Fetch notifications from the server in background
	void fetchNotifications()
	{
		Log.d("acmelabs_expertc","Fetch Notifications task started");
		// A new ServerTask is made for each fetch, and the same instance both fetches the result
		// and parses it in onPostExecute.
		final ServerTask serverTask = new ServerTask(this,this);
		notifyTask = new android.os.AsyncTask<Void,Void,String>(){
			@Override
			protected void onPreExecute() {
			}
			@Override
			protected String doInBackground(Void... params) {
				// When the task is cancelled before the fetch starts, the default "SUCCESS" is
				// returned without a network call.
				String res = "SUCCESS";
				try {
					// Fetch notifications from the server
					if(!isCancelled())
						res = serverTask.fetchNotifications();
				}
				catch (Exception e) {
					e.printStackTrace();
					// Failures are turned into a result that starts with "Error:", which
					// onPostExecute checks for.
					res = "Error:"+e.getMessage();
				}
				return res;
			}
			@Override
			protected void onPostExecute(String res) {
				try {
					if(!isCancelled()) {
						// Compares the first six characters: "Error:timeout" is skipped without
						// logging, while any other result goes to handleNotificationsResult; an
						// exception here, such as subSequence on a result under six characters,
						// lands in the catch below.
						if (!res.subSequence(0, 6).equals("Error:")) {//No Error case
							int status = serverTask.handleNotificationsResult(res);
							// If Error in handling result
							if (status < 0) {
								Log.e("acmelabs_expertc", "Failed to Fetch Notifications : res : " + status);
								return;
							} else {
								// Store each of the fetched notifications
								for (int i = 0; i < loginState.notifications.size(); i++) {
									NotificationItem n = loginState.notifications.get(i);
									Log.d("acmelabs_expertc", "Add new notification : id : " + n.notifyId);
									DatabaseHelper.userHelper.addNotification(n.notifyId, n.title, n.message, n.dateTime, n.activityName);
								}
                                // The flag is set and the badge refreshed only after all the
                                // inserts are done.
                                loginState.notificationsFetched = true;
                                updateNotifyBadge();

								// Print the final notifications size
								Log.d("acmelabs_expertc", "Final Notification list size : " + loginState.notifications.size());
							}
						}
					} //not cancelled
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
			};
		// Execute the notifications task
		notifyTask.execute();
	}

	public void scheduleBadgeUpdate()
	{
		Runnable poll = new Runnable() {
			@Override
			public void run() {
				try {
					updateNotifyBadge();
				}
				catch (Exception e){
					e.printStackTrace();
				}
			}
		};
		// The runnable runs once, immediately, on the calling thread; any exception from the badge
		// update is printed and dropped.
		poll.run();

	}

	public void updateNotifyBadge()
	{
		if(notificationStore == null)
			return;

		int new_notify;

		//Set the number of new notifications
		DatabaseHelper.userHelper.openDatabase();
		new_notify = DatabaseHelper.userHelper.getNotificationCount();
		// The count goes to the session and to notifyCount before the badge check, so other
		// screens see it even when the menu badge is not yet created.
		loginState.notificationCount = new_notify;
		notifyCount = new_notify;
			//Update the badge with notification count
			if(notifyBadge == null)
				return;
			Log.d("acmelabs_expertc","Update Notify Count : num notify : "+notifyCount+", new num notify : "+notifyBadge);
			//Update the new notifications count in the menu badge
			if(new_notify == 0)
				notifyBadge.setVisibility(View.INVISIBLE);
			else {
				notifyBadge.setVisibility(View.VISIBLE);
				notifyBadge.setText(Integer.toString(new_notify));
			}
	}

	// Callback when user opens action menu
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem actionLogout = menu.findItem(R.id.action_logout);
		MenuItem actionLogin = menu.findItem(R.id.action_login);
		// Either show logout or exit option based on user login state
		if(loginState != null && loginState.isProfileComplete) {
			actionLogout.setTitle("Logout");
			actionLogin.setVisible(false);

		}
		else {
			actionLogout.setTitle("Exit");
			actionLogin.setVisible(true);

		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Each handled item returns true to consume the click; any other item falls through to
		// super.
		int id = item.getItemId();

		if(id == R.id.action_rate)
		{
			rateApp();
			return true;
		}

		if(id == R.id.action_logout) {
			/* Handle Logout here */
			showLogoutOrExitDialog();
			return true;
		}

		if(id == R.id.action_login) {
			openLoginScreen();
			return true;
		}

		if(id == R.id.action_like_share) {
			DialogHelper.showLikeShareDialog(this);
			return true;
		}

		if(id == R.id.action_premium) {
			buyPremium();
			return true;
		}

		if(id == R.id.action_adfree) {
			buyAdFree();
			return true;
		}


		return super.onOptionsItemSelected(item);
	}

	// Logout current user session locally
	void logoutSession()
	{
		Log.i("acmelabs_expertc","logout now : type : "+loginState.loginType);

		// If user has logged in using facebook
		if(loginState.loginType.equals("facebook"))
		{
			LoginManager.getInstance().logOut();
			loginState.isProfileComplete=false;
			loginState.logoutRequested=false;
			loginState.reset();

		}

	}

	// Show logout or exit dialog based on user login state
	public void showLogoutOrExitDialog()
	{
		// Logged-in, show logout dialog
		if (loginState.isProfileComplete) {

				LayoutInflater inflater = getLayoutInflater();
				View myDialogView = inflater.inflate(R.layout.custom_dialog_content, null);
				View titleView = inflater.inflate(R.layout.custom_dialog_title, null);
				// Both branches fill the shared custom title and content layouts through
				// DialogHelper before the dialog is built.
				DialogHelper.fillResultDialog(myDialogView, titleView, "<br />" + "Are you sure you want to logout ?", "Logout", null, null, android.R.drawable.ic_dialog_alert, "confirm", false, "", "");
				// No dialog is shown when the activity is finishing or destroyed, so the back
				// press or menu tap then does nothing.
				if((!isFinishing()) && (!isDestroyed()))
					new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setCustomTitle(titleView)
						.setView(myDialogView)
								.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// finish() does not stop this handler, so logoutSession still runs
								// after it. For a Facebook login it then sets logoutRequested back to
								// false.
								loginState.logoutRequested = true;
								finish();
								logoutSession();
							}
						})
						.setNegativeButton("No", null)
						.show();

			}
		else//Exit case
		{
			Log.e("acmelabs_expertc", "Exit");

				LayoutInflater inflater = getLayoutInflater();
				View myDialogView = inflater.inflate(R.layout.custom_dialog_content, null);
				View titleView = inflater.inflate(R.layout.custom_dialog_title, null);
				DialogHelper.fillResultDialog(myDialogView, titleView, "<br />" + "Are you sure you want to exit ?", "Exit", null, null, android.R.drawable.ic_dialog_alert, "confirm", false, "", "");
				if((!isFinishing()) && (!isDestroyed()))
					new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setCustomTitle(titleView)
						.setView(myDialogView)
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// finishAffinity closes this task's activities, and the HOME
								// intent then shows the launcher.
								finishAffinity();
								Intent a = new Intent(Intent.ACTION_MAIN);
								a.addCategory(Intent.CATEGORY_HOME);
								a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(a);
							}
						})
						.setNegativeButton("No", null)
						.show();
		}
	}

	public void buyAdFree()
	{
		// Full access is checked before a subscription, so only a user with neither reaches the
		// billing purchase.
		if(CourseConfig.hasFullAccess()) {
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("AdFree already Purchased")
					.setMessage("You have already bought Expert C Programming AdFree Package\n\nEnjoy No Ads for you")
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.show();
		}
        else if(CourseConfig.hasSubscription())
        {
            new AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle("Premium version already Purchased")
            .setMessage("You have already bought Expert C Programming Premium Version\n\nEnjoy ... No Ads for you")
            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            })
            .show();
        }
		else {
			billingHelper.purchaseAdFree(this);
		}
	}

	public void buyPremium()
	{
		// Only a subscription blocks this path, so a user with full access alone can still start a
		// premium purchase.
		if(CourseConfig.hasSubscription()) {
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("You are already in Premium Mode")
					.setMessage("You have already purchased Premium Mode of Expert C Programming\n\nEnjoy learning....")
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.show();
		}
		else {
			billingHelper.purchasePremium(this);
		}

	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item)
	{
		// Handle navigation view item clicks here.
		int id = item.getItemId();

		if(id == R.id.nav_learn) {
			startActivity(new Intent(this, LearnActivity.class));
		}
		else if(id == R.id.nav_check_skill) {
			startActivity(new Intent(this, TestsLevelsActivity.class));
		}
		else if(id == R.id.nav_swat) {
			startActivity(new Intent(this, TestsSwatActivity.class));
		}
		else if(id == R.id.nav_programs) {
			startActivity(new Intent(this, ProgramsActivity.class));
		}
		else if(id == R.id.nav_interview) {
			startActivity(new Intent(this, InterviewActivity.class));
		}
		else if(id == R.id.nav_world_rank) {
			// Show the world rank toppers
			startActivity(new Intent(this, WorldRankActivity.class));
		}
		else if(id == R.id.nav_gopro) {
			System.out.println("HANDLE go pro");
			startActivity(new Intent(this, PurchaseUpgradeActivity.class));
		}
		else if(id == R.id.nav_adfree) {
			System.out.println("HANDLE ad free");
			// Failures from the purchase calls are printed and dropped, so the drawer still closes
			// below.
			try {
				buyAdFree();
			}
			catch (Exception e){e.printStackTrace();}
		}
		else if(id == R.id.nav_gopremium) {
			System.out.println("HANDLE premmium");
			try {
				buyPremium();
			}
			catch (Exception e){e.printStackTrace();}
		}
		else if(id == R.id.nav_faq_aboutus) {
			startActivity(new Intent(this, FaqAboutActivity.class));
		}
		else if(id == R.id.nav_send_feedback) {
			openFeedback();
		}
		else if(id == R.id.nav_notifications) {
			startActivity(new Intent(this, NotificationActivity.class));
		}
		else if(id == R.id.nav_other_products) {
			startActivity(new Intent(this, OtherProductsActivity.class));
		}
		else if(id == R.id.nav_control_panel){//Control panel
			startActivity(new Intent(this, ControlPanel.class));
		}
		else if(id == R.id.nav_forum) {
			startActivity(new Intent(this, ForumActivity.class));
		}


		// Every selection, matched or not, closes the drawer and returns true, which marks the
		// item as selected.
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	public void openFeedback()
	{
		Intent intent=new Intent(this,FeedbackActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onStart() {
		loginState=UserSession.getInstance();
		purchaseManager = PurchaseManager.getInstance();
		// The Google API client kept on the session is connected on every start, before
		// super.onStart.
		if(loginState.googleApiClient != null)
			loginState.googleApiClient.connect();
		super.onStart();
	}

	@Override
	protected void onStop()
	{

		super.onStop();
		// Cancel the notifications task
		if(notifyTask != null && !notifyTask.isCancelled())
		{
			notifyTask.cancel(true);
			notifyTask=null;
		}

		hideLoginProgress();
	}
}
