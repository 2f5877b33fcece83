package mez.apotex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the image at url and shows it in the ImageView given to execute. A failed download
 * leaves the view as it was.
 */
public class DownloadAsyncTask extends AsyncTask<ImageView, Void, Bitmap> {

	/**
	 * The header logo: it is also stored under calculateNewkey(url), for InfoUtils.getBitmap.
	 */
	public static final int TYPE_LOGO = 1;

	private final String url;
	private final Context context;
	/**
	 * The kind of image: TYPE_LOGO, or 0 for a list icon or photo.
	 */
	private final int type;
	/**
	 * The header title, hidden once the logo shows; may be null.
	 */
	private final TextView title;
	private ImageView imageView;

	public DownloadAsyncTask(String url, Context context) {
		this(url, context, 0);
	}

	public DownloadAsyncTask(String url, Context context, int type) {
		this(url, context, type, null);
	}

	public DownloadAsyncTask(String url, Context context, int type, TextView title) {
		this.url = url;
		this.context = context;
		this.type = type;
		this.title = title;
	}

	@Override
	protected Bitmap doInBackground(ImageView... params) {
		// Kept for onPostExecute. Only the first view given to execute is used.
		imageView = params[0];
		try {
			InputStream in = new URL(url).openStream();
			// Read fully into memory, so the same bytes can be both stored and decoded.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, read);
			}
			in.close();
			byte[] image = bytes.toByteArray();
			// Written before decoding, so the file holds exactly what was downloaded. A later
			// download of the same URL overwrites it.
			if (type == TYPE_LOGO) {
				FileOutputStream out = new FileOutputStream(InfoUtils.imageFile(calculateNewkey(url), context));
				out.write(image);
				out.close();
			}
			// decodeByteArray gives null when the bytes are not an image. onPostExecute then
			// leaves the view unchanged.
			return BitmapFactory.decodeByteArray(image, 0, image.length);
		} catch (IOException e) {
			// A malformed url is an IOException too, so it also leaves the view unchanged.
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			if (title != null) {
				// The logo now stands in for the text title. A failed download keeps the title
				// showing.
				title.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A key for url that is safe as a file name: every character other than a letter, digit, '.'
	 * or '-' becomes '_'.
	 */
	public static String calculateNewkey(String url) {
		return url.replaceAll("[^A-Za-z0-9.-]", "_");
	}
}
