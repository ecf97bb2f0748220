/*
 * Builds one WorkoutPage per warmup move and serves each to a ViewPager as a WarmupPageFragment,
 * marking the first and last positions in the fragment arguments. Only the last page gets jump
 * button text, chosen by whether the workout is a test. The page count equals the number of warmup
 * moves.
 */
package fi.cymevan.app.ville;

import android.content.Context;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import fi.cymevan.app.R;
import fi.cymevan.app.util.Workout;

import java.util.ArrayList;

public class WarmupPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<WorkoutPage> mWorkoutPages;
	private Workout mWorkout;
	private Context parentContext;


	public WarmupPagerAdapter(FragmentManager fm, Context context, Workout workout) {
		super(fm);
		parentContext = context;
		mWorkout = workout;
		WorkoutPage workoutPage;
		mWorkoutPages = new ArrayList<WorkoutPage>();
		for (int i = 0; i < mWorkout.warmupMoves.size(); i++) {
			workoutPage = new WorkoutPage(mWorkout.warmupMoves.get(i));
			// Only the last move matches; with 3 warmup moves, i = 2 gets the text.
			if (i + 1 == mWorkout.warmupMoves.size()) {
				if (mWorkout.test)
					workoutPage.jumpButtonText = context.getString(R.string.move_to_test);
				else
					workoutPage.jumpButtonText = context.getString(R.string.move_to_workout);

			}
			mWorkoutPages.add(workoutPage);
		}

	}

	@Override
	public Fragment getItem(int position) {
		Fragment warmupPageFragment = new WarmupPageFragment(); 
		Bundle args = new Bundle();
		// Each fragment gets the WorkoutPage through its Bundle, so the page is rebuilt from the
		// parcel when the fragment is recreated.
		args.putParcelable("workout_page_object", mWorkoutPages.get(position)); 
		if (position == 0)
			args.putBoolean("first", true);
		// With a single warmup move, position 0 gets both "first" and "last".
		if (position == mWorkoutPages.size() - 1)
			args.putBoolean("last", true);
		warmupPageFragment.setArguments(args);
		return warmupPageFragment;
	}

	@Override
	public int getCount() {
		return mWorkoutPages.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (position < mWorkoutPages.size())
			return mWorkoutPages.get(position).header;
		else
			return parentContext.getString(R.string.save_view_title);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		// A BadParcelableException from the base class is logged here instead of being thrown on.
		try {
			super.finishUpdate(container);
		} catch (BadParcelableException e) {
			Log.e("WarmupPagerAdapter", "BadParcelableException", e);
		}
	}

}
