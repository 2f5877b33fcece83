/*
 * Builds one image view per URL, first showing a bundled placeholder and then passing the view and
 * that URL to DownloadAsyncTask. The type field chooses between square, center-cropped cells and
 * large fit-centred views sized from the parent.
 */
package mez.apotex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

import mez.apotex.R;
import mez.apotex.utils.DownloadAsyncTask;

public class ImageAdapter extends ArrayAdapter<String> {

    private Context c;
    private LayoutInflater inflater;
    private ArrayList<String> imageURLArray;
    /**
     * Stays 0 until setType is called, which gives square cells; any other value gives the large
     * view.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public ImageAdapter(Context context, int textViewResourceId,
                        ArrayList<String> imageArray) {
        super(context, textViewResourceId, imageArray);
        c = context;
        // The context must be an Activity, since it is cast to one here; any other Context throws
        // ClassCastException.
        inflater = ((Activity) c).getLayoutInflater();
        imageURLArray = imageArray;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageView imageView;

        if(type == 0){
            imageView = new SquareImageView(c);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        }else {
            imageView = new ImageView(c);
            // Each side is the parent's current size less 50 pixels, so a 720 by 1280 parent gives
            // a 670 by 1230 view.
            imageView.setLayoutParams(new Gallery.LayoutParams(
                            parent.getWidth() - 50,
                            parent.getHeight() - 50
                    )
            );
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }


        Bitmap myBitmap = BitmapFactory.decodeResource(parent.getContext().getResources(),
                R.drawable.back_placeholder);
        imageView.setImageBitmap(myBitmap);

        new DownloadAsyncTask(imageURLArray.get(position), c)
                .execute(imageView);

        return imageView;
    }

    public class SquareImageView extends ImageView {

        public SquareImageView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measures normally, then forces the height to equal the measured width, so the cell
            // is square.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int width = getMeasuredWidth();
            setMeasuredDimension(width, width);
        }
    }
}
