/*
 * Runs the main screen of the ville section. A ViewFlipper holds the pages, the popup side menu
 * switches between them, and Back returns to the first one. Training status pages are built in a
 * ViewPager from a parsed JSON schedule, one move-group fragment is added per workout from a
 * second JSON file, and a diary list is backed by a database cursor. onCreate loads both JSON
 * assets, opens the diary data source and starts the intro activity whenever the stored
 * intro_shown flag is false or missing. onResume rebuilds the diary adapter and moves the pager to
 * the page after the last completed training state, and onDestroy releases the cursor and closes
 * the data source opened in onCreate.
 */
package fi.cymevan.app.ville;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import fi.cymevan.app.GAHelper;
import fi.cymevan.app.R;
import fi.cymevan.app.socialshare.SocialShare;
import fi.cymevan.app.util.Schedule;
import fi.cymevan.app.util.ScheduleJsonHelper;
import fi.cymevan.app.util.Workout;
import fi.cymevan.app.util.diary.DiaryCursorAdapter;
import fi.cymevan.app.util.diary.DiaryDataSource;

import org.json.JSONException;

/**
 * The activity is the click listener for each popup menu opened by the menu button, so all item
 * handling goes through onMenuItemClick.
 */
public class VilleMainActivity extends FragmentActivity implements PopupMenu.OnMenuItemClickListener {

	private static final String TAG = "VilleMainActivity";

	SchedulePagerAdapter mSchedulePagerAdapter;
	private ViewPager mViewPager;
	/**
	 * Parsed from ville_schedule.json in onCreate; it stays null if parsing throws, and then no
	 * pager adapter is created.
	 */
	private Schedule mTrainingSchedule;
	/**
	 * Parsed from ville_all_moves.json; each of its workouts becomes one MoveListGroupFragment in
	 * the moves page.
	 */
	private Schedule mAllMovesSchedule;
	private Schedule mWarmupMovesSchedule;
	private Schedule mTestMovesSchedule;

	private DiaryDataSource mDiaryDataSource;
	private DiaryCursorAdapter mDiaryCursorAdapter;

	private ProgressBar mProgressBar;
	private ListView mDiaryListView;

