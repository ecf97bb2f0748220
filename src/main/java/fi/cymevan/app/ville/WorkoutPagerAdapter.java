/*
 * Lays out a workout as pages: one per workout move, then one per cooldown move, then a save page.
 * In a test workout, workout-move pages become TestPageFragment; every other move page is a
 * WorkoutPageFragment, and the save page is a SaveFragment holding the whole Workout. getItem
 * fills a position-to-fragment map and destroyItem clears it, so getFragment finds a fragment only
 * while its page is live. mMeasurementIds gives one preference key per workout move, and
 * WorkoutActivity removes those keys when it finishes.
 */
package fi.cymevan.app.ville;

import android.content.Context;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import fi.cymevan.app.R;
import fi.cymevan.app.util.Workout;

import java.util.ArrayList;

public class WorkoutPagerAdapter extends FragmentStatePagerAdapter {

	private Context parentContext;
	private ArrayList<WorkoutPage> mWorkoutPages;
	private Workout mWorkout;
	/**
	 * Entry i belongs to page i for workout moves; cooldown pages have no entry.
	 */
	public ArrayList<String> mMeasurementIds;

	// live fragments by position, for getFragment
	private SparseArray<Fragment> map;


	public WorkoutPagerAdapter(FragmentManager fm, Context context, Workout workout) {
		super(fm);
		parentContext = context;
		mWorkout = workout;
		WorkoutPage workoutPage;
		mWorkoutPages = new ArrayList<WorkoutPage>();
		mMeasurementIds = new ArrayList<String>();
		map = new SparseArray<Fragment>();

		for (int i = 0; i < mWorkout.workoutMoves.size(); i++) {
			workoutPage = new WorkoutPage(mWorkout.workoutMoves.get(i));
			// A move with 3 times gets the header "<do_series1> 3 <do_series2>".
			workoutPage.header = parentContext.getString(R.string.do_series1) + " " + workoutPage.move.getTimes().size()+
					" "+parentContext.getString(R.string.do_series2);
			// Only workout-move pages can be tests, so getItem's mMeasurementIds.get(position)
			// always falls within that list.
			if (mWorkout.test)
				workoutPage.isTest = true;
			Log.v("WorkoutPagerAdapter", "WorkoutPage " + workoutPage.move.typeId + " " + workoutPage.header);

			mWorkoutPages.add(workoutPage);
			mMeasurementIds.add("meas_"+workoutPage.move.typeId);
		}

		// Cooldown pages follow all workout pages and keep isTest false.
		for (int i = 0; i < mWorkout.cooldownMoves.size(); i++) {
			workoutPage = new WorkoutPage(mWorkout.cooldownMoves.get(i));
			workoutPage.header = parentContext.getString(R.string.cooldown_moves);
			mWorkoutPages.add(workoutPage);
		}
	}

	@Override
	public Fragment getItem(int position) {
		Log.v("WorkoutPagerAdapter", "getting page fragment for position "+String.valueOf(position));
		Fragment fragment;
		// With 4 workout and 2 cooldown moves, positions 0 to 5 are moves and 6 is the save page.
		if (position < mWorkoutPages.size()) {
			if (mWorkoutPages.get(position).isTest)	
				fragment = new TestPageFragment();
			else
				fragment = new WorkoutPageFragment();

			Bundle args = new Bundle();
			args.putParcelable("workout_page_object", mWorkoutPages.get(position)); 
			if (position == 0)
				args.putBoolean("first", true);
			if (mWorkoutPages.get(position).isTest)
				args.putString("measure_id", mMeasurementIds.get(position));
			fragment.setArguments(args);
			// Recording the fragment here is what lets getFragment reach it while it is live.
			map.put(position, fragment);

		} else { // save view is opened
			fragment = new SaveFragment();
			Bundle args = new Bundle();
			args.putParcelable("workout_object", mWorkout);
			fragment.setArguments(args);
			map.put(position, fragment);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The entry is removed before the base class destroys the fragment, so getFragment returns
		// null for pages that are no longer live.
		map.remove(position);
		super.destroyItem(container, position, object);

	}


	@Override
	public int getCount() {
		// +1 for the save page
		return mWorkoutPages.size() + 1;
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
		try {
			// A BadParcelableException from the base class is logged here instead of being thrown
			// on.
			super.finishUpdate(container);
		} catch (BadParcelableException e) {
			Log.e("WorkoutPagerAdapter", "BadParcelableException", e);
		}
	}

	/**
	 * Returns null for any position not currently instantiated, and WorkoutActivity checks for
	 * that.
	 */
	public Fragment getFragment(int pos)
	{
		return map.get(pos);
	}
}
