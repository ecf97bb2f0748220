/*
 * Hosts the warm-up pages. onCreate takes a Workout from the launching intent, builds a
 * WarmupPagerAdapter over it, and binds that adapter to the ViewPager. When the jump_to_save flag
 * is set, it opens on the last page. The fragments on the pages fetch the same Workout through
 * getWorkout.
 */
package fi.cymevan.app.jussi;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;

import fi.cymevan.app.R;
import fi.cymevan.app.util.Workout;

public class WarmupActivity extends FragmentActivity {

	private WarmupPagerAdapter mWarmupPagerAdapter;
	private ViewPager mViewPager;

	private Workout mWorkout;

	private Boolean mJumpToSave;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jussi_activity_warmup);

		mWorkout = (Workout) getIntent().getParcelableExtra("workout_object");
		mJumpToSave = getIntent().getBooleanExtra("jump_to_save", false);

		// Without a workout no adapter or pager is set up, and mViewPager stays null, which the
		// jump check below guards against.
		if (mWorkout != null) {
			mWarmupPagerAdapter = new WarmupPagerAdapter(getSupportFragmentManager(), this, mWorkout);
	
			mViewPager = (ViewPager) findViewById(R.id.pager);
			mViewPager.setAdapter(mWarmupPagerAdapter);
			mViewPager.setOffscreenPageLimit(0);
		} else {
			Log.e("WarmupActivity", "No Workout data!");
		}
		
		if (mJumpToSave && mViewPager != null) {
			// The last index is the count minus one, so with 5 pages the pager opens at index 4.
			mViewPager.setCurrentItem(mViewPager.getAdapter().getCount() - 1);
		}
	}

	/**
	 * Returns the Workout as read from the intent; WarmupPageFragment forwards it to
	 * WorkoutActivity.
	 */
	public Workout getWorkout() {
		return mWorkout;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
