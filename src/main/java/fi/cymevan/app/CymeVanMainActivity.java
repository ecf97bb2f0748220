/*
 * Builds the app's main screen: a ViewFlipper whose child 0 is the main view, with other children
 * reached from a popup side menu and left again with the back button. onCreate needs the launch
 * intent's "schedule_json" extra. It applies two asset fonts to the section texts, parses
 * all_moves.json to fill the moves and warmup sections with MoveFragments, opens the diary data
 * source and lists its entries, and finally parses the named schedule into a paging view of
 * workouts. The diary list is rebuilt from a fresh cursor on every resume, and its cursor and data
 * source are released in onDestroy.
 */
package fi.cymevan.app;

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

import fi.cymevan.app.socialshare.SocialShare;
import fi.cymevan.app.util.Move;
import fi.cymevan.app.util.Schedule;
import fi.cymevan.app.util.ScheduleJsonHelper;
import fi.cymevan.app.util.diary.DiaryCursorAdapter;
import fi.cymevan.app.util.diary.DiaryDataSource;

import java.util.ArrayList;

import org.json.JSONException;

public class CymeVanMainActivity extends FragmentActivity implements PopupMenu.OnMenuItemClickListener {
    /**
     * SQL-style where clause that matches rows whose workout_type column is neither null nor an
     * empty string.
     */
    static final String SELECTION = "((workout_type NOTNULL) AND (workout_type != '' ))";
    private static final String TAG = "CymeVanMainActivity";
    /**
     * Parsed from the file named in the intent extra; stays null if parsing throws, and then no
     * pager adapter is created.
     */
    Schedule mTrainingSchedule;
    /**
     * Parsed from all_moves.json; workout 0 feeds the moves section and workout 1 the warmup
     * section.
     */
    Schedule mAllMovesSchedule;
    /**
     * Null whenever the training schedule failed to load, which is why onResume checks it before
     * use.
     */
    WorkoutsPagerAdapter mWorkoutsPagerAdapter;
    ViewPager mViewPager;
    /**
     * Replaced by a new instance on each loadDiary call; the previous instance's cursor is
     * released first.
     */
    DiaryCursorAdapter mDiaryCursorAdapter;
    ListView mDiaryListView;
    /**
     * Doubles as the diary list's empty view, so it spins while the list has no adapter items.
     */
    ProgressBar mProgressBar;
    DiaryDataSource mDiaryDataSource;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extras at all, getExtras returns null and the next line throws, so the launcher
        // must put the "schedule_json" string.
        Bundle extras = getIntent().getExtras();
        String scheduleFileName = extras.getString("schedule_json");

        // Must come before every findViewById below, since those lookups search this layout.
        setContentView(R.layout.activity_training_apps_main);

        // Light is used for the workout descriptions and the terms of use sections, bold for the
        // rest. Both asset fonts must be present, or createFromAsset throws.
        Typeface faceBold = Typeface.createFromAsset(getAssets(), "OpenSans-Bold.ttf");
        Typeface faceLight = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");

        TextView headerHowtoTrain = (TextView) this.findViewById(R.id.header_howto_train);
        headerHowtoTrain.setTypeface(faceBold);

        TextView contentHowtoTrain = (TextView) this.findViewById(R.id.content_howto_train);
        contentHowtoTrain.setTypeface(faceBold);

        TextView headerWorkoutsList = (TextView) this.findViewById(R.id.header_workouts_list);
        headerWorkoutsList.setTypeface(faceBold);

        TextView contentWorkoutsMain = (TextView) this.findViewById(R.id.content_workouts_main);
        contentWorkoutsMain.setTypeface(faceBold);

