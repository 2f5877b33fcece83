/*
 * Adapts a list of Event records to text rows with a title and a date column, reusing row views
 * passed in as convertView. Row colour comes from the position, and each event's trimmed type
 * decides the date text.
 */
package mez.apotex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import mez.apotex.R;
import mez.apotex.model.Event;

public class ItemAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Event> items;

	public ItemAdapter(Context context, int resource, ArrayList<Event> items) {

		this.context = context;
		this.items = items;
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
			rowView = inflater.inflate(R.layout.list_row_text, parent, false);
		}

		// The background is set on every call, recycled or not, so a reused row never keeps the
		// colour of its earlier position. "Mpam" rows override this colour below.
		if(position == 0)
			rowView.setBackgroundColor(MapListAdapter.hex2Rgb("x3b959b"));
		else if(position == 1)
			rowView.setBackgroundColor(MapListAdapter.hex2Rgb("x62AAAF"));
		else if(position == 2)
			rowView.setBackgroundColor(MapListAdapter.hex2Rgb("x76B5B9"));
		else
			rowView.setBackgroundColor(MapListAdapter.hex2Rgb("x89BFC3"));

		TextView tvTitle = (TextView) rowView.findViewById(R.id.tvTitle);
		TextView tvDate = (TextView) rowView.findViewById(R.id.tvDate);

		Event item = items.get(position);

		tvTitle.setText(item.getTitle().trim());

		// "Fixed" and "Mpam" show "info" in place of a date, "Regular" its start date. Any other
		// type clears tvDate, so a recycled row keeps no text of the last item.
		if(item.getType().trim().compareToIgnoreCase("Fixed") == 0){
			tvDate.setText("info");
		}else if(item.getType().trim().compareToIgnoreCase("Mpam") == 0){
			tvDate.setText("info");
			rowView.setBackgroundColor(MapListAdapter.hex2Rgb("x2E8AE6"));
		}else if(item.getType().trim().compareToIgnoreCase("Regular") == 0){
			tvDate.setText(dateToString(item.getStartDate()));
		}else{
			tvDate.setText("");
		}

		return rowView;
	}


	/**
	 * Formats as day and short month name in the default locale, for example "05 Mar" in an
	 * English locale. A null date falls back to the current time, not to an empty string.
	 */
	public String dateToString(Date date) {
		DateFormat df = new SimpleDateFormat("dd MMM");
		String reportDate = df.format(Calendar.getInstance().getTime());

		if (date != null)
			reportDate = df.format(date);

		return reportDate;
	}

}
