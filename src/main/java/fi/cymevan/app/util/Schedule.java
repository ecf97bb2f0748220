/*
 * Holds the workouts that ScheduleJsonHelper parses, in file order.
 */
package fi.cymevan.app.util;

import java.util.ArrayList;

public class Schedule {
	
	public ArrayList<Workout> workouts;
	
	public Schedule() {
		workouts = new ArrayList<Workout>();
	}
}