        TextView contentWorkoutsAgainsttimeTitle = (TextView) this.findViewById(R.id.content_workouts_againsttime_title);
        contentWorkoutsAgainsttimeTitle.setTypeface(faceBold);
        TextView contentWorkoutsHiitTitle = (TextView) this.findViewById(R.id.content_workouts_hiit_title);
        contentWorkoutsHiitTitle.setTypeface(faceBold);
        TextView contentWorkoutsTabataTitle = (TextView) this.findViewById(R.id.content_workouts_tabata_title);
        contentWorkoutsTabataTitle.setTypeface(faceBold);
        TextView contentWorkoutsKiertoharjoitteluTitle = (TextView) this.findViewById(R.id.content_workouts_kiertoharjoittelu_title);
        contentWorkoutsKiertoharjoitteluTitle.setTypeface(faceBold);
        TextView contentWorkoutsDescendingnumbersTitle = (TextView) this.findViewById(R.id.content_workouts_descendingnumbers_title);
        contentWorkoutsDescendingnumbersTitle.setTypeface(faceBold);
        TextView contentWorkoutsLadderTitle = (TextView) this.findViewById(R.id.content_workouts_ladder_title);
        contentWorkoutsLadderTitle.setTypeface(faceBold);
        TextView contentWorkoutsDeathByTitle = (TextView) this.findViewById(R.id.content_workouts_death_by_title);
        contentWorkoutsDeathByTitle.setTypeface(faceBold);
        TextView contentWorkoutsSpeedPlayTitle = (TextView) this.findViewById(R.id.content_workouts_speed_play_title);
        contentWorkoutsSpeedPlayTitle.setTypeface(faceBold);
        TextView contentWorkoutsLightTitle = (TextView) this.findViewById(R.id.content_workouts_light_title);
        contentWorkoutsLightTitle.setTypeface(faceBold);

        TextView contentWorkoutsAgainsttimeDescription = (TextView) this.findViewById(R.id.content_workouts_againsttime_description);
        contentWorkoutsAgainsttimeDescription.setTypeface(faceLight);
        TextView contentWorkoutsHiitDescription = (TextView) this.findViewById(R.id.content_workouts_hiit_description);
        contentWorkoutsHiitDescription.setTypeface(faceLight);
        TextView contentWorkoutsTabataDescription = (TextView) this.findViewById(R.id.content_workouts_tabata_description);
        contentWorkoutsTabataDescription.setTypeface(faceLight);
        TextView contentWorkoutsKiertoharjoitteluDescription = (TextView) this.findViewById(R.id.content_workouts_kiertoharjoittelu_description);
        contentWorkoutsKiertoharjoitteluDescription.setTypeface(faceLight);
        TextView contentWorkoutsDescendingnumbersDescription = (TextView) this.findViewById(R.id.content_workouts_descendingnumbers_description);
        contentWorkoutsDescendingnumbersDescription.setTypeface(faceLight);
        TextView contentWorkoutsLadderDescription = (TextView) this.findViewById(R.id.content_workouts_ladder_description);
        contentWorkoutsLadderDescription.setTypeface(faceLight);
        TextView contentWorkoutsDeathByDescription = (TextView) this.findViewById(R.id.content_workouts_death_by_description);
        contentWorkoutsDeathByDescription.setTypeface(faceLight);
        TextView contentWorkoutsSpeedPlayDescription = (TextView) this.findViewById(R.id.content_workouts_speed_play_description);
        contentWorkoutsSpeedPlayDescription.setTypeface(faceLight);
        TextView contentWorkoutsLightDescription = (TextView) this.findViewById(R.id.content_workouts_light_description);
        contentWorkoutsLightDescription.setTypeface(faceLight);

        TextView headerMovesList = (TextView) this.findViewById(R.id.header_moves_list);
        headerMovesList.setTypeface(faceBold);

        TextView contentMoves = (TextView) this.findViewById(R.id.content_moves);
        contentMoves.setTypeface(faceBold);

        try {
            // A JSONException is only logged, leaving mAllMovesSchedule null.
            mAllMovesSchedule = ScheduleJsonHelper.parse("all_moves.json", this);
        } catch (JSONException e) {
            Log.e(TAG, "JSON Exception: " + e.toString());
            e.printStackTrace();
        }

