/*
 * Runs one workout screen: a timer with beeps, an optional tap-to-count rounds counter, the
 * workout's moves as fragments, and a save form that writes a diary entry. The start button begins
 * a ten-second lead-in on one Timer, which then starts a second Timer that ticks every 100 ms on
 * the UI thread, updating the digital and visual timers, switching intervals per mode and ending
 * the workout once the duration passes. Begin and stop timestamps and the rounds count fill the
 * save form, and save() parses that form into the diary. The view mode and workout date go to
 * SharedPreferences on pause, onResume closes the workout view after a date change, and onDestroy
 * resets both.
 */
package fi.cymevan.app;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import fi.cymevan.app.util.Move;
import fi.cymevan.app.util.Workout;
import fi.cymevan.app.util.diary.DiaryDataSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

public class WorkoutActivity extends FragmentActivity {

    ViewSwitcher mViewSwitcher;

    private TextView mDigitalTimerTextView;
    private TextView mSaveButton;
    private TextView mStartAndStopButton;
    private TextView mRoundsCounterTextView;
    private TextView mSwitchToSaveViewButton;

    private Timer mTimer;
    private Timer mSoftStartTimer;
    private SimpleDateFormat mTimerDateFormat;
    /**
     * Holds either the remaining or the elapsed milliseconds as a time from the epoch; it is
     * formatted with the UTC formatter for logs and the "0:00" save-form default.
     */
    private Date mTimerDate;

    private MediaPlayer mLongBeep;
    private MediaPlayer mShortBeep;
    private MediaPlayer mWhistle;

    private DiaryDataSource mDiaryDataSource;

    private VisualTimerView mWorkoutVisualTimer;
    private SharedPreferences mPrefs;

    private Workout mWorkout;

    private String mDateText;
    /**
     * Date of the workout in dd.MM.yyyy form; this, not the displayed mDateText, is what save()
     * writes, and onResume compares it with today.
     */
    String mWorkoutDate;

    /**
     * Workout length in milliseconds as used by the timer task, including the extra second for
     * timed workouts; it stays 0 for count-up workouts.
     */
    private long mDuration;
    private int mRounds = 0;
    private int mSoftTimerSecs = 10; //Length in seconds for timer count down start

    /**
     * Wall-clock milliseconds recorded when timerStart runs and whenever cancelTimers runs; their
     * difference gives the time shown in the save form.
     */
    private long mWorkoutBeginTime = 0L;
    private long mWorkoutStopTime = 0L;


    public enum TimerMode {COUNTDOWN, COUNTUP, TABATA, HIIT, DEATH_BY}
    public enum TrainState {NOT_STARTED, STARTING, ONGOING, STOPPED, ENDED}
    public enum IntervalState {WORK, REST}
    /**
     * Picked once in onCreate from duration and typeId, but WorkoutTimerTask switches TABATA and
     * HIIT to COUNTDOWN in the final second.
     */
    private TimerMode mTimerMode = TimerMode.COUNTUP;
    private IntervalState mIntervalState = IntervalState.WORK;
    private TrainState mTrainState = TrainState.NOT_STARTED;

