package mez.apotex.libraries.coverflow;

import android.graphics.Bitmap;
import android.widget.BaseAdapter;

/**
 * Base of the cover flow adapters: each item is an image, made by createBitmap.
 */
public abstract class AbstractCoverFlowImageAdapter extends BaseAdapter {

	@Override
	public long getItemId(final int position) {
		// The id is just the position, so an id names the same item only while the order stays
		// unchanged.
		return position;
	}

	/**
	 * The image of the item at position, or null when it has none yet.
	 */
	protected abstract Bitmap createBitmap(int position);
}
