/*
 * Shows one day's workout. onCreateView reads the Workout from the "workout_object" argument,
 * fills in the duration or round count, adds one compact MoveFragment per move as a child
 * fragment, and wires two click handlers. Tapping the moves shows page 2 of the hosting
 * JussiMainActivity. Tapping the begin text opens a WarmupOrWorkoutDialog targeted at this
 * fragment; its answer comes back through onActivityResult, which starts the warmup or workout
 * activity with the same Workout.
 */
package fi.cymevan.app.jussi;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fi.cymevan.app.GAHelper;
import fi.cymevan.app.R;
import fi.cymevan.app.util.Move;
import fi.cymevan.app.util.Workout;

import java.util.Locale;

public class DaysWorkoutFragment extends Fragment {

	/**
	 * Set in onCreateView and read by onActivityResult, so it is null until the view has been
	 * created.
	 */
	public Workout mWorkout;
	/**
	 * Request code that marks dialog results addressed to this fragment.
	 */
	public static final int DIALOG_FRAGMENT = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {				
		
		View daysWorkoutView = inflater.inflate(R.layout.jussi_fragment_days_workout,
				container, false);
		
		// Arguments must be set before the fragment is shown; without a bundle the next line
		// throws.
		Bundle args = getArguments();		
		mWorkout = args.getParcelable("workout_object");

		final Typeface fontExtraBold = Typeface.createFromAsset(getActivity().getAssets(),"OpenSans-ExtraBold.ttf");
		final Typeface fontLight = Typeface.createFromAsset(getActivity().getAssets(),"OpenSans-Light.ttf");
		final Typeface fontRegular = Typeface.createFromAsset(getActivity().getAssets(),"OpenSans-Regular.ttf");
		final Locale l = Locale.getDefault();
		
		final TextView workoutPreTitle = (TextView) daysWorkoutView.findViewById(R.id.workout_pre_title);
		workoutPreTitle.setTypeface(fontLight);

		final TextView durOrRndTextView = (TextView) daysWorkoutView.findViewById(R.id.workout_duration_or_rounds);		
		durOrRndTextView.setTypeface(fontExtraBold);
		// Duration takes precedence over rounds. If both are 0, the text view keeps whatever the
		// layout gives it.
		if(mWorkout.duration!=0)
		{
			// Seconds are shown as whole minutes by integer division, so 150 becomes "2" followed
			// by the upper-cased minute string.
			durOrRndTextView.setText(Integer.toString(mWorkout.duration/60)+" "+getString(R.string.min).toUpperCase(l));			
		}else if(mWorkout.rounds!=0)
		{
			// A single round takes the singular string; any other non-zero count takes the plural.
			if(mWorkout.rounds==1)
			{
				durOrRndTextView.setText(Integer.toString(mWorkout.rounds)+" "+getString(R.string.round).toUpperCase(l));
			}else{												
				durOrRndTextView.setText(Integer.toString(mWorkout.rounds)+" "+getString(R.string.rounds).toUpperCase(l));
			}
		}
		
		final TextView workoutPostTitle = (TextView) daysWorkoutView.findViewById(R.id.workout_post_title);
		workoutPostTitle.setTypeface(fontLight);
		
		final FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		// Checking for an existing child fragment keeps restored move fragments from being added
		// again when the view is rebuilt. In that case the transaction begun above is left
		// uncommitted.
		if(getChildFragmentManager().findFragmentById(R.id.move_link_fragments_container)==null)
		{
			for(int move_index = 0; move_index < mWorkout.workoutMoves.size(); move_index++)
			{
				Bundle moveArgs = new Bundle();
				MoveFragment moveFragment = new MoveFragment();
				Move move = mWorkout.workoutMoves.get(move_index);
				moveArgs.putParcelable("move_object", move);
				moveArgs.putInt("layout_id", R.layout.move_compact);
				moveFragment.setArguments(moveArgs);
				// Each move gets its own tag, "move_" plus its index, such as "move_0" or
				// "move_1".
				ft.add(R.id.move_link_fragments_container, moveFragment, "move_"+Integer.toString(move_index));
			}
			ft.commit();
		}
		
		final LinearLayout movesContainer = (LinearLayout) daysWorkoutView.findViewById(R.id.move_link_fragments_container);
		// The handler casts the host to JussiMainActivity, so this fragment must live in that
		// activity. The click shows flipper child 2.
		movesContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {					
				((JussiMainActivity)getActivity()).setDisplayedChild(2);
			}
			
		});
		
		final TextView startTextView = (TextView) daysWorkoutView.findViewById(R.id.workout_begin);
		startTextView.setTypeface(fontRegular);
		startTextView.setText(getString(R.string.begin));
		
		
		startTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				WarmupOrWorkoutDialog newFragment = new WarmupOrWorkoutDialog(R.string.question_answer_start_workout);
				// Making this fragment the target with DIALOG_FRAGMENT lets the dialog deliver its
				// choice to onActivityResult below.
				newFragment.setTargetFragment(DaysWorkoutFragment.this, DIALOG_FRAGMENT);
				newFragment.show(getActivity().getSupportFragmentManager(), null);                				
			}
		});
		
		return daysWorkoutView;
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// START_WARMUP opens the warmup and START_WORKOUT the workout; any other code does nothing.
		// Both pass the same Workout on under "workout_object".
		if (requestCode == DIALOG_FRAGMENT)
		{
			if(resultCode == WarmupOrWorkoutDialog.START_WARMUP)
			{
				// The analytics event is sent before the activity is started, and the same happens
				// in the workout branch.
				GAHelper.sendUxEvent("JussiStartWarmup", 
										"Warmup");
				Intent i = new Intent(getActivity(), WarmupActivity.class);
				i.putExtra("workout_object", mWorkout);
				startActivity(i);	
				
			}else if(resultCode == WarmupOrWorkoutDialog.START_WORKOUT)
			{
				GAHelper.sendUxEvent("JussiStartTraining", 
										"Circuit training");

				Intent i = new Intent(getActivity(), WorkoutActivity.class);
				i.putExtra("workout_object", mWorkout);
				startActivity(i);		
			}
		}
	}
}