    //Different view modes
    private static final int VIEW_WORKOUT = 0;
    private static final int VIEW_SAVE = 1;
    /**
     * Stored on pause and restored on create; onResume only closes the activity when this is
     * VIEW_WORKOUT.
     */
    private int mCurViewMode;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout);

        //Retrieving Workout object from the intent
        mWorkout = getIntent().getParcelableExtra("workout_object");
        mPrefs = getSharedPreferences("appPreferences", MODE_PRIVATE);

        // Workout view and save view switcher
        mViewSwitcher = (ViewSwitcher) findViewById(R.id.workout_save_viewswitcher);

        // Get fonts
        Typeface fontExtraBold = Typeface.createFromAsset(getAssets(), "OpenSans-ExtraBold.ttf");
        Typeface fontBold = Typeface.createFromAsset(getAssets(), "OpenSans-Bold.ttf");
        Typeface fontLight = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");
        Typeface fontRegular = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

        //ACTION BAR
        ImageView backArrowButton = (ImageView) findViewById(R.id.workout_backarrow);
        backArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        //ROUNDS COUNTER
        if (mWorkout.hasCounter) {
            mRoundsCounterTextView = (TextView) findViewById(R.id.workout_rounds_counter);
            mRoundsCounterTextView.setTypeface(fontLight);
            // A rounds value of 0 means no target, so only the bare count is shown; otherwise it
            // reads like "0/5".
            if (mWorkout.rounds == 0) {
                    mRoundsCounterTextView.setText(String.valueOf(mRounds));
            } else mRoundsCounterTextView.setText(String.valueOf(mRounds) + "/" + String.valueOf(mWorkout.rounds));

            RelativeLayout workoutView = (RelativeLayout) findViewById(R.id.workout_view);
            workoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps count only while the timer runs, so taps during the lead-in or after
                    // stopping are ignored.
                    if (mTrainState == TrainState.ONGOING) {
                        mRounds++;
                        if (mWorkout.rounds == 0) mRoundsCounterTextView.setText(String.valueOf(mRounds));
                        else {
                            mRoundsCounterTextView.setText(String.valueOf(mRounds) + "/" + String.valueOf(mWorkout.rounds));
                            // Reaching the target count stops the timer the same way as the stop
                            // button, e.g. the fifth tap of "5/5".
                            if (mRounds == mWorkout.rounds) timerStop();
                        }
                    }
                }
            });
            // The info dialog is shown on every open until the preference is set to false.
            if (mPrefs.getBoolean("view_round_counter_info_dialog", true)) {
                RoundCounterInfoDialog infoDialog = new RoundCounterInfoDialog();
                infoDialog.show(getFragmentManager(), null);
            }
        }


        //DIGITAL TIMER and TIMER MODE
        mDuration = mWorkout.duration * 1000;

        //A timed workout counts down with one extra second added to its duration
        if (mWorkout.duration != 0) {
            // E.g. a duration of 300 seconds gives 301000 ms, so the count runs one second past
            // five minutes before ending.
            mDuration = mDuration + 1000;
            mTimerMode = TimerMode.COUNTDOWN;
        } else mTimerMode = TimerMode.COUNTUP;


        // These type ids override the countdown or count-up choice made above; any other id keeps
        // it.
        if (mWorkout.typeId == 3) {
            mTimerMode = TimerMode.HIIT;
        } else if (mWorkout.typeId == 8) {
            mTimerMode = TimerMode.TABATA;
        } else if (mWorkout.typeId == 2) {
            mTimerMode = TimerMode.DEATH_BY;
        }

        mDigitalTimerTextView = (TextView) findViewById(R.id.workout_digital_timer);
        mDigitalTimerTextView.setTypeface(fontExtraBold);

        // Shows the full duration before starting, e.g. 125 seconds gives 2 minutes and 5 seconds,
        // "2:05"; a count-up workout shows "0:00".
        int sec = mWorkout.duration % 60;
        int min = mWorkout.duration / 60;
        mDigitalTimerTextView.setText(String.format("%d:%02d", min, sec));

        mWorkoutVisualTimer = (VisualTimerView) findViewById(R.id.workout_visual_timer);
        mWorkoutVisualTimer.setDuration(mDuration);

        mTimerDate = new Date(0);
        mTimerDateFormat = new SimpleDateFormat("m:ss", Locale.getDefault());
        // The date holds a duration from the epoch, so it is formatted without the local zone.
        mTimerDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        //MOVE ITEMS
        if (getSupportFragmentManager().findFragmentById(R.id.move_item_fragments_container) == null) {
            //Creating fragments with moves from Workout object
            for (int move_index = 0; move_index < mWorkout.workoutMoves.size(); move_index++) {
                // The container check around this loop adds fragments only when none exist yet, so
                // a recreated activity does not stack a second set on the ones the fragment
                // manager restores; each fragment gets its move, its index and a tag like
                // "move_0".
                Bundle args = new Bundle();
                MoveFragment moveFragment = new MoveFragment();
                Move move = mWorkout.workoutMoves.get(move_index);

                args.putParcelable("move_object", move);
                args.putInt("index", move_index);
                moveFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.move_item_fragments_container, moveFragment, "move_" + Integer.toString(move_index))
                        .commit();
            }
        }

        //START AND STOP BUTTON
        mStartAndStopButton = (TextView) findViewById(R.id.workout_start_stop);
        mStartAndStopButton.setTypeface(fontRegular);
        mStartAndStopButton.setText(getString(R.string.start));
        mStartAndStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From any resting state a press starts a fresh lead-in; during the lead-in or a
                // running workout the same button stops.
                if (mTrainState == TrainState.NOT_STARTED || mTrainState == TrainState.STOPPED ||
                        mTrainState == TrainState.ENDED) {
                    timerSoftStart();
                } else {
                    timerStop();
                }
            }
        });

        //SWITCH TO SAVE VIEW BUTTON
        mSwitchToSaveViewButton = (TextView) findViewById(R.id.workout_switch_to_save_view);
        mSwitchToSaveViewButton.setTypeface(fontRegular);
        mSwitchToSaveViewButton.setText(getString(R.string.save));
        mSwitchToSaveViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored during the lead-in; a running workout is stopped first, so
                // mWorkoutStopTime is current before the time field is filled.
                if (mTrainState != TrainState.STARTING) {
                    if (mTrainState == TrainState.ONGOING) timerStop();
                    EditText timeEditText = (EditText) findViewById(R.id.save_time_field);

                    Log.v("WorkoutActivity", "startTime: " + String.valueOf(mWorkoutBeginTime) + "\nendTime : " +
                            String.valueOf(mWorkoutStopTime) + "\ndiff: " + String.valueOf(mWorkoutStopTime - mWorkoutBeginTime));

                    //Before the start the time is 0:00; after it, one second is subtracted from
                    //the elapsed time
                    if (mTrainState == TrainState.NOT_STARTED) {
                        // Before any start the begin and stop times are meaningless, so the field
                        // shows 0:00.
                        timeEditText.setText(mTimerDateFormat.format(new Date(0)));
                    } else {
                        // Whole minutes, so a workout of an hour or more reads e.g. 62:05
                        long seconds = (mWorkoutStopTime - mWorkoutBeginTime - 1000) / 1000;
                        // E.g. begin 1000 and stop 66500 give 65500 ms, minus 1000 is 64500, so 64
                        // seconds, written "1:04".
                        timeEditText.setText(String.format("%d:%02d", seconds / 60, seconds % 60));
                    }

                    EditText roundsEditText = (EditText) findViewById(R.id.save_rounds_field);
                    roundsEditText.setText(String.valueOf(mRounds));

                    // Switches to the save form; the state stays whatever the timer left it in,
                    // and mCurViewMode records the switch for onPause and onResume.
                    mViewSwitcher.showNext();
                    mCurViewMode = VIEW_SAVE;
                }
            }
        });

        // Data source for saving diary entries
        mDiaryDataSource = new DiaryDataSource(this);

        //SAVE VIEW
        TextView motivationTitleTextView = (TextView) findViewById(R.id.motivation_title);
        motivationTitleTextView.setTypeface(fontExtraBold);
        TextView motivationSubtitleTextView = (TextView) findViewById(R.id.motivation_subtitle);
        motivationSubtitleTextView.setTypeface(fontLight);

        TextView dateTitleTextView = (TextView) findViewById(R.id.save_date_title);
        dateTitleTextView.setTypeface(fontLight);
        TextView timeTitleTextView = (TextView) findViewById(R.id.save_time_title);
        timeTitleTextView.setTypeface(fontLight);
        TextView roundsTitleTextView = (TextView) findViewById(R.id.save_rounds_title);
        roundsTitleTextView.setTypeface(fontLight);
        TextView commentsTitleTextView = (TextView) findViewById(R.id.save_comments_title);
        commentsTitleTextView.setTypeface(fontLight);

        TextView dateTextView = (TextView) findViewById(R.id.save_date);
        dateTextView.setTypeface(fontBold);

        Locale l = Locale.getDefault();
        SimpleDateFormat dateformat = new SimpleDateFormat("d.M.yyyy", l);

        Calendar now = Calendar.getInstance();
        // Today's date is shown in the d.M.yyyy form; the value saved comes from mWorkoutDate
        // instead.
        mDateText = dateformat.format(now.getTime());
        dateTextView.setText(mDateText);

        //SAVE BUTTON
        mSaveButton = (TextView) findViewById(R.id.workout_save);
        mSaveButton.setTypeface(fontRegular);
        mSaveButton.setText(getString(R.string.save));
        mSaveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                save();
            }
        });

        //Restore stored view mode, default to workout view
        mCurViewMode = mPrefs.getInt("view_mode", VIEW_WORKOUT);
        // An empty stored date means no earlier date was kept, so today is taken; otherwise the
        // stored date keeps a resumed workout tied to its first day.
        mWorkoutDate = mPrefs.getString("workout_start_date", "");

        //Store workout date to detect a date change on resume
        if (mWorkoutDate.isEmpty()) {
            SimpleDateFormat dateSaveFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
            mWorkoutDate = dateSaveFormat.format(Calendar.getInstance().getTime());
            Log.v("WorkoutActivity", "onCreate, date: " + mWorkoutDate);
        } else Log.v("WorkoutActivity", "onCreate, loaded from shared preferences: " + mWorkoutDate);

        //Setup timer beeps
        mLongBeep = MediaPlayer.create(this, R.raw.beep_long);
        mShortBeep = MediaPlayer.create(this, R.raw.beep_short);
        mWhistle = MediaPlayer.create(this, R.raw.whistle);
        // Lets the volume keys change the music stream, the default stream MediaPlayer plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }


    /**
     * Starts the ten-second lead-in and resets the rounds counter; the real workout timer is
     * started later by SoftStartTimerTask.
     */
    public void timerSoftStart() {
        mSoftTimerSecs = 10;
        mSoftStartTimer = new Timer();
        // Zero delay makes the first tick show "10" at once, then one tick per second.
        mSoftStartTimer.schedule(new SoftStartTimerTask(), 0, 1000);
        mStartAndStopButton.setText(R.string.stop);
        mTrainState = TrainState.STARTING;

        if (mWorkout.hasCounter) {
            mRounds = 0;
            if (mWorkout.rounds == 0) mRoundsCounterTextView.setText(String.valueOf(mRounds));
            else mRoundsCounterTextView.setText(String.valueOf(mRounds) + "/" + String.valueOf(mWorkout.rounds));
        }

        //Run initial visual timer tick so there will be no delay before timer start
        mWorkoutVisualTimer.tick(0);
        // The visual timer is set to its zero position above so it does not lag the lead-in.
        Log.v("Timer", "Soft start");
    }

    //Class used for counting down to start training

    public class SoftStartTimerTask extends TimerTask {
        /**
         * Runs on the Timer's own thread, so all view and state work is posted to the UI thread.
         */
        public void run() {
            WorkoutActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    // Ticks show 10 down to 1; the eleventh tick, about ten seconds after the
                    // schedule, starts the workout and cancels this timer.
                    if (mSoftTimerSecs < 1) {
                        timerStart();
                        mSoftStartTimer.cancel();
                    } else {
                        // Short beeps mark the last three counts, 3, 2 and 1.
                        if (mSoftTimerSecs < 4) {
                            mShortBeep.start();
                        }
                        mDigitalTimerTextView.setText(String.valueOf(mSoftTimerSecs));
                        mSoftTimerSecs--;
                    }
                }
            });
        }

    }

    /**
     * The long beep and the begin time mark the real start; all elapsed time in WorkoutTimerTask
     * is measured from mWorkoutBeginTime.
     */
    public void timerStart() {
        mLongBeep.start();
        mWorkoutBeginTime = System.currentTimeMillis();
        mTimer = new Timer();
        // A new task per start also gives a fresh intervalTime of 0, so interval timing restarts
        // with each start.
        mTimer.schedule(new WorkoutTimerTask(), 0, 100);
        mTrainState = TrainState.ONGOING;
        // Every start begins in the work phase, whatever phase the last run ended in.
        mIntervalState = IntervalState.WORK;
        Log.v("Timer", "Start");
    }

    /**
     * Handles both a stop during the lead-in and a stop mid-workout; the digital display is reset
     * only for the first, as the workout never began.
     */
    public void timerStop() {
        cancelTimers();
        mStartAndStopButton.setText(R.string.start);

        //Reset digital timer if stopped during the start countdown; the workout then has not started
        if (mTrainState == TrainState.STARTING) {
            int sec = mWorkout.duration % 60;
            int min = mWorkout.duration / 60;
            mDigitalTimerTextView.setText(String.format("%d:%02d", min, sec));
        }

        // A stop during the lead-in returns to NOT_STARTED so the save form shows 0:00; a stop
        // after start leaves STOPPED.
        mTrainState = mTrainState == TrainState.STARTING ? TrainState.NOT_STARTED : TrainState.STOPPED;
        mTimerDate.setTime(System.currentTimeMillis() - mWorkoutBeginTime);
        Log.v("Timer", "Stopper " + mTimerDateFormat.format(mTimerDate));
    }

    /**
     * Called by the timer task once a countdown passes its duration; unlike timerStop it leaves
     * mTimerDate as the last tick set it.
     */
    public void timerEnd() {
        cancelTimers();
        mStartAndStopButton.setText(R.string.start);
        mTrainState = TrainState.ENDED;
        Log.v("Timer", "Ended " + mTimerDateFormat.format(mTimerDate));
    }

    /**
     * Records the stop time before cancelling; either timer may still be null if it was never
     * created.
     */
    private void cancelTimers() {
        mWorkoutStopTime = System.currentTimeMillis();
        if (mSoftStartTimer != null) mSoftStartTimer.cancel();
        if (mTimer != null) mTimer.cancel();
    }

    /**
     * Each tick computes elapsed time from the wall clock instead of counting ticks, so late ticks
     * do not drift the display.
     */
    public class WorkoutTimerTask extends TimerTask {

        //Interval times in milliseconds
        private static final long TABATA_WORK = 20000;
        private static final long TABATA_REST = 10000;
        private static final long HIIT_INTERVAL = 30000;
        private static final long DEATH_BY_INTERVAL = 60000;
        //Elapsed time at the start of the current interval
        private long intervalTime = 0;

        public void run() {
            WorkoutActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    // Elapsed milliseconds since timerStart; every branch below works from this
                    // value.
                    long passedTime = System.currentTimeMillis() - mWorkoutBeginTime;

                    if (mTimerMode == TimerMode.COUNTDOWN || mTimerMode == TimerMode.TABATA ||
                            mTimerMode == TimerMode.HIIT) {
                        // In the final second the whistle is started and the mode becomes
                        // COUNTDOWN, so the HIIT and TABATA switching below stops; with mDuration
                        // 301000 this starts after 300000 ms.
                        if (passedTime > mDuration - 1000) {
                            mWhistle.start();
                            mTimerMode = TimerMode.COUNTDOWN;
                        }
                        // Past the duration the workout ends; with mDuration 301000 that is the
                        // first tick after 301000 ms.
                        if (passedTime > mDuration) {
                            timerEnd();
                        } else {
                            // Remaining time, e.g. mDuration 301000 and 1500 ms passed leave
                            // 299500, shown as "4:59".
                            mTimerDate.setTime(mDuration - passedTime);


                            // Alternates phases every 30 seconds: after 30000 ms a short beep and
                            // REST, after 60000 ms a long beep and WORK; intervalTime moves up
                            // 30000 each switch.
                            if (mTimerMode == TimerMode.HIIT && passedTime > intervalTime + HIIT_INTERVAL) {
                                if (mIntervalState == IntervalState.WORK) {
                                    mShortBeep.start();
                                    mIntervalState = IntervalState.REST;
                                } else {
                                    mLongBeep.start();
                                    mIntervalState = IntervalState.WORK;
                                }
                                intervalTime += HIIT_INTERVAL;
                            }
                            // Work lasts 20 seconds and rest 10: REST after 20000 ms, WORK again
                            // after 30000, REST after 50000, each switch moving intervalTime by
                            // that phase's length.
                            if (mTimerMode == TimerMode.TABATA) {
                                if (mIntervalState == IntervalState.WORK) {
                                    if (passedTime > intervalTime + TABATA_WORK) {
                                    mShortBeep.start();
                                        intervalTime += TABATA_WORK;
                                        mIntervalState = IntervalState.REST;
                                    }
                                } else if (passedTime > intervalTime + TABATA_REST) {
                                    mLongBeep.start();
                                    intervalTime += TABATA_REST;
                                    mIntervalState = IntervalState.WORK;
                                }
                            }
                        }
                    } else {
                        // Counts up with a long beep each full minute, after 60000, 120000 ms and
                        // so on.
                        if (mTimerMode == TimerMode.DEATH_BY && passedTime > intervalTime + DEATH_BY_INTERVAL) {
                            mLongBeep.start();
                            intervalTime += DEATH_BY_INTERVAL;
                        }
                        mTimerDate.setTime(passedTime);
                    }
                    // Whole minutes, so the count goes on past an hour
                    long seconds = mTimerDate.getTime() / 1000;
                    mDigitalTimerTextView.setText(String.format("%d:%02d", seconds / 60, seconds % 60));
                    // The visual timer gets elapsed time, not remaining time, in every mode.
                    mWorkoutVisualTimer.tick(passedTime);
                }
            });
        }
    }


    /**
     * Saves data to database.
     */
    public void save() {
        // Both values default to 0, so an empty field saves 0 instead of blocking the save.
        long diaryEntryTime = 0;
        long rounds = 0;


        //Save time, default 0
        EditText timeEditText = (EditText) findViewById(R.id.save_time_field);
        String timeString = timeEditText.getText().toString();
        if (!timeString.equals("")) {
            String timeMinutes;
            String timeSeconds;
            try {
                // The time must look like "minutes:seconds"; without a colon the second part is
                // missing, the exception fires and nothing is saved. Parts after a second colon
                // are ignored.
                timeMinutes = timeEditText.getText().toString().split(":")[0];
                timeSeconds = timeEditText.getText().toString().split(":")[1];
            } catch (ArrayIndexOutOfBoundsException aioobe) {
                Toast.makeText(getApplicationContext(), R.string.format_error_time, Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // E.g. "1:04" gives 60 plus 4, so 64 seconds; non-numeric parts show the format
                // error and stop the save.
                diaryEntryTime = Integer.parseInt(timeMinutes) * 60;
                diaryEntryTime += Integer.parseInt(timeSeconds);
            } catch (NumberFormatException nfe) {
                Toast.makeText(getApplicationContext(), R.string.format_error_time, Toast.LENGTH_LONG).show();
                return;
            }
        }

        //Save rounds, default 0
        EditText roundsEditText = (EditText) findViewById(R.id.save_rounds_field);
        if (!roundsEditText.getText().toString().equals("")) {
            try {
                // Non-numeric rounds show their own error message and stop the save, so nothing is
                // written with half-parsed input.
                rounds = Long.parseLong(roundsEditText.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(getApplicationContext(), R.string.format_error_rounds, Toast.LENGTH_LONG).show();
                return;
            }
        }

        //get comments
        EditText commentEditText = (EditText) findViewById(R.id.save_comments_field);
        String comment = commentEditText.getText().toString();


        mDiaryDataSource.open();
        // The data source is opened just for this one write and closed right after.
        mDiaryDataSource.createDiaryEntry(0, this.mWorkout,
                mWorkoutDate, diaryEntryTime, rounds, comment, this);
        mDiaryDataSource.close();

        GAHelper.sendDbEvent("TrainingSaved", mWorkout.toString());

        Toast.makeText(getApplicationContext(), R.string.saved, Toast.LENGTH_LONG).show();

        // Reset before finishing so the view mode onPause stores is the workout view.
        mCurViewMode = VIEW_WORKOUT;
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Saves the view mode and workout date so a recreated activity can restore them in
        // onCreate.
        SharedPreferences.Editor ed = mPrefs.edit();
        ed.putInt("view_mode", mCurViewMode);
        ed.putString("workout_start_date", mWorkoutDate);
        ed.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        SimpleDateFormat dateSaveFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        String resumeDate = dateSaveFormat.format(cal.getTime());
        Log.v("WorkoutActivity", "onResume, workout create date: " + mWorkoutDate + ", current date " + resumeDate);
        // Only a change of day matters; resuming on the same day keeps everything as it was.
        if (!resumeDate.equals(mWorkoutDate)) {
            Log.v("WorkoutActivity", "onResume, ViewSwitcher state: " + String.valueOf(mViewSwitcher.getDisplayedChild()));
            // The workout view is closed on a new day, while the save form is kept so its entry
            // can still be saved under the stored date.
            if (mCurViewMode == VIEW_WORKOUT) {
                finish();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both timers so no tick runs on views of a destroyed activity.
        cancelTimers();
        // The sound players are released with the screen.
        if (mLongBeep != null) mLongBeep.release();
        if (mShortBeep != null) mShortBeep.release();
        if (mWhistle != null) mWhistle.release();

        // Clears the stored mode and date, so the next workout screen starts in the workout view
        // with today's date.
        SharedPreferences.Editor ed = mPrefs.edit();
        ed.putInt("view_mode", VIEW_WORKOUT);
        ed.putString("workout_start_date", "");
        ed.commit();
    }
}
