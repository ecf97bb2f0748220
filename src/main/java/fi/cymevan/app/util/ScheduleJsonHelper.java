/*
 * Turns a JSON asset file into a Schedule. The whole file is read into one string, and each
 * element of its top-level "workouts" array becomes a Workout. Entries of the "warmup_moves",
 * "workout_moves" and "cooldown_moves" arrays become Moves through constructMove. Optional keys
 * that are absent leave the Workout or Move defaults in place. A missing "workouts" or
 * "training_type", or a value of the wrong JSON type, throws a JSONException out of parse.
 */
package fi.cymevan.app.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleJsonHelper {

	/**
	 * Joins the file's lines without their line breaks, which keeps JSON valid because line breaks
	 * there are only whitespace. On an IOException the method returns whatever was read so far,
	 * and parse then fails on that text.
	 */
	private static String getStringFromAssetsFile(Context context, String fileName) {
		
		StringBuilder buf = new StringBuilder();
		InputStream json = null;

		try {

			// Read JSON file completely as string
			json = context.getAssets().open(fileName);
			BufferedReader in = new BufferedReader(new InputStreamReader(json));

			String str;

			while ((str = in.readLine()) != null) {
				buf.append(str);
			}

			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return buf.toString();
	}


	/**
	 * The caller must handle JSONException, which is thrown for unreadable or incomplete schedule
	 * text.
	 */
	public static Schedule parse(String fileName, Context context) throws JSONException {
		
		Schedule newSchedule;
		
		String scheduleJsonString = getStringFromAssetsFile(context, fileName);
		JSONObject schedule_json_object = new JSONObject(scheduleJsonString);

		JSONArray json_workouts = schedule_json_object.getJSONArray("workouts");
		
		newSchedule = new Schedule();

		for(int w=0;w<json_workouts.length();w++)
		{
			JSONObject json_workout = json_workouts.getJSONObject(w);
			// Each workout must have an integer "training_type". getInt throws when it is absent.
			Workout workout = new Workout(json_workout.getInt("training_type"));
			
			Log.v("json", (w+1) + ". " + workout.typeId);

			if(json_workout.has("week"))
				workout.week = json_workout.getInt("week");
			
			if(json_workout.has("duration"))
				workout.duration = json_workout.getInt("duration");
			
			if(json_workout.has("level"))
				workout.level = json_workout.getInt("level");
			
			if(json_workout.has("hascounter"))
				workout.hasCounter = json_workout.getBoolean("hascounter");
			
			// "test" is an integer flag: 1 gives true, and any other value, such as 0 or 2, gives
			// false.
			if(json_workout.has("test"))
				workout.test = (json_workout.getInt("test") == 1);
			
			if(json_workout.has("day"))
				workout.day = json_workout.getInt("day");
				
			// Moves are appended in array order, so the list order is the order of the file.
			if(json_workout.has("warmup_moves")) {
				JSONArray warmup_moves = json_workout.getJSONArray("warmup_moves");
				
				for(int i=0;i<warmup_moves.length();i++) {
					
					workout.warmupMoves.add(constructMove(warmup_moves.getJSONObject(i)));
					
				}
			}
			
			
			if(json_workout.has("workout_moves")) {
				JSONArray workout_moves = json_workout.getJSONArray("workout_moves");
				for(int i=0;i<workout_moves.length();i++) {
					
					workout.workoutMoves.add(constructMove(workout_moves.getJSONObject(i)));
				}
			}
			
			
			if(json_workout.has("rounds")) {
				workout.rounds = json_workout.getInt("rounds");
			}
			
			
			if(json_workout.has("cooldown_moves")) {
				JSONArray cooldown_moves = json_workout.getJSONArray("cooldown_moves");
				for(int i=0;i<cooldown_moves.length();i++) {
					
					workout.cooldownMoves.add(constructMove(cooldown_moves.getJSONObject(i)));
				}
			}
			
			newSchedule.workouts.add(workout);
		}

		
		
		return newSchedule;
	}
	
	
	
	
	
	/**
	 * Builds one Move from a JSON object. Each key is optional. "time" may be a single number or
	 * an array of numbers.
	 */
	private static Move constructMove(JSONObject json_move) throws JSONException {

		Move move = new Move();

		if(json_move.has("type"))
			move.type = json_move.getString("type");

		if(json_move.has("move"))
			move.typeId = json_move.getInt("move");
		
		Log.v("json", "   " + move.type + move.typeId );		

		if(json_move.has("time")) {

			// getJSONArray throws when "time" is a plain number. The catch then reads it as one
			// int, so "time": 30 gives times [30], while "time": [30, 15] gives [30, 15].
			try {
			JSONArray times = json_move.getJSONArray("time");
			for(int i=0;i<times.length();i++) {
				move.addTime(times.getInt(i));
			}
			}
			catch(JSONException e) {
				// in case there appears to be only 1 time defined
				int time = json_move.getInt("time");
				move.addTime(time);
			}
		}

		if(json_move.has("amount"))
			move.amount = json_move.getInt("amount");

		if(json_move.has("unit"))
			move.unit = json_move.getString("unit");

		// Goes through setHard, because hard is private in Move.
		if(json_move.has("hard"))
			move.setHard(json_move.getBoolean("hard"));

		if(json_move.has("rest"))
			move.rest = json_move.getInt("rest");

		if(json_move.has("weight_percent"))
			move.weight_percent = json_move.getInt("weight_percent");	

		
		return move;
	}

}