	/**
	 * SQL WHERE fragment that matches rows whose workout_type is neither NULL nor an empty string.
	 */
	static final String SELECTION = "((workout_type NOTNULL) AND (workout_type != '' ))";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ville_activity_main);
		// Both fonts are created once here and reused for the static texts of every flipper page
		// set up below.
		Typeface fontBold = Typeface.createFromAsset( getAssets(), "OpenSans-Bold.ttf");
		Typeface fontLight = Typeface.createFromAsset( getAssets(), "OpenSans-Light.ttf");

		TextView trainInfoHeader = (TextView) findViewById(R.id.ville_train_info_header);
		trainInfoHeader.setTypeface(fontBold);

		TextView trainInfo1 = (TextView) findViewById(R.id.ville_train_info_1);
		trainInfo1.setTypeface(fontLight);

		TextView trainInfo2 = (TextView) findViewById(R.id.ville_train_info_2);
		trainInfo2.setTypeface(fontLight);

		TextView trainInfo3 = (TextView) findViewById(R.id.ville_train_info_3);
		trainInfo3.setTypeface(fontLight);

		TextView trainInfo4 = (TextView) findViewById(R.id.ville_train_info_4);
		trainInfo4.setTypeface(fontLight);

		TextView movesListHeader = (TextView) findViewById(R.id.header_moves_list);
		movesListHeader.setTypeface(fontBold);

		TextView movesContent = (TextView) findViewById(R.id.content_moves);
		movesContent.setTypeface(fontBold);

		TextView testMovesListHeader = (TextView) findViewById(R.id.header_test_moves_list);
		testMovesListHeader.setTypeface(fontBold);

		TextView testMovesContent = (TextView) findViewById(R.id.content_test_moves);
		testMovesContent.setTypeface(fontLight);

		//Import moves list from Json to create moves group fragments.
		try {
			mAllMovesSchedule = ScheduleJsonHelper.parse("ville_all_moves.json", this);
		} catch (JSONException e) {
			Log.e(TAG, "JSON Exception: " + e.toString());
			e.printStackTrace();
		}

		// The fragment manager restores fragments it already added after a configuration change,
		// so groups are added only when the container holds none; adding them again would show
		// every group twice.
		if (getSupportFragmentManager().findFragmentById(R.id.move_group_fragments_container) == null) {
			for(int groupIndex=0; groupIndex < mAllMovesSchedule.workouts.size(); groupIndex++){
			Bundle args = new Bundle();
			MoveListGroupFragment moveGroupFragment = new MoveListGroupFragment();
			Workout moveGroup = mAllMovesSchedule.workouts.get(groupIndex);
			args.putParcelable("workout_object", moveGroup);
			moveGroupFragment.setArguments(args);
			// Each fragment is tagged group_<index>, for example group_0 for the first workout,
			// and receives its Workout as the workout_object parcelable argument.
			getSupportFragmentManager().beginTransaction().add(R.id.move_group_fragments_container, moveGroupFragment, "group_" + Integer.toString(groupIndex)).commit();
			}
		}

		//Set diary fonts.
		TextView diaryHeader = (TextView) findViewById(R.id.header_diary);
		diaryHeader.setTypeface(fontBold);

		TextView emptyView = (TextView) findViewById(android.R.id.empty);
		emptyView.setTypeface(fontBold);

		//Progress bar works as initial "loading" view.
		mProgressBar = (ProgressBar) findViewById(R.id.diary_progressbar);
		// An indeterminate bar has no progress value, so it serves purely as a loading spinner
		// until the diary adapter is attached.
		mProgressBar.setIndeterminate(true);
		mDiaryListView = (ListView) findViewById(R.id.diary_view_list);

		// While the list has no adapter, the progress bar stands in as its empty view; loadDiary
		// hides it when the diary turns out to have no rows.
		mDiaryListView.setEmptyView(mProgressBar);

		mDiaryDataSource = new DiaryDataSource(this);
		// The data source must be open before loadDiary asks it for a cursor; it stays open for
		// the activity's lifetime and is closed in onDestroy.
		mDiaryDataSource.open();

		// onResume also calls loadDiary right after onCreate, so on first start the adapter is
		// built twice and the second call releases the first cursor.
		loadDiary();

		//Set info fonts.
		TextView infoHeader = (TextView) findViewById(R.id.header_info);
		infoHeader.setTypeface(fontBold);

		TextView infoContent = (TextView) findViewById(R.id.content_info);
		infoContent.setTypeface(fontLight);

		//Set Terms of Use fonts.
		TextView termsOfUseHeader = (TextView) findViewById(R.id.header_terms_of_use);
		termsOfUseHeader.setTypeface(fontBold);

		TextView termsOfUseMain = (TextView) findViewById(R.id.content_terms_of_use_main);
		termsOfUseMain.setTypeface(fontBold);

		TextView termsOfUseTitle1 = (TextView) findViewById(R.id.content_terms_of_use_title1);
		termsOfUseTitle1.setTypeface(fontBold);

		TextView termsOfUseTitle2 = (TextView) findViewById(R.id.content_terms_of_use_title2);
		termsOfUseTitle2.setTypeface(fontBold);

		TextView termsOfUseTitle3 = (TextView) findViewById(R.id.content_terms_of_use_title3);
		termsOfUseTitle3.setTypeface(fontBold);

		TextView termsOfUseTitle4 = (TextView) findViewById(R.id.content_terms_of_use_title4);
		termsOfUseTitle4.setTypeface(fontBold);

		TextView termsOfUseTitle5 = (TextView) findViewById(R.id.content_terms_of_use_title5);
		termsOfUseTitle5.setTypeface(fontBold);

		TextView termsOfUseTitle6 = (TextView) findViewById(R.id.content_terms_of_use_title6);
		termsOfUseTitle6.setTypeface(fontBold);

		TextView termsOfUseTitle7 = (TextView) findViewById(R.id.content_terms_of_use_title7);
		termsOfUseTitle7.setTypeface(fontBold);

		TextView termsOfUseTitle8 = (TextView) findViewById(R.id.content_terms_of_use_title8);
		termsOfUseTitle8.setTypeface(fontBold);

		TextView termsOfUseSection1 = (TextView) findViewById(R.id.content_terms_of_use_section1);
		termsOfUseSection1.setTypeface(fontLight);

		TextView termsOfUseSection2 = (TextView) findViewById(R.id.content_terms_of_use_section2);
		termsOfUseSection2.setTypeface(fontLight);

		TextView termsOfUseSection3 = (TextView) findViewById(R.id.content_terms_of_use_section3);
		termsOfUseSection3.setTypeface(fontLight);

		TextView termsOfUseSection4 = (TextView) findViewById(R.id.content_terms_of_use_section4);
		termsOfUseSection4.setTypeface(fontLight);

		TextView termsOfUseSection5 = (TextView) findViewById(R.id.content_terms_of_use_section5);
		termsOfUseSection5.setTypeface(fontLight);

		TextView termsOfUseSection6 = (TextView) findViewById(R.id.content_terms_of_use_section6);
		termsOfUseSection6.setTypeface(fontLight);

		TextView termsOfUseSection7 = (TextView) findViewById(R.id.content_terms_of_use_section7);
		termsOfUseSection7.setTypeface(fontLight);

		TextView termsOfUseSection8 = (TextView) findViewById(R.id.content_terms_of_use_section8);
		termsOfUseSection8.setTypeface(fontLight);

		//Set Company fonts.
		TextView companyHeader = (TextView) findViewById(R.id.header_company);
		companyHeader.setTypeface(fontBold);

		TextView companyContent = (TextView) findViewById(R.id.content_company);
		companyContent.setTypeface(fontBold);

		ImageView menuButton = (ImageView) findViewById(R.id.menu_button);
		menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new popup is built on every tap, inflated from ville_side_menu and anchored to
				// the tapped button.
				PopupMenu sideMenu = new PopupMenu(VilleMainActivity.this, v);
				MenuInflater menuInflater = sideMenu.getMenuInflater();
				menuInflater.inflate(R.menu.ville_side_menu, sideMenu.getMenu());
				sideMenu.setOnMenuItemClickListener(VilleMainActivity.this);
				sideMenu.show();
				// Each menu opening is reported to analytics as a view before any item is chosen.
				GAHelper.sendView("VilleMenuLaunch");
			}
		});

		ImageView shareButton = (ImageView) findViewById(R.id.share_button);
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String shareSuggestion = getResources().getString(R.string.share_template_ville);
				SocialShare share = new SocialShare(VilleMainActivity.this);
				// The same template text that is shared is also sent as the label of the analytics
				// event.
				share.share(getResources().getString(R.string.share_with), shareSuggestion);
				GAHelper.sendUxEvent("ShareButtonPressed", shareSuggestion);
			}
		});

		//Import training schedule from Json.
		try {
			mTrainingSchedule = ScheduleJsonHelper.parse("ville_schedule.json", this);
		} catch (JSONException e) {
			Log.e(TAG, "JSON Exception: " + e.toString());
			e.printStackTrace();
		}

		//Create training status pages.
		if (mTrainingSchedule != null) {
			// The pager is created only when the schedule parsed; mViewPager is assigned only here
			// and is used again in onResume.
			mSchedulePagerAdapter = new SchedulePagerAdapter(getSupportFragmentManager(), this, mTrainingSchedule);
			mViewPager = (ViewPager) findViewById(R.id.pager);
			mViewPager.setAdapter(mSchedulePagerAdapter);
		}

		//Launch training intro if needed (only first time use).
		SharedPreferences sharedPrefs = getSharedPreferences("villeAppPreferences", MODE_PRIVATE);
		// A missing key counts as not shown, so a fresh install opens IntroActivity; this activity
		// only reads the flag and never writes it.
		boolean introShown = sharedPrefs.getBoolean("intro_shown", false);

		if(!introShown){
			Log.v(TAG, "First time use, Showing intro!");

			Intent i = new Intent(getBaseContext(), IntroActivity.class);
			startActivity(i);
		}

		GAHelper.sendView("VilleApplicationLaunch");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Rebuilding here makes diary entries that were written while this activity was paused
		// appear when it returns.
		loadDiary();

		Log.v(TAG, "onResume");

		//Set correct page in Schedule.
		SharedPreferences sharedPrefs = getSharedPreferences("villeAppPreferences", MODE_PRIVATE);
		// training_state_completed holds the last finished page index. Adding 1 selects the next
		// page: a stored 2 opens page 3, and a missing key (-1) opens page 0.
		final int trainingState = sharedPrefs.getInt("training_state_completed", -1) + 1;
		Log.v(TAG, "Loading index " + trainingState);
		mViewPager.setCurrentItem(trainingState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaching the adapter closes its cursor before the database behind it is closed on the
		// next line.
		mDiaryCursorAdapter.changeCursor(null);
		mDiaryDataSource.close();
	}

	//Load diary.
	@SuppressWarnings("deprecation")
	private void loadDiary() {
		// A fresh adapter and cursor are built on every call so that entries saved elsewhere show
		// up after resume. The previous cursor is closed.
		if (mDiaryCursorAdapter != null) {
			mDiaryCursorAdapter.changeCursor(null);
		}
		// The cursor comes from the open data source, so this call depends on open() having run in
		// onCreate.
		mDiaryCursorAdapter = new DiaryCursorAdapter(this, R.layout.diary_item, mDiaryDataSource.getCursor(), 0);

		// With no rows the adapter is not attached and the progress bar is hidden; a list that
		// already had an adapter keeps it, emptied.
		if(mDiaryCursorAdapter.isEmpty()){
			mProgressBar.setVisibility(View.GONE);
		}else{
			mDiaryListView.setAdapter(mDiaryCursorAdapter);
		}
	}

	//Navigation.
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Child indexes follow the layout order; test moves is child 3 and diary is child 4.
		ViewFlipper mainFlipper = (ViewFlipper) findViewById(R.id.main_view_flipper);

		// The numbers passed to setDisplayedChild are child indexes of main_view_flipper; child 0
		// is the home page that Back returns to.
		switch (item.getItemId()) {
		case R.id.menu_howto_train:
			mainFlipper.setDisplayedChild(1);
			break;

		case R.id.menu_moves:
			mainFlipper.setDisplayedChild(2);
			break;

		case R.id.menu_diary:
			mainFlipper.setDisplayedChild(4);
			break;

		case R.id.menu_info:
			mainFlipper.setDisplayedChild(5);
			break;

		case R.id.menu_terms_of_use:
			mainFlipper.setDisplayedChild(6);
			break;

		case R.id.menu_company:
			mainFlipper.setDisplayedChild(7);
			break;

		case R.id.menu_test_moves:
			mainFlipper.setDisplayedChild(3);
			break;

		// The intro and warm-up items start other activities instead of switching flipper
		// children.
		case R.id.menu_intro:
			Intent i = new Intent(getBaseContext(), IntroActivity.class);
			startActivity(i);
			break;

		case R.id.menu_warmup_moves:
			//Show the warm-up move details.
			Intent intent = new Intent(VilleMainActivity.this, MoveDetailsActivity.class);
			// The warm-up item opens the details of the fixed move type 61 rather than showing a
			// flipper page.
			intent.putExtra(MoveDetailsActivity.TYPEID, 61);
			startActivity(intent);
			break;
		default:
			break;
		}

		// Every click is reported with the item title, including items that fall through to the
		// default branch.
		GAHelper.sendUxEvent("SelectMenuItem", item.getTitle().toString());
		// Returning false tells the popup the click was not consumed.
		return false;
	}

	/**
	 * Lets other code switch pages. An index at or above the child count is ignored: with 8
	 * children, index 8 does nothing.
	 */
	public void setDisplayedChild(int index) {
		ViewFlipper mainFlipper = (ViewFlipper) findViewById(R.id.main_view_flipper);
		if(mainFlipper.getChildCount() > index)
			mainFlipper.setDisplayedChild(index);
	}

	@Override
    public void onBackPressed() {
		// Back first returns from any other child to child 0, and leaves the activity through the
		// default handling only when child 0 is already shown.
		ViewFlipper mainFlipper = (ViewFlipper) findViewById(R.id.main_view_flipper);
    	if(mainFlipper.getDisplayedChild() != 0)
    		mainFlipper.setDisplayedChild(0);
    	else
    		super.onBackPressed();
    }
}
