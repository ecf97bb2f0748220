/*
 * Runs a timed interval workout: a get-ready countdown, then each move's timed poses separated by
 * rests, repeated for the workout's number of rounds, after which a save view writes the session
 * to the diary. Two java.util.Timer objects fire once per second and post their work to the UI
 * thread. There a state machine held in mTrainState, mMoveIndex, mTimeIndex, mRound and
 * mCurrentTime advances and redraws the digital and visual timers. Pausing only changes
 * mTrainState: the timers keep firing, and the tasks skip their counting until the earlier state
 * is restored. The view mode and workout start date are stored in shared preferences in onPause,
 * read in onCreate and reset in onDestroy.
 */
package fi.cymevan.app.jussi;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import android.widget.ViewSwitcher;

import fi.cymevan.app.R;
import fi.cymevan.app.util.Localization;
import fi.cymevan.app.util.Workout;
import fi.cymevan.app.util.diary.DiaryDataSource;
import fi.cymevan.app.util.video.VideoDownloaderDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

/*
 * Main class for workout
 */
public class WorkoutActivity extends FragmentActivity {

    /**
     * Seconds counted down by the soft-start task before timerStart runs; also the starting value
     * of mSoftTimerSecs.
     */
    private final static int GET_READY_TIME = 10;

    private final static boolean TIME_WARP = false;

    // Indexes for moves and times
    private int mMoveIndex = 0;
    /**
     * mMoveIndex selects the move in workoutMoves and mTimeIndex selects the pose time within that
     * move's getTimes() list.
     */
    private int mTimeIndex = 0;

    // Remaining seconds
    private int mCurrentTime = 0;

    // Remaining seconds in 'get ready' timer
    private int mSoftTimerSecs = GET_READY_TIME;

    // Timer state
    private TrainState mTrainState = TrainState.NOT_STARTED;
    /**
     * Set by timerPause and read back by timerContinue, so continuing returns to the state and
     * label shown before the pause.
     */
    private TrainState mPausedFrom = null;
    private String mPausedFromText = "";

    // Views
    private TextView mCurrentMoveTextView;
    private TextView mRoundsCounterTextView;
    private TextView mTimerStateTextView;
    private TextView mSaveButton;
    private TextView mDigitalTimerTextView;
    private ImageView mStartAndStopButton;
    private VisualTimerView mWorkoutVisualTimer;

    private DiaryDataSource mDiaryDataSource;

    // Workout instance
    private Workout mWorkout;
    private String mWorkoutDate;

    // Main timers
    private Timer mSoftStartTimer;
    private Timer mTimer;

    // Digital timer
    private SimpleDateFormat mTimerDateFormat;
    /**
     * Reused holder whose millisecond value is set to mCurrentTime * 1000 before each format call.
     */
    private Date mTimerDate;

    // ViewSwitcher between workout and save
    private ViewSwitcher mViewSwitcher;

    // Current round
    private int mRound = 0;

    // Current view
    private int mCurViewMode;

    // View modes
    private static final int VIEW_WORKOUT = 0;
    /**
     * mCurViewMode holds one of these two values; it is written to preferences in onPause and read
     * back in onCreate.
     */
    private static final int VIEW_SAVE    = 1;

    /**
     * Short beeps mark the last three get-ready seconds and long beeps mark the start of work
     * periods and poses. The whistle marks the end of a move's last pose. All three are released
     * in onDestroy.
     */
    private MediaPlayer mLongBeep, mWhistle, mShortBeep;

    // Save date
    private String mDateText;

    // Shared preferences
    private SharedPreferences mPrefs;

    /*
     * TrainState identifiers
     */
    public enum TrainState {
       NOT_STARTED,
       STARTING,
       COUNTDOWN,
       REST,
       REST_BEFORE_NEW_ROUND,
       PAUSED,
       STOPPED,
       ENDED;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jussi_activity_workout);

        // Later code reads workoutMoves.get(0) and its first time, so the workout must have at
        // least one move with at least one time.
        mWorkout = getIntent().getParcelableExtra("workout_object");

         // Shared preferences
        mPrefs = getSharedPreferences("jussiAppPreferences", MODE_PRIVATE);

