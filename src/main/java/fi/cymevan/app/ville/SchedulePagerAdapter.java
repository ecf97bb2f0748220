/*
 * Feeds schedule pages to a ViewPager, one per workout in the schedule, each built fresh in
 * getItem as a ScheduleFragment with its position and workout as arguments. Page count and titles
 * come from the same workouts list. A BadParcelableException raised while the base class finishes
 * an update is logged and not rethrown.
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
import fi.cymevan.app.util.Schedule;

public class SchedulePagerAdapter extends FragmentStatePagerAdapter {
    private Context parentContext;
    private Schedule mTrainingSchedule;

    public SchedulePagerAdapter(FragmentManager fm, Context context, Schedule schedule) {
		super(fm);
        parentContext = context;
        mTrainingSchedule = schedule;
	}

	@Override
	public Fragment getItem(int position) {
		Log.v("SchedulePagerAdapter", "getting page fragment for position "
				+ String.valueOf(position));
		Fragment fragment = new ScheduleFragment();
		Bundle args = new Bundle();
		args.putInt("index", position);
        // These keys must match the ones ScheduleFragment.onCreateView reads.
        args.putParcelable("workout_object", mTrainingSchedule.workouts.get(position));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
        return mTrainingSchedule.workouts.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
        String title;
        // A week of 0 falls back to the workout's type string; week 2 gives "2. " followed by the
        // week string.
        if (mTrainingSchedule.workouts.get(position).week != 0) {
            title = mTrainingSchedule.workouts.get(position).week + ". "
                    + parentContext.getString(R.string.week);
        } else {
            title = mTrainingSchedule.workouts.get(position).typeString(parentContext);
        }

		return title;
	}

    @Override
    public void finishUpdate(ViewGroup container) {
        // State restore in the base class can fail on a bad parcel; catching it here keeps the
        // pager running with only a log entry.
        try {
            super.finishUpdate(container);
        } catch (BadParcelableException e) {
            Log.e("SchedulePagerAdapter", "BadParcelableException", e);
        }
    }
}
