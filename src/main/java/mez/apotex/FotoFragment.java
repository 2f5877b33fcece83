/*
 * Shows the photo URLs from setListFotos in a grid, and on any tap pushes a DetailFotoFragment
 * with the same list onto the container, with a back-stack entry.
 */
package mez.apotex;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import mez.apotex.adapter.ImageAdapter;

/**
 * The pharmacy's photos as a grid; a tap opens them in DetailFotoFragment's gallery.
 */
public class FotoFragment extends Fragment {

	/**
	 * Set by setListFotos before onCreateView, and passed both to the grid adapter and to each
	 * gallery that is opened.
	 */
	private ArrayList<String> listFotos;

	/**
	 * Must be called before the view is created.
	 */
	public void setListFotos(ArrayList<String> listFotos) {
		this.listFotos = listFotos;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_foto, container, false);
		GridView gridView = (GridView) rootView.findViewById(R.id.gridView);
		// Type 0: square grid cells.
		gridView.setAdapter(new ImageAdapter(getActivity(), R.layout.list_row, listFotos));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DetailFotoFragment detail = new DetailFotoFragment();
				detail.setListaFotos(listFotos);
				// add, not replace, keeps the grid fragment under the gallery, and addToBackStack
				// makes Back remove only the gallery.
				getFragmentManager().beginTransaction()
						.add(R.id.container, detail).addToBackStack(null).commit();
			}
		});
		return rootView;
	}
}
