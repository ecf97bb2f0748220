/*
 * Hosts the app in one ViewFlipper. Its pages are switched by a popup side menu and by
 * setDisplayedChild from child fragments, and the back key returns to child 0. onCreate parses two
 * JSON schedules from assets: the first workout of noora_all_moves.json fills the moves page with
 * clickable MoveFragments, and noora_schedule.json backs a ViewPager of weekly workouts. It also
 * opens the diary data source, fills the diary list, and picks the pager page from the weeks
 * elapsed since a first-use timestamp kept in SharedPreferences. The diary list is reloaded on
 * every resume, and the cursor and data source are closed on destroy.
 */
package fi.cymevan.app.noora;

import android.content.Context;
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
import fi.cymevan.app.util.Move;
import fi.cymevan.app.util.Schedule;
import fi.cymevan.app.util.ScheduleJsonHelper;
import fi.cymevan.app.util.diary.DiaryCursorAdapter;
import fi.cymevan.app.util.diary.DiaryDataSource;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Main Activity for Noora app.
 */
public class NooraMainActivity extends FragmentActivity implements PopupMenu.OnMenuItemClickListener {

	private static final String TAG = "NooraMainActivity";

	// Diary
	DiaryDataSource mDiaryDataSource;
	/**
	 * SQL selection matching rows whose workout_type is neither NULL nor the empty string.
	 */
	static final String SELECTION = "((workout_type NOTNULL) AND (workout_type != '' ))";

