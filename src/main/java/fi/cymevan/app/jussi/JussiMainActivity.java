/*
 * Drives the main screen, a ViewFlipper whose child 0 holds the workouts pager and whose other
 * children hold the how-to, moves, warmup, diary, info, terms and company pages. onCreate sets
 * fonts, parses two JSON schedules, fills the moves pages with MoveFragments, opens the diary data
 * source and loads its list, wires the menu and share buttons, builds the pager, launches the
 * intro on first use, and picks the starting pager page from the weeks since first use. The popup
 * menu, setDisplayedChild and onBackPressed switch flipper pages. onResume reloads the diary, and
 * onDestroy releases the cursor and the data source opened in onCreate.
 */
package fi.cymevan.app.jussi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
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

public class JussiMainActivity extends FragmentActivity implements PopupMenu.OnMenuItemClickListener {
	
	WorkoutsPagerAdapter mWorkoutsPagerAdapter;
	/**
	 * Parsed from "jussi_schedule.json"; feeds the workout pager.
	 */
	Schedule mTrainingSchedule;
	/**
	 * Parsed from "jussi_all_moves.json". Only its first workout is read, for its moves and warmup
	 * moves lists.
	 */
	Schedule mAllMovesSchedule;
	ViewPager mViewPager;
	
	/**
	 * loadDiary replaces it on each call, and onDestroy releases it.
	 */
	DiaryCursorAdapter mDiaryCursorAdapter;
	/**
	 * Opened in onCreate before the first loadDiary and closed in onDestroy.
	 */
	DiaryDataSource mDiaryDataSource;
	ListView mDiaryListView;
	ProgressBar mProgressBar;
	
