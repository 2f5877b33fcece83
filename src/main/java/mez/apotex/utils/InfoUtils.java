package mez.apotex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Names shared by the screens: the preferences file, its keys, the server's address and the
 * images that DownloadAsyncTask keeps on the device.
 */
public class InfoUtils {

	/**
	 * The private preferences file that holds mainFarma and favoriteFarma.
	 */
	public static final String namePreferences = "ApotexPreferences";
	/**
	 * The pharmacy picked from the list, as Poi JSON.
	 */
	public static final String mainFarma = "mainFarma";
	/**
	 * The pharmacy marked as favourite, as Poi JSON.
	 */
	public static final String favoriteFarma = "favoriteFarma";

	/**
	 * Base address of the content server; the pharmacy list and the contact form are found
	 * under it.
	 */
	public static String urlServer = "https://app.farmacia.example/xml/";

	/**
	 * The image stored under key, or null when none is.
	 */
	public static Bitmap getBitmap(String key, Context context) {
		File file = imageFile(key, context);
		// False both for a missing file and for a directory. decodeFile still gives null when the
		// file is not an image.
		if (!file.isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	static File imageFile(String key, Context context) {
		// The app's private files directory, so stored images stay with the app's data and need no
		// storage permission.
		return new File(context.getFilesDir(), key);
	}
}
