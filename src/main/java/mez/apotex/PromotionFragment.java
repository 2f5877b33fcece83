/*
 * Shows the promotions from setListPromotion in a cover-flow Gallery. A tap starts MasInfoActivity
 * with TYPE "promocion" and the tapped promotion's id.
 */
package mez.apotex;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;

import java.util.ArrayList;

import mez.apotex.libraries.coverflow.ResourceImageAdapter;
import mez.apotex.model.Promotion;

/**
 * The promotions meant for the user, as a gallery of their images; a tap asks about one.
 */
public class PromotionFragment extends Fragment {

	/**
	 * Set before onCreateView and given to the adapter. The tap handler reads its items back as
	 * Promotion objects.
	 */
	private ArrayList<Promotion> listPromotion;

	/**
	 * Must be called before the view is created.
	 */
	public void setListPromotion(ArrayList<Promotion> listPromotion) {
		this.listPromotion = listPromotion;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_promotion,
				container, false);
		final Gallery gallery = (Gallery) rootView.findViewById(R.id.coverflowReflect);
		gallery.setAdapter(new ResourceImageAdapter(getActivity(), listPromotion));
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Read from the adapter rather than from listPromotion, so the cast depends on the
				// adapter returning Promotion items.
				Promotion promotion = (Promotion) gallery.getAdapter().getItem(position);
				Intent intent = new Intent(getActivity(), MasInfoActivity.class);
				// For this type the form sends the current time as the request date, as
				// theContactDateFollowsTheType shows.
				intent.putExtra("TYPE", "promocion");
				intent.putExtra("IDOBJECT", promotion.getIdPromotion());
				startActivity(intent);
			}
		});
		return rootView;
	}
}
