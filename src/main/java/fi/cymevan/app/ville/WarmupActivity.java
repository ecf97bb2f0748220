/*
 * Shows the warm-up pages of one Workout passed in the intent, using a ViewPager fed by
 * WarmupPagerAdapter. It exposes that workout and its index so the page fragments can start the
 * workout activity, and it opens on the last page when jump_to_save is set.
 */
package fi.cymevan.app.ville;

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
	/**
	 * Taken from the index extra (-1 when absent) and passed on unchanged through getIndex.
	 */
	private int mIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ville_activity_workout);

		mWorkout = (Workout) getIntent().getParcelableExtra("workout_object");
		mJumpToSave = getIntent().getBooleanExtra("jump_to_save", false);
		mIndex = getIntent().getIntExtra("index", -1);

		if (mWorkout != null) {
			mWarmupPagerAdapter = new WarmupPagerAdapter(getSupportFragmentManager(), this, mWorkout);
			mViewPager = (ViewPager) findViewById(R.id.pager);
			mViewPager.setAdapter(mWarmupPagerAdapter);
			// ViewPager raises any limit below 1 to 1, so one neighbouring page on each side is
			// still kept alive.
			mViewPager.setOffscreenPageLimit(0);
		} else {
			Log.e("WarmupActivity", "No Workout data!");
		}

		//Jump directly to the last warm-up page if requested.
		if(mJumpToSave && mWorkout != null){
			// getCount() - 1 is the last page; with 5 pages the pager opens at index 4.
			mViewPager.setCurrentItem(mWarmupPagerAdapter.getCount() -1);
		}
	}

	public Workout getWorkout() {
		return mWorkout;
	}

	public int getIndex() {
		return mIndex;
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
