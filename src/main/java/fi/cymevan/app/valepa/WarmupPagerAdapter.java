/*
 * Turns the workout's warmup moves into pager pages, one new WarmupPageFragment per position. The
 * constructor builds the WorkoutPage list once, giving every page the same warmup header. It gives
 * only the last page a jump button, whose label depends on whether the first workout move's type
 * contains "test". getItem then parcels one page into a fresh fragment's arguments, together with
 * its repeat count and its first and last flags.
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
import fi.cymevan.app.util.Workout;

import java.util.ArrayList;

public class WarmupPagerAdapter extends FragmentStatePagerAdapter {
	
	private Context parentContext;
	private Workout mWorkout;
	private ArrayList<WorkoutPage> mWorkoutPages;
	
	public WarmupPagerAdapter(FragmentManager fm, Context context, Workout workout) {
		super(fm);
		
		parentContext = context;
		mWorkout = workout;
		
		mWorkoutPages = new ArrayList<WorkoutPage>();
		for (int i = 0; i < mWorkout.warmupMoves.size(); i++) {
			WorkoutPage workoutPage = new WorkoutPage(mWorkout.warmupMoves.get(i));
			workoutPage.header = parentContext.getString(R.string.warmup_moves);
			
			if (i + 1 == mWorkout.warmupMoves.size()) {
				// This reads workoutMoves.get(0), so a workout with warmup moves needs at least
				// one workout move.
				if (mWorkout.workoutMoves.get(0).type.contains("test")) {
					workoutPage.jumpButtonText = context.getString(R.string.move_to_test);
				} else {
					workoutPage.jumpButtonText = context.getString(R.string.move_to_workout);
				}
				
			}
			
			mWorkoutPages.add(workoutPage);
		}
		

	}

    @Override
    public Fragment getItem(int position) {
    	Fragment warmupPageFragment = new WarmupPageFragment();
    	Bundle args = new Bundle();
    	args.putParcelable("workout_page_object", mWorkoutPages.get(position));
    	args.putInt("repeat", 2);
    	
    	if	(position == 0 ) {
    		args.putBoolean("first", true);
    	}
    	// The last page repeats 4 times and every other page 2. With three pages, positions 0 and
    	// 1 get 2 and position 2 gets 4. A single page is both first and last.
    	if (position == mWorkoutPages.size() - 1 ) {
    		args.putInt("repeat", 4);
    		args.putBoolean("last", true);
    	} else {
    		args.putInt("repeat", 2);
    	}
    	warmupPageFragment.setArguments(args);
        return warmupPageFragment;
    }
    
    @Override
    public int getCount() {
        return mWorkoutPages.size();
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
    	// Positions past the end of the list fall back to the save view title.
    	return position < mWorkoutPages.size() ? mWorkoutPages.get(position).header : parentContext.getString(R.string.save_view_title);
    }
    
	@Override
	public void finishUpdate(ViewGroup container) {
	    // A BadParcelableException from the base class is logged here instead of propagating to
	    // the caller.
	    try {
	        super.finishUpdate(container);
	    } catch (BadParcelableException e) {
	        Log.e("WarmupPagerAdapter", "BadParcelableException", e);
	    }
	    
	}
}
