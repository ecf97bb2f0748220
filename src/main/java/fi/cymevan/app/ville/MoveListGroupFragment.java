/*
 * Lists the moves of the workout passed as "workout_object". It inflates a group layout and adds
 * one MoveListItemFragment per workout move as a child fragment, each set to the move_link layout
 * so that its row opens the move's details.
 */
package fi.cymevan.app.ville;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fi.cymevan.app.R;
import fi.cymevan.app.util.Move;
import fi.cymevan.app.util.Workout;

import java.util.ArrayList;

public class MoveListGroupFragment extends Fragment {

    private Workout mWorkout;
    private View groupView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mWorkout = getArguments().getParcelable("workout_object");

        Log.v("MoveListGroupFragment", "addind group " + mWorkout.toString());

        Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-ExtraBold.ttf");

        groupView = inflater.inflate(R.layout.ville_move_list_group, container, false);

        // When the fragment is recreated, the child manager restores the earlier items, so items
        // are added only while the container is still empty; otherwise every recreation would add
        // a second set.
        if (getChildFragmentManager().findFragmentById(R.id.move_item_fragments_container) == null) {
            ArrayList<Move> moves = mWorkout.workoutMoves;
            MoveListItemFragment moveFragment;
            Move move;
            for (int moveIndex = 0; moveIndex < moves.size(); moveIndex++) {
                Bundle args = new Bundle();
                moveFragment = new MoveListItemFragment();
                move = moves.get(moveIndex);
                args.putParcelable("move_object", move);
                args.putInt("layout_id",R.layout.move_link);
                moveFragment.setArguments(args);

                // Each item goes in its own transaction, tagged by index such as move_0 and
                // move_1, so the rows are queued in move order.
                getChildFragmentManager().beginTransaction().
                        add(R.id.move_item_fragments_container, moveFragment, "move_" + Integer.toString(moveIndex)).
                        commit();
            }
        }

        return groupView;
    }
}
