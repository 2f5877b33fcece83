package mez.apotex;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mez.apotex.model.Service;
import mez.apotex.utils.DownloadAsyncTask;

/**
 * One service: title, description and icon, with a button to ask about it.
 */
public class DetailServiceFragment extends Fragment {

	private Service service;

	/**
	 * Must be called before the view is created.
	 */
	public void setService(Service service) {
		this.service = service;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_detail_service,
				container, false);
		((TextView) rootView.findViewById(R.id.tvTitulo)).setText(service.getTitle());
		((TextView) rootView.findViewById(R.id.tvDescripcion)).setText(service.getDescription());
		// Type 0 means the icon is shown but not stored on the device. If the download fails, the
		// layout's own image stays.
		new DownloadAsyncTask(service.getContentURL(), getActivity(), 0)
				.execute((ImageView) rootView.findViewById(R.id.ivIcon));

		rootView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No TYPE: MasInfoActivity sends it as "servicio".
				Intent intent = new Intent(getActivity(), MasInfoActivity.class);
				// service is read when the button is clicked, not when the view is built, so it
				// must still be set at that point.
				intent.putExtra("IDOBJECT", service.getIdService());
				startActivity(intent);
			}
		});
		return rootView;
	}
}
