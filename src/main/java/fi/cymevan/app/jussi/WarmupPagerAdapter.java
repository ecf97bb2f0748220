/*
 * Turns the workout's warmup moves into swipeable pages. The constructor builds one WarmupPage per
 * move, in order, and stores them. getItem wraps the page at a position in a new
 * WarmupPageFragment, passing the page and its flags through the argument Bundle. getCount and
 * getPageTitle read the same list, so the page count equals the number of warmup moves.
 */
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
import fi.cymevan.app.util.Workout;

import java.util.ArrayList;

/*
 * Class for building warmup Fragment pages
 */
public class WarmupPagerAdapter extends FragmentStatePagerAdapter {

    private Workout mWorkout;
    /**
     * One entry per warmup move, in the workout's order; filled once in the constructor and only
     * read afterwards.
     */
    private ArrayList<WarmupPage> mWarmupPages;

    private Context parentContext;

    public WarmupPagerAdapter(FragmentManager fm, Context context, Workout workout) {
        super(fm);
        parentContext = context;
        mWorkout = workout;

        mWarmupPages = new ArrayList<WarmupPage>();

        // Iterate through warmup moves
        for(int i=0; i<mWorkout.warmupMoves.size(); i++) {

            // Create new page object
            WarmupPage warmupPage = new WarmupPage(mWorkout.warmupMoves.get(i));
            warmupPage.header = parentContext.getString(R.string.warmup_moves);

            // Add 'jump to workout' button to last page
            if (i+1 == mWorkout.warmupMoves.size()) {
                // Only the final iteration sets this, so only the last page carries the button
                // text; with a single move, that page is both first and last.
                warmupPage.jumpButtonText = context.getString(R.string.move_to_workout);
            }

            // Add to warmup pages list
            mWarmupPages.add(warmupPage);
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment warmupPageFragment = new WarmupPageFragment();
        Bundle args = new Bundle();

        // Set page object
        args.putParcelable("workout_page_object", mWarmupPages.get(position));
        args.putInt("repeat", 2);

        // Mark first item
        if (position==0) {
            args.putBoolean("first", true);
        }

        // Mark last item
        if (position==mWarmupPages.size()-1) {
            // Example with three pages: position 2 gets repeat 4 and the last flag, and positions
            // 0 and 1 get repeat 2. With one page, position 0 gets both flags and repeat 4.
            args.putInt("repeat", 4);
            args.putBoolean("last", true);
        } else {
            args.putInt("repeat", 2);
        }

        warmupPageFragment.setArguments(args);
        return warmupPageFragment;
    }

    @Override
    public int getCount() { return mWarmupPages.size(); }

    @Override
    public CharSequence getPageTitle(int position) {

        // Default page titles
        if (position < mWarmupPages.size()) {
            // Positions at or past the list size get the save view title instead of a move header.
            return mWarmupPages.get(position).header;
        } else {
            return parentContext.getString(R.string.save_view_title);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container)
    {
        try
        {
            // A BadParcelableException thrown while the superclass commits fragment changes is
            // logged here and not rethrown.
            super.finishUpdate(container);
        }
        catch (BadParcelableException e) {
            Log.e("WarmupPagerAdapter", "BadParcelableException", e);
        }
    }
}