        mViewSwitcher = (ViewSwitcher) findViewById(R.id.workout_save_viewswitcher);

        /*
         * Set fonts
         */
        Typeface fontExtraBold = Typeface.createFromAsset(getAssets(), "OpenSans-ExtraBold.ttf");
        Typeface fontBold = Typeface.createFromAsset(getAssets(), "OpenSans-Bold.ttf");
        Typeface fontLight = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");
        Typeface fontRegular = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

        /*
         * Start video
         */
        String videoPath = Environment.getExternalStorageDirectory()
                + File.separator
                + "CymeVan"
                + File.separator
                + "jussi_"+mWorkout.workoutMoves.get(0).typeId+".mp4";

        // Videos are looked up under the external storage directory in a CymeVan folder, named
        // jussi_ plus the move's type id plus .mp4. If the first move's file is missing, a
        // download dialog is shown instead of playing.
        File videoFile = new File(videoPath);

        if(videoFile.exists()) {
            // Start video
            startVideo(videoPath);
        } else {
            // Download video dialog
            VideoDownloaderDialog videoDialog = new VideoDownloaderDialog("jussi");
            videoDialog.show(getSupportFragmentManager(), null);
        }

        /*
        * Setup views and rounds counter
        */
        mRoundsCounterTextView = (TextView) findViewById(R.id.workout_rounds_counter);
        mRoundsCounterTextView.setTypeface(fontLight);
        setRound(mRound);

        /*
         * First move
         */
        mCurrentMoveTextView = (TextView) findViewById(R.id.workout_current_move);
        mCurrentMoveTextView.setTypeface(fontExtraBold);
        mCurrentMoveTextView.setText(getMoveTitle(mMoveIndex));

        /*
         * Digital timer
         */
        mDigitalTimerTextView = (TextView) findViewById(R.id.workout_digital_timer);
        mDigitalTimerTextView.setTypeface(fontExtraBold);
        int sec = mWorkout.workoutMoves.get(0).getTimes().get(0);       // First time of first move
        // Formats seconds as minutes and zero-padded seconds: 75 gives 75 / 60 = 1 and 75 % 60 =
        // 15, shown as 1:15.
        mDigitalTimerTextView.setText(String.format("%d:%02d", sec / 60, sec % 60));

        /*
         * Visual timer
         */
        mWorkoutVisualTimer = (VisualTimerView)findViewById(R.id.workout_visual_timer);
        // Before the start, the visual timer is given the whole workout duration in the rest
        // style.
        mWorkoutVisualTimer.setDuration(mWorkout.duration, VisualTimerView.TimerState.REST);

