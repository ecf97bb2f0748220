package fi.cymevan.app.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

public class Localization {

	// Get string resource by its name, returns "" if not found
	public static String getString(String stringName, Context context) {

		String localizedString = "";

		try {
			// getIdentifier returns 0 for an unknown name and getString(0) throws
			// NotFoundException, so a missing string yields "".
			localizedString = context.getString(context.getResources().getIdentifier(stringName, "string", context.getPackageName()));
		} catch (Resources.NotFoundException e) {
			// Localization string not found
			Log.e("Localization", "String " + stringName + " not found.");
		}

		return localizedString;
	}

}