    private static final String TAG = "JussiMainActivity";
	static final String SELECTION = "((workout_type NOTNULL) AND (workout_type != '' ))";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jussi_activity_main);
		
		final Typeface fontBold = Typeface.createFromAsset(getAssets(),  "OpenSans-Bold.ttf");
		Typeface fontLight = Typeface.createFromAsset(getAssets(),  "OpenSans-Light.ttf");

		final TextView headerHowtoTrain = (TextView) findViewById(R.id.header_howto_train);
		headerHowtoTrain.setTypeface(fontBold);
		
		final TextView trainInfo = (TextView) findViewById(R.id.train_info);
		trainInfo.setTypeface(fontLight);				
		
		final TextView headerMovesList = (TextView) findViewById(R.id.header_moves_list);
		headerMovesList.setTypeface(fontBold);

		final TextView contentMoves = (TextView) findViewById(R.id.content_moves);
		contentMoves.setTypeface(fontBold);
				
		final TextView headerWarmupMovesList = (TextView) findViewById(R.id.header_warmup_moves_list);
		headerWarmupMovesList.setTypeface(fontBold);

		final TextView contentWarmupMoves = (TextView) findViewById(R.id.content_warmup_moves);
		contentWarmupMoves.setTypeface(fontBold);
		
		// A parse failure is only logged, and mAllMovesSchedule then stays null.
		try {
			mAllMovesSchedule = ScheduleJsonHelper.parse("jussi_all_moves.json", this);
					
		} catch (JSONException e1) {
			Log.e(TAG, "JSON Exception: " + e1.toString());
			e1.printStackTrace();
		}
		
		//Initialise all moves
		if(getSupportFragmentManager().findFragmentById(R.id.move_group_fragments_container)==null)
		{
			// This block runs only when the container holds no fragment, so fragments the manager
			// restores after recreation are not added a second time.
			ArrayList<Move> allMoves = mAllMovesSchedule.workouts.get(0).workoutMoves;
			for(int move_index = 0; move_index < allMoves.size(); move_index++)
			{
				Bundle args = new Bundle();
				MoveFragment moveFragment = new MoveFragment();
				Move move = allMoves.get(move_index);
				args.putParcelable("move_object", move);
				args.putInt("layout_id", R.layout.move_link);
				moveFragment.setArguments(args);
				// Each move is committed in its own transaction and tagged "move_" plus its index.
				// The warmup container below reuses the same tag names.
				getSupportFragmentManager().beginTransaction().add(R.id.move_group_fragments_container, moveFragment, "move_"+Integer.toString(move_index)).commit();
			}	
		}
		
		//Initialise all warmup moves
		if(getSupportFragmentManager().findFragmentById(R.id.move_warmup_group_fragments_container)==null)
		{
			ArrayList<Move> warmupMoves = mAllMovesSchedule.workouts.get(0).warmupMoves;
			for(int move_index = 0; move_index < warmupMoves.size(); move_index++)
			{
				Bundle args = new Bundle();
				MoveFragment moveFragment = new MoveFragment();
				Move move = warmupMoves.get(move_index);
				args.putParcelable("move_object", move);
				args.putInt("layout_id", R.layout.move_link);
				moveFragment.setArguments(args);
				getSupportFragmentManager().beginTransaction().add(R.id.move_warmup_group_fragments_container, moveFragment, "move_"+Integer.toString(move_index)).commit();
			}	
		}
		
		/* For Diary */
		final TextView headerDiary = (TextView) findViewById(R.id.header_diary);
		headerDiary.setTypeface(fontBold);
		
		final TextView emptyText = (TextView) findViewById(android.R.id.empty);
		emptyText.setTypeface(fontBold);		
		
		mProgressBar = (ProgressBar) findViewById(R.id.diary_progressbar);
		mProgressBar.setIndeterminate(true);					
		
		mDiaryListView = (ListView) findViewById(R.id.diary_view_list);
		// The spinner serves as the list's empty view, so it shows until an adapter with rows is
		// set. loadDiary hides it when the diary has no rows.
		mDiaryListView.setEmptyView(mProgressBar);
		
	    mDiaryDataSource = new DiaryDataSource(this);
	    // The data source must be open before loadDiary asks it for a cursor.
	    mDiaryDataSource.open();
	    
	    loadDiary(); 
		/* End of Diary */
		
		/* Info */
		final TextView headerInfo = (TextView) findViewById(R.id.header_info);
		headerInfo.setTypeface(fontBold);

		final TextView contentInfo = (TextView) findViewById(R.id.content_info);
		contentInfo.setTypeface(fontBold);		
		/* End of Info */
		
		/* Terms of Use */
		final TextView headerTermsOfUse = (TextView) findViewById(R.id.header_terms_of_use);
		headerTermsOfUse.setTypeface(fontBold);
		
		final TextView contentTermsOfUseMain = (TextView) findViewById(R.id.content_terms_of_use_main);
		contentTermsOfUseMain.setTypeface(fontBold);
		
		final TextView contentTermsOfUseTitle1 = (TextView) findViewById(R.id.content_terms_of_use_title1);
		contentTermsOfUseTitle1.setTypeface(fontBold);
		final TextView contentTermsOfUseTitle2 = (TextView) findViewById(R.id.content_terms_of_use_title2);
		contentTermsOfUseTitle2.setTypeface(fontBold);
		final TextView contentTermsOfUseTitle3 = (TextView) findViewById(R.id.content_terms_of_use_title3);
		contentTermsOfUseTitle3.setTypeface(fontBold);
		final TextView contentTermsOfUseTitle4 = (TextView) findViewById(R.id.content_terms_of_use_title4);
		contentTermsOfUseTitle4.setTypeface(fontBold);
		final TextView contentTermsOfUseTitle5 = (TextView) findViewById(R.id.content_terms_of_use_title5);
		contentTermsOfUseTitle5.setTypeface(fontBold);		
		final TextView contentTermsOfUseTitle6 = (TextView) findViewById(R.id.content_terms_of_use_title6);
		contentTermsOfUseTitle6.setTypeface(fontBold);		
		final TextView contentTermsOfUseTitle7 = (TextView) findViewById(R.id.content_terms_of_use_title7);
		contentTermsOfUseTitle7.setTypeface(fontBold);		
		final TextView contentTermsOfUseTitle8 = (TextView) findViewById(R.id.content_terms_of_use_title8);
		contentTermsOfUseTitle8.setTypeface(fontBold);		
		
		final TextView contentTermsOfUseSection1 = (TextView) findViewById(R.id.content_terms_of_use_section1);
		contentTermsOfUseSection1.setTypeface(fontLight);
		final TextView contentTermsOfUseSection2 = (TextView) findViewById(R.id.content_terms_of_use_section2);
		contentTermsOfUseSection2.setTypeface(fontLight);		
		final TextView contentTermsOfUseSection3 = (TextView) findViewById(R.id.content_terms_of_use_section3);
		contentTermsOfUseSection3.setTypeface(fontLight);		
		final TextView contentTermsOfUseSection4 = (TextView) findViewById(R.id.content_terms_of_use_section4);
		contentTermsOfUseSection4.setTypeface(fontLight);		
		final TextView contentTermsOfUseSection5 = (TextView) findViewById(R.id.content_terms_of_use_section5);
		contentTermsOfUseSection5.setTypeface(fontLight);		
		final TextView contentTermsOfUseSection6 = (TextView) findViewById(R.id.content_terms_of_use_section6);
		contentTermsOfUseSection6.setTypeface(fontLight);		
		final TextView contentTermsOfUseSection7 = (TextView) findViewById(R.id.content_terms_of_use_section7);
		contentTermsOfUseSection7.setTypeface(fontLight);		
		final TextView contentTermsOfUseSection8 = (TextView) findViewById(R.id.content_terms_of_use_section8);
		contentTermsOfUseSection8.setTypeface(fontLight);		
		/* End of Terms of Use */
		
		/* Company */
		final TextView headerCompany = (TextView) findViewById(R.id.header_company);
		headerCompany.setTypeface(fontBold);
	
		final TextView contentCompany = (TextView) findViewById(R.id.content_company);
		contentCompany.setTypeface(fontBold);
		/* End of Company */
				
		final ImageView menuButton = (ImageView) findViewById(R.id.menu_button);
		menuButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// A new popup is built on each tap, anchored to the button, and this activity
				// handles its item clicks in onMenuItemClick.
				PopupMenu sideMenu = new PopupMenu(JussiMainActivity.this, v);
				MenuInflater inflater = sideMenu.getMenuInflater();
				inflater.inflate(R.menu.jussi_side_menu, sideMenu.getMenu());
				sideMenu.setOnMenuItemClickListener(JussiMainActivity.this);
				sideMenu.show();				
			}
		});
		
		final ImageView shareButton = (ImageView) findViewById(R.id.share_button);
		shareButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {		
				String shareSuggestion = getResources().getString(R.string.share_template_jussi);
				SocialShare share = new SocialShare(JussiMainActivity.this); 
		        // The same suggestion text is then sent as the analytics label.
		        share.share(getResources().getString(R.string.share_with), shareSuggestion);				
		       
				GAHelper.sendUxEvent("ShareButtonPressed", shareSuggestion);
			}
		});		
		
		try {
			// As with the moves file, a parse failure is only logged.
			mTrainingSchedule = ScheduleJsonHelper.parse("jussi_schedule.json", this);
					
		} catch (JSONException e) {
			Log.e(TAG, "JSON Exception: " + e.toString());
			e.printStackTrace();
		}
		
		// The pager is created only when the schedule parsed.
		if(mTrainingSchedule!=null)
		{
			mWorkoutsPagerAdapter = new WorkoutsPagerAdapter(getSupportFragmentManager(), this, mTrainingSchedule);
			mViewPager = (ViewPager) findViewById(R.id.pager);
			mViewPager.setAdapter(mWorkoutsPagerAdapter);
		}
		
		/* Check if first use */
		
		SharedPreferences prefs = getSharedPreferences(
			      "jussiAppPreferences", Context.MODE_PRIVATE);
		// "intro_shown" is only read here, so the intro starts on each launch until that flag is
		// stored as true.
		if(!prefs.getBoolean("intro_shown", false))
		{		
			Log.v(TAG,"First time use, Showing intro!");
			Intent i = new Intent(getBaseContext(), IntroActivity.class);
			startActivity(i);
		}
		
		/* Check if first use timestamp is set, set if not 
		 * and calculate how many weeks used (0-5), which selects
		 * the initial current item.
		 */
		int weeks_used=0;
		long first_use_timestamp = prefs.getLong("first_use_timestamp", 0);
		// A value of 0 means no first-use time is stored yet. The current time is saved, and
		// weeks_used stays 0.
		if(first_use_timestamp==0)
		{
			SharedPreferences.Editor ed = prefs.edit();
			ed.putLong("first_use_timestamp", System.currentTimeMillis());	
			ed.commit();			
		} else {
			
			// Milliseconds are cut to whole days before the division by 7, so 20 days (1728000000
			// ms) gives 2. The result is clamped to 0..5, which also covers a clock set back
			// before the stored time.
			weeks_used = (int)(
					(System.currentTimeMillis()-first_use_timestamp)/1000/3600/24
					)/7;
			if(weeks_used > 5)
				weeks_used = 5;
			if(weeks_used < 0)
				weeks_used = 0;
		}
		
		// weeks_used is 0 to 5, one of the six week pages.
		mViewPager.setCurrentItem(weeks_used);		
	}

		
	@Override
    protected void onResume() {
        super.onResume();        
        // Reloads so that entries written while the activity was away show up. On a fresh start
        // this runs right after the load in onCreate.
        loadDiary();        
        Log.v(TAG, "onResume");
    } 	

	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	// The cursor is detached from the adapter before the data source is closed.
    	mDiaryCursorAdapter.changeCursor(null);
    	mDiaryDataSource.close();
    }
	
	private void loadDiary()
	{		
		// A new adapter and cursor are built on each call, and the previous cursor is closed. When
		// the diary is empty the adapter is not attached, so the list keeps the old, emptied one.
		if (mDiaryCursorAdapter != null) {
			mDiaryCursorAdapter.changeCursor(null);
		}
		// The cursor comes from mDiaryDataSource, which must already be open.
		mDiaryCursorAdapter = new DiaryCursorAdapter(this,
	            R.layout.diary_item, mDiaryDataSource.getCursor(), 0);
		
		if(mDiaryCursorAdapter.isEmpty())
		{
			// With the spinner hidden, the empty list shows nothing.
			mProgressBar.setVisibility(View.GONE);
		}else{
			mDiaryListView.setAdapter(mDiaryCursorAdapter);
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {		
		ViewFlipper mainFlipper = (ViewFlipper) findViewById(R.id.main_view_flipper);
		
		switch(item.getItemId()){
		// Menu items map to flipper children: 1 how to train, 2 moves, 3 warmup, 4 diary, 5 info,
		// 6 terms of use and 7 company. Usage and the intro video launch activities instead.
		case R.id.menu_diary:
			mainFlipper.setDisplayedChild(4);
			break;
		case R.id.menu_usage:
			Intent i = new Intent(getBaseContext(), IntroActivity.class);
			startActivity(i);
			break;
		case R.id.menu_intro_video:
			Intent youtubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=WRxQKEFtFio"));
			startActivity(youtubeIntent);
			break;
		case R.id.menu_moves:
			mainFlipper.setDisplayedChild(2);
			break;
		case R.id.menu_warmup:
			mainFlipper.setDisplayedChild(3);
			break;
		case R.id.menu_info:
			mainFlipper.setDisplayedChild(5);
			break;
		case R.id.menu_howto_train:
			mainFlipper.setDisplayedChild(1);
			break;
		case R.id.menu_terms_of_use:
			mainFlipper.setDisplayedChild(6);
			break;
		case R.id.menu_company:
			mainFlipper.setDisplayedChild(7);
			break;
		}	
		// Every item returns false, so the click is reported as not consumed.
		return false;
	}
	
	public void setDisplayedChild(int index)
	{
		ViewFlipper mainFlipper = (ViewFlipper) findViewById(R.id.main_view_flipper);
		// Indexes past the last child are ignored. DaysWorkoutFragment calls this to show page 2.
		if(mainFlipper.getChildCount()>index)
		{
			mainFlipper.setDisplayedChild(index);
		}
	}

	@Override
	public void onBackPressed()
	{
		ViewFlipper mainFlipper = (ViewFlipper) findViewById(R.id.main_view_flipper);
		// Back from any page other than 0 returns to page 0 instead of leaving the activity.
		if(mainFlipper.getDisplayedChild()!=0)
		{
			mainFlipper.setDisplayedChild(0);
		}else{
			super.onBackPressed();
		}
	}	
}
