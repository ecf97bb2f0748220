/*
 * Hosts the workout pages in a ViewPager fed by WorkoutPagerAdapter, using the workout parcelled
 * into the launching intent. For typeId 13 or 14 it listens for page changes. On reaching the last
 * page, it builds one line per workout move from the measurements stored in shared preferences and
 * hands the text to the save fragment as its comment. An intent flag can open the pager straight
 * at the save page.
 */
package fi.cymevan.app.valepa;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;

import fi.cymevan.app.R;
import fi.cymevan.app.util.Localization;
import fi.cymevan.app.util.Workout;

public class WorkoutActivity extends FragmentActivity {
    
	private ViewPager mViewPager;
	private WorkoutPagerAdapter mWorkoutPagerAdapter;
	private Workout mWorkout;
	/**
	 * Set from the "jump_to_save" extra; when it is true, onCreate moves straight to the save
	 * page.
	 */
	private Boolean mJumpToSave;
	/**
	 * Comes from the "index" extra, -1 when absent, and is read back through getIndex.
	 */
	private int mIndex;
	private SharedPreferences mPrefs;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		setContentView(R.layout.valepa_activity_workout);
		mWorkout = getIntent().getParcelableExtra("workout_object");
		mJumpToSave = getIntent().getBooleanExtra("jump_to_save", false);
		mIndex = getIntent().getIntExtra("index", -1);
		
		mPrefs = getSharedPreferences("valepaAppPreferences", MODE_PRIVATE);
		
		
		if (mWorkout != null) {
			mWorkoutPagerAdapter = new WorkoutPagerAdapter(getSupportFragmentManager(), this, mWorkout);
			
			mViewPager = (ViewPager) findViewById(R.id.pager);
			mViewPager.setAdapter(mWorkoutPagerAdapter);
	    	// ViewPager raises any limit below 1 to its default of 1, so the neighbouring pages
	    	// are still created.
	    	mViewPager.setOffscreenPageLimit(0);
	    	 if (mWorkout.typeId == 13 || mWorkout.typeId == 14) {
		        	mViewPager.setOnPageChangeListener( new ViewPager.SimpleOnPageChangeListener() {

		    			@Override
		    			public void onPageSelected(int position) {
		    				
		    				
		    				Log.d("workout ViewPager", "onPageSelected: " + String.valueOf(position));
		    				// The last page, after every round and the cooldown, is the save page.
		    				if (position == mWorkoutPagerAdapter.getCount() - 1) {
		    					String measurements = "";
		    					for (int i = 0; i < mWorkout.workoutMoves.size(); i++) {
		    						measurements += Localization.getString(mWorkout.workoutMoves.get(i).type, WorkoutActivity.this);
		    						// Entry i of the adapter's mMeasurementIds is the preference
		    						// key for move i. A missing value gives an empty string, so
		    						// that line reads "name: m". Two moves give two such lines
		    						// joined by a newline.
		    						measurements += ": " + mPrefs.getString(mWorkoutPagerAdapter.mMeasurementIds.get(i), "") + "m";
		    						if( i + 1 < mWorkout.workoutMoves.size() ) {
		    							measurements += "\n";
		    						}
		    					}
		    					// The null check skips setting the comment when the adapter
		    					// returns no fragment for the position.
		    					SaveFragment saveFragment = (SaveFragment)mWorkoutPagerAdapter.getFragment(position);
		    					if (saveFragment != null) {
		    						saveFragment.setComment(measurements);
		    					}
		    				}
		    			}		    			
		    		});
		        }
		} else {
			Log.e("WorkoutActivity", "No Workout data!");
		}
		
		if (mJumpToSave) {
			// For 3 workout moves, 2 rounds and 2 cooldown moves, this is 3*2+2+1 = 9, so the
			// pager goes to position 8.
			int save_index = mWorkout.workoutMoves.size() * mWorkout.rounds + mWorkout.cooldownMoves.size() + 1;
			
			mViewPager.setCurrentItem(save_index - 1);
		}
		
	}
	

	public int getIndex() {
		return mIndex;
	}
	
	@Override
	protected void onPause(){
	   super.onPause();
	   
	}
	
	@Override
	public void onResume(){
	   super.onResume();
	   
	}
	
	@Override
	protected void onDestroy(){
	   super.onDestroy();
	   
	   // Stored measurements are cleared when the workout is left, so the next workout starts
	   // without them; a rotation keeps them. commit writes synchronously.
	   if (!isFinishing()) {
		   return;
	   }
	   SharedPreferences.Editor ed = mPrefs.edit();
	   for (int i = 0; i < mWorkout.workoutMoves.size(); i++) {
		   ed.remove(mWorkoutPagerAdapter.mMeasurementIds.get(i));
	   }
	   ed.commit();
	}
	
}
