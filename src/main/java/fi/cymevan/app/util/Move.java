/*
 * A Move is one exercise entry of a workout: a type name, a numeric id, a list of times, an amount
 * with its unit, a hard flag, a rest value and a weight percent. ScheduleJsonHelper fills the
 * public fields and calls addTime and setHard while it parses. As a Parcelable, a Move can be
 * passed between Android components. writeToParcel and readFromParcel must handle the fields in
 * the same order. toString(Context) gives a display title, first from a resource keyed by typeId
 * and then from a fixed set of type names.
 */
package fi.cymevan.app.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import fi.cymevan.app.R;

import java.util.ArrayList;
import java.util.List;

public class Move implements Parcelable {
	
	public String type;
	public int typeId;
	/**
	 * Both constructors create this list, so it is never null after construction. addTime appends
	 * to it and getTimes hands out this same list.
	 */
	private List<Integer> times;		// a move can have several times
	
	public int amount;
	public String unit;
	
	/**
	 * Stays false unless setHard is called, as it is when the JSON has a "hard" key.
	 */
	private Boolean hard = false;
	
	public int rest;
	public int weight_percent;
	
	public Move() {
		type = "";
		typeId = -1;
		times = new ArrayList<Integer>();
		amount = 0;
		unit = "";
		rest = 0;
		weight_percent = 0;
	}

	/**
	 * The defaults are set before reading because readFromParcel appends into the existing times
	 * list with readList. They also give every field a value before the parcel fills it.
	 */
	public Move(Parcel in) {
		type = "";
		typeId = -1;
		times = new ArrayList<Integer>();
		amount = 0;
		unit = "";
		rest = 0;
		weight_percent = 0;
		readFromParcel(in);
	}

	
	// Get the localized title of the move
	public String toString(Context context) {
		
		Resources locRes = context.getResources();
		
		// Common move titles by move id, falling back to titles by move type
		String moveTitle = Localization.getString("move_" + typeId, context);
		// Localization.getString returns an empty string when no "move_<typeId>" string resource
		// exists. For example, typeId 7 looks up "move_7", and a move built without "move" looks
		// up "move_-1". Only that empty result triggers the fallback by type name.
		if (moveTitle.isEmpty()) {
		
		// The raw type text becomes the title when none of the names below match.
		moveTitle = type;				// default move title

		if(locRes != null) {
			if(type.equals("yleisliike"))
				moveTitle = locRes.getString(R.string.move_title_yleisliike);
			else if(type.equals("linkkari"))
				moveTitle = locRes.getString(R.string.move_title_linkkari);
			else if(type.equals("leuat"))
				moveTitle = locRes.getString(R.string.move_title_leuat);
			else if(type.equals("boksihyppy"))
				moveTitle = locRes.getString(R.string.move_title_boksihyppy);
			else if(type.equals("etuheilautus"))
				moveTitle = locRes.getString(R.string.move_title_etuheilautus);
			else if(type.equals("vatsat"))
				moveTitle = locRes.getString(R.string.move_title_vatsat);
			else if(type.equals("askelkyykky"))
				moveTitle = locRes.getString(R.string.move_title_askelkyykky);
			else if(type.equals("kyykky"))
				moveTitle = locRes.getString(R.string.move_title_kyykky);
			else if(type.equals("punnerrus"))
				moveTitle = locRes.getString(R.string.move_title_punnerrus);
			else if(type.equals("kyykkyhyppy"))
				moveTitle = locRes.getString(R.string.move_title_kyykkyhyppy);
			else if(type.equals("lankkupito"))
				moveTitle = locRes.getString(R.string.move_title_lankkupito);
			else if(type.equals("kyykkypito"))
				moveTitle = locRes.getString(R.string.move_title_kyykkypito);
			else if(type.equals("penkkipunnerrus"))
				moveTitle = locRes.getString(R.string.move_title_penkkipunnerrus);
			else if(type.equals("voimatyöntö"))
				moveTitle = locRes.getString(R.string.move_title_voimatyonto);
			else if(type.equals("varpaat tankoon"))
				moveTitle = locRes.getString(R.string.move_title_varpaattankoon);
			else if(type.equals("hyppynaru"))
				moveTitle = locRes.getString(R.string.move_title_hyppynaru);
			else if(type.equals("selkä ja jalat"))
				moveTitle = locRes.getString(R.string.move_title_back_and_legs);
			else if(type.equals("käsien pyörittely"))
				moveTitle = locRes.getString(R.string.move_title_rotate_arms);
			else if(type.equals("kepin kera"))
				moveTitle = locRes.getString(R.string.move_title_with_stick);
		}
		}

		return moveTitle;
	}
	
	public void addTime(Integer newTime) {
		times.add(newTime);
	}
	
	/**
	 * Returns the internal list itself, so changes made by the caller change this Move.
	 */
	public List<Integer> getTimes() {
		return times;
	}
	
	
	public Boolean isHard() {
		return hard;
	}
	
	public void setHard(Boolean h) {
		hard = h;
	}
	
	
	// Creator required by the Parcelable interface
    public static final Parcelable.Creator<Move> CREATOR
            = new Parcelable.Creator<Move>() {
        // Rebuilds a Move through the Parcel constructor, which reads the fields in the order that
        // writeToParcel wrote them.
        public Move createFromParcel(Parcel in) {
            return new Move(in);
        }

        public Move[] newArray(int size) {
            return new Move[size];
        }
    };

	@Override
	public int describeContents() {
		
		// Necessary since Parcelable implemented
		return 0;
	}

	
	/**
	 * The reads must mirror writeToParcel exactly: string, int, list, int, string, int, int, int.
	 * Any change on one side needs the same change on the other.
	 */
	private void readFromParcel(Parcel in) {
		this.type = in.readString();
		this.typeId = in.readInt();
		in.readList(times, List.class.getClassLoader());
		this.amount = in.readInt();
		this.unit = in.readString();
		// The flag is stored inverted, where 0 means hard. This matches writeToParcel, which
		// writes hard ? 0 : 1.
		this.hard = (in.readInt() == 0);
		this.rest = in.readInt();
		this.weight_percent=in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeInt(typeId);
		dest.writeList(times);
		dest.writeInt(amount);
		dest.writeString(unit);
		dest.writeInt(hard ? 0 : 1);
		dest.writeInt(rest);
		dest.writeInt(weight_percent);
	}
	
}
