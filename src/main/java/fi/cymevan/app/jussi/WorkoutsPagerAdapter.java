package fi.cymevan.app.jussi;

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

/**
 * Pager with one page per week. Each page is a DaysWorkoutFragment built from the workout at the
 * same index of the schedule.
 */
public class WorkoutsPagerAdapter extends FragmentStatePagerAdapter {

	private Context parentContext;
	private Schedule mTrainingSchedule;
	
	/**
	 * Constructor expects a reference to the activity's context.
	 * @param fm
	 * @param context
	 * @param schedule
	 */
    public WorkoutsPagerAdapter(FragmentManager fm, Context context, Schedule schedule) {
        super(fm);
        parentContext = context;
        mTrainingSchedule = schedule;
    }

    /**
     * This method is performed when WorkoutPager tries to create pages.
     * Arguments for the pages must be created here.
     */
    @Override
    public Fragment getItem(int position) {
    	Log.v("WorkoutPagerAdapter", "getting page fragment for position "+String.valueOf(position));
        Fragment fragment = new DaysWorkoutFragment();
        Bundle args = new Bundle();
        // The page position indexes schedule.workouts directly, so the schedule must hold at least
        // getCount() workouts. The key "workout_object" is the one the page fragment reads back.
        args.putParcelable("workout_object", mTrainingSchedule.workouts.get(position));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * JussiMainActivity clamps the selected week to 0..5, which matches these 6 pages.
     */
    @Override
    public int getCount() {
        // This pager will always have only 6 pages
        return 6;
    }
    
    /**
     * Returns title for the page at the given position
     */
    @Override
    public CharSequence getPageTitle(int position) {
    	// Titles are 1-based: position 0 gives "1. " followed by the week string.
    	return new StringBuilder()
    	.append(String.valueOf(position+1))
    	.append(". ")
    	.append(parentContext.getString(R.string.week))
    	.toString();
    }

    /**
     * Catches and logs a BadParcelableException that can be thrown
     * when the state of the pager is saved or restored.
     */
    @Override
    public void finishUpdate(ViewGroup container) {
    	try {
    		// The exception is logged and swallowed so that saving or restoring the pager state
    		// does not crash the activity.
    		super.finishUpdate(container);
    	} catch (BadParcelableException e) {
    		Log.e("WorkoutPagerAdapter", "BadParcelableException", e);
    	}
    }
    
}
