package fi.cymevan.app.noora;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import android.widget.ViewSwitcher;

import fi.cymevan.app.R;
import fi.cymevan.app.util.Localization;
import fi.cymevan.app.util.Workout;
import fi.cymevan.app.util.diary.DiaryDataSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

public class WorkoutActivity extends FragmentActivity {
	private MediaPlayer mLongBeep;
	private MediaPlayer mShortBeep;
	private MediaPlayer mWhistle;

	private ViewSwitcher mViewSwitcher;
	private TextView mStartAndStopButton;
	private TextView mCurrentMoveTextView;
	private TextView mRoundsCounterTextView;
	private TextView mDigitalTimerTextView;
	private TextView mTimerStateTextView;
	private TextView mSwitchToSaveViewButton;
	private TextView mSaveButton;

	private VideoView mWorkoutVideoView;

	// Workout
	private Workout mWorkout;
	/**
	 * Index into mWorkout.workoutMoves; mTimeIndex indexes the current move's getTimes().
	 */
	private int mMoveIndex = 0;
	private int mTimeIndex = 0;

	// soft start, before start to get ready
	private final static int SOFT_TIMER = 10;
	// rest between moves and between rounds, in seconds
	private final static int REST_TIME = 30;
	private final static int REST_BETWEEN_ROUNDS_TIME = 150;

	private Timer mTimer;
	private Timer mSoftStartTimer;

	private Date mTimerDate;
	private SimpleDateFormat mTimerDateFormat;
	private int mSoftTimerSecs = SOFT_TIMER;		// starting timer
	/**
	 * In seconds; counts down in COUNTDOWN, REST and REST_BEFORE_NEW_ROUND, and up in COUNTUP.
	 */
	private int mCurrentTime = 0;

	// From workout to saving view
	private static final int VIEW_WORKOUT = 0;
	private static final int VIEW_SAVE = 1;

	private SharedPreferences mPrefs; 		// App preferences
	private int mCurViewMode;
	private String mDateText;

	// Training diary
	private DiaryDataSource mDiaryDataSource;

	// Figure out which state we are in
	public static enum TrainState {
		NOT_STARTED,
		STARTING,
		COUNTDOWN,
		COUNTUP,
		REST,
		REST_BEFORE_NEW_ROUND,
		PAUSED,
		STOPPED,
		ENDED };

	private TrainState mTrainState = TrainState.NOT_STARTED;
	/**
	 * Set by timerPause and restored by timerContinue; null until the first pause.
	 */
	private TrainState mPausedFrom = null;

	// For different rounds
	private int mRounds = 0;

