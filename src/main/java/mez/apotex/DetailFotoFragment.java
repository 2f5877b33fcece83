/*
 * Shows the photo list given through setListaFotos in a horizontally scrolling Gallery, binding it
 * to an ImageAdapter with one-pixel spacing when the view is created.
 */
package mez.apotex;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;

import java.util.ArrayList;

import mez.apotex.adapter.ImageAdapter;

public class DetailFotoFragment extends Fragment {
	private Gallery gallery;
	private WebView webView;
	private ArrayList<String> listaFotos;

	/**
	 * Call this before onCreateView, which hands this list to the adapter.
	 */
	public void setListaFotos(ArrayList<String> listaFotos) {
		this.listaFotos = listaFotos;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_detail_foto,
				container, false);
		gallery = (Gallery) rootView.findViewById(R.id.gallery);
		ImageAdapter ia = new ImageAdapter(getActivity(),
				R.layout.list_row, listaFotos);
		ia.setType(1);
		gallery.setAdapter(ia);
		gallery.setSpacing(1);
		return rootView;
	}
}
