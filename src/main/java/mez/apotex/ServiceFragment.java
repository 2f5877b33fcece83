/*
 * Lists Service items in a ListView. A tap adds a DetailServiceFragment for that item on top of
 * R.id.container, with a back-stack entry. setListItems has to be called before the view is
 * created, because onCreateView hands listItems straight to the adapter. Each row shows the
 * trimmed title and description, a background chosen by row position, and an icon that a
 * DownloadAsyncTask fetches from the item's content URL.
 */
package mez.apotex;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import mez.apotex.adapter.MapListAdapter;
import mez.apotex.model.Service;
import mez.apotex.utils.DownloadAsyncTask;

public class ServiceFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	private ArrayList<Service> listItems;

	public ServiceFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_services, container,
				false);

		listView = (ListView) rootView.findViewById(R.id.listView1);
		MySimpleArrayAdapter adapter = new MySimpleArrayAdapter(this
				.getActivity(), listItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		return rootView;

	}

	public void setListItems(ArrayList<Service> listItems) {
		// The same list object is given to the adapter, so later changes to it show up in the rows
		// the adapter draws.
		this.listItems = listItems;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the item from the adapter at the tapped position, which is the same index into
		// listItems.
		Service s = (Service) listView.getAdapter().getItem(position);
		
				
		DetailServiceFragment fDetailService = new DetailServiceFragment();
		fDetailService.setService(s);
		
		// Using add rather than replace keeps the list underneath; back pops the detail and shows
		// the list again.
		getFragmentManager().beginTransaction().add(R.id.container, fDetailService).addToBackStack(null).commit();
	}

	public class MySimpleArrayAdapter extends ArrayAdapter<Service> {
		private final Context context;
		private final ArrayList<Service> values;

		public MySimpleArrayAdapter(Context context, ArrayList<Service> values) {
			super(context, R.layout.list_row_service, values);
			this.context = context;
			this.values = values;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call, and its icon download starts again each time
			// the row is drawn.
			View rowView = inflater.inflate(R.layout.list_row_service, parent,
					false);

			// background color
			if (position == 0) {
				// The first three positions each have their own colour, and every row from index 3
				// on shares the last one.
				rowView.setBackgroundColor(MapListAdapter.hex2Rgb("x53682b"));
			} else if (position == 1) {
				rowView.setBackgroundColor(MapListAdapter.hex2Rgb("x647740"));
			} else if (position == 2) {
				rowView.setBackgroundColor(MapListAdapter.hex2Rgb("x758655"));
			} else {
				rowView.setBackgroundColor(MapListAdapter.hex2Rgb("x87956B"));
			}

			// titulo
			TextView textView = (TextView) rowView.findViewById(R.id.tvTitulo);
			textView.setText(values.get(position).getTitle().trim());

			// texto
			TextView subTitulo = (TextView) rowView
					.findViewById(R.id.tvSubtitulo);
			subTitulo.setText(values.get(position).getDescription().trim());

			// icon
			ImageView imageIcon = (ImageView) rowView.findViewById(R.id.ivIcon);
			DownloadAsyncTask task = new DownloadAsyncTask(values.get(position)
	                .getContentURL().trim(), context, 0);
	        // The row's ImageView is passed to execute, so the task has the view it loads the icon
	        // into.
	        task.execute(imageIcon);

			return rowView;
		}
	}

}