        // When the activity is re-created, the fragment manager restores the fragments it added
        // before; this check keeps them from being added a second time.
        if (getSupportFragmentManager().findFragmentById(R.id.all_moves_link_fragments_container) == null) {
            // The first workout of all_moves.json lists every move
            ArrayList<Move> moves = mAllMovesSchedule.workouts.get(0).workoutMoves;
            for (int i = 0; i < moves.size(); i++) {
                Bundle args = new Bundle();
                MoveFragment fragment = new MoveFragment();
                Move move = moves.get(i);
                // Each fragment receives its Move as a parcelable, its position in the list, and
                // the id R.id.move_link_layout under "is_link".
                args.putParcelable("move_object", move);
                args.putInt("index", i);
                args.putInt("is_link", R.id.move_link_layout);
                fragment.setArguments(args);
                // Each fragment goes in its own committed transaction, tagged "move_0", "move_1"
                // and so on; the warmup loop uses the same tag pattern, so a tag like "move_0"
                // occurs in both containers.
                getSupportFragmentManager().beginTransaction().add(R.id.all_moves_link_fragments_container, fragment, "move_" + Integer.toString(i)).commit();
            }
        }

        TextView headerWarmup = (TextView) this.findViewById(R.id.header_warmup);
        headerWarmup.setTypeface(faceBold);

        TextView contentWarmup = (TextView) this.findViewById(R.id.content_warmup);
        contentWarmup.setTypeface(faceBold);

        // Same guard as the moves section, so a re-created activity keeps its restored warmup
        // fragments.
        if (getSupportFragmentManager().findFragmentById(R.id.warmup_link_fragments_container) == null) {
            // The second workout of all_moves.json holds the warmup moves
            ArrayList<Move> moves = mAllMovesSchedule.workouts.get(1).workoutMoves;
            for (int i = 0; i < moves.size(); i++) {
                Bundle args = new Bundle();
                MoveFragment fragment = new MoveFragment();
                Move move = moves.get(i);
                args.putParcelable("move_object", move);
                args.putInt("index", i);
                args.putInt("is_link", R.id.move_link_layout);
                fragment.setArguments(args);
                // Adds to the warmup container; fragment arguments match those of the moves
                // section.
                getSupportFragmentManager().beginTransaction().add(R.id.warmup_link_fragments_container, fragment, "move_" + Integer.toString(i)).commit();
            }
        }


        TextView headerDiary = (TextView) this.findViewById(R.id.header_diary);
        headerDiary.setTypeface(faceBold);

        // Sets up the diary views and opens the data source, which must happen before onResume
        // calls loadDiary again.
        createDiary();

        TextView headerInfo = (TextView) this.findViewById(R.id.header_info);
        headerInfo.setTypeface(faceBold);

        TextView contentInfo = (TextView) this.findViewById(R.id.content_info);
        contentInfo.setTypeface(faceBold);

        TextView headerTermsOfUse = (TextView) this.findViewById(R.id.header_terms_of_use);
        headerTermsOfUse.setTypeface(faceBold);

        TextView contentTermsOfUseMain = (TextView) this.findViewById(R.id.content_terms_of_use_main);
        contentTermsOfUseMain.setTypeface(faceBold);

        TextView contentTermsOfUseTitle1 = (TextView) this.findViewById(R.id.content_terms_of_use_title1);
        contentTermsOfUseTitle1.setTypeface(faceBold);
        TextView contentTermsOfUseTitle2 = (TextView) this.findViewById(R.id.content_terms_of_use_title2);
        contentTermsOfUseTitle2.setTypeface(faceBold);
        TextView contentTermsOfUseTitle3 = (TextView) this.findViewById(R.id.content_terms_of_use_title3);
        contentTermsOfUseTitle3.setTypeface(faceBold);
        TextView contentTermsOfUseTitle4 = (TextView) this.findViewById(R.id.content_terms_of_use_title4);
        contentTermsOfUseTitle4.setTypeface(faceBold);
        TextView contentTermsOfUseTitle5 = (TextView) this.findViewById(R.id.content_terms_of_use_title5);
        contentTermsOfUseTitle5.setTypeface(faceBold);
        TextView contentTermsOfUseTitle6 = (TextView) this.findViewById(R.id.content_terms_of_use_title6);
        contentTermsOfUseTitle6.setTypeface(faceBold);
        TextView contentTermsOfUseTitle7 = (TextView) this.findViewById(R.id.content_terms_of_use_title7);
        contentTermsOfUseTitle7.setTypeface(faceBold);
        TextView contentTermsOfUseTitle8 = (TextView) this.findViewById(R.id.content_terms_of_use_title8);
        contentTermsOfUseTitle8.setTypeface(faceBold);

