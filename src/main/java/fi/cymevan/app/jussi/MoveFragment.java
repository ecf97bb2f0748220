/*
 * Renders one move as a card. It takes a Move and a layout resource id from its arguments,
 * inflates that layout, and shows the localized move name and the move's list of times. Only the
 * R.layout.move_link layout gets a background colour and a click that opens MoveDetailsActivity
 * for the move's typeId; any other layout is display only.
 */
package fi.cymevan.app.jussi;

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
    /**
     * The move is kept in a field so the click listener can read its typeId after onCreateView
     * returns.
     */
    private View moveView;
    private Move move;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Whoever creates the fragment must set both move_object and layout_id; if the move is
        // missing, the first read of move.typeId fails.
        move = getArguments().getParcelable("move_object");
        int layout_id = getArguments().getInt("layout_id");
        moveView = inflater.inflate(layout_id, container, false);
        if (layout_id == R.layout.move_link) {
            RelativeLayout moveLinkLayout = (RelativeLayout) moveView.findViewById(R.id.move_layout);
            moveLinkLayout.setBackgroundColor(getResources().getColor(R.color.jussi_move_background));
            moveLinkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MoveDetailsActivity.class);
                    // The typeId is sent as a string, so MoveDetailsActivity builds its move_ and
                    // jussi_ keys from the same value as the title here.
                    intent.putExtra(MoveDetailsActivity.MOVE_TYPE, String.valueOf(move.typeId));
                    startActivity(intent);
                }
            });
        }

        Typeface fontExtraBold = Typeface.createFromAsset(getActivity().getAssets(),  "OpenSans-ExtraBold.ttf");
        Typeface fontRegular = Typeface.createFromAsset(getActivity().getAssets(),  "OpenSans-Regular.ttf");

        TextView titleTextView = (TextView) moveView.findViewById(R.id.move_type_title);
        titleTextView.setTypeface(fontExtraBold);
        titleTextView.setText(Localization.getString("move_" + move.typeId, getActivity()));

        TextView infoTextView = (TextView) moveView.findViewById(R.id.move_info);
        infoTextView.setTypeface(fontRegular);
        String infoString = "";

        // The times are joined with " + " and followed by a space and the sec string, so times 30
        // and 15 give "30 + 15" and then the unit; an empty list leaves the text empty.
        if (move.getTimes().size() > 0) {
            for (int i = 0; i < move.getTimes().size(); i++) {
                if (i > 0) {
                    infoString += " + ";
                }
                infoString += Integer.toString(move.getTimes().get(i));
            }
            infoString += " " + getString(R.string.sec);
        }

        infoTextView.setText(infoString);

        return moveView;
    }
}
