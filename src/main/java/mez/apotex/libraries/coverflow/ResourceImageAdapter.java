/*
 * Supplies a cover-flow gallery with one image view per promotion. The constructor copies the
 * given promotions into a static list that every instance of the adapter shares, and getCount,
 * getItem and createBitmap all read from that list. getView builds a new image view only when no
 * view is offered for reuse. That view shows a bundled placeholder bitmap, is sized 50 pixels
 * smaller than the parent in each direction, and has a background download of the promotion's
 * content URL started into it.
 */
package mez.apotex.libraries.coverflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mez.apotex.R;
import mez.apotex.model.Promotion;
import mez.apotex.utils.DownloadAsyncTask;
import mez.apotex.utils.InfoUtils;

public class ResourceImageAdapter extends AbstractCoverFlowImageAdapter {

	private final static String TAG = ResourceImageAdapter.class
			.getSimpleName();

	/**
	 * Initial capacity of the static promotion list below. Because that list is static, building a
	 * second adapter replaces the first one's contents, and the list still grows past 20 entries
	 * when needed.
	 */
	private final static int DEFAULT_LIST_SIZE = 20;

	/** the promotions to be managed */
	private final static List<Promotion> PROMOTIONS = new ArrayList<Promotion>(
			DEFAULT_LIST_SIZE);

	/**
	 * <p>
	 * The Gap between images/reflections
	 * </p>
	 */
	private float reflectionGap = 10f;

	/**
	 * <p>
	 * The ratio of the height of the reflection to the Image
	 * </p>
	 */
	private float imageReflectionRatio = 50f;

	private final Context context;
	/**
	 * Keeps the caller's list reference; the adapter itself reads the copied static list, not this
	 * field.
	 */
	private ArrayList<Promotion> listPromotions;

	private final Map<Integer, WeakReference<Bitmap>> bitmapMap = new HashMap<Integer, WeakReference<Bitmap>>();

	/**
	 * Construct the ResourceImageAdapter with the Context and the promotions
	 * to show.
	 * 
	 * @param context
	 *            .
	 * @param promotions
	 *            .
	 */
	public ResourceImageAdapter(Context context, ArrayList<Promotion> promotions) {

		this.context = context;
		this.listPromotions = promotions;
		// Copies the promotions into the shared list and notifies observers, so a freshly built
		// adapter already reports the right count.
		this.setPromotions(listPromotions);
	}


	public final synchronized void setPromotions(final ArrayList<Promotion> promotions) {

		// Clearing first makes the call a full replacement: three promotions followed by a list of
		// two leaves getCount at 2. A null argument fails at the loop after the list is already
		// cleared.
		PROMOTIONS.clear();
		for (final Promotion promotion : promotions) {
			PROMOTIONS.add(promotion);
		}
		// Tells attached views to query getCount and getView again now that the content has
		// changed.
		notifyDataSetChanged();
	}

	@Override
	public synchronized int getCount() {

		return PROMOTIONS.size();
	}

	@Override
	public synchronized  Promotion getItem(final int position) {

		// Positions outside 0 to getCount() - 1 throw IndexOutOfBoundsException from the list.
		return PROMOTIONS.get(position);
	}

	@Override
	protected  Bitmap createBitmap( final int position) {

		Log.v(TAG, "creating item " + position);

		// Fetches the bitmap through InfoUtils from the content URL of the promotion at this
		// position in the shared list.
		return InfoUtils.getBitmap(PROMOTIONS.get(position).getContentURL(), context);
	}


	@Override
	public synchronized ImageView getView(final int position, View convertView, final ViewGroup parent) {

		 final Context parentContext = parent.getContext();

		 ImageView image;
	        if (convertView == null) {
	            image = new ImageView(parentContext);
	            
	            // The placeholder is decoded from resources each time a new view is built, and it
	            // stays visible until the download replaces it.
	            Bitmap placeholder = BitmapFactory.decodeResource(parent.getContext().getResources(), R.drawable.placeholder);
	           
	            image.setImageBitmap(placeholder);
	            
	            // Example: a 600 by 400 parent gives a 550 by 350 view.
	            image.setLayoutParams(new Gallery.LayoutParams(parent.getWidth()-50, parent.getHeight()-50));
	            

	            // FIT_CENTER scales the image to fit inside the view while keeping its aspect
	            // ratio, and centres it.
	            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
	            // Cargamos la imagen de forma asincrona en segundo plano
				new DownloadAsyncTask(getItem(position).getContentURL(),
						parentContext).execute(image);
	        } else {
	            image = (ImageView) convertView;
	        }
	        return image;
	}
}
