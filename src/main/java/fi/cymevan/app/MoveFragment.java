/*
 * Renders one Move as a row. The title gets the hard marker when the move is hard. The info line
 * shows either the move's times in seconds or its amount and unit. When the arguments hold a
 * nonzero "is_link" id, the view with that id opens MoveDetailsActivity for the same Move; a zero
 * or missing id gives a plain compact row.
 */
package fi.cymevan.app;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fi.cymevan.app.util.Localization;
import fi.cymevan.app.util.Move;

/**
 * One move row. The arguments hold "move_object" and "index"; with "is_link" (the id of the
 * clickable view) the row uses move_link and opens MoveDetailsActivity, otherwise move_compact.
 */
public class MoveFragment extends Fragment {

    private Move mMove;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMove = getArguments().getParcelable("move_object");
        // getInt gives 0 for a missing key, which selects the compact case.
        int linkId = getArguments().getInt("is_link", 0);
        View moveView = inflater.inflate(linkId != 0 ? R.layout.move_link : R.layout.move_compact, container, false);

        if (linkId != 0) {
            moveView.findViewById(linkId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MoveDetailsActivity.class);
                    intent.putExtra(MoveDetailsActivity.MOVE_OBJECT, mMove);
                    startActivity(intent);
                }
            });
        }

        Typeface fontExtraBold = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-ExtraBold.ttf");
        Typeface fontRegular = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");

        TextView titleTextView = (TextView) moveView.findViewById(R.id.move_type_title);
        titleTextView.setTypeface(fontExtraBold);
        String moveTitle = mMove.toString(getActivity());
        if (mMove.isHard()) {
            moveTitle += ", " + getString(R.string.hard);
        }
        titleTextView.setText(moveTitle);

        TextView infoTextView = (TextView) moveView.findViewById(R.id.move_info);
        infoTextView.setTypeface(fontRegular);
        String infoString = "";
        // Times are joined with " + " and end with one "sec": times 20 and 10 give "20 + 10 sec".
        // An empty list leaves the string empty.
        if (mMove.getTimes().size() > 0) {
            for (int i = 0; i < mMove.getTimes().size(); i++) {
                if (i > 0) {
                    infoString += " + ";
                }
                infoString += Integer.toString(mMove.getTimes().get(i));
            }
            infoString += " " + getString(R.string.sec);
        }
        // A nonzero amount replaces any times text: amount 15 gives "15 " followed by the unit
        // localized through Localization.
        if (mMove.amount != 0) {
            infoString = mMove.amount + " " + Localization.getString(mMove.unit, getActivity());
        }
        infoTextView.setText(infoString);

        return moveView;
    }
}
