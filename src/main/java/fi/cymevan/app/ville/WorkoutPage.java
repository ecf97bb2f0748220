/*
 * Carries one pager page through a Bundle: a Move plus its header, test flag, jump index and jump
 * button text. writeToParcel and readFromParcel must keep the same field order: move, test flag,
 * header, index, button text.
 */
package fi.cymevan.app.ville;

import android.os.Parcel;
import android.os.Parcelable;

import fi.cymevan.app.util.Move;

public class WorkoutPage implements Parcelable {

	public Move move;
	public Boolean isTest = false;
	public int indexToJump = -1;
	public String jumpButtonText = null;
	public String header; 

	public WorkoutPage(Parcel in) {
		readFromParcel(in);

	}

	public WorkoutPage(Move move) {
		this.move = move;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(move, flags);
		dest.writeInt(isTest?0:1);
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

	private void readFromParcel(Parcel in) {
		move = in.readParcelable(Move.class.getClassLoader());
		isTest = in.readInt() == 0;
		header = in.readString();
		indexToJump = in.readInt();
		jumpButtonText = in.readString();

	}

}
