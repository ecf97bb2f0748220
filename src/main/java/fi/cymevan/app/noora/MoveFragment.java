/*
 * Renders one move in a layout chosen by the caller; both a "move_object" Move and a "layout_id"
 * argument are required. Only the move_link layout gets a background colour and a click that opens
 * MoveDetailsActivity for the move type; other layouts such as move_compact stay passive. The
 * title is the localized move type, and the info line shows either the timed intervals or an
 * amount with its unit.
 */
package fi.cymevan.app.noora;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fi.cymevan.app.R;
import fi.cymevan.app.util.Localization;
import fi.cymevan.app.util.Move;

public class MoveFragment extends Fragment {
	
	private Move move;
	private View moveView;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.move = getArguments().getParcelable("move_object");
		int layoutId = getArguments().getInt("layout_id");
		moveView = inflater.inflate(layoutId, container, false);
        
		// The resource id alone decides interactivity, so a layout gets the click handler only if
		// it is matched here.
		if (layoutId == R.layout.move_link) {
			RelativeLayout move_layout = (RelativeLayout)moveView.findViewById(R.id.move_layout);
			move_layout.setBackgroundColor(getResources().getColor(R.color.paid_move_background));
			move_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Start MoveDetailsActivity to view a move in detail
					Intent intent = new Intent(getActivity(), MoveDetailsActivity.class);
					intent.putExtra(MoveDetailsActivity.MOVE_TYPE, move.type);
					startActivity(intent);
				}
			});
		}
		
		Typeface font_extra_bold = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-ExtraBold.ttf");
		Typeface font_regular = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
		
		// Set move title
        TextView titleTextView = (TextView) moveView.findViewById(R.id.move_type_title);
        titleTextView.setTypeface(font_extra_bold);
        String moveTitle = Localization.getString(move.type, getActivity());
        // Hard moves get the hard string appended after a comma, as "<title>, <hard>".
        if (move.isHard()) {
        	moveTitle = (new StringBuilder()
        		.append(moveTitle)
        		.append(", ")
        		.append(getString(R.string.hard))).toString();
        }
        titleTextView.setText(moveTitle);
        
        // Set move info
        TextView infoTextView = (TextView) moveView.findViewById(R.id.move_info);
        infoTextView.setTypeface(font_regular);
        String infoString = "";
        // Times are joined with " + " and followed once by the seconds string, so times 30 and 20
        // give "30 + 20 <sec>"; an empty list leaves infoString empty.
        if (move.getTimes().size() > 0) {
        	for (int i=0; i < move.getTimes().size(); i++) {
        		if (i > 0) infoString = new StringBuilder().append(infoString).append(" + ").toString();
        		infoString = new StringBuilder().append(infoString).append(Integer.toString(move.getTimes().get(i))).toString();
        	}
        	infoString = new StringBuilder().append(infoString).append(" ").append(getString(R.string.sec)).toString();
        }
        // A nonzero amount replaces the times text instead of appending, so amount 10 gives "10
        // <localized unit>". With no times and a zero amount the info view gets "".
        if (move.amount != 0) {
        	infoString = new StringBuilder()
        		.append(Integer.toString(move.amount))
        		.append(" ")
        		.append(Localization.getString(move.unit, getActivity())).toString();
        }
        infoTextView.setText(infoString);
        
		return moveView;
	}
}
