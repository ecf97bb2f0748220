/*
 * Feeds the schedule pager one ScheduleFragment per workout in the given Schedule. Each page
 * receives its position as "index" and its workout as "workout_object". Page titles show the week
 * number, or the workout's type string when week is 0. A BadParcelableException thrown while
 * finishing a pager update is logged and not rethrown.
 */
package fi.cymevan.app.valepa;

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

public class SchedulePagerAdapter extends FragmentStatePagerAdapter
{

	private Schedule mTrainingSchedule;
	private Context parentContext;

	public SchedulePagerAdapter(FragmentManager fm, Context context, Schedule schedule) {
		super(fm);
		parentContext = context;
		mTrainingSchedule = schedule;
	}

	@Override
	public Fragment getItem(int position)
	{
		Log.v("SchedulePagerAdapter","getting page fragment for position " + String.valueOf(position));
		// A fresh fragment is built on each call. FragmentStatePagerAdapter saves and restores
		// page state around it.
		Fragment fragment = new ScheduleFragment();
		Bundle args = new Bundle();
		args.putInt("index", position);
		args.putParcelable("workout_object", mTrainingSchedule.workouts.get(position));
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public int getCount()
	{
		return mTrainingSchedule.workouts.size();
	}
	
	@Override
	public CharSequence getPageTitle(int position) 
	{
		
		String title;
		// For example, week 3 gives "3. " plus the localized week label. Week 0 falls back to the
		// type name.
		if (mTrainingSchedule.workouts.get(position).week != 0)
			title = mTrainingSchedule.workouts.get(position).week + ". " + parentContext.getString(R.string.week);
		else
			title = mTrainingSchedule.workouts.get(position).typeString(parentContext);
		
		return title;
	}
	
	@Override
	public void finishUpdate(ViewGroup container) {
	    // Catching the exception keeps the pager running. The failed update is only logged, not
	    // retried.
	    try {
	        super.finishUpdate(container);
	    } catch (BadParcelableException e) {
	        Log.e("SchedulePagerAdapter", "BadParcelableException", e);
	    }
	}
	
}
