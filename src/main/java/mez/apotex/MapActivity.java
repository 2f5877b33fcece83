/*
 * Lists pharmacies parsed from farmacias.xml on the content server, stores the tapped one as the
 * main pharmacy and then opens HomeActivity. onCreate builds the adapter empty, with the device's
 * last known location, and starts a PoisTask. The task fills the adapter on the UI thread, or on
 * failure shows a notice dialog whose positive button runs a new task. A second button opens
 * RegisterDetailActivity.
 */
package mez.apotex;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;

import java.util.ArrayList;

import mez.apotex.adapter.MapListAdapter;
import mez.apotex.model.Poi;
import mez.apotex.parser.FarmaParserSax;
import mez.apotex.utils.DialogUtils;
import mez.apotex.utils.InfoUtils;
import mez.apotex.utils.NoticeDialogFragment;

/**
 * The list of the chain's pharmacies, nearest first; a tap opens that pharmacy's home screen.
 */
public class MapActivity extends Activity implements NoticeDialogFragment.NoticeDialogListener {

	/**
	 * Created empty in onCreate and filled by PoisTask.onPostExecute. The item listener reads the
	 * tapped Poi from it.
	 */
	private MapListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		adapter = new MapListAdapter(this, R.layout.list_row_maptable,
				new ArrayList<Poi>(), lastKnownLocation());
		ListView mapaList = (ListView) findViewById(R.id.mapaList);
		mapaList.setAdapter(adapter);
		mapaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The picked pharmacy is what HomeActivity shows with TYPE_FARMA 0.
				Poi poi = (Poi) adapter.getItem(position);
				// commit, unlike apply, writes before it returns, so the stored pharmacy is in
				// place before the intent below starts HomeActivity.
				getSharedPreferences(InfoUtils.namePreferences, Context.MODE_PRIVATE).edit()
						.putString(InfoUtils.mainFarma, new Gson().toJson(poi)).commit();
				Intent intent = new Intent(MapActivity.this, HomeActivity.class);
				intent.putExtra("TYPE_FARMA", 0);
				startActivity(intent);
			}
		});

		findViewById(R.id.updateRegisterButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MapActivity.this, RegisterDetailActivity.class));
			}
		});

		new PoisTask().execute();
	}

	/**
	 * The device's last known location from any enabled provider, or null when there is none or
	 * location is not allowed; the list then keeps the feed's order.
	 */
	private Location lastKnownLocation() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// getProviders(true) returns only enabled providers. The first one with a cached fix is
		// used, without comparing age or accuracy. A SecurityException when permission is missing
		// is swallowed, and the method returns null.
		try {
			for (String provider : locationManager.getProviders(true)) {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null) {
					return location;
				}
			}
		} catch (SecurityException e) {
		}
		return null;
	}

	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {
		// Retry from the error dialog needs a new task, because an AsyncTask instance runs only
		// once.
		new PoisTask().execute();
	}

	/**
	 * Closing the dialog keeps whatever the list already shows.
	 */
	@Override
	public void onDialogNegativeClick(DialogFragment dialog) {
	}

	@Override
	public void onDialogNeutralClick(DialogFragment dialog) {
	}

	private class PoisTask extends AsyncTask<Void, Void, ArrayList<Poi>> {
		ProgressDialog progress;

		@Override
		public void onPreExecute() {
			progress = DialogUtils.showLoading(MapActivity.this);
			progress.show();
		}

		@Override
		protected ArrayList<Poi> doInBackground(Void... params) {
			try {
				// Runs off the UI thread. Any exception, from the network or the parser, becomes
				// null, so onPostExecute offers the retry dialog.
				return new FarmaParserSax(InfoUtils.urlServer + "farmacias.xml").parsePois();
			} catch (Exception ex) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<Poi> result) {
			// Dismissed on both outcomes, before the list is filled or the error is shown.
			progress.dismiss();
			if (result == null) {
				NoticeDialogFragment dialog = new NoticeDialogFragment("Error :(",
						getString(R.string.error_descarga_contenido),
						getString(R.string.reintentar), getString(R.string.cerrar));
				dialog.show(getFragmentManager(), "MapActivity");
			} else {
				adapter.setItems(result);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
