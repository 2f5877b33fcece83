/*
 * Shows the events from setListItems in chronological order and opens a DetailItemFragment for the
 * tapped one, passing that event's fields as Bundle arguments and adding the fragment to the back
 * stack. setListItems must run before the view is created.
 */
package mez.apotex;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import mez.apotex.adapter.ItemAdapter;
import mez.apotex.model.Event;

public class EventFragment extends Fragment{

	private ArrayList<Event> listItems;
	private ListView listView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_event, container,
				false);
		listView=(ListView) rootView.findViewById(R.id.listEventos);
		ItemAdapter adapter = new ItemAdapter(getActivity(), R.layout.list_row_text, sortEvents());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView adapter, View view, int position,
					long arg) {
				Event item = (Event) listView.getAdapter().getItem(position);
				Bundle b = new Bundle();
				// If a getter throws, the later keys stay unset, yet the detail fragment is still
				// opened.
				try {
					b.putString("URL", item.getContentURL());
					b.putString("TYPE", item.getType());
					b.putString("NAME_ITEM", item.getTitle());
					b.putString("DATEEVENT", item.getDateString());
					b.putString("IDOBJECT", item.getIdEvent());
				} catch (Exception e) {
				}
					DetailItemFragment detail = new DetailItemFragment();
					detail.setArguments(b);
					getFragmentManager().beginTransaction()
							.add(R.id.container, detail).addToBackStack(null).commit();
			}
		});
		return rootView;
	}
	
	public ArrayList<Event> getListItems() {
		return listItems;
	}

	public void setListItems(ArrayList<Event> listItems) {
		this.listItems = listItems;
	}
	
	public ArrayList<Event> sortEvents(){
		
		// The comparator puts the newest start date first, so the reversal leaves the oldest
		// first. The caller's list is sorted in place, while the reversed copy becomes listItems.
		Collections.sort(listItems, new CustomComparator());
		invertir(listItems);
		return listItems;
	}
	
	protected class CustomComparator implements Comparator<Event> {
		@Override
		public int compare(Event o1, Event o2) {
			// Only when both dates exist are they compared, o2 against o1, which gives descending
			// order.
			if ((o2.getStartDate()!=null) && (o1.getStartDate()!=null)){
				return o2.getStartDate().compareTo(o1.getStartDate());
			}
			else
				// Events with no start date go after the dated ones, so first once inverted.
				return Boolean.compare(o1.getStartDate() == null, o2.getStartDate() == null);
					
		}
	}
	
	/**
	 * Copies the list, then writes element i into slot size-1-i, so [C,B,A] becomes [A,B,C]. The
	 * result replaces the listItems field rather than the argument, and an empty list stays empty.
	 */
	public void invertir(ArrayList<Event> items) {
		ArrayList<Event> invertirList = new ArrayList<Event>();
		int maximo = items.size();
		for (int i = 0; i < items.size(); i++) {
			invertirList.add(items.get(i));
		}
		
		for (int i = 0; i < items.size(); i++) {
			invertirList.set(maximo-1,items.get(i));
			maximo--;
		}
		listItems = invertirList;
	}

}
