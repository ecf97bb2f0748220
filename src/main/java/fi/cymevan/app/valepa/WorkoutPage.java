/*
 * Holds what a pager page shows about one move and carries it between components as a Parcelable.
 * writeToParcel and readFromParcel must keep the same field order (move, header, indexToJump,
 * jumpButtonText), or the values come back in the wrong fields.
 */
package fi.cymevan.app.valepa;

import android.os.Parcel;
import android.os.Parcelable;

import fi.cymevan.app.util.Move;

public class WorkoutPage implements Parcelable {
	
	public Move move;
	public String header;
	public String jumpButtonText;
	/**
	 * The move constructor sets this to -1.
	 */
	public int indexToJump;
	
	/**
	 * header is left null here, so callers set it after construction.
	 */
	public WorkoutPage(Move move) {
		indexToJump = -1;
		jumpButtonText = null;
		this.move = move;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(move, flags);
		dest.writeString(header);
		dest.writeInt(indexToJump);
		dest.writeString(jumpButtonText);
	}
	
	public static final Parcelable.Creator<WorkoutPage> CREATOR = new Parcelable.Creator<WorkoutPage>() {
		
		@Override
		public WorkoutPage createFromParcel(Parcel in) {
			return new WorkoutPage(in);
		}

		@Override
		public WorkoutPage[] newArray(int size) {
			return new WorkoutPage[size];
		}
		
	};
	
	public WorkoutPage(Parcel in) {
		readFromParcel(in);
	}
	
	private void readFromParcel(Parcel in) {
		// Reading with Move's class loader lets the parcel find Move's Parcelable creator.
		move = in.readParcelable(Move.class.getClassLoader());
		header = in.readString();
		indexToJump = in.readInt();
		jumpButtonText = in.readString();
	}
}
