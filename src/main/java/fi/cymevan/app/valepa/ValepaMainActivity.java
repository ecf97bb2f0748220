/*
 * Runs the main screen: a ViewFlipper whose children are chosen from a popup menu, with Back
 * returning to child 0. onCreate applies fonts and parses four JSON schedules, adding one list
 * fragment per move group into three containers. It then opens the diary data source, loads the
 * diary list, wires the menu and share buttons, builds the training pager, and launches the intro
 * on first use. onResume reloads the diary and moves the pager one page past the last completed
 * training state stored in preferences. The data source opened in onCreate stays open until
 * onDestroy closes it.
 */
package fi.cymevan.app.valepa;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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

public class ValepaMainActivity extends FragmentActivity implements PopupMenu.OnMenuItemClickListener {

    private static final String TAG = "ValepaMainActivity";
    /**
     * Built only when the training schedule parses; unlike the other fields, it is
     * package-private.
     */
    SchedulePagerAdapter mSchedulePagerAdapter;
    private DiaryDataSource mDiaryDataSource;
    private Schedule mTrainingSchedule;
    private Schedule mTestMovesSchedule;
    private Schedule mWarmupMovesSchedule;
    private Schedule mAllMovesSchedule;
    private ViewPager mViewPager;
    private DiaryCursorAdapter mDiaryCursorAdapter;

