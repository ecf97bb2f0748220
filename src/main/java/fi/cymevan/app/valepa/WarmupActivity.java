/*
 * Hosts a pager of warm-up pages for one workout passed in the starting intent, and gives callers
 * that workout and an index through getters. When the "jump_to_save" extra is set, it opens on the
 * last page. The lifecycle overrides after onCreate only call super.
 */
package fi.cymevan.app.valepa;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;

import fi.cymevan.app.R;
import fi.cymevan.app.util.Workout;

public class WarmupActivity extends FragmentActivity {

    private WarmupPagerAdapter mWarmupPagerAdapter;
    private ViewPager mViewPager;
    private Workout mWorkout;
    private Boolean mJumpToSave;
    /**
     * Read from the "index" extra; it is -1 when the intent lacks it.
     */
    private int mIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.valepa_activity_workout);

        mWorkout = getIntent().getParcelableExtra("workout_object");
        mJumpToSave = getIntent().getBooleanExtra("jump_to_save", false);
        mIndex = getIntent().getIntExtra("index", -1);

        if(mWorkout != null) {
            // ViewPager and its adapters use support library
            // fragments, so use getSupportFragmentManager.
            mWarmupPagerAdapter =
                    new WarmupPagerAdapter(getSupportFragmentManager(), this, mWorkout);
            mViewPager = (ViewPager) findViewById(R.id.pager);
            mViewPager.setAdapter(mWarmupPagerAdapter);
            // ViewPager raises any limit below 1 to 1, so one page on each side is still kept.
            mViewPager.setOffscreenPageLimit(0);
        } else {
            Log.e("WarmupActivity", "No Workout data!");
        }

        // This checks mWorkout because the adapter and pager exist only when it is set; with six
        // pages, getCount()-1 opens page 5.
        if(mJumpToSave && mWorkout != null) {
            // Jump to the last page
            mViewPager.setCurrentItem(mWarmupPagerAdapter.getCount()-1);
        }

    }

    /**
     * Returns null when the intent carried no workout.
     */
    public Workout getWorkout() {
        return mWorkout;
    }

    public int getIndex() {
        return mIndex;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

    }
}
