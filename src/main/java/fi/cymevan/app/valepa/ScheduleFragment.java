/*
 * One page of the schedule pager, built from the "workout_object" and "index" arguments. It shows
 * the workout's title, rounds and a compact list of its moves as child fragments. Workouts with
 * typeId 13 or 14 count as tests and get another layout, texts and navigation target. The start
 * button opens a WarmupOrWorkoutDialog targeted at this fragment, and onActivityResult turns its
 * answer into WarmupActivity or WorkoutActivity, each receiving the workout and index. Non-test
 * workouts also get a button that opens WorkoutActivity with "jump_to_save" set.
 */
package fi.cymevan.app.valepa;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fi.cymevan.app.GAHelper;
import fi.cymevan.app.R;
import fi.cymevan.app.util.Localization;
import fi.cymevan.app.util.Move;
import fi.cymevan.app.util.Workout;

import java.util.Locale;

public class ScheduleFragment extends Fragment
{
	/**
	 * Read by isTest, which onCreateView and the click handlers call, so it must be loaded before
	 * any of them run.
	 */
	public Workout mWorkout;
	/**
	 * Request code the dialog is targeted with. onActivityResult uses it to recognise that
	 * dialog's answer.
	 */
	public static final int DIALOG_FRAGMENT = 1;
	/**
	 * Position of this workout in the schedule, forwarded to every activity started from this
	 * page.
	 */
	private int mIndex;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View daysWorkoutView;
		mIndex = getArguments().getInt("index");
        mWorkout = getArguments().getParcelable("workout_object");
        
        
        // isTest reads mWorkout, so this check must follow the argument load above.
        if (isTest())
        	daysWorkoutView = inflater.inflate(R.layout.valepa_fragment_test_schedule, container,false);
        else
        	daysWorkoutView = inflater.inflate(R.layout.valepa_fragment_schedule, container,false);
        
        Typeface fontExtraBold = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-ExtraBold.ttf");
        Typeface fontLight = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf");
        Typeface fontRegular = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
                            
        Locale locale = Locale.getDefault();
        
        TextView workoutTitle = (TextView) daysWorkoutView.findViewById(R.id.workout_title);      
        workoutTitle.setText(Localization.getString("schedule_fragment_workout_" + mWorkout.typeId + "_title", getActivity()));
        workoutTitle.setTypeface(fontLight);
        
        TextView durOrRndTextView = (TextView) daysWorkoutView.findViewById(R.id.workout_duration_or_rounds);
        durOrRndTextView.setTypeface(fontExtraBold);
        // More than one round shows, for example, "3 " plus the upper-cased rounds label.
        // Otherwise a test shows its upper-cased type string. A single-round non-test leaves the
        // layout's own text.
        if (mWorkout.rounds > 1)
           durOrRndTextView.setText(Integer.toString(mWorkout.rounds) + " " + getString(R.string.rounds).toUpperCase(locale));
        else if (isTest())
        	durOrRndTextView.setText(mWorkout.typeString(getActivity()).toUpperCase(locale));
        	
        // Add a fragment for each move unless they are already there
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // All moves go into one transaction, tagged "move_0", "move_1" and so on. The compact
        // layout gets no click handler per item, so taps are handled on the container below.
        if (getChildFragmentManager().findFragmentById(R.id.move_link_fragments_container) == null)
        {  
        	 for (int move_index = 0; move_index < mWorkout.workoutMoves.size(); move_index++)
        	 {
        	     Bundle args = new Bundle();
        		 
        	     MoveListItemFragment moveFragment = new MoveListItemFragment();
        		 Move move = mWorkout.workoutMoves.get(move_index);
        		 args.putParcelable("move_object", move);        		 
        		 args.putInt("layout_id", R.layout.move_compact);
        		 moveFragment.setArguments(args);
     	         ft.add(R.id.move_link_fragments_container, moveFragment,"move_"+Integer.toString(move_index));	       
        	 }
        	 ft.commit();       	
        }
        
