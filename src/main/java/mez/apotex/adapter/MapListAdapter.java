/*
 * Lists Poi entries with a title, a subtitle and the distance from the user in kilometres, shaded
 * by position. setItems measures each Poi from the held user location, pins the favourite saved in
 * SharedPreferences to distance 0, and sorts nearest first. getView recomputes the shown distance
 * from the current location. The static hex2Rgb colour helper is also used by the other adapters.
 */
package mez.apotex.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import mez.apotex.R;
import mez.apotex.model.Poi;
import mez.apotex.utils.InfoUtils;

public class MapListAdapter extends BaseAdapter {

    private SharedPreferences prefs;
	private Context context;
	private ArrayList<Poi> items;
	/**
	 * When this is null, calculateDistance returns -1 for every item. setUserLocation alone does
	 * not re-sort the list; that happens only when setItems runs.
	 */
	private Location userLocation;

	public MapListAdapter(Context context, int resource, ArrayList<Poi> items,
			Location user) {

		this.context = context;
		this.items = items;
		this.userLocation = user;

	}
	
	public void setUserLocation(Location userLocation) {
		this.userLocation = userLocation;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.list_row_maptable, parent, false);
		}

		if(position == 0)
			rowView.setBackgroundColor(hex2Rgb("x2E8AE6"));
		else if(position == 1)
			rowView.setBackgroundColor(hex2Rgb("x4396E8"));
		else if(position == 2)
			rowView.setBackgroundColor(hex2Rgb("x58A1EB"));
		else
			rowView.setBackgroundColor(hex2Rgb("x6DADEE"));

		TextView tvTitle = (TextView) rowView.findViewById(R.id.tvTitle);
		TextView tvSubtitle = (TextView) rowView.findViewById(R.id.tvSubtitle);
		TextView tvDistance = (TextView) rowView.findViewById(R.id.tvDistance);

		Poi item = items.get(position);

		tvTitle.setText(item.getHomeNavTitle().trim());
		tvSubtitle.setText(item.getPinSubtitle().trim());

		// Returns -1 when no user location is known, and then no distance is shown.
		float distance = calculateDistance(item, userLocation);

		// Metres become kilometres: 1234.5 m shows as "1.23", using the default locale's decimal
		// mark. A result of -1 becomes -0.001, which is still negative, so the text stays empty.
		distance = distance / 1000;
		tvDistance.setText(distance < 0 ? "" : String.format("%.02f", distance));

		// An idFarma of "-1" replaces the positional shade with its own colour.
		if(item.getIdFarma().equalsIgnoreCase("-1")){
			rowView.setBackgroundColor(hex2Rgb("x87956B"));
		}

		return rowView;
	}

	public void setItems(ArrayList<Poi> items) {

        Gson gson = new Gson();
        prefs = context.getSharedPreferences(InfoUtils.namePreferences,
                Context.MODE_PRIVATE);
        // Reads the saved favourite as JSON. mainPoi may be null, and then no item is pinned.
        String json = prefs.getString(InfoUtils.favoriteFarma, "");
        Poi mainPoi = gson.fromJson(json, Poi.class);

		for (Poi poi : items) {
			float distance = calculateDistance(poi, userLocation);
			poi.setDistance(distance);
            // Matched by idFarma and given distance 0 so it sorts first. With no user location,
            // every other item is -1, so the favourite sorts last instead.
            if(mainPoi != null && poi.getIdFarma().contentEquals(mainPoi.getIdFarma())){
                  poi.setDistance(0f);
            }
		}

		// Order the list of items by distance
		Collections.sort(items, new Comparator<Poi>() {
			@Override
			public int compare(Poi l1, Poi l2) {
				return Float.compare(l1.getDistance(), l2.getDistance());
			}
		});

		// The caller's list was sorted in place, and this same list is kept. The sort is stable,
		// so items with equal distances keep their input order.
		this.items = items;
	}

	/**
	 * Measures from the userLocation field's latitude and longitude, giving the straight-line
	 * distance in metres from Location.distanceTo.
	 */
	public float calculateDistance(Poi init, Location user) {

		float distance = -1;

		if (userLocation != null) {
			Location locationItem = new Location("Item");
			locationItem.setLatitude(init.getLatitude());
			locationItem.setLongitude(init.getLongitude());

			Location locationUser = new Location("User");
			locationUser.setLatitude(userLocation.getLatitude());
			locationUser.setLongitude(userLocation.getLongitude());

			distance = locationItem.distanceTo(locationUser);
		}

		return distance;

	}

	/**
	 * Skips the first character and reads three two-digit hex pairs as red, green and blue at full
	 * alpha, so "x2E8AE6" gives 46, 138 and 230. A string shorter than seven characters throws
	 * StringIndexOutOfBoundsException.
	 */
	public static int hex2Rgb(String colorStr) {
		return Color.argb(255, Integer.valueOf(colorStr.substring(1, 3), 16),
				Integer.valueOf(colorStr.substring(3, 5), 16),
				Integer.valueOf(colorStr.substring(5, 7), 16));
	}
}
