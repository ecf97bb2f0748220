/*
 * Turns a Workout into the ordered pages of a pager. For each round it makes one page per workout
 * move, headed with the round number, then one page per cooldown move, and finally one save page.
 * getItem builds a fresh fragment for a position from that page list: a test page, a plain move
 * page or SaveFragment. It records each one in a position map that destroyItem clears, so
 * getFragment can reach pages that are currently alive. Positions below the page-list size are
 * move pages, and the position equal to that size is the save page.
 */
package fi.cymevan.app.valepa;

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
     * Holds one id per workout-move page, in page order, so it lines up with the first rounds ×
     * moves pages; cooldown pages get none. Ids use the move index, so they repeat each round: two
     * rounds of three moves give meas_0, meas_1, meas_2, meas_0, meas_1, meas_2.
     */
    public ArrayList<String> mMeasurementIds;

    /**
     * Fragments made by getItem, keyed by position; entries leave in destroyItem.
     */
    private SparseArray<Fragment> map;

    public WorkoutPagerAdapter(FragmentManager fm, Context context, Workout workout) {
        super(fm);
        parentContext = context;
        mWorkout = workout;
        mWorkoutPages = new ArrayList<WorkoutPage>();
        mMeasurementIds = new ArrayList<String>();

        map = new SparseArray<Fragment>();

        int i;
        for (int roundIndex=0;roundIndex<mWorkout.rounds;roundIndex++) {
            for (i=0;i<mWorkout.workoutMoves.size();i++ ) {
                WorkoutPage workoutPage = new WorkoutPage(mWorkout.workoutMoves.get(i));
                workoutPage.header = parentContext.getString(R.string.round) + " " + (roundIndex + 1) + "/" + mWorkout.rounds;
                // A test move gets a jump target of its move index plus one, counted within the
                // round, and its own button text.
                if (mWorkout.workoutMoves.get(i).type.contains("test")) {
                    workoutPage.indexToJump = i + 1;
                    workoutPage.jumpButtonText = context.getString(R.string.save_and_and_to_next);
                }
                Log.v("WorkoutPagerAdapter", "WorkoutPage " + workoutPage.move.type + " " + workoutPage.header);
                mWorkoutPages.add(workoutPage);
                mMeasurementIds.add("meas_" + i);
            }
        }
        for (i=0;i<mWorkout.cooldownMoves.size();i++ ) {
            WorkoutPage workoutPage = new WorkoutPage(mWorkout.cooldownMoves.get(i));
            workoutPage.header = parentContext.getString(R.string.cooldown_moves);
            mWorkoutPages.add(workoutPage);
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        Log.v("WorkoutPagerAdapter", "getting page fragment for position " + String.valueOf(position));
        if (position < mWorkoutPages.size()) {
            if (mWorkoutPages.get(position).move.type.contains("test")) {
                fragment = new TestPageFragment();
            } else {
                fragment = new WorkoutPageFragment();
            }
            Bundle args = new Bundle();
            args.putParcelable("workout_page_object",mWorkoutPages.get(position));
            if (position == 0) {
                args.putBoolean("first",true);
            }
            if (mWorkoutPages.get(position).move.type.contains("test")) {
                args.putString("measure_id", mMeasurementIds.get(position));
            }
            fragment.setArguments(args);
            map.put(position, fragment);
        } else {
            fragment = new SaveFragment();
            Bundle args = new Bundle();
            args.putParcelable("workout_object",mWorkout);
            fragment.setArguments(args);
            map.put(position, fragment);
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        map.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // Adds one for the save page: two rounds of three moves plus two cooldown moves give 8
        // move pages and a count of 9, and position 8 shows SaveFragment.
        return (mWorkoutPages.size() + 1);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (position < mWorkoutPages.size() ? mWorkoutPages.get(position).header : parentContext.getString(R.string.save_view_title));
    }


    @Override
    public void finishUpdate(ViewGroup container) {
        // A BadParcelableException raised by the superclass while finishing the update is logged
        // instead of propagated.
        try {
            super.finishUpdate(container);
        } catch (BadParcelableException e) {
            Log.e("WorkoutPagerAdapter", "BadParcelableException", e);
        }

    }

    /**
     * Returns null for a position never built or already destroyed.
     */
    public Fragment getFragment(int pos) {
        return map.get(pos);
    }
}
