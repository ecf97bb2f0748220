/*
 * Feeds a three-page ViewPager with workout fragments from a Schedule, choosing each page's
 * workout from the current day number. getItem builds a fragment and passes it the workout and the
 * day it was built. getItemPosition compares that stored day with today, so a data-set refresh
 * rebuilds pages only after the day has changed. finishUpdate keeps a BadParcelableException from
 * the pending fragment commit from escaping.
 */
package fi.cymevan.app;

import android.content.Context;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.ViewGroup;

import fi.cymevan.app.util.Schedule;

import java.util.Date;
import java.util.Locale;

public class WorkoutsPagerAdapter extends FragmentStatePagerAdapter {
	private Schedule trainingSchedule;
	private Context parentContext;

	public WorkoutsPagerAdapter(FragmentManager fm, Context c, Schedule schedule) {
		super(fm);
		parentContext = c;
		trainingSchedule = schedule;			
	}

	@Override
	public Fragment getItem(int position) {
		Log.v("WorkoutPagerAdapter", "getting page fragment for position "+String.valueOf(position));
		Date d = new Date();
		// This counts whole days since the epoch in UTC by integer division of milliseconds.
		// getItemPosition uses the same formula, so the two values compare exactly.
		long currentDays = d.getTime() / DateUtils.DAY_IN_MILLIS;
		//Get workout for correct day. Position 0 is yesterday, 1 today and 2 tomorrow.
		int dayOfTraining = (int) ((currentDays + 3 + position) % trainingSchedule.workouts.size());		
		Fragment pageFragment = new DaysWorkoutFragment();
		Bundle args = new Bundle();
		args.putParcelable("workout_object", trainingSchedule.workouts.get(dayOfTraining));
		// The build day travels with the fragment so that getItemPosition can later tell whether
		// the fragment is stale.
		args.putLong("create_day", currentDays);
		pageFragment.setArguments(args);
		return pageFragment;
	}
		
	@Override
	public int getCount() {
		// Three pages, one for yesterday, today and one for tomorrow
		return 3;
	}

	@Override
	public int getItemPosition(Object object) {
		int pos = PagerAdapter.POSITION_NONE;
		Date d = new Date();
		long currentDays = d.getTime() / DateUtils.DAY_IN_MILLIS;		
		
		//only reload if day has changed
		DaysWorkoutFragment frag = (DaysWorkoutFragment)object;
		// Fragments from another day report POSITION_NONE, so the pager destroys them and
		// recreates them through getItem. Same-day fragments keep their place. The cast assumes
		// the pager holds only DaysWorkoutFragment objects.
		if(frag.getCreateDay()!=currentDays)
		{
			Log.v("WorkoutPagerAdapter", "day changed from " +
					String.valueOf(frag.getCreateDay()) + " to " +
					String.valueOf(currentDays));
			pos = PagerAdapter.POSITION_NONE;			
		} else {
			Log.v("WorkoutPagerAdapter", "getItemPosition. Day is not changed, no need to reload DaysWorkoutFragments.");
			pos = PagerAdapter.POSITION_UNCHANGED;
		}					
		return pos;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		Locale l = Locale.getDefault();
		CharSequence label = null;
		switch (position)
		{
		case 0:
			label = parentContext.getString(R.string.title_yesterday).toUpperCase(l);
			break;
		case 1:
			label = parentContext.getString(R.string.title_today).toUpperCase(l);
			break;
		case 2:
			label = parentContext.getString(R.string.title_tomorrow).toUpperCase(l);
			break;
		}
		// Positions other than 0, 1 and 2 give null.
		return label;
	}
	
	@Override
	public void finishUpdate(ViewGroup container) {				
		try {
			// Any exception from the super call is logged and swallowed rather than rethrown.
			super.finishUpdate(container);
		} catch (BadParcelableException e )	{
			Log.e("WorkoutPagerAdapter", "BadParcelableException",e);
		}
	}	
}