    private ListView mDiaryListView;
    private ProgressBar mProgressBar;
    /**
     * SQL selection that matches rows whose workout_type is neither NULL nor an empty string.
     */
    static final String SELECTION = "((workout_type NOTNULL) AND (workout_type != '' ))";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.valepa_activity_main);

        // The two typefaces are loaded once and shared by all the text views below.
        Typeface fontBold = Typeface.createFromAsset(getAssets(), "OpenSans-Bold.ttf");
        Typeface fontLight = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");

        // TRAINING INFO SCREEN
        TextView trainInfoHeader = (TextView)findViewById(R.id.valepa_train_info_header);
        trainInfoHeader.setTypeface(fontBold);
        TextView trainInfo1 = (TextView)findViewById(R.id.valepa_train_info_1);
        trainInfo1.setTypeface(fontBold);
        TextView trainInfo2 = (TextView)findViewById(R.id.valepa_train_info_2);
        trainInfo2.setTypeface(fontLight);
        TextView trainInfo3 = (TextView)findViewById(R.id.valepa_train_info_3);
        trainInfo3.setTypeface(fontBold);
        TextView trainInfo4 = (TextView)findViewById(R.id.valepa_train_info_4);
        trainInfo4.setTypeface(fontLight);

        // ALL MOVES LIST

        // Main moves
        TextView movesListHeader = (TextView)findViewById(R.id.header_moves_list);
        movesListHeader.setTypeface(fontBold);
        TextView movesContent= (TextView)findViewById(R.id.content_moves);
        movesContent.setTypeface(fontBold);
        // Warm up moves
        TextView warmupMovesListHeader =(TextView)findViewById(R.id.header_warmup_moves_list);
        warmupMovesListHeader.setTypeface(fontBold);
        TextView warmupMovesContent= (TextView)findViewById(R.id.content_warmup_moves);
        warmupMovesContent.setTypeface(fontBold);
        // Test moves
        TextView testMovesListHeader =(TextView)findViewById(R.id.header_test_moves_list);
        testMovesListHeader.setTypeface(fontBold);
        TextView testMovesContent= (TextView)findViewById(R.id.content_test_moves);
        testMovesContent.setTypeface(fontBold);

        // Read the moves from JSON files and create a structure representing them

        try {
            mAllMovesSchedule = ScheduleJsonHelper.parse("valepa_all_moves.json", this);
        } catch (JSONException e) {
            Log.e(TAG, "JSON Exception: " + e.toString());
            e.printStackTrace();
        }
        // Fragments are added only while the container holds none, so when the activity is
        // recreated, the fragments the manager restores are not added a second time.
        if (getSupportFragmentManager().findFragmentById(R.id.move_group_fragments_container) == null) {
            // Add fragment for the move list
            for(int groupIndex=0; groupIndex < mAllMovesSchedule.workouts.size(); groupIndex++) {
                Bundle args = new Bundle();
                MoveListGroupFragment moveGroupFragment = new MoveListGroupFragment();
                Workout moveGroup = mAllMovesSchedule.workouts.get(groupIndex);
                // Each group fragment receives its own move group as the "workout_object"
                // argument.
                args.putParcelable("workout_object", moveGroup);
                moveGroupFragment.setArguments(args);
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.move_group_fragments_container, moveGroupFragment, "group_" + Integer.toString(groupIndex))
                        .commit();
            }
        }

        try {
            mWarmupMovesSchedule  = ScheduleJsonHelper.parse("valepa_warmup_moves.json", this);
        } catch (JSONException e) {
            Log.e(TAG, "JSON Exception: " + e.toString());
            e.printStackTrace();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.move_warmup_group_fragments_container) == null) {
            // Add fragment for the move list
            for(int groupIndex=0; groupIndex < mWarmupMovesSchedule.workouts.size(); groupIndex++) {
                Bundle args = new Bundle();
                MoveListGroupFragment moveGroupFragment = new MoveListGroupFragment();
                Workout moveGroup = mWarmupMovesSchedule.workouts.get(groupIndex);
                args.putParcelable("workout_object", moveGroup);
                moveGroupFragment.setArguments(args);
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.move_warmup_group_fragments_container, moveGroupFragment, "group_" + Integer.toString(groupIndex))
                        .commit();
            }
        }

        try {
            mTestMovesSchedule = ScheduleJsonHelper.parse("valepa_test_moves.json", this);
        } catch (JSONException e) {
            Log.e(TAG, "JSON Exception: " + e.toString());
            e.printStackTrace();
        }
        if (getSupportFragmentManager().findFragmentById(R.id.move_test_group_fragments_container) == null) {
            // Add fragment for the move list
            for(int groupIndex=0; groupIndex < mTestMovesSchedule.workouts.size(); groupIndex++) {
                Bundle args = new Bundle();
                MoveListGroupFragment moveGroupFragment = new MoveListGroupFragment();
                Workout moveGroup = mTestMovesSchedule.workouts.get(groupIndex);
                args.putParcelable("workout_object", moveGroup);
                moveGroupFragment.setArguments(args);
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.move_test_group_fragments_container, moveGroupFragment, "group_" + Integer.toString(groupIndex))
                        .commit();
            }
        }

        // DIARY
        TextView diaryHeader = (TextView)findViewById(R.id.header_diary);
        diaryHeader.setTypeface(fontBold);
        TextView emptyView = (TextView)findViewById(android.R.id.empty);
        emptyView.setTypeface(fontBold);
        mProgressBar = (ProgressBar)findViewById(R.id.diary_progressbar);
        mProgressBar.setIndeterminate(true);
        mDiaryListView = (ListView)findViewById(R.id.diary_view_list);
        // The progress bar serves as the list's empty view, so it shows until an adapter with rows
        // is set; loadDiary hides it when the diary has no rows.
        mDiaryListView.setEmptyView(mProgressBar);

        mDiaryDataSource = new DiaryDataSource(this);
        // The data source has to be open before loadDiary asks it for a cursor, and it stays open
        // until onDestroy.
        mDiaryDataSource.open();

        // onResume also calls loadDiary, so on first start the diary adapter is built twice.
        loadDiary();

        // INFO SCREEN
        TextView infoHeader = (TextView)findViewById(R.id.header_info);
        infoHeader.setTypeface(fontBold);
        TextView infoContent = (TextView)findViewById(R.id.content_info);
        infoContent.setTypeface(fontBold);

        // TERMS OF USE SCREEN
        TextView termsHeader = (TextView)findViewById(R.id.header_terms_of_use);
        termsHeader.setTypeface(fontBold);
        TextView termsMain = (TextView)findViewById(R.id.content_terms_of_use_main);
        termsMain.setTypeface(fontBold);
        TextView termsTitle1 = (TextView)findViewById(R.id.content_terms_of_use_title1);
        termsTitle1.setTypeface(fontBold);
        TextView termsTitle2 = (TextView)findViewById(R.id.content_terms_of_use_title2);
        termsTitle2.setTypeface(fontBold);
        TextView termsTitle3 = (TextView)findViewById(R.id.content_terms_of_use_title3);
        termsTitle3.setTypeface(fontBold);
        TextView termsTitle4 = (TextView)findViewById(R.id.content_terms_of_use_title4);
        termsTitle4.setTypeface(fontBold);
        TextView termsTitle5 = (TextView)findViewById(R.id.content_terms_of_use_title5);
        termsTitle5.setTypeface(fontBold);
        TextView termsTitle6 = (TextView)findViewById(R.id.content_terms_of_use_title6);
        termsTitle6.setTypeface(fontBold);
        TextView termsTitle7 = (TextView)findViewById(R.id.content_terms_of_use_title7);
        termsTitle7.setTypeface(fontBold);
        TextView termsTitle8 = (TextView)findViewById(R.id.content_terms_of_use_title8);
        termsTitle8.setTypeface(fontBold);
        TextView termsSection1 = (TextView)findViewById(R.id.content_terms_of_use_section1);
        termsSection1.setTypeface(fontLight);
        TextView termsSection2 = (TextView)findViewById(R.id.content_terms_of_use_section2);
        termsSection2.setTypeface(fontLight);
        TextView termsSection3 = (TextView)findViewById(R.id.content_terms_of_use_section3);
        termsSection3.setTypeface(fontLight);
        TextView termsSection4 = (TextView)findViewById(R.id.content_terms_of_use_section4);
        termsSection4.setTypeface(fontLight);
        TextView termsSection5 = (TextView)findViewById(R.id.content_terms_of_use_section5);
        termsSection5.setTypeface(fontLight);
        TextView termsSection6 = (TextView)findViewById(R.id.content_terms_of_use_section6);
        termsSection6.setTypeface(fontLight);
        TextView termsSection7 = (TextView)findViewById(R.id.content_terms_of_use_section7);
        termsSection7.setTypeface(fontLight);
        TextView termsSection8 = (TextView)findViewById(R.id.content_terms_of_use_section8);
        termsSection8.setTypeface(fontLight);

        // COMPANY INFO SCREEN
        TextView companyHeader = (TextView)findViewById(R.id.header_company);
        companyHeader.setTypeface(fontBold);
        TextView companyContent = (TextView)findViewById(R.id.content_company);
        companyContent.setTypeface(fontBold);

        // MENU
        ImageView menuButton = (ImageView)findViewById(R.id.menu_button);
        menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The popup is anchored to the tapped menu button and reports item clicks to this
                // activity's onMenuItemClick.
                PopupMenu sideMenu = new PopupMenu(ValepaMainActivity.this, v);
                MenuInflater inflater = sideMenu.getMenuInflater();
                inflater.inflate(R.menu.valepa_side_menu, sideMenu.getMenu());
                sideMenu.setOnMenuItemClickListener(ValepaMainActivity.this);
                sideMenu.show();
                GAHelper.sendView("ValepaMenuLaunch");
            }
        });

        // SHARE BUTTON
        ImageView shareButton = (ImageView)findViewById(R.id.share_button);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same share text from resources is passed to SocialShare and sent as the
                // label of the GAHelper event.
                String shareSuggestion = getResources().getString(R.string.share_template_valepa);
                SocialShare share = new SocialShare(ValepaMainActivity.this);
                share.share(getResources().getString(R.string.share_with), shareSuggestion);
                GAHelper.sendUxEvent("ShareButtonPressed", shareSuggestion);
            }
        });

        // Read the training schedule from a JSON file and create a structure representing it

        try {
            mTrainingSchedule = ScheduleJsonHelper.parse("valepa_schedule.json", this);
        } catch (JSONException e) {
            Log.e(TAG, "JSON Exception: " + e.toString());
            e.printStackTrace();
        }

        // If parsing failed, mTrainingSchedule is null, and no adapter or pager reference is set
        // up.
        if(mTrainingSchedule != null) {

            // ViewPager and its adapters use support library
            // fragments, so use getSupportFragmentManager.
            mSchedulePagerAdapter =
                    new SchedulePagerAdapter(getSupportFragmentManager(), this, mTrainingSchedule);
            mViewPager = (ViewPager) findViewById(R.id.pager);
            mViewPager.setAdapter(mSchedulePagerAdapter);
        }

        // This is the same preferences file that TestPageFragment writes results into.
        SharedPreferences prefs = getSharedPreferences("valepaAppPreferences", Context.MODE_PRIVATE);

        // Check if the user is a first time user
        if(!prefs.getBoolean("intro_shown", false)){
            Log.v(TAG, "First time use, Showing intro!");
            Intent i = new Intent(getBaseContext(), IntroActivity.class);
            startActivity(i);
        }

        GAHelper.sendView("ValepaApplicationLaunch");

    }

    @Override
    protected void onResume() {
        super.onResume();
        loadDiary();
        Log.v(TAG, "onResume");
        SharedPreferences prefs = getSharedPreferences("valepaAppPreferences", Context.MODE_PRIVATE);
        // The value is -1 when no training state has been stored yet.
        int trainState = prefs.getInt("training_state_completed", -1);
        trainState += 1; // We take the index TO some page not completed yet -> + 1
        Log.v(TAG, "Loading index " + trainState);
        // With nothing completed, -1 + 1 opens page 0, while a stored 3 opens page 4; ViewPager
        // clamps an index past its last page to the last page.
        mViewPager.setCurrentItem(trainState);
    }


    @Override
    // Close database for good practice purposes
    protected void onDestroy(){
        super.onDestroy();
        // Closes the diary's cursor and the data source opened in onCreate.
        mDiaryCursorAdapter.changeCursor(null);
        mDiaryDataSource.close();
    }

    /**
     * A new adapter is built from a fresh cursor on every call, and the previous cursor is closed.
     * If the diary is empty, the progress bar is hidden and no adapter is set, so the list shows
     * nothing. Otherwise the adapter replaces the previous one.
     */
    private void loadDiary(){
        if (mDiaryCursorAdapter != null) {
            mDiaryCursorAdapter.changeCursor(null);
        }
        //we need the cursor from the database
        Cursor cursor = mDiaryDataSource.getCursor();
        //construct the diary adapter
        mDiaryCursorAdapter = new DiaryCursorAdapter(this, R.layout.diary_item, cursor, 0);
        //set the adapter to the list view
        if(mDiaryCursorAdapter.isEmpty()){
            mProgressBar.setVisibility(View.GONE);
        } else {
            mDiaryListView.setAdapter(mDiaryCursorAdapter);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        ViewFlipper mainFlipper = (ViewFlipper)findViewById(R.id.main_view_flipper);
        // Menu items map to fixed ViewFlipper child indices: 1 how to train, 2 moves, 3 warm-up
        // and cool-down, 4 test moves, 5 diary, 6 info, 7 terms, 8 company. The children in the
        // layout must stay in this order.
        switch(item.getItemId())
        {
            case R.id.menu_howto_train:
                mainFlipper.setDisplayedChild(1);
            break;
            case R.id.menu_moves:
                mainFlipper.setDisplayedChild(2);
                break;
            case R.id.menu_diary:
                mainFlipper.setDisplayedChild(5);
            break;
            case R.id.menu_info:
                mainFlipper.setDisplayedChild(6);
            break;
            case R.id.menu_terms_of_use:
                mainFlipper.setDisplayedChild(7);
            break;
            case R.id.menu_company:
                mainFlipper.setDisplayedChild(8);
                break;
            case R.id.menu_warmup_and_cooldown_moves:
                mainFlipper.setDisplayedChild(3);
                break;
            case R.id.menu_test_moves:
                mainFlipper.setDisplayedChild(4);
            break;
            // The intro can be reopened from the menu at any time; as the last case, it needs no
            // break.
            case R.id.menu_intro:
                Intent i = new Intent(getBaseContext(), IntroActivity.class);
                startActivity(i);
        }

        // Every menu click, the intro included, is reported with the item's title.
        GAHelper.sendUxEvent("SelectMenuItem", item.getTitle().toString());

        // Returning false marks the click as not consumed by this listener.
        return false;
    }

    /**
     * Indices at or beyond the child count are ignored, because ViewAnimator would otherwise wrap
     * such an index to child 0; a negative index still wraps to the last child. With nine
     * children, 9 does nothing and 8 shows the last child.
     */
    public void setDisplayedChild(int index) {
        ViewFlipper mainFlipper = (ViewFlipper)findViewById(R.id.main_view_flipper);
        if (mainFlipper.getChildCount() > index) {
            mainFlipper.setDisplayedChild(index);
        }
    }

    @Override
    public void onBackPressed() {
        ViewFlipper mainFlipper = (ViewFlipper)findViewById(R.id.main_view_flipper);
        // From any other screen, Back returns to child 0 first; only from child 0 does it leave
        // the activity.
        if (mainFlipper.getDisplayedChild() != 0) {
            mainFlipper.setDisplayedChild(0);
        } else {
            super.onBackPressed();
        }
    }
}
