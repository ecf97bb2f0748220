/*
 * Supplies the week pages of a pager. Each request builds a new DaysWorkoutFragment whose
 * "workout_object" argument is the schedule's workout at the same position. The page count is
 * fixed at 6, titles number the weeks from 1, and a BadParcelableException raised during the
 * pager's update pass is logged rather than thrown.
 */
package fi.cymevan.app.noora;

import android.content.Context;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import fi.cymevan.app.R;
import fi.cymevan.app.util.Schedule;

public class WorkoutsPagerAdapter extends FragmentStatePagerAdapter {
	private Context parentContext;
	private Schedule mTrainingSchedule;

	public WorkoutsPagerAdapter(FragmentManager fm, Context parent, Schedule schedule) {
		super(fm);

		parentContext = parent;
		mTrainingSchedule = schedule;
	}

	@Override
	public Fragment getItem(int i) {
		Log.v("WorkoutPagerAdapter", "getting page fragment for position " + String.valueOf(i));

		Fragment fragment = new DaysWorkoutFragment();
		Bundle args = new Bundle();

		// Get training from schedule
		args.putParcelable("workout_object", mTrainingSchedule.workouts.get(i));

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		// TODO: get from previous screen
		return  6;	//number of pages to display
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String weekString = parentContext.getString(R.string.week);
		// Positions are zero-based, so position 0 gives "1. " followed by the localized week word.
		return String.valueOf(position + 1) + ". " + weekString;
	}

	/**
	 * Catch BadParcelableException so that the error is not shown.
	 */
	@Override
	public void finishUpdate(ViewGroup container) {
	   try {
	      super.finishUpdate(container);
	   } catch (BadParcelableException exception) {
	      Log.e("WorkoutPagerAdapter", "BadParcelableException", exception);
	   }
	}
}