        LinearLayout movesContainer = 
				(LinearLayout) daysWorkoutView.findViewById(R.id.move_link_fragments_container);
        // Tapping the move list casts the host to ValepaMainActivity and switches its displayed
        // child: 4 for tests, 2 otherwise.
        movesContainer.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				if (isTest()) {
				     ((ValepaMainActivity)getActivity()).setDisplayedChild(4);
				} else {
					((ValepaMainActivity)getActivity()).setDisplayedChild(2);
				}
			}
		});
        
        TextView startButton = (TextView) daysWorkoutView.findViewById(R.id.workout_begin);
        startButton.setTypeface(fontRegular);
        
        
        if (isTest()) {
        	startButton.setText(getString(R.string.begin_test));
        } else{
        	startButton.setText(getString(R.string.begin_train));
        }
        
        startButton.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				WarmupOrWorkoutDialog warmupOrWorkoutDialog = null;
				if (isTest()) {
					warmupOrWorkoutDialog = new WarmupOrWorkoutDialog(R.string.question_answer_start_test);    		
				} else {
					warmupOrWorkoutDialog = new WarmupOrWorkoutDialog(R.string.question_answer_start_workout);
				}
				 // Targeting this fragment with DIALOG_FRAGMENT routes the dialog's answer to
				 // onActivityResult below. The dialog itself is shown through the activity's
				 // fragment manager.
				 warmupOrWorkoutDialog.setTargetFragment(ScheduleFragment.this, DIALOG_FRAGMENT);
				 warmupOrWorkoutDialog.show(getActivity().getSupportFragmentManager(), null);	
				 
			}
		});
        
        
        if (!isTest()) {
          TextView jumpToSaveButton = (TextView) daysWorkoutView.findViewById(R.id.jump_to_save);
          jumpToSaveButton.setTypeface(fontRegular);
          jumpToSaveButton.setText(getString(R.string.mark_train_as_done));
          jumpToSaveButton.setOnClickListener(new View.OnClickListener()
          {
				@Override
				public void onClick(View v)
				{
					// Opens WorkoutActivity directly with "jump_to_save" set to true, along with
					// the workout and its schedule index.
					Intent intent = new Intent(getActivity(), WorkoutActivity.class);
					intent.putExtra("workout_object", mWorkout);
					intent.putExtra("jump_to_save", true);
					intent.putExtra("index",mIndex);
					startActivity(intent);
				}
			
          });
        }
        
        
        return daysWorkoutView;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only answers from the start dialog are handled. Any result code other than START_WARMUP
		// or START_WORKOUT starts nothing.
		if (requestCode == DIALOG_FRAGMENT) {
			  
        	  if (resultCode == WarmupOrWorkoutDialog.START_WARMUP)
        	  {
        		  // GAHelper.sendUxEvent is called with an event name and the workout type string
        		  // before each activity is launched.
        		  GAHelper.sendUxEvent("ValepaStartWarmup", mWorkout.typeString(getActivity()));
        		  Intent intent = new Intent(getActivity(), WarmupActivity.class);
      			  intent.putExtra("workout_object", mWorkout);
      			  intent.putExtra("index", mIndex);
      			  startActivity(intent);
        	  }
        	  else if (resultCode == WarmupOrWorkoutDialog.START_WORKOUT)
        	  {
        		  GAHelper.sendUxEvent("ValepaStartTraining", mWorkout.typeString(getActivity()));
        		  Intent intent = new Intent(getActivity(), WorkoutActivity.class);
      			  intent.putExtra("workout_object", mWorkout);
      			  intent.putExtra("index", mIndex);
      			  startActivity(intent);
        	  }
		}
	}
	
	/**
	 * Reports whether typeId is 13 or 14. A null mWorkout is logged before typeId is read.
	 */
	private boolean isTest() {
		if (mWorkout == null) {
			Log.e("ScheduleFragment","mWorkout is null");
		}
		return mWorkout.typeId == 13 || mWorkout.typeId == 14;
	}
}
