/*
 * Parcelable holder for one warm-up page: a Move, an optional header, and an optional jump target
 * with its button text. writeToParcel and readFromParcel handle the fields in the same order
 * (move, header, index, text), and the two must stay matched.
 */
package fi.cymevan.app.jussi;

import android.os.Parcel;
import android.os.Parcelable;

import fi.cymevan.app.util.Move;

public class WarmupPage implements Parcelable {
	public Move move;
	public String header;

	/**
	 * Both constructors set -1 here, which stands for no jump target.
	 */
	public int indexToJump;
	/**
	 * A null value means the page has no jump button; WarmupPageFragment then hides the button.
	 */
	public String jumpButtonText;

	public static final Parcelable.Creator<WarmupPage> CREATOR = new Parcelable.Creator<WarmupPage>() {
		public WarmupPage createFromParcel(Parcel in) {
			return new WarmupPage(in);
		}

		public WarmupPage[] newArray(int size) {
			return new WarmupPage[size];
		}
	};

	public WarmupPage(Parcel in) {
		indexToJump = -1;
		jumpButtonText = null;

		readFromParcel(in);
	}

	/**
	 * This constructor leaves header null.
	 */
	public WarmupPage(Move move) {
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

	private void readFromParcel(Parcel in) {
		move = in.readParcelable(Move.class.getClassLoader());
		header = in.readString();
		indexToJump = in.readInt();
		jumpButtonText = in.readString();
	}
}
