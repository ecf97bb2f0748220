/*
 * Fills one diary list row from the current cursor row, using the column names from DiarySQLHelper
 * and rows written by DiaryDataSource. bindView parses the stored date and shows it as an
 * upper-cased weekday abbreviation plus a short day.month date. It looks up the training app type
 * and workout type through Localization, using key prefixes followed by the stored value. The
 * training app id then decides which of the moves, week, time and rounds texts are visible.
 * Visibility is set on both branches of each check because the adapter recycles row views between
 * rows.
 */
package fi.cymevan.app.util.diary;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import fi.cymevan.app.R;
import fi.cymevan.app.util.Localization;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DiaryCursorAdapter extends ResourceCursorAdapter {
	public DiaryCursorAdapter(Context context, int layout, Cursor c, int flags) {
		super(context, layout, c, flags);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Both typefaces are created from assets again on every bind, so this runs once per row
		// shown.
		Typeface fontBold = Typeface.createFromAsset(context.getAssets(), "OpenSans-Bold.ttf");
		Typeface fontLight = Typeface.createFromAsset(context.getAssets(), "OpenSans-Light.ttf");

		String dateString = cursor.getString(cursor.getColumnIndexOrThrow(DiarySQLHelper.COLUMN_DATE));

		Locale currentLocale = Locale.getDefault();
		// Stored dates must match dd.MM.yyyy for parsing to succeed; the short format d.M. then
		// drops leading zeros, so a stored day 05 in month 03 shows as 5.3.
		SimpleDateFormat storedFormatter = new SimpleDateFormat("dd.MM.yyyy", currentLocale);
		SimpleDateFormat weekdayFormatter = new SimpleDateFormat("EE", currentLocale);
		SimpleDateFormat shortFormatter = new SimpleDateFormat("d.M.", currentLocale);

		TextView trainingAppTypeTextView = (TextView) view.findViewById(R.id.diary_training_app_type);
		trainingAppTypeTextView.setTypeface(fontLight);
		int appTypeId = cursor.getInt(cursor.getColumnIndexOrThrow(DiarySQLHelper.COLUMN_TRAINING_APP_ID));
		// An empty result means no translation exists for this id, and the line is then hidden
		// rather than left blank.
		String appType = Localization.getString("diary_training_app_typeid_" + appTypeId, context);
		if (appType.isEmpty()) {
			trainingAppTypeTextView.setVisibility(View.GONE);
		} else {
			trainingAppTypeTextView.setText(appType);
			trainingAppTypeTextView.setVisibility(View.VISIBLE);
		}

		// Show day of week and date
		TextView weekdayTV = (TextView) view.findViewById(R.id.diary_weekday);
		weekdayTV.setTypeface(fontBold);
		TextView dateTV = (TextView) view.findViewById(R.id.diary_date);
		dateTV.setTypeface(fontLight);
		// On a parse failure only the stack trace is printed, so the weekday and date views keep
		// whatever text a recycled view last held.
		try {
			Date date = storedFormatter.parse(dateString);
			weekdayTV.setText(weekdayFormatter.format(date).toUpperCase(currentLocale));
			dateTV.setText(shortFormatter.format(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Show workout type
		TextView workoutTypeTV = (TextView) view.findViewById(R.id.diary_workout_type);
		workoutTypeTV.setTypeface(fontBold);

		String type = cursor.getString(cursor.getColumnIndexOrThrow(DiarySQLHelper.COLUMN_WORKOUT_TYPE));
		// With no translation, the raw stored type is shown, upper-cased like a translation.
		String entryTitle = Localization.getString("diary_workout_typeid_" + type, context);
		if (entryTitle.isEmpty()) {
			Log.e("DiaryCursorAdapter", "\"diary_workout_typeid_" + type + "\" not found in translations. Using untranslated string");
			entryTitle = type;
		}
		workoutTypeTV.setText(entryTitle.toUpperCase(currentLocale));

		TextView movesTextView = (TextView) view.findViewById(R.id.diary_moves);
		movesTextView.setTypeface(fontLight);
		String moves = cursor.getString(cursor.getColumnIndexOrThrow(DiarySQLHelper.COLUMN_MOVES));
		movesTextView.setText(moves);

		// Show time and rounds or nothing?
		TextView timeAndRoundsTV = (TextView) view.findViewById(R.id.diary_time_and_rounds);
		timeAndRoundsTV.setTypeface(fontLight);
		// COLUMN_TIME holds seconds, shown as minutes and seconds: 125 becomes 2:05, 3725 becomes
		// 62:05.
		long seconds = cursor.getLong(cursor.getColumnIndexOrThrow(DiarySQLHelper.COLUMN_TIME));
		String timeString = context.getString(R.string.save_time_title) + " " + String.format("%d:%02d", seconds / 60, seconds % 60);
		String roundsString = "";
		long rounds = cursor.getLong(cursor.getColumnIndexOrThrow(DiarySQLHelper.COLUMN_ROUNDS));
		// With zero rounds the rounds text stays empty, and the combined texts below end in a
		// single trailing space.
		if(rounds != 0) {
			roundsString = context.getString(R.string.save_rounds_title) + " " + String.valueOf(rounds);
		}

		int week = cursor.getInt(cursor.getColumnIndexOrThrow(DiarySQLHelper.COLUMN_WEEK));
		// For example, week 3 gives "3. " followed by the localized week word.
		String weekString = week + ". " + context.getString(R.string.week);
		// This branch shows week and rounds, even when week is 0, and never shows the time.
		if(appTypeId == 1) {
			timeAndRoundsTV.setText((weekString + " " + roundsString).toUpperCase(currentLocale));
			movesTextView.setVisibility(View.VISIBLE);
			timeAndRoundsTV.setVisibility(View.VISIBLE);
		} else if (appTypeId == 2) {
			// Show week or nothing?
			if (week != 0) {
				timeAndRoundsTV.setText(weekString.toUpperCase(currentLocale));
				timeAndRoundsTV.setVisibility(View.VISIBLE);
			} else {
				timeAndRoundsTV.setVisibility(View.GONE);
			}
			movesTextView.setVisibility(View.GONE);
		} else if(appTypeId == 4) {
			// This branch shows only the moves text, which DiaryDataSource builds as several lines
			// for this app id.
			timeAndRoundsTV.setVisibility(View.GONE);
			movesTextView.setVisibility(View.VISIBLE);
		} else {
			// Show moves or nothing?
			if(moves.equals("")) {
				movesTextView.setVisibility(View.GONE);
			} else {
				movesTextView.setVisibility(View.VISIBLE);
			}
			timeAndRoundsTV.setText((timeString + " " + roundsString).toUpperCase(currentLocale));
			timeAndRoundsTV.setVisibility(View.VISIBLE);
		}

		// Show comment or nothing?
		TextView commentTextView = (TextView) view.findViewById(R.id.diary_comment);
		commentTextView.setTypeface(fontLight);
		String comment = cursor.getString(cursor.getColumnIndexOrThrow(DiarySQLHelper.COLUMN_COMMENT));
		// An empty comment hides the view, so rows without comments take no extra space.
		if(comment.equals("")) {
			commentTextView.setVisibility(View.GONE);
		} else {
			commentTextView.setText(comment);
			commentTextView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Delegates to ResourceCursorAdapter, which inflates the layout resource passed to the
		// constructor.
		return super.newView(context, cursor, parent);
	}
}