        // Other views
        mTimerStateTextView = (TextView)findViewById(R.id.workout_timer_state);
        mTimerStateTextView.setTypeface(fontBold);
        mTimerStateTextView.setText("");
        mTimerDate = new Date(0);
        mTimerDateFormat = new SimpleDateFormat("m:ss", Locale.getDefault());
        // The date holds a duration from the epoch, so it is formatted without the local zone.
        mTimerDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Start button
        mStartAndStopButton = (ImageView) findViewById(R.id.workout_start_stop);
        // NOT_STARTED, STOPPED and ENDED begin a new get-ready countdown. PAUSED resumes. Every
        // other state (STARTING, COUNTDOWN and both rest states) pauses.
        mStartAndStopButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Running: pause or continue
                if (!(mTrainState == TrainState.NOT_STARTED || mTrainState == TrainState.STOPPED || mTrainState == TrainState.ENDED)) {
                    if (mTrainState == TrainState.PAUSED) {
                        timerContinue();
                    } else {
                        timerPause();
                    }
                    // Not running: start
                } else {
                    timerSoftStart();
                }
            }
        });

        /*
         * Save view
         */

        // Diary data source
        mDiaryDataSource = new DiaryDataSource(this);

        // Fonts
        TextView motivationTitleTextView = (TextView)findViewById(R.id.motivation_title);
        motivationTitleTextView.setTypeface(fontExtraBold);

        ((TextView)findViewById(R.id.motivation_subtitle)).setTypeface(fontLight);
        ((TextView)findViewById(R.id.save_date_title)).setTypeface(fontLight);
        ((TextView)findViewById(R.id.save_comments_title)).setTypeface(fontLight);
        TextView dateTextView = (TextView)findViewById(R.id.save_date);
        dateTextView.setTypeface(fontBold);

        // Set date
        Locale l = Locale.getDefault();
        SimpleDateFormat dateformat = new SimpleDateFormat("d.M.yyyy", l);

        // This display format has no zero padding on day and month, unlike the dd.MM.yyyy start
        // date that onResume compares.
        mDateText = dateformat.format(Calendar.getInstance().getTime());
        dateTextView.setText(mDateText);

        mSaveButton = (TextView)findViewById(R.id.workout_save);
        mSaveButton.setTypeface(fontRegular);
        mSaveButton.setText(getString(R.string.save));
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                save();
            }
        });

        /*
         * Restore state from shared prefs
         */
        mCurViewMode = mPrefs.getInt("view_mode", VIEW_WORKOUT);
        mWorkoutDate = mPrefs.getString("workout_start_date", "");

        // onDestroy stores an empty string, so after it the next onCreate takes today's date as
        // the start date.
        if (mWorkoutDate.isEmpty()) {

            // Set date
            SimpleDateFormat dateSaveFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
            mWorkoutDate = dateSaveFormat.format(Calendar.getInstance().getTime());

            Log.v("WorkoutActivity", "onCreate, date: " + mWorkoutDate);

        } else {
            Log.v("WorkoutActivity", "onCreate, loaded from shared preferences: " + mWorkoutDate);
        }

        /*
         * Audio cues
         */
        mLongBeep = MediaPlayer.create(this, R.raw.beep_long);
        mShortBeep = MediaPlayer.create(this, R.raw.beep_short);
        mWhistle = MediaPlayer.create(this, R.raw.whistle);

        // Force music stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    // Timer for setting up
    /*
     * 1 second pacing timer
     */
    public class SoftStartTimerTask extends TimerTask {
        /**
         * Runs on the Timer's background thread, so the work is posted to the UI thread, where the
         * views and the state fields are touched.
         */
        public void run() {

            runOnUiThread(new Runnable() {
                public void run() {

                    // Not Paused
                    if (mTrainState!=TrainState.PAUSED) {

                        // Countdown finished, start workout
                        if (mSoftTimerSecs < 1) {
                            // While paused, the countdown neither advances nor redraws. Example:
                            // with zero delay, the first run shows 10 and leaves 9, and the runs
                            // show 10 down to 1. The eleventh run sees 0, starts the workout and
                            // cancels this timer, about ten seconds after the soft start.
                            timerStart();
                            mSoftStartTimer.cancel();

                        // Decrease
                        } else {

                            // Add sound
                            if (mSoftTimerSecs < 4) {
                                // Sounds on the displayed values 3, 2 and 1.
                                mShortBeep.start();
                            }

                            mDigitalTimerTextView.setText(String.valueOf(mSoftTimerSecs));
                            mWorkoutVisualTimer.tick(mSoftTimerSecs);

                            mSoftTimerSecs--;
                        }
                    }
                }
        });
        }
    }

    /*
    * Start giving time before timer to start.
    */
    public void timerSoftStart() {

        mSoftTimerSecs = GET_READY_TIME;

        // Use TimerTask
        mSoftStartTimer = new Timer();
        // A new Timer is made on each start because a cancelled java.util.Timer cannot schedule
        // again. The task runs at once and then every 1000 ms.
        mSoftStartTimer.schedule(new SoftStartTimerTask(), 0, 1 * 1000);

        // Update state
        mTimerStateTextView.setText(R.string.get_ready);
        mStartAndStopButton.setImageResource(R.drawable.btn_pause);
        mTrainState = TrainState.STARTING;
        // The visual timer gets the get-ready length as its duration before the task starts
        // ticking it.
        mWorkoutVisualTimer.setDuration(mSoftTimerSecs, VisualTimerView.TimerState.GET_READY);
        Log.v("Timer", "Soft start");

    }

    // Timer for actual workout
    /*
     * 1 second pacing timer
     */
    public class WorkoutTimerTask extends TimerTask {
        public void run() {

            runOnUiThread(new Runnable() {
                public void run() {

                    // Running states only
                    if ((mTrainState==TrainState.COUNTDOWN || mTrainState==TrainState.REST
                            || mTrainState==TrainState.REST_BEFORE_NEW_ROUND)) {

                        // Decrease seconds
                        mCurrentTime--;

                        // Only the three running states reach this point, so PAUSED, STOPPED and
                        // ENDED leave mCurrentTime unchanged. The decrement comes before the
                        // check, so a 30-second period reaches zero on the thirtieth tick, and the
                        // next period is loaded on that same tick.
                        if (mCurrentTime <= 0) {

                            // Both rest states end the same way: the pose time at the current
                            // indices is loaded and the state returns to COUNTDOWN.
                            if (mTrainState==TrainState.REST) {

                                // Long beep
                                mLongBeep.start();

                                // The indices were moved on when the rest began, so this loads the
                                // first pose time of the upcoming move.
                                mCurrentTime = mWorkout.workoutMoves.get(mMoveIndex).getTimes().get(mTimeIndex);

                                mTrainState = TrainState.COUNTDOWN;
                                mWorkoutVisualTimer.setDuration(mCurrentTime, VisualTimerView.TimerState.TRAIN);

                                mTimerStateTextView.setText(R.string.perform);

                            }
                            // New round
                            else if (mTrainState==TrainState.REST_BEFORE_NEW_ROUND) {

                                // Long beep
                                mLongBeep.start();

                                mCurrentTime = mWorkout.workoutMoves.get(mMoveIndex).getTimes().get(mTimeIndex);

                                mTrainState = TrainState.COUNTDOWN;
                                mWorkoutVisualTimer.setDuration(mCurrentTime, VisualTimerView.TimerState.TRAIN);

                                mTimerStateTextView.setText(R.string.perform);

                             }
                             else {

                                // A work period ended: either step to the move's next pose time
                                // or, after its last one, rest and move on.
                                List<Integer> moveTimes = mWorkout.workoutMoves.get(mMoveIndex).getTimes();

                                // Last 'time' of move
                                if (moveTimes.size() == mTimeIndex + 1) {

                                    // Whistle
                                    mWhistle.start();

                                    // More moves
                                    if (mWorkout.workoutMoves.size() > mMoveIndex) {

                                        // Update timer
                                        mTrainState = TrainState.REST;
                                        // The rest length comes from the move just finished,
                                        // because it is read before mMoveIndex is incremented.
                                        mCurrentTime = mWorkout.workoutMoves.get(mMoveIndex).rest;
                                        mWorkoutVisualTimer.setDuration(mCurrentTime, VisualTimerView.TimerState.REST);

                                        // Increase move index
                                        mMoveIndex++;

                                        // New round
                                        if (mWorkout.workoutMoves.size() == mMoveIndex) {

                                            // Last round done
                                            mRound++;
                                            // mRound is zero-based. Reaching the workout's round
                                            // count stops the timers and switches to the save
                                            // view, and onPause stores that mode change.
                                            if (mRound == mWorkout.rounds) {
                                                timerStop();

                                                // Show motivation screen
                                                mViewSwitcher.showNext();
                                                mCurViewMode = VIEW_SAVE;
                                            }

                                            // New round
                                            setRound(mRound);
                                            // Wrapping to move 0 means the rest after the last
                                            // move leads into the first move of the next round.
                                            mMoveIndex = 0;
                                        }

                                        // Reset timeIndex, which holds track of different poses in a single move
                                        mTimeIndex = 0;

                                        // Set next move video
                                        String path = Environment.getExternalStorageDirectory() + File.separator + "CymeVan" + File.separator;
                                        // mTimeIndex was reset just above, so the next move starts
                                        // from its first pose after the rest. The video and title
                                        // switch to the upcoming move when the rest begins, so
                                        // that move is shown during the rest.
                                        startVideo(path + "jussi_"+ mWorkout.workoutMoves.get(mMoveIndex).typeId +".mp4");

                                        mCurrentMoveTextView.setText(getMoveTitle(mMoveIndex));
                                        mTimerStateTextView.setText(R.string.rest);

                                    // End workout
                                    } else {
                                        timerEnd();
                                    }

                                // Next 'time' of move
                                } else {

                                    // Long beep
                                    mLongBeep.start();

                                    // Pose repetition logic
                                    mTimeIndex++;
                                    // Example: with times [20, 20], the first 20-second pose ends,
                                    // a long beep sounds, mTimeIndex becomes 1, and the second 20
                                    // seconds begin with no rest between them.
                                    mCurrentTime = mWorkout.workoutMoves.get(mMoveIndex).getTimes().get(mTimeIndex);
                                }
                            }
                        }
                    }

                    // Runs on every tick, even when paused, and redraws from
                    // mCurrentTime. 75 s becomes 75000 ms and shows "1:15". The "m" field is the
                    // minute within the hour, so values must stay under 3600 s.
                    mTimerDate.setTime(mCurrentTime * 1000);
                    mDigitalTimerTextView.setText(mTimerDateFormat.format(mTimerDate));

                    // The visual timer receives the remaining seconds on every tick, paused or
                    // not.
                    mWorkoutVisualTimer.tick(mCurrentTime);
                }
            });
        }
    }

    /*
    * Start main workout timer
    */
    public void timerStart() {

        // Long beep
        mLongBeep.start();

        // Set move and time index, and remaining seconds
        mMoveIndex = 0;
        mTimeIndex = 0;
        // Both indices restart at the first pose of the first move on every start; mRound is left
        // as it is.
        mCurrentTime = mWorkout.workoutMoves.get(mMoveIndex).getTimes().get(mTimeIndex);

        // Use TimerTask
        mTimer = new Timer();
        // The first tick comes after a one-second delay, so the first displayed time stays up for
        // a full second before the first decrement.
        mTimer.schedule(new WorkoutTimerTask(), 1*1000, 1 * 1000);

        // Update state
        mTrainState = TrainState.COUNTDOWN;

        // Update timer view
        mTimerDate.setTime(mCurrentTime*1000);
        mWorkoutVisualTimer.setDuration(mCurrentTime, VisualTimerView.TimerState.TRAIN);
        mDigitalTimerTextView.setText(mTimerDateFormat.format(mTimerDate));
        mTimerStateTextView.setText(R.string.perform);

        Log.v("Timer", "Start");
    }

    /*
    * Pause both timers
    */
    public void timerPause() {

        // Set paused from
        mPausedFrom = mTrainState;
        // Timers are not cancelled. The tasks see PAUSED and skip their counting until
        // timerContinue restores mPausedFrom.
        mTrainState = TrainState.PAUSED;

        // Update state
        mPausedFromText = mTimerStateTextView.getText().toString();
        // The label is saved exactly as shown, so timerContinue can put it back whichever state
        // set it.
        mTimerStateTextView.setText(R.string.paused);
        mStartAndStopButton.setImageResource(R.drawable.btn_play);
    }

    /*
    * Continue timers
    */
    public void timerContinue() {

        // Depends on timerPause having set mPausedFrom. Counting resumes on the next tick of
        // whichever timer is still running.
        mTrainState = mPausedFrom;
        mTimerStateTextView.setText(mPausedFromText);
        mStartAndStopButton.setImageResource(R.drawable.btn_pause);
    }

    /*
    * Full stop
    */
    public void timerStop() {

        // After cancelling, neither timer can fire again; the next start creates fresh ones.
        cancelTimers();

        // Update state
        mTimerStateTextView.setText(R.string.done);
        mStartAndStopButton.setImageResource(R.drawable.btn_play);

        // Reset timer if soft start is canceled
        if (mTrainState==TrainState.STARTING) {
            // Example: a duration of 1500 seconds gives min 25 and sec 0, shown as 25:00.
            int sec = mWorkout.duration % 60;
            int min = mWorkout.duration / 60;

            mDigitalTimerTextView.setText(String.format("%d:%02d", min, sec));
        }

        // Update state
        mTrainState = TrainState.STOPPED;

        Log.v("Timer", "Stopped");
    }

    /*
    * Stop
    */
    public void timerEnd() {

        // Cancel timers
        cancelTimers();

        // Update state
        mStartAndStopButton.setImageResource(R.drawable.btn_play);
        // ENDED, like STOPPED, makes the start button begin a new soft start.
        mTrainState = TrainState.ENDED;

        Log.v("Timer", "Ended " + mTimerDateFormat.format(mTimerDate));
    }

    /*
    * Cancel both timers
    */
    private void cancelTimers() {

        // A timer is null until its phase has been started for the first time.
        if (mSoftStartTimer != null) {
            mSoftStartTimer.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /*
    * Save method
    */
    public void save() {

        EditText commentEditText = (EditText)findViewById(R.id.save_comments_field);
        String comment = commentEditText.getText().toString();

        // The data source is opened only for this write and closed right after it.
        mDiaryDataSource.open();
        mDiaryDataSource.createDiaryEntry(1, mWorkout, mWorkoutDate, 0, mWorkout.rounds, comment, this);
        mDiaryDataSource.close();

        // Notifications
        Toast.makeText(getApplicationContext(), R.string.saved, Toast.LENGTH_LONG).show();

        // Set mode to show workout view
        mCurViewMode = VIEW_WORKOUT;

        // Close
        finish();
    }

    // On pause
    @Override
    protected void onPause() {
        super.onPause();

        // Save view state
        SharedPreferences.Editor ed = mPrefs.edit();
        // Stores the view mode and start date so that a recreated activity reads them back in
        // onCreate; commit writes synchronously.
        ed.putInt("view_mode", mCurViewMode);
        ed.putString("workout_start_date", mWorkoutDate);
        ed.commit();
    }

    // On resume
    @Override
    public void onResume() {
        super.onResume();

        // Set date
        SimpleDateFormat dateSaveFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

        Calendar cal = Calendar.getInstance();
        String resumeDate = dateSaveFormat.format(cal.getTime());

        Log.v("WorkoutActivity", "onResume, workout create date: " + mWorkoutDate
                + ", current date " + resumeDate);

        // On different date, workout should be closed
        if (!resumeDate.equals(mWorkoutDate)) {

            Log.v("WorkoutActivity", "onResume, ViewSwitcher state: "
                    + String.valueOf(mViewSwitcher.getDisplayedChild()));

            // Workout view is displayed, exit workout
            if (mCurViewMode == VIEW_WORKOUT) {
                // A date change closes the activity only from the workout view. In the save view
                // it stays open, so the finished workout can still be saved.
                finish();
            }
        }

        // Set current move video
        String path = Environment.getExternalStorageDirectory() + File.separator + "CymeVan" + File.separator;
        // Restarts the looping video for the move at mMoveIndex on every resume.
        startVideo(path + "jussi_"+ mWorkout.workoutMoves.get(mMoveIndex).typeId +".mp4");
    }

    // On destroy
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling first stops further ticks from posting work that calls the sound players
        // released below.
        cancelTimers();
        // The sound players are released with the screen.
        if (mLongBeep != null) mLongBeep.release();
        if (mShortBeep != null) mShortBeep.release();
        if (mWhistle != null) mWhistle.release();

        // Set default preferences
        SharedPreferences.Editor ed = mPrefs.edit();
        // Clearing the stored mode and date makes the next onCreate start in the workout view with
        // today's date.
        ed.putInt("view_mode", VIEW_WORKOUT);
        ed.putString("workout_start_date", "");
        ed.commit();
    }

    /*
    * Set counter view round
    */
    private void setRound(int round) {
        // round is zero-based: with 3 rounds, round 0 shows the localized word followed by 1 / 3.
        mRoundsCounterTextView.setText(getString(R.string.round) + " " + String.valueOf(round+1) + " / " + String.valueOf(mWorkout.rounds));
    }

    /*
    * Returns localized move name for move
    */
    public String getMoveTitle(int moveIndex) {
        // Builds the lookup key from the move's type id, so a type id of 7 looks up move_7.
        return Localization.getString("move_"+mWorkout.workoutMoves.get(moveIndex).typeId, this);
    }

    /*
    * Start video
    */
    private void startVideo(String videoPath) {

        VideoView moveVideo = (VideoView)findViewById(R.id.workout_videoview);
        // Stops any current video before setting the new path. The prepared listener makes each
        // video loop until the next switch.
        moveVideo.stopPlayback();
        moveVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });

        moveVideo.setVideoPath(videoPath);
        moveVideo.start();
    }
}
