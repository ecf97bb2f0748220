/*
 * Stores, lists and deletes training diary rows in the table defined by DiarySQLHelper. open()
 * must be called first because every other method uses the database it assigns. Without it,
 * createDiaryEntry only logs an error, while deleteDiaryEntry and getCursor use the null field
 * directly. createDiaryEntry turns a Workout into one moves text: several lines with measurements
 * for training app id 4, and a comma-joined list otherwise. It then inserts that text together
 * with the date, time, rounds, comment, app id and week. getCursor returns every row, newest
 * first, for DiaryCursorAdapter to display.
 */
package fi.cymevan.app.util.diary;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import fi.cymevan.app.Const;
import fi.cymevan.app.R;
import fi.cymevan.app.util.Move;
import fi.cymevan.app.util.Workout;

public class DiaryDataSource {

	// Database fields
	private SQLiteDatabase database;
	private DiarySQLHelper dbHelper;

	public DiaryDataSource(Context context) {
		dbHelper = new DiarySQLHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * DiaryCursorAdapter parses date as dd.MM.yyyy and shows time as seconds, so callers must pass
	 * values in those forms.
	 */
	public void createDiaryEntry(int trainingAppId, Workout workout, String date, long time, long rounds, String comment, Context context) {
		if (database == null) {
			Log.e("DiaryDataSource", "No database, maybe you forgot to call open().");
		} else {
			String movesString = "";

			// App id 4 builds one line per move, optionally preceded by a header line.
			if (trainingAppId == 4) {


				SharedPreferences mPrefs = context.getSharedPreferences("villeAppPreferences", Context.MODE_PRIVATE);

				if (!workout.test) {
					// The header reads the first move, so a non-test workout here needs at least
					// one move; its count of times becomes the series number and its amount the
					// reps.
					movesString += workout.workoutMoves.get(0).getTimes().size() + " " + context.getString(R.string.schedule_fragment_ville_series_title) + ", ";
					movesString += workout.workoutMoves.get(0).amount + " " + context.getString(R.string.reps) + "\n";
				}

				for (int move_index = 0; move_index < workout.workoutMoves.size(); move_index++) {
					Move move = workout.workoutMoves.get(move_index);
					movesString += move.toString(context);

					// Measurements are read per move typeId, from meas_ keys for workout type 14
					// and from saved_meas_ keys otherwise.
					float measurement;

					// 0 indicates that either measurement is not relevant, or it
					// was empty.
					if (workout.typeId == 14)
						measurement = mPrefs.getFloat("meas_" + move.typeId, 0);
					else
						measurement = mPrefs.getFloat("saved_meas_" + move.typeId, 0);

					if (measurement != 0) {
						if (workout.test) {
							movesString += " " + measurement + " " + context.getString(R.string.ville_result_unit);
						} else {
							// Non-test workouts show the value Const.oneRepeatMax derives from the
							// saved measurement and the move's weight percent; tests show the
							// measurement itself.
							movesString += " " + Const.oneRepeatMax(measurement, move.weight_percent) + " " + context.getString(R.string.ville_result_unit);
						}
					}

					// A newline goes only between moves, so the text has no trailing line break.
					if (move_index + 1 < workout.workoutMoves.size())
						movesString += "\n";
				}
			} else {
				// Other apps join the moves on one line, so three moves give "a, b, c".
				for (int move_index = 0; move_index < workout.workoutMoves.size(); move_index++) {
					Move move = workout.workoutMoves.get(move_index);
					movesString += move.toString(context);
					if (move_index + 1 < workout.workoutMoves.size())
						movesString += ", ";
				}
			}

			ContentValues values = new ContentValues();
			values.put(DiarySQLHelper.COLUMN_WORKOUT_TYPE, workout.typeId);
			values.put(DiarySQLHelper.COLUMN_MOVES, movesString);
			values.put(DiarySQLHelper.COLUMN_DATE, date);
			values.put(DiarySQLHelper.COLUMN_TIME, time);
			values.put(DiarySQLHelper.COLUMN_ROUNDS, rounds);
			values.put(DiarySQLHelper.COLUMN_COMMENT, comment);
			values.put(DiarySQLHelper.COLUMN_TRAINING_APP_ID, trainingAppId);
			values.put(DiarySQLHelper.COLUMN_WEEK, workout.week);

			// SQLiteDatabase.insert returns -1 when the row cannot be inserted.
			long insertId = database.insert(DiarySQLHelper.TABLE_TRAINING_DIARY, null, values);

			// For debug only
			Cursor cursor = database.query(DiarySQLHelper.TABLE_TRAINING_DIARY, DiarySQLHelper.ALL_COLUMNS, DiarySQLHelper.COLUMN_ID + " = " + insertId, null, null, null, null);
			cursor.close();
			Log.v("DiaryDataSource", "New diary entry created: " + workout.typeId + ", " + comment);
		}
	}

	public void deleteDiaryEntry(long id) {
		Log.v("DiaryDataSource", "DiaryEntry deleted with id: " + id);
		// The id is placed directly into the where clause; an id with no row deletes nothing.
		database.delete(DiarySQLHelper.TABLE_TRAINING_DIARY, DiarySQLHelper.COLUMN_ID + " = " + id, null);
	}

	public Cursor getCursor() {
		// Sorting by the autoincrement _id descending lists the most recently inserted entries
		// first.
		return this.database.query(DiarySQLHelper.TABLE_TRAINING_DIARY, DiarySQLHelper.ALL_COLUMNS, null, null, null, null, DiarySQLHelper.COLUMN_ID + " DESC");
	}
}