        TextView contentTermsOfUseSection1 = (TextView) this.findViewById(R.id.content_terms_of_use_section1);
        contentTermsOfUseSection1.setTypeface(faceLight);
        TextView contentTermsOfUseSection2 = (TextView) this.findViewById(R.id.content_terms_of_use_section2);
        contentTermsOfUseSection2.setTypeface(faceLight);
        TextView contentTermsOfUseSection3 = (TextView) this.findViewById(R.id.content_terms_of_use_section3);
        contentTermsOfUseSection3.setTypeface(faceLight);
        TextView contentTermsOfUseSection4 = (TextView) this.findViewById(R.id.content_terms_of_use_section4);
        contentTermsOfUseSection4.setTypeface(faceLight);
        TextView contentTermsOfUseSection5 = (TextView) this.findViewById(R.id.content_terms_of_use_section5);
        contentTermsOfUseSection5.setTypeface(faceLight);
        TextView contentTermsOfUseSection6 = (TextView) this.findViewById(R.id.content_terms_of_use_section6);
        contentTermsOfUseSection6.setTypeface(faceLight);
        TextView contentTermsOfUseSection7 = (TextView) this.findViewById(R.id.content_terms_of_use_section7);
        contentTermsOfUseSection7.setTypeface(faceLight);
        TextView contentTermsOfUseSection8 = (TextView) this.findViewById(R.id.content_terms_of_use_section8);
        contentTermsOfUseSection8.setTypeface(faceLight);

        TextView headerCompany = (TextView) this.findViewById(R.id.header_company);
        headerCompany.setTypeface(faceBold);

        TextView contentCompany = (TextView) this.findViewById(R.id.content_company);
        contentCompany.setTypeface(faceBold);

