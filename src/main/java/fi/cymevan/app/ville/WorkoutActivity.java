/*
 * Reads a Workout, a jump-to-save flag and an index from the launching Intent, then pages through
 * workout moves, cooldown moves and a final save page with a WorkoutPagerAdapter. In a test
 * workout, selecting the last page asks the live SaveFragment to set its measurements. When the
 * activity finishes, it removes the measurement preference keys the adapter built.
 */
package fi.cymevan.app.ville;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;

import fi.cymevan.app.R;
import fi.cymevan.app.util.Workout;

public class WorkoutActivity extends FragmentActivity {

	private ViewPager mViewPager;

	private Workout mWorkout;
	private Boolean mJumpToSave;
	private SharedPreferences mPrefs;
	private int mIndex;

	public int getIndex() {
		return mIndex;
	}

	private WorkoutPagerAdapter mWorkoutPagerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ville_activity_workout);

		mWorkout = (Workout) getIntent().getParcelableExtra("workout_object");
		mJumpToSave = getIntent().getBooleanExtra("jump_to_save", false);
		// The index is -1 when the Intent has no "index" extra, and it is exposed through
		// getIndex.
		mIndex = getIntent().getIntExtra("index", -1);

		// The fragments read the same preferences file, so values removed here are gone for them
		// too.
		mPrefs = getSharedPreferences("villeAppPreferences", MODE_PRIVATE);

		if (mWorkout != null) {
			mWorkoutPagerAdapter = new WorkoutPagerAdapter(getSupportFragmentManager(), this, mWorkout);
			mViewPager = (ViewPager) findViewById(R.id.pager);
			mViewPager.setAdapter(mWorkoutPagerAdapter);
			// ViewPager raises limits below 1 to 1, so neighbouring pages are still built.
			mViewPager.setOffscreenPageLimit(0);
			if (mWorkout.test) {
				mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						Log.d("workout ViewPager", "onPageSelected: " + String.valueOf(position));
						// The save page is the last one, after the workout and cooldown moves.
						// getFragment returns null when that page is not live, so the call is
						// skipped then.
						if (position == mWorkoutPagerAdapter.getCount() - 1) {
							SaveFragment saveFragment = (SaveFragment)mWorkoutPagerAdapter.getFragment(position);
							if (saveFragment != null)
								saveFragment.setMeasurements();
						}
					}
				});
			}
		} else {
			Log.e("WorkoutActivity", "No Workout data!");
		}

		if (mJumpToSave) {
			final int positionToJump;
			// ViewPager.setCurrentItem counts from zero
			positionToJump = (mWorkout.workoutMoves.size() * mWorkout.rounds + mWorkout.cooldownMoves.size()) + 1;
			mViewPager.setCurrentItem(positionToJump - 1);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// on leaving the workout clear the typed measurements
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A rotation keeps the typed results.
		if (!isFinishing()) {
			return;
		}
		// Runs only when finishing. mMeasurementIds has exactly one "meas_<typeId>" key per
		// workout move, so this loop removes each one.
		SharedPreferences.Editor ed = mPrefs.edit();
		for (int i = 0; i < mWorkout.workoutMoves.size(); i++) {
			ed.remove(mWorkoutPagerAdapter.mMeasurementIds.get(i));
		}
		// commit writes synchronously, before the activity is gone.
		ed.commit();
	}
}
