/*
 * Defines the training_diary table, its column names and the projection that DiaryDataSource and
 * DiaryCursorAdapter share. SQLiteOpenHelper calls onCreate when no database file exists yet, and
 * onUpgrade when the stored version is lower than DATABASE_VERSION. Only an upgrade from exactly
 * version 1 to 2 keeps old rows. It adds the training app id and week columns and rewrites the old
 * text workout types to numeric strings under app id 2. Every other upgrade drops the table and
 * recreates it empty.
 */
package fi.cymevan.app.util.diary;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DiarySQLHelper extends SQLiteOpenHelper {

	public static final String TABLE_TRAINING_DIARY = "training_diary";
	/**
	 * CursorAdapter requires a column named _id, which is why the key uses this name.
	 */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_WORKOUT_TYPE = "workout_type";
	public static final String COLUMN_MOVES = "moves";
	public static final String COLUMN_DATE = "date";
	public static final String COLUMN_TIME = "time";
	public static final String COLUMN_ROUNDS = "rounds";
	public static final String COLUMN_COMMENT = "comment";
	public static final String COLUMN_TRAINING_APP_ID = "training_app_id";
	public static final String COLUMN_WEEK = "week";

	private static final String DATABASE_NAME = "CymeVanDiary.db";
	/**
	 * Raising this runs onUpgrade on existing installs, and any version pair not handled
	 * explicitly falls into the branch that drops all data.
	 */
	private static final int DATABASE_VERSION = 2; // Increase this if schema changes are necessary

	// Database creation sql statement
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_TRAINING_DIARY + "(" + COLUMN_ID
			+ " integer primary key autoincrement, " + COLUMN_WORKOUT_TYPE
			+ " text not null, " + COLUMN_MOVES
			+ " text" + ", " + COLUMN_DATE
			+ " text not null, " + COLUMN_TIME
			+ " integer" + ", " + COLUMN_ROUNDS
			+ " integer" + ", " + COLUMN_COMMENT
			+ " text" + ", " + COLUMN_TRAINING_APP_ID
			+ " integer" + ", " + COLUMN_WEEK
			+ " integer" + ");";

	/**
	 * Used as the projection by every query in DiaryDataSource, so a new column must be added here
	 * as well as to the create statement.
	 */
	public static final String[] ALL_COLUMNS = {
			COLUMN_ID,
			COLUMN_WORKOUT_TYPE,
			COLUMN_MOVES,
			COLUMN_DATE,
			COLUMN_TIME,
			COLUMN_ROUNDS,
			COLUMN_COMMENT,
			COLUMN_TRAINING_APP_ID,
			COLUMN_WEEK,
	};

	public DiarySQLHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Runs only for a new database file, so existing installs get schema changes only through
		// onUpgrade.
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The version pair must match exactly; for example, an upgrade from 1 to 3 would take the
		// destructive branch.
		if (oldVersion == 1 && newVersion == 2) {
			Log.i(DiarySQLHelper.class.getName(),
					"Upgrading database from version " + oldVersion + " to "
							+ newVersion + ", which will add new " + COLUMN_TRAINING_APP_ID + " column");
			// The added columns are nullable, so existing rows hold null until the updates below
			// fill them; rows matching none of the old type names keep null.
			db.execSQL("ALTER TABLE " + TABLE_TRAINING_DIARY + " ADD " + COLUMN_TRAINING_APP_ID + " integer;");
			db.execSQL("ALTER TABLE " + TABLE_TRAINING_DIARY + " ADD " + COLUMN_WEEK + " integer;");
			// workout_type is a text column, so the new type ids are written as quoted strings,
			// which matches the string lookup in DiaryCursorAdapter.
			db.execSQL("UPDATE " + TABLE_TRAINING_DIARY + " SET " + COLUMN_TRAINING_APP_ID + "=2,workout_type='13' WHERE workout_type='start_test';");
			// Each old week-specific name collapses to one shared type id, with the week moved
			// into the new week column.
			db.execSQL("UPDATE " + TABLE_TRAINING_DIARY + " SET " + COLUMN_TRAINING_APP_ID + "=2,workout_type='12',week=1 WHERE workout_type='week1_stairs';");
			db.execSQL("UPDATE " + TABLE_TRAINING_DIARY + " SET " + COLUMN_TRAINING_APP_ID + "=2,workout_type='12',week=2 WHERE workout_type='week2_stairs';");
			db.execSQL("UPDATE " + TABLE_TRAINING_DIARY + " SET " + COLUMN_TRAINING_APP_ID + "=2,workout_type='12',week=3 WHERE workout_type='week3_stairs';");
			db.execSQL("UPDATE " + TABLE_TRAINING_DIARY + " SET " + COLUMN_TRAINING_APP_ID + "=2,workout_type='12',week=4 WHERE workout_type='week4_stairs';");
			db.execSQL("UPDATE " + TABLE_TRAINING_DIARY + " SET " + COLUMN_TRAINING_APP_ID + "=2,workout_type='11',week=1 WHERE workout_type='week1_jump';");
			db.execSQL("UPDATE " + TABLE_TRAINING_DIARY + " SET " + COLUMN_TRAINING_APP_ID + "=2,workout_type='11',week=2 WHERE workout_type='week2_jump';");
			db.execSQL("UPDATE " + TABLE_TRAINING_DIARY + " SET " + COLUMN_TRAINING_APP_ID + "=2,workout_type='11',week=3 WHERE workout_type='week3_jump';");
			db.execSQL("UPDATE " + TABLE_TRAINING_DIARY + " SET " + COLUMN_TRAINING_APP_ID + "=2,workout_type='11',week=4 WHERE workout_type='week4_jump';");
			db.execSQL("UPDATE " + TABLE_TRAINING_DIARY + " SET " + COLUMN_TRAINING_APP_ID + "=2,workout_type='14' WHERE workout_type='end_test';");
		} else {
			// Any other version pair loses every diary row.
			Log.w(DiarySQLHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRAINING_DIARY);
			// Recreates the table with the current full schema, including both newer columns.
			onCreate(db);
		}
	}
}