        ImageView menuButton = (ImageView) this.findViewById(R.id.menu_button);
        // A new popup is built and inflated on each click, anchored to the button; its item clicks
        // are routed to onMenuItemClick.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu sideMenu = new PopupMenu(CymeVanMainActivity.this, v);
                MenuInflater inflater = sideMenu.getMenuInflater();
                inflater.inflate(R.menu.side_menu, sideMenu.getMenu());
                sideMenu.setOnMenuItemClickListener(CymeVanMainActivity.this);
                sideMenu.show();
                GAHelper.sendView("FreeMenuLaunch");
            }
        });

        ImageView shareButton = (ImageView) this.findViewById(R.id.share_button);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share message is a fixed string resource; it is also sent as the label of
                // the analytics event.
                String msg = getResources().getString(R.string.share_template_free);

                SocialShare socialShare = new SocialShare(CymeVanMainActivity.this);
                // The share_with string goes in as the first argument and the message as the
                // second.
                socialShare.share(getResources().getString(R.string.share_with), msg);

                // Send event to GA to track analytics
                GAHelper.sendUxEvent("ShareButtonPressed", msg);
            }
        });

        try {
            // Parsed only after the UI setup above; a JSONException is logged and leaves the field
            // null, which the check below handles.
            mTrainingSchedule = ScheduleJsonHelper.parse(scheduleFileName, this);
        } catch (JSONException e) {
            Log.e(TAG, "JSON Exception: " + e.toString());
            e.printStackTrace();
        }
        if (mTrainingSchedule != null) {
            mWorkoutsPagerAdapter = new WorkoutsPagerAdapter(getSupportFragmentManager(), this, mTrainingSchedule);
            mViewPager = (ViewPager) findViewById(R.id.pager);
            mViewPager.setAdapter(mWorkoutsPagerAdapter);
            // The pager opens on index 1, the second page, rather than the first.
            mViewPager.setCurrentItem(1);
        } else {
            Log.e("Schedule", "Error loadin schedule from " + scheduleFileName);
        }
    }

    /**
     * Connects the list to its progress-bar empty view, opens the data source and loads the first
     * diary cursor; the data source stays open for later loadDiary calls until onDestroy closes
     * it.
     */
    private void createDiary() {
        mProgressBar = (ProgressBar) findViewById(R.id.diary_progressbar);
        mProgressBar.setIndeterminate(true);
        mDiaryListView = (ListView) findViewById(R.id.diary_view_list);
        mDiaryListView.setEmptyView(mProgressBar);
        mDiaryDataSource = new DiaryDataSource(this);
        mDiaryDataSource.open();
        loadDiary();
        GAHelper.sendView("FreeApplicationLaunch");
    }

    /**
     * Runs after onCreate as well, so on first launch the diary is loaded twice; on later resumes
     * it picks up diary rows written while the activity was in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadDiary();
        Log.v(TAG, "onResume");
        if (mWorkoutsPagerAdapter != null) {
            // Asks the pager to refresh its pages with the current schedule; skipped when the
            // schedule failed to load.
            mWorkoutsPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the adapter's cursor while the data source is still open, then closes the data
        // source.
        mDiaryCursorAdapter.changeCursor(null);
        mDiaryDataSource.close();
    }

    /**
     * Builds a new adapter from a fresh cursor on every call, and closes the previous cursor.
     */
    private void loadDiary() {
        // On the first call there is no adapter yet, so there is no cursor to release.
        if (mDiaryCursorAdapter != null) {
            mDiaryCursorAdapter.changeCursor(null);
        }
        // Each call asks the data source for a new cursor and passes flags 0 to the adapter.
        mDiaryCursorAdapter = new DiaryCursorAdapter(this, R.layout.diary_item,
                mDiaryDataSource.getCursor(), 0);
        // With no diary rows, the progress bar is hidden and no adapter is set; a list that held
        // one shows it emptied. Otherwise the new adapter replaces whatever the list held.
        if (mDiaryCursorAdapter.isEmpty()) {
            mProgressBar.setVisibility(View.GONE);
        } else
            mDiaryListView.setAdapter(mDiaryCursorAdapter);
    }

    /**
     * Maps each side-menu item to a flipper child from 1 to 8; child 0 is reached only through
     * back. An unknown item id leaves the view unchanged but still sends the analytics event, and
     * the method returns false in every case.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        ViewFlipper mainViewFlipper = (ViewFlipper) findViewById(R.id.main_view_flipper);

        switch (item.getItemId()) {
            case R.id.menu_howto_train:
                mainViewFlipper.setDisplayedChild(1);
                break;
            case R.id.menu_workouts:
                mainViewFlipper.setDisplayedChild(2);
                break;
            case R.id.menu_moves:
                mainViewFlipper.setDisplayedChild(3);
                break;
            case R.id.menu_warmup:
                mainViewFlipper.setDisplayedChild(4);
                break;
            case R.id.menu_diary:
                mainViewFlipper.setDisplayedChild(5);
                break;
            case R.id.menu_info:
                mainViewFlipper.setDisplayedChild(6);
                break;
            case R.id.menu_terms_of_use:
                mainViewFlipper.setDisplayedChild(7);
                break;
            case R.id.menu_company:
                mainViewFlipper.setDisplayedChild(8);
                break;
            default:
                break;
        }

        // The menu item's visible title is sent as the event label, so renaming an item changes
        // what the analytics receive.
        GAHelper.sendUxEvent("SelectMenuItem", item.getTitle().toString());

        return false;
    }

    /**
     * Indices at or beyond the flipper's child count are ignored.
     */
    public void setDisplayedChild(int index) {
        ViewFlipper mainViewFlipper = (ViewFlipper) findViewById(R.id.main_view_flipper);
        // A negative index passes this check and is handed to the flipper unchanged.
        if (mainViewFlipper.getChildCount() > index) {
            mainViewFlipper.setDisplayedChild(index);
        }
    }

    @Override
    public void onBackPressed() {
        ViewFlipper mainViewFlipper = (ViewFlipper) findViewById(R.id.main_view_flipper);
        // Back from any section first returns to child 0; only from child 0 does it reach the
        // default behaviour of leaving the activity.
        if (mainViewFlipper.getDisplayedChild() != 0) {
            mainViewFlipper.setDisplayedChild(0);
        } else {
            super.onBackPressed();
        }
    }
}
