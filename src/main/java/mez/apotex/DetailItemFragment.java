/*
 * Shows one event's title and web page from the fragment arguments, and offers a button that opens
 * MasInfoActivity with the event's id and start date so that the contact form is about that event.
 */
package mez.apotex;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * An event's page. Its arguments are those EventFragment gives: URL, TYPE, NAME_ITEM, DATEEVENT
 * and IDOBJECT.
 */
public class DetailItemFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_detail_item,
				container, false);
		// Final so that the click listener can still read DATEEVENT and IDOBJECT when it fires.
		// The arguments must be set before the view is created.
		final Bundle args = getArguments();

		((TextView) rootView.findViewById(R.id.tvTitulo)).setText(args.getString("NAME_ITEM"));
		((WebView) rootView.findViewById(R.id.webView)).loadUrl(args.getString("URL"));

		ImageButton button = (ImageButton) rootView.findViewById(R.id.button);
		// A Regular event can be attended; Fixed and Mpam entries are standing information.
		if (!"Regular".equalsIgnoreCase(args.getString("TYPE"))) {
			button.setImageResource(R.drawable.mas_informacion_especiales);
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MasInfoActivity.class);
				// Always "evento", whatever the feed type. With this type the form sends DATEEVENT
				// as the request date.
				intent.putExtra("TYPE", "evento");
				intent.putExtra("DATEEVENT", args.getString("DATEEVENT"));
				intent.putExtra("IDOBJECT", args.getString("IDOBJECT"));
				startActivity(intent);
			}
		});
		return rootView;
	}
}
