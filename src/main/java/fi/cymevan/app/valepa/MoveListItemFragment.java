/*
 * Renders a single move from the "move_object" argument into the layout whose id is passed as
 * "layout_id". With the two link layouts, the row gets a background colour and a click opens
 * MoveDetailsActivity with the move type. The title is the localized type, with a hard suffix when
 * the move is hard. The info line shows either the timed parts or an amount with its unit.
 */
package fi.cymevan.app.valepa;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fi.cymevan.app.R;
import fi.cymevan.app.util.Localization;
import fi.cymevan.app.util.Move;

public class MoveListItemFragment extends Fragment {
	
	private View moveView;
	private Move move;

	public MoveListItemFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		move = getArguments().getParcelable("move_object");
		Log.v("MoveListItemFragment", "adding item " + move.type);
		
		int layoutId = getArguments().getInt("layout_id");
		
		moveView = inflater.inflate(layoutId, container,false);
		
		// Only these layouts are made clickable. Other layouts, such as the compact one
		// ScheduleFragment passes, get no click handler here.
		if (layoutId == R.layout.move_link || layoutId == R.layout.valepa_move_link) {
			
			RelativeLayout moveLinkLayout = (RelativeLayout) moveView.findViewById(R.id.move_layout);
			moveLinkLayout.setBackgroundColor(getResources().getColor(R.color.paid_move_background));
			moveLinkLayout.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), MoveDetailsActivity.class);
					intent.putExtra(MoveDetailsActivity.MOVE_TYPE, move.type);
					startActivity(intent);
				}
			});
		}
		
		Typeface fontExtraBold = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-ExtraBold.ttf");
		Typeface fontRegular = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
		
		TextView titleTextView = (TextView) moveView.findViewById(R.id.move_type_title);
		titleTextView.setTypeface(fontExtraBold);
		String moveTitle = Localization.getString(move.type, getActivity());
		// A hard move shows ", " followed by the localized hard string after its name.
		if (move.isHard())
			moveTitle += ", " + getString(R.string.hard);
		titleTextView.setText(moveTitle);

		TextView infoTextView = (TextView) moveView.findViewById(R.id.move_info);
		infoTextView.setTypeface(fontRegular);
		String infoString = "";
		// Times are joined with " + " and followed by the seconds label. For example, times 30 and
		// 20 give "30 + 20" plus a space and that label.
		if (move.getTimes().size() > 0)
		{
			for (int i = 0; i < move.getTimes().size(); i++)
			{
				if (i > 0)
					infoString += " + ";
				infoString += Integer.toString(move.getTimes().get(i));
			}
			infoString += " " + getString(R.string.sec);
		}

		// A nonzero amount replaces any time text built above. For example, amount 10 gives "10 "
		// plus the localized unit. With no times and amount 0 the line stays empty.
		if (move.amount != 0)
		{
			infoString = Integer.toString(move.amount) + " " + Localization.getString(move.unit, getActivity());
		}

		infoTextView.setText(infoString);

		return moveView;
	}

}