	// Workout
	Schedule mTrainingSchedule;
	Schedule mAllMovesSchedule;
	WorkoutsPagerAdapter mWorkoutsPagerAdapter;
	ViewPager mViewPager;
	DiaryCursorAdapter mDiaryCursorAdapter;
	ListView mDiaryListView;
	ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noora_activity_main);

		// Fonts
		Typeface font_bold = Typeface.createFromAsset(getAssets(), "OpenSans-Bold.ttf");
		Typeface font_light = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");

		// Set common fonts
		TextView tV = (TextView)findViewById(R.id.header_howto_train);
		tV.setTypeface(font_bold);
		tV = (TextView)findViewById(R.id.content_howto_train);
		tV.setTypeface(font_bold);
		tV = (TextView)findViewById(R.id.header_noora_toivo);
		tV.setTypeface(font_bold);
		tV = (TextView)findViewById(R.id.content_noora_toivo);
		tV.setTypeface(font_bold);
		tV = (TextView)findViewById(R.id.header_moves_list);
		tV.setTypeface(font_bold);
		tV = (TextView)findViewById(R.id.content_moves);
		tV.setTypeface(font_bold);
		
		//	***************** The moves list *****************

		try {
			// On a parse error the exception is only logged and mAllMovesSchedule stays null.
			mAllMovesSchedule = ScheduleJsonHelper.parse("noora_all_moves.json", this);
		} catch (JSONException e) {
			Log.e(TAG, "JSON Exception: " + e.toString());
			e.printStackTrace();
		}

        // After recreation the FragmentManager has already restored the moves into this container,
        // so they are added only on a fresh start. Each move is committed in its own transaction
        // and tagged by its index.
        if (getSupportFragmentManager().findFragmentById(R.id.all_moves_link_fragments_container) == null) {
			ArrayList<Move> allMoves = mAllMovesSchedule.workouts.get(0).workoutMoves;
			// Add move views to the Moves container
			for (int move_index=0; move_index < allMoves.size(); move_index++) {
				Bundle args = new Bundle();
				MoveFragment moveFragment = new MoveFragment();
				Move move = allMoves.get(move_index);
				args.putParcelable("move_object", move);
				// The move_link layout makes each MoveFragment open MoveDetailsActivity when
				// tapped.
				args.putInt("layout_id", R.layout.move_link);
				moveFragment.setArguments(args);
			    getSupportFragmentManager().beginTransaction()
			    .add(R.id.all_moves_link_fragments_container, moveFragment, "move_"+Integer.toString(move_index))
			    .commit();
			}
		}

        TextView tV1 = (TextView)findViewById(R.id.header_diary);
		tV1.setTypeface(font_bold);
		tV1 = (TextView)findViewById(android.R.id.empty);
	    tV1.setTypeface(font_bold);

	    // Create progressbar for the empty view when the diary list is empty
        mProgressBar = (ProgressBar)findViewById(R.id.diary_progressbar);
        mProgressBar.setIndeterminate(true);

    	//		D I A R Y   L O A D I N G
        mDiaryListView = (ListView)findViewById(R.id.diary_view_list);
        // The progress bar stands in for the list while it has no adapter or no rows; loadDiary
        // hides it once the diary turns out to be empty.
        mDiaryListView.setEmptyView(mProgressBar);
        // Opened here and closed in onDestroy; loadDiary reads its cursor, so it must be open
        // before that call.
        mDiaryDataSource = new DiaryDataSource(this);
		mDiaryDataSource.open();
		// The first onResume loads the diary again; this call guarantees mDiaryCursorAdapter is
		// non-null before onDestroy uses it.
		loadDiary();

		tV = (TextView)findViewById(R.id.header_info);
		tV.setTypeface(font_bold);
		tV = (TextView)findViewById(R.id.content_info);
		tV.setTypeface(font_bold);
		tV = (TextView)findViewById(R.id.header_terms_of_use);
		tV.setTypeface(font_bold);
		tV = (TextView)findViewById(R.id.content_terms_of_use_main);
		tV.setTypeface(font_bold);
		tV = (TextView)findViewById(R.id.content_terms_of_use_title1);
		tV.setTypeface(font_bold);
		tV = (TextView)findViewById(R.id.content_terms_of_use_title2);
		tV.setTypeface(font_bold);
		tV = (TextView)findViewById(R.id.content_terms_of_use_title3);
		tV.setTypeface(font_bold);
		tV = (TextView)findViewById(R.id.content_terms_of_use_title4);
		tV.setTypeface(font_bold);
		tV = (TextView)findViewById(R.id.content_terms_of_use_title5);
		tV.setTypeface(font_bold);
		tV = (TextView)findViewById(R.id.content_terms_of_use_title6);
		tV.setTypeface(font_bold);
		tV = (TextView)findViewById(R.id.content_terms_of_use_title7);
		tV.setTypeface(font_bold);
		tV = (TextView)findViewById(R.id.content_terms_of_use_title8);
		tV.setTypeface(font_bold);
		tV = (TextView)findViewById(R.id.content_terms_of_use_section1);
		tV.setTypeface(font_light);
		tV = (TextView)findViewById(R.id.content_terms_of_use_section2);
		tV.setTypeface(font_light);
		tV = (TextView)findViewById(R.id.content_terms_of_use_section3);
		tV.setTypeface(font_light);
		tV = (TextView)findViewById(R.id.content_terms_of_use_section4);
		tV.setTypeface(font_light);
		tV = (TextView)findViewById(R.id.content_terms_of_use_section5);
		tV.setTypeface(font_light);
		tV = (TextView)findViewById(R.id.content_terms_of_use_section6);
		tV.setTypeface(font_light);
		tV = (TextView)findViewById(R.id.content_terms_of_use_section7);
		tV.setTypeface(font_light);
		tV = (TextView)findViewById(R.id.content_terms_of_use_section8);
		tV.setTypeface(font_light);
		tV = (TextView)findViewById(R.id.header_company);
		tV.setTypeface(font_bold);
		tV = (TextView)findViewById(R.id.content_company);
		tV.setTypeface(font_bold);

		// On press listener for menu button
		ImageView menuButton = (ImageView)findViewById(R.id.menu_button);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Show popup menu with menu items
				PopupMenu sideMenu = new PopupMenu(NooraMainActivity.this, v);
				MenuInflater inflater = sideMenu.getMenuInflater();
				inflater.inflate(R.menu.noora_side_menu, sideMenu.getMenu());
				// The activity itself handles item clicks through onMenuItemClick.
				sideMenu.setOnMenuItemClickListener(NooraMainActivity.this);
				sideMenu.show();
			}
		});
		
		// On press listener for share button
		ImageView shareButton = (ImageView)findViewById(R.id.share_button);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String shareSuggestion = getResources().getString(R.string.share_template_noora);
				SocialShare share = new SocialShare(NooraMainActivity.this);
				share.share(getResources().getString(R.string.share_with), shareSuggestion);
				// Records the share press as a UX event, with the suggested text as its label.
				GAHelper.sendUxEvent("ShareButtonPressed", shareSuggestion);
			}
		});

		try {
			mTrainingSchedule = ScheduleJsonHelper.parse("noora_schedule.json", this);
		} catch (JSONException e) {
			Log.e(TAG, "JSON Exception: " + e.toString());
			e.printStackTrace();
		}

		// The pager is set up only when the schedule parsed.
		if (mTrainingSchedule != null) {
			// Sets up adapter for the workouts view pager.
			mWorkoutsPagerAdapter =
	                new WorkoutsPagerAdapter(getSupportFragmentManager(), this, mTrainingSchedule);
	        mViewPager = (ViewPager) findViewById(R.id.pager);
	        mViewPager.setAdapter(mWorkoutsPagerAdapter);
		}

        // Select the week
		SharedPreferences prefs = getSharedPreferences("nooraAppPreferences", Context.MODE_PRIVATE);
        // 0 doubles as "never used", so the first launch stores the current time and shows week 0.
        long firstUseTimestamp = prefs.getLong("first_use_timestamp", 0);
        int currentWeek = 0;
        if (firstUseTimestamp == 0) {
        	// If app has not been used before, save the current time as first use timestamp
        	SharedPreferences.Editor ed = prefs.edit();
        	ed.putLong("first_use_timestamp", System.currentTimeMillis());
        	ed.commit();
        } else {
        	// App has been used before. Calculate which week to display
        	long days = ((System.currentTimeMillis()-firstUseTimestamp)/1000/3600/24);
        	currentWeek = (int) days / 7; 
        	if (currentWeek > 5) currentWeek = 5;
        	if (currentWeek < 0) currentWeek = 0;
        }
        // The week index is used directly as the pager position.
        mViewPager.setCurrentItem(currentWeek);
    }

	@Override
	protected void onResume() {
		super.onResume();

		// Update the diary
		loadDiary();

		Log.v(TAG, "onResume");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// changeCursor(null) closes the adapter's cursor before the data source itself is closed.
		mDiaryCursorAdapter.changeCursor(null);
		mDiaryDataSource.close();
	}

	// Loads diary entries from the database into the diary list
	private void loadDiary() {
		// A new adapter and cursor are created on every call, and the previous cursor is closed.
		// With no entries the adapter is not attached and the spinner is hidden instead.
		if (mDiaryCursorAdapter != null) {
			mDiaryCursorAdapter.changeCursor(null);
		}
		mDiaryCursorAdapter = new DiaryCursorAdapter(this, R.layout.diary_item, mDiaryDataSource.getCursor(), 0);
		// isEmpty reflects the new cursor's row count; in the empty case the list keeps whatever
		// adapter it already had.
		if (mDiaryCursorAdapter.isEmpty()) {
        	mProgressBar.setVisibility(View.GONE);
        } else {
        	mDiaryListView.setAdapter(mDiaryCursorAdapter);
        }
	}

	/**	
	 * Handler for the menu item clicks.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Menu items map to flipper children: 1 how-to, 2 noora, 3 moves, 4 diary, 5 info, 6
		// terms, 7 company. Child 0 has no menu item.
		ViewFlipper mainFlipper = (ViewFlipper)findViewById(R.id.main_view_flipper);
		switch(item.getItemId()) {
			case R.id.menu_howto_train:
				mainFlipper.setDisplayedChild(1);
				break;
			case R.id.menu_moves:
				mainFlipper.setDisplayedChild(3);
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
			case R.id.menu_noora:
				mainFlipper.setDisplayedChild(2);
				break;
		}
		// Returns false for every item; an unmatched id leaves the flipper unchanged.
		return false;
	}
	
	/**
	 * Public entry point for child fragments such as DaysWorkoutFragment. An index at or beyond
	 * the child count is ignored instead of being passed to the flipper.
	 */
	public void setDisplayedChild(int index) {
		ViewFlipper mainFlipper = (ViewFlipper)findViewById(R.id.main_view_flipper);
		if (mainFlipper.getChildCount() > index) mainFlipper.setDisplayedChild(index);
	}
	
	@Override
	public void onBackPressed() {
		ViewFlipper mainFlipper = (ViewFlipper)findViewById(R.id.main_view_flipper);
		// Back first returns to child 0 from any other page. Only on child 0 does it fall through
		// to the default behaviour, which finishes the activity.
		if (mainFlipper.getDisplayedChild() != 0) {
			mainFlipper.setDisplayedChild(0);
		} else {
			super.onBackPressed();
		}
	}

}