	// To detect changes
	private String mWorkoutDate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.noora_activity_workout);

		// Get the message from the intent
		Intent intent = getIntent();
		mWorkout = intent.getParcelableExtra("workout_object");
		mPrefs = getSharedPreferences("nooraAppPreferences", Context.MODE_PRIVATE);

		// Switching views from workout to save view when done
		mViewSwitcher = (ViewSwitcher) findViewById(R.id.workout_save_viewswitcher);

		// Fonts
		Typeface fontExtraBold = Typeface.createFromAsset(getAssets(), "OpenSans-ExtraBold.ttf");
		Typeface fontBold = Typeface.createFromAsset(getAssets(), "OpenSans-Bold.ttf");
		Typeface fontLight = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");
		Typeface fontRegular = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

		// Transparent background for imagebutton
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);

		// Workout video
		mWorkoutVideoView = (VideoView)findViewById(R.id.workout_videoview);
	    mWorkoutVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
		  @Override
		  public void onPrepared(MediaPlayer mp) {
			  mp.setLooping(true);
		  }
		});

	    // First video
		setVideo(getResources().getIdentifier(mWorkout.workoutMoves.get(0).type, "raw", getPackageName()));

		// Show what round
		mRoundsCounterTextView = (TextView) findViewById(R.id.workout_rounds_counter);
		mRoundsCounterTextView.setTypeface(fontLight);
		// Rounds are shown from 1: mRounds 0 with 3 rounds shows "1 / 3".
		mRoundsCounterTextView.setText(String.valueOf(mRounds+1) + " / " + String.valueOf(mWorkout.rounds) + " " + getString(R.string.round));

		// Show the current move as title for now
		mCurrentMoveTextView = (TextView) findViewById(R.id.workout_current_move);
		mCurrentMoveTextView.setTypeface(fontExtraBold);
		mCurrentMoveTextView.setText(getMoveTitle(mMoveIndex));

		// Timer text (mm:ss)
		mDigitalTimerTextView = (TextView) findViewById(R.id.workout_digital_timer);
		mDigitalTimerTextView.setTypeface(fontExtraBold);
		// The first move must have at least one time, otherwise get(0) throws here; timerStart
		// reads the same entry.
		int firstMoveBaseTime = mWorkout.workoutMoves.get(0).getTimes().get(0);
		// For example, 95 seconds shows as "1:35".
		mDigitalTimerTextView.setText(String.format("%d:%02d", firstMoveBaseTime / 60, firstMoveBaseTime % 60));

		mTimerStateTextView = (TextView) findViewById(R.id.workout_timer_state);
		mTimerStateTextView.setTypeface(fontLight);

		mDigitalTimerTextView.setAlpha(1.0f);
		mTimerStateTextView.setText("");

		mTimerDate = new Date(0);
		// Only minutes and seconds are shown, e.g. 90 seconds formats as "1:30".
		mTimerDateFormat = new SimpleDateFormat("m:ss", Locale.getDefault());
		// The date holds a duration from the epoch, so it is formatted without the local zone.
		mTimerDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		// Start / stop button
		mStartAndStopButton = (TextView) findViewById(R.id.workout_start_stop);
		mStartAndStopButton.setTypeface(fontRegular);
		mStartAndStopButton.setText(getString(R.string.start));

		// Start button click
		mStartAndStopButton.setOnClickListener(new OnClickListener()
	    {

			@Override
			public void onClick(View v) {
				// Start
				if (mTrainState == TrainState.NOT_STARTED || mTrainState == TrainState.STOPPED || mTrainState == TrainState.ENDED) {
					timerSoftStart();
				} else {
					// One round done
					if (mTrainState == TrainState.COUNTUP) {
						mRounds++;

						// More rounds to go
						if (mRounds < mWorkout.rounds) {
			    			// No new timer is scheduled; the running WorkoutTimerTask reads this
			    			// state on its next tick.
			    			mTrainState = TrainState.REST_BEFORE_NEW_ROUND;
			    			mCurrentTime = REST_BETWEEN_ROUNDS_TIME;
			    			mMoveIndex = 0;
			    			mTimeIndex = 0;
			    			mRoundsCounterTextView.setText(String.valueOf(mRounds+1) + " / " + String.valueOf(mWorkout.rounds) + " " + getString(R.string.round));
			    			setVideo(getResources().getIdentifier(mWorkout.workoutMoves.get(mMoveIndex).type, "raw", getPackageName()));
			    			mCurrentMoveTextView.setText(getMoveTitle(mMoveIndex));
			    			mTimerStateTextView.setText(R.string.rest);
			    			mDigitalTimerTextView.setAlpha(0.7f);
			    			mStartAndStopButton.setText(R.string.pause);
						} else {
							timerStop();
							mViewSwitcher.showNext();
							mCurViewMode = VIEW_SAVE;
						}
					} else {
						// Pause / continue
						if (mTrainState == TrainState.PAUSED) {
							timerContinue();
						} else { 					// Can press pause in the middle of a workout
							// Pausing only changes the state; both timers keep ticking and skip
							// their work while PAUSED.
							timerPause();
						}
					}
				}
			}
	    });

		// Switches to save view; not available while still starting
		mSwitchToSaveViewButton = (TextView) findViewById(R.id.workout_switch_to_save_view);
		mSwitchToSaveViewButton.setTypeface(fontRegular);
		mSwitchToSaveViewButton.setText(getString(R.string.save));
		mSwitchToSaveViewButton.setOnClickListener(new OnClickListener()
	    {

			@Override
			public void onClick(View v) {
    			// If we are still starting, don't switch view
				if (mTrainState != TrainState.STARTING) {
					// In NOT_STARTED, STOPPED and ENDED no timer runs, so the view switches
					// directly.
					if (mTrainState == TrainState.COUNTDOWN || mTrainState == TrainState.COUNTUP || mTrainState == TrainState.REST || mTrainState == TrainState.REST_BEFORE_NEW_ROUND || mTrainState == TrainState.PAUSED) {
						timerStop();
					}

	    			mViewSwitcher.showNext();
	    			mCurViewMode = VIEW_SAVE;
				}
			}
	    });

		mDiaryDataSource = new DiaryDataSource(this);

		// Motivation text
		TextView motivationTitle = (TextView) findViewById(R.id.motivation_title);
		motivationTitle.setTypeface(fontExtraBold);
		TextView motivationSubtitle = (TextView) findViewById(R.id.motivation_subtitle);
		motivationSubtitle.setTypeface(fontLight);

		// Save view title fonts
		TextView saveDateTitleTextView = (TextView) findViewById(R.id.save_date_title);
		saveDateTitleTextView.setTypeface(fontLight);
		TextView saveCommentsTitleTextView = (TextView) findViewById(R.id.save_comments_title);
		saveCommentsTitleTextView.setTypeface(fontLight);

		// Date
		TextView dateTextView = (TextView) findViewById(R.id.save_date);
		dateTextView.setTypeface(fontBold);

		// Generate date string for default save view date
		Locale loc = Locale.getDefault();
		SimpleDateFormat dateformat = new SimpleDateFormat("d.M.yyyy", loc);
		Calendar c = Calendar.getInstance();
		// This d.M.yyyy text is only displayed; the saved entry uses mWorkoutDate.
		mDateText = dateformat.format(c.getTime());
		dateTextView.setText(mDateText);

		// Save button
		mSaveButton = (TextView) findViewById(R.id.workout_save);
		mSaveButton.setTypeface(fontRegular);
		mSaveButton.setText(getString(R.string.save));

		// Save button click
		mSaveButton.setOnClickListener(new OnClickListener()
	    {

			@Override
			public void onClick(View v) {
    			save();
			}
	    });

		// Read previous state from shared preferences
		mCurViewMode = mPrefs.getInt("view_mode", VIEW_WORKOUT);

		mWorkoutDate = mPrefs.getString("workout_start_date", "");
		// Empty means a fresh start; the date is stamped as dd.MM.yyyy and compared as a string in
		// onResume.
		if (mWorkoutDate.isEmpty()) {
			SimpleDateFormat dateSaveFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
			Calendar cal = Calendar.getInstance();
			mWorkoutDate = dateSaveFormat.format(cal.getTime());

			Log.v("WorkoutActivity", "onCreate, date: " + mWorkoutDate);
		} else {
			// Here we know that activity is recreated so changes might have
			// happened to schedule during other app activity
			Log.v("WorkoutActivity", "onCreate, loaded from shared preferences: " + mWorkoutDate);
		}

			mLongBeep = MediaPlayer.create(this, R.raw.beep_long);
			mShortBeep = MediaPlayer.create(this, R.raw.beep_short);
			mWhistle = MediaPlayer.create(this, R.raw.whistle);

		// Set beeper to play on music volume
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	public void timerSoftStart() {
		mSoftTimerSecs = SOFT_TIMER;

		mSoftStartTimer = new Timer();
		// Delay 0 makes the first tick show 10 at once.
		mSoftStartTimer.schedule(new SoftStartTimerTask(), 0, 1000);

		mDigitalTimerTextView.setAlpha(0.7f);
		mTimerStateTextView.setText(R.string.get_ready);

		// At this state it is possible to pause
		mStartAndStopButton.setText(R.string.pause);
		mTrainState = TrainState.STARTING;

		Log.v("Timer", "Soft start");
	}

	public void timerStart() {
		// Make the starting sound longer than others
		// this also makes it easier to detect the beginning
		mLongBeep.start();

		mMoveIndex = 0;
		mTimeIndex = 0;
		// A start after a stop shows the first move again.
		setVideo(getResources().getIdentifier(mWorkout.workoutMoves.get(mMoveIndex).type, "raw", getPackageName()));
		mCurrentMoveTextView.setText(getMoveTitle(mMoveIndex));

		// Get the time for training start
		mCurrentTime = mWorkout.workoutMoves.get(mMoveIndex).getTimes().get(mTimeIndex);

		mTimer = new Timer();
		// The first tick comes after one second, so the starting value is shown for a full second.
		mTimer.schedule(new WorkoutTimerTask(), 1000, 1000);
		mTrainState = TrainState.COUNTDOWN;

		// The value is in milliseconds, e.g. 45 seconds gives 45000 and shows "0:45".
		mTimerDate.setTime(mCurrentTime * 1000);
		mDigitalTimerTextView.setText(mTimerDateFormat.format(mTimerDate));

		//// Update the UI indicators

		// Timer will show up at full color
		mDigitalTimerTextView.setAlpha(1.0f);
		mTimerStateTextView.setText(R.string.perform);

		Log.v("Timer", "Start");
	}

	public void timerPause() {
		// Remember from where where paused to continue
		mPausedFrom = mTrainState;
		mTrainState = TrainState.PAUSED;

		mStartAndStopButton.setText(R.string.continue_train);
	}

	public void timerContinue() {
		// The click handler only calls this from PAUSED, so mPausedFrom is set by then.
		mTrainState = mPausedFrom;

		mStartAndStopButton.setText(R.string.pause);
	}

	public void timerStop() {
		cancelTimers();

		mDigitalTimerTextView.setAlpha(1.0f);
		mTimerStateTextView.setText(R.string.done);
		mStartAndStopButton.setText(R.string.start);

		// Set time back to original when stopping
		if (mTrainState == TrainState.STARTING) {
			int seconds = (mWorkout.duration % 60);
			int minutes = mWorkout.duration/ 60;
			mDigitalTimerTextView.setText(String.format("%d:%02d", minutes, seconds));
		}

		mTrainState = TrainState.STOPPED;

		Log.v("Timer", "Stopped");
	}

	// When ran through the workout
	public void timerEnd() {
		cancelTimers();

		mStartAndStopButton.setText(R.string.start);
		mTrainState = TrainState.ENDED;
		Log.v("Timer", "Ended " + mTimerDateFormat.format(mTimerDate));
	}

	// Kills timer and its tasks
	private void cancelTimers() {

		// Cancel old timers if they exist
		if (mSoftStartTimer != null) {
			mSoftStartTimer.cancel();
		}

		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	/**
	 * Both timer tasks post their work to the UI thread, so views and state fields are only
	 * touched there.
	 */
	public class SoftStartTimerTask extends TimerTask {
		@Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	// Don't continue until unpaused
                	if (mTrainState != TrainState.PAUSED) {
                		// With SOFT_TIMER 10, ticks show 10 down to 1, short beeps at 3, 2 and 1,
                		// and timerStart runs on the eleventh tick, about ten seconds after the
                		// press.
                		if (mSoftTimerSecs < 1) {
    						// Start the timer properly just after soft timer is done
    						// Need to set new values to member variables because
    						// of comparisons after the initial update
    						timerStart();
    						// Cancelling from inside its own task stops further ticks; the current
    						// one still completes.
    						mSoftStartTimer.cancel();
                		} else {
                			if (mSoftTimerSecs < 4) {
                				// Short beep 3, 2, 1
                				mShortBeep.start();
                			}

                			mDigitalTimerTextView.setText(String.valueOf(mSoftTimerSecs));
    						mSoftTimerSecs--;
                		}
                	}
                }
            });
        }
	}

	public class WorkoutTimerTask extends TimerTask {
		@Override
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	// If count down or state or rest, count down
                	// Otherwise count up
                	if (mTrainState == TrainState.COUNTDOWN || mTrainState == TrainState.REST || mTrainState == TrainState.REST_BEFORE_NEW_ROUND) {
                		mCurrentTime--;

                		if (mCurrentTime <= 0) {

                			// Go to exercise
                			if (mTrainState == TrainState.REST) {
                				// Different beep when doing new exercise
                				mLongBeep.start();

                				// Continue until some value of means, for ex. distance, repeat count etc. is met
            			        if (mWorkout.workoutMoves.get(mMoveIndex).getTimes().size() == 0) {
            			        	mTrainState = TrainState.COUNTUP;
            						mStartAndStopButton.setText(R.string.done);
            			        } else {
                					// Get next time
                    				mCurrentTime = mWorkout.workoutMoves.get(mMoveIndex).getTimes().get(mTimeIndex);
    	            				mTrainState = TrainState.COUNTDOWN;
            			        }

            					mDigitalTimerTextView.setAlpha(1.0f);
            					mTimerStateTextView.setText(R.string.perform);
                			} else if (mTrainState == TrainState.REST_BEFORE_NEW_ROUND) {
                				// Different beep when starting new round
                				mLongBeep.start();

                				// The click handler reset mMoveIndex and mTimeIndex to 0 before
                				// entering this state, so this reads the first move of the new
                				// round.
                				if (mWorkout.workoutMoves.get(mMoveIndex).getTimes().size() == 0) {
                					mTrainState = TrainState.COUNTUP;
	            					mStartAndStopButton.setText(R.string.done);
                				} else {
		            				// Get next time
		            				mCurrentTime = mWorkout.workoutMoves.get(mMoveIndex).getTimes().get(mTimeIndex);
			            			mTrainState = TrainState.COUNTDOWN;
                				}

		            			mDigitalTimerTextView.setAlpha(1.0f);
		            			mTimerStateTextView.setText(R.string.perform);
    	            		} else {
    	            			// Count down timer to zero, go to next move
    	            			List<Integer> times = mWorkout.workoutMoves.get(mMoveIndex).getTimes();
    	            			// Last interval of the move: with times [30, 15], mTimeIndex 1 is
    	            			// last; any earlier index moves on to the next interval of the
    	            			// same move without rest.
    	            			if (times.size() == mTimeIndex +1) {
    	            				mWhistle.start();

            						// Go to rest if there is a next move
                					if (mWorkout.workoutMoves.size() > mMoveIndex + 1) {
	                					mTrainState = TrainState.REST;
	    	            				mCurrentTime = REST_TIME;
	    	            				mMoveIndex++;
	    	            				mTimeIndex = 0;

	    	            				setVideo(getResources().getIdentifier(mWorkout.workoutMoves.get(mMoveIndex).type, "raw", getPackageName()));

	    	            				// Set the move title
	    	            				mCurrentMoveTextView.setText(getMoveTitle(mMoveIndex));

	    	            				// Set the rest indicator
	    	            				mDigitalTimerTextView.setAlpha(0.7f);
    		        					mTimerStateTextView.setText(R.string.rest);
                					} else {
                						// The last move of a round: the rest between rounds, as after Done
                						mRounds++;
                						if (mRounds < mWorkout.rounds) {
                							mTrainState = TrainState.REST_BEFORE_NEW_ROUND;
                							mCurrentTime = REST_BETWEEN_ROUNDS_TIME;
                							mMoveIndex = 0;
                							mTimeIndex = 0;
                							mRoundsCounterTextView.setText(String.valueOf(mRounds+1) + " / " + String.valueOf(mWorkout.rounds) + " " + getString(R.string.round));
                							setVideo(getResources().getIdentifier(mWorkout.workoutMoves.get(mMoveIndex).type, "raw", getPackageName()));
                							mCurrentMoveTextView.setText(getMoveTitle(mMoveIndex));
                							mTimerStateTextView.setText(R.string.rest);
                							mDigitalTimerTextView.setAlpha(0.7f);
                						} else {
                							// Workout ends
                							timerEnd();
                						}
                					}
    	            			} else {
    	            				mLongBeep.start();
    	            				mTimeIndex++;
    	            				mCurrentTime = mWorkout.workoutMoves.get(mMoveIndex).getTimes().get(mTimeIndex);
    	            			}
    	            		}
                		}
                	} else if (mTrainState == TrainState.COUNTUP) {
                		// TODO: add distance check, if meets met time, do next move
                		mCurrentTime++;
                	}

    				// Runs on every tick, including PAUSED, where the time stays frozen but is
    				// redrawn.
    				mTimerDate.setTime(mCurrentTime * 1000);
            		mDigitalTimerTextView.setText(mTimerDateFormat.format(mTimerDate));
                }
            });
		}
	}

	// Save current workout stats
	public void save() {
		// Name for training element
		EditText commentsEditText = (EditText)findViewById(R.id.save_comments_field);
		String comments = commentsEditText.getText().toString();

		// save workout
		mDiaryDataSource.open();
		// Records the start date and the planned round count mWorkout.rounds, not mRounds.
		mDiaryDataSource.createDiaryEntry(3, mWorkout, mWorkoutDate, 0, mWorkout.rounds, comments, this);
		mDiaryDataSource.close();

		// Let the user know value is saved
		Toast.makeText(getApplicationContext(), R.string.saved, Toast.LENGTH_LONG).show();

		// Reset view before finishing so we don't come back to save view if intent restarts
		mCurViewMode = VIEW_WORKOUT;

		finish();
    }

	@Override
	protected void onPause() {
	   super.onPause();

	   SharedPreferences.Editor ed = mPrefs.edit();
	   ed.putInt("view_mode", mCurViewMode);
	   ed.putString("workout_start_date", mWorkoutDate);
	   ed.commit();

	}

	@Override
	public void onResume() {
		super.onResume();

		// Check if date has changed and finish the activity
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
		Calendar cal = Calendar.getInstance();
		String curDate = dateFormat.format(cal.getTime());

		Log.v("WorkoutActivity", "onResume, workout create date: " + mWorkoutDate + ", current date " + curDate);

		// Once the day has changed since the workout started, the workout view is closed, but the
		// save view stays so the result can still be saved.
		if (!curDate.equals(mWorkoutDate)) {
			Log.v("WorkoutActivity", "onResume, ViewSwitcher state: " + String.valueOf(mViewSwitcher.getDisplayedChild()));

			if (mCurViewMode == VIEW_WORKOUT) {
				finish();
			}
		}

        // Set the video URL and start playing
		setVideo(getResources().getIdentifier(mWorkout.workoutMoves.get(mMoveIndex).type, "raw", getPackageName()));
	}

	@Override
	protected void onDestroy() {
	   super.onDestroy();

	   cancelTimers();
	   // The sound players are released with the screen.
	   if (mLongBeep != null) mLongBeep.release();
	   if (mShortBeep != null) mShortBeep.release();
	   if (mWhistle != null) mWhistle.release();

	   // Clear prefs because now workout is done with
	   SharedPreferences.Editor ed = mPrefs.edit();
	   ed.putInt("view_mode", VIEW_WORKOUT);
	   ed.putString("workout_start_date", "");
	   ed.commit();

	}

	public String getMoveTitle(int moveIndex) {
		// For example, a move with amount 20 gives its name, a new line, then "20" and the unit;
		// hard moves add a suffix.
		String moveTitle = Localization.getString(mWorkout.workoutMoves.get(moveIndex).type, this);

		if (mWorkout.workoutMoves.get(moveIndex).amount != 0) {
			moveTitle = moveTitle + "\n" +  mWorkout.workoutMoves.get(moveIndex).amount + " ";
			moveTitle = moveTitle + Localization.getString(mWorkout.workoutMoves.get(moveIndex).unit, this);
		}

		if (mWorkout.workoutMoves.get(moveIndex).isHard()) {
			moveTitle = moveTitle + " " + getString(R.string.do_hard_version);
		}

		return moveTitle;
	}

	public void setVideo(int resourceId) {
		Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + resourceId);
        mWorkoutVideoView.setVideoURI(video);
        mWorkoutVideoView.start();
	}
}
