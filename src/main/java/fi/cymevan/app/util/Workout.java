/*
 * A Workout is one session of a schedule: its type id, week, day, duration, level, counter and
 * test flags, round count, and three ordered lists of Moves for warm-up, main part and cool-down.
 * ScheduleJsonHelper creates each one with its type id and then fills the fields. As a Parcelable
 * it writes the moves through Move's own parcel code via Move.CREATOR, and readFromParcel must
 * read in the order writeToParcel writes.
 */
package fi.cymevan.app.util;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Workout implements Parcelable {
	
	public int typeId;

	public int week;

	public int duration;
	
	public int level;
	public Boolean hasCounter = false;

	public Boolean test = false;
	public int day;	

	public ArrayList<Move> warmupMoves = null;
	
	public ArrayList<Move> workoutMoves = null;
	
	// number of rounds of the whole workout
	public int rounds;

	
	
	public ArrayList<Move> cooldownMoves = null;

	
	/**
	 * The move lists are created here so the parser can append to them at once.
	 */
	public Workout(int inType) {
		typeId = inType;

		warmupMoves = new ArrayList<Move>();
		workoutMoves = new ArrayList<Move>();
		cooldownMoves = new ArrayList<Move>();

	}

	public Workout(Parcel in) {
		warmupMoves = new ArrayList<Move>();
		workoutMoves = new ArrayList<Move>();
		cooldownMoves = new ArrayList<Move>();

		readFromParcel(in);
	}

	
	// The name is locale dependent
    public String typeString(Context context) {
    	// For example, typeId 3 gives "diary_workout_typeid_3". Localization returns an empty
    	// string when there is no such resource.
    	String typeStringId = "diary_workout_typeid_" + typeId;
        return Localization.getString(typeStringId, context);        
    }
    

    // Creator required by the Parcelable interface
    public static final Parcelable.Creator<Workout> CREATOR
            = new Parcelable.Creator<Workout>() {
        public Workout createFromParcel(Parcel in) {
            return new Workout(in);
        }

        public Workout[] newArray(int size) {
            return new Workout[size];
        }
    };

    
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(typeId);
		dest.writeInt(week);
		dest.writeInt(duration);
		dest.writeInt(level);
		dest.writeInt(rounds);
		// The flags are stored inverted, where 0 means true. readFromParcel decodes them with ==
		// 0.
		dest.writeInt(hasCounter ? 0 : 1);
		dest.writeInt(test ? 0 : 1);
		dest.writeInt(day);
		
		dest.writeTypedList(warmupMoves);
		dest.writeTypedList(workoutMoves);
		// rounds is written a second time here. readFromParcel reads this second value at the same
		// position, so the two methods stay in step.
		dest.writeInt(rounds);
		dest.writeTypedList(cooldownMoves);
	}
	
	
	private void readFromParcel(Parcel in) {
		this.typeId = in.readInt();
		this.week = in.readInt();
		this.duration = in.readInt();
		this.level = in.readInt();
		this.rounds = in.readInt();
		this.hasCounter = (in.readInt() == 0);
		this.test = (in.readInt() == 0);
		this.day=in.readInt();
		
		in.readTypedList(warmupMoves,Move.CREATOR);
		in.readTypedList(workoutMoves,Move.CREATOR);
		// Overwrites rounds with the second copy written after the main moves. It is the same
		// value that writeToParcel wrote earlier.
		this.rounds = in.readInt();
		in.readTypedList(cooldownMoves,Move.CREATOR);
	}
	
}
