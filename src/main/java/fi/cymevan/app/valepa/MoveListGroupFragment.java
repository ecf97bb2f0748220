/*
 * Shows one workout group: a title from the workout's typeString and one MoveListItemFragment for
 * each move in it. The workout arrives as the "workout_object" parcelable argument. Every item
 * uses the link layout, so each row opens the move detail screen.
 */
package fi.cymevan.app.valepa;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fi.cymevan.app.R;
import fi.cymevan.app.util.Move;
import fi.cymevan.app.util.Workout;

import java.util.ArrayList;

public class MoveListGroupFragment extends Fragment {
	private View groupView;
	private Workout mWorkout;
	
	public MoveListGroupFragment() {
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mWorkout = getArguments().getParcelable("workout_object");
		Log.v("MoveListGroupFragment", "addind group " + mWorkout.toString());
		Typeface fontExtraBold = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-ExtraBold.ttf");
		groupView = inflater.inflate(R.layout.valepa_move_list_group, container,false);

		// Add a fragment for each move unless they are already there
		if (getChildFragmentManager().findFragmentById(R.id.move_item_fragments_container) == null)
		{  
			ArrayList<Move> moves = mWorkout.workoutMoves;
			for (int moveIndex = 0; moveIndex < moves.size(); moveIndex++)
			{
				Bundle args = new Bundle();

				MoveListItemFragment moveFragment = new MoveListItemFragment();
				Move move = moves.get(moveIndex);
				args.putParcelable("move_object", move);
				// The link layout is one of the two that MoveListItemFragment makes clickable.
				args.putInt("layout_id", R.layout.valepa_move_link);
				moveFragment.setArguments(args);

				// Each move is added in its own transaction, tagged "move_0", "move_1" and so on
				// in list order.
				getChildFragmentManager().beginTransaction()
				.add(R.id.move_item_fragments_container, moveFragment,"move_"+Integer.toString(moveIndex)).commit();

			}
		}

		TextView titleTextView = (TextView) groupView.findViewById(R.id.group_title);
		titleTextView.setTypeface(fontExtraBold);
		String groupTitle = mWorkout.typeString(getActivity());
		titleTextView.setText(groupTitle);

		return groupView;
	}

}
