/*
 * Shows the home screen of one pharmacy, which it reads as JSON from shared preferences. It
 * fetches the header XML, applies phone, email, logo, colour and links, and then starts four
 * parallel downloads for events, promotions, photos and services, plus a separate download for the
 * opening hours. The background tasks fill the shared Poi object held in mainPoi. The fragment's
 * buttons later read that object to open the matching list fragment, or show an empty-content
 * notice. The header task must succeed first, because it supplies the URLs the other four content
 * tasks download from.
 */
package mez.apotex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;

import mez.apotex.adapter.MapListAdapter;
import mez.apotex.model.Event;
import mez.apotex.model.Poi;
import mez.apotex.model.Promotion;
import mez.apotex.model.Service;
import mez.apotex.parser.FarmaParserSax;
import mez.apotex.utils.DialogUtils;
import mez.apotex.utils.DownloadAsyncTask;
import mez.apotex.utils.InfoUtils;
import mez.apotex.utils.NoticeDialogFragment;

/**
 * Also serves as listener for every NoticeDialogFragment shown here: the error dialogs, and the
 * "Sin contenido" notices from the fragment buttons, which are shown with an empty negative label.
 */
public class HomeActivity extends Activity implements NoticeDialogFragment.NoticeDialogListener {

	private Button email;
	private ImageButton horarioImageView;
	private Button llamada;
	/**
	 * Kept so that onDialogPositiveClick can tell, by reference, which retry dialog was pressed;
	 * see also contentDialog.
	 */
	private NoticeDialogFragment farmaDialog;
	private NoticeDialogFragment contentDialog;
	/**
	 * Set in the header task to the same object as mainPoi, not a copy, so its setters also fill
	 * mainPoi.
	 */
	private Poi farmaContent;

	private RelativeLayout fondoFarmacia;
	private ImageView imageFarmacia;
	private TextView tituloFarmacia;
	private ImageButton favoriteButton;
	private SharedPreferences prefs;

	/**
	 * Counts failed content downloads in the current round; reset to 0 when the user retries.
	 */
	private int numTask = 0;

	/**
	 * Pharmacy on display, deserialized in onCreate; every task writes its result into this object
	 * and the fragment's click handlers read it.
	 */
	private Poi mainPoi;
	
	/**
	 * Opening-hours text from HorarioContentTask, shown by the hours button; it stays empty until
	 * that download returns a non-empty string.
	 */
	private String horario = "";

	/**
	 * Static, so it outlives this activity; set from field 1 of the header download and used as
	 * the recipient by the email button.
	 */
	public static String emailToShare = "";

	private static SharedPreferences.Editor editor;

	/**
	 * 0 means opened from the pharmacy list; any other value means opened from favourites. It
	 * chooses the preferences key and the initial star icon.
	 */
	int typeFarma = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No saved fragment is restored: PlaceholderFragment is an inner class, which the framework
		// cannot create again, so after a rotation or a restore the screen is built anew.
		super.onCreate(null);
		setContentView(R.layout.activity_home);
		// El fragment se mete en el contenedor
		getFragmentManager().beginTransaction()
				.add(R.id.container, new PlaceholderFragment()).commit();

		// If the intent has no extras, getExtras() returns null and the exception is swallowed,
		// leaving typeFarma at 0.
		try {
			typeFarma = getIntent().getExtras().getInt("TYPE_FARMA");
		} catch (Exception ex) {
		}

		Gson gson = new Gson();
		String json = "";
		
		prefs = getSharedPreferences(InfoUtils.namePreferences,
				Context.MODE_PRIVATE);
		// Both keys hold a Gson-serialized Poi. mainPoi must come back non-null, because the next
		// lines call getURLConstants on it.
		if (typeFarma == 0) {
			// Si es 0 se llama desde la lista de farmacias
			json = prefs.getString(InfoUtils.mainFarma, "");
			mainPoi = gson.fromJson(json, Poi.class);
		} else {
			// En cambio si es otro numero se llama desde los favoritos
			json = prefs.getString(InfoUtils.favoriteFarma, "");
			mainPoi = gson.fromJson(json, Poi.class);
		}

		// FarmaContentTask al cargar la activity
		FarmaContentTask tsk = new FarmaContentTask(
				mainPoi.getURLConstants());
		// Plain execute() runs on the serial executor. The other tasks use THREAD_POOL_EXECUTOR,
		// so they can run alongside this one.
		tsk.execute();
		
		// Descarga de horario
		String[] splitUrl = mainPoi.getURLConstants().split("Constants");
		
		// Splits the constants URL on the text "Constants" and joins every piece except the last,
		// each trimmed. For example, "dir/IDConstants.xml" splits into "dir/ID" and ".xml", giving
		// "dir/IDhorarios.xml". If "Constants" is absent, the loop adds nothing and the URL is
		// just "horarios.xml".
		String horarioUrl = "";
		// El horario está en la misma carpeta de UrlConstants pero sin el ID_XMLConstants
		for (int i = 0; i < splitUrl.length-1; i++){
			horarioUrl += splitUrl[i].trim();
		}
		// Sea como sea el nombre del horario es el mismo
		horarioUrl += "horarios.xml";
		HorarioContentTask horarioTask = new HorarioContentTask(horarioUrl);
		// Runs on the thread pool, so the hours download does not wait for the header task to
		// finish.
		horarioTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/*
	 * Metodo en el que se descargan y recogen todos los datos, se lanza la
	 * descarga de los demas tipos de contenido (Promociones, Eventos, etc.)
	 */
	public void sendContentTask(Poi farmaContent) {
		// Needs the URLs set by the header task. Each task shows its own loading dialog and, when
		// it finishes, stores its list in mainPoi or counts a failure.
		EventContentTask eventTask = new EventContentTask(farmaContent.getURLEventos());
		eventTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		PromoContentTask promoTask = new PromoContentTask(farmaContent.getURLPromos());
		promoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		FotoContentTask fotoTask = new FotoContentTask(farmaContent.getURLFotos());
		fotoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		ServiceContentTask serviceTask = new ServiceContentTask(farmaContent.getURLServicios());
		serviceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void comprobarFinDatos() {
		// Shows the retry dialog only when the counter is exactly 1. So the first failure in a
		// round opens one dialog, and later failures in the same round open none.
		if (numTask == 1) {
			// 1 si alguna de las tareas da error, hago que se descargen todas
			// de nuevo
			contentDialog = new NoticeDialogFragment("Error :(",
					"Se ha producido un error al descargar el contenido."
							+ " Comprueba que tienes conexión a Internet o inténtalo más tarde.",
					getString(R.string.reintentar), "Ir al mapa");
			contentDialog.show(getFragmentManager(), "HomeActivityFarma");
		}
	}

	/*
	 * Metodo que me gestiona los clicks en la ventana emergente que me describe
	 * si se ha producido algún tipo de error al descargar los datos.
	 */
	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {
		// The header retry runs the header task again, which on success starts all four content
		// tasks anew.
		if (dialog == farmaDialog) {
			FarmaContentTask tsk = new FarmaContentTask(
					mainPoi.getURLConstants());
			tsk.execute();
		} else if (dialog == contentDialog) {
			// The content retry resets the failure counter before relaunching all four downloads,
			// including any that had succeeded.
			numTask = 0;
			// Si le da al boton reintentar y ha fallado la descarga de todo el
			// contenido, descargo todo el contenido de nuevo
			sendContentTask(farmaContent);
		}
	}

	@Override
	public void onDialogNegativeClick(DialogFragment dialog) {
		// User touched the dialog's negative button
		Intent intent = new Intent(HomeActivity.this, MapActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onDialogNeutralClick(DialogFragment dialog) {
	}

	/**
	 * Downloads and parses the events XML. A null result counts as a failure; otherwise the list
	 * replaces the events in mainPoi.
	 */
	private class EventContentTask extends
			AsyncTask<Void, Void, ArrayList<Event>> {
		ProgressDialog progress;
		String urlContent;

		public EventContentTask(String url) {
			urlContent = url;
		}

		@Override
		public void onPreExecute() {
			// The loading dialog is created and shown on the UI thread before the background work
			// starts, then dismissed in onPostExecute.
			progress = DialogUtils.showLoading(HomeActivity.this);
			progress.show();
		}

		@Override
		protected ArrayList<Event> doInBackground(Void... params) {
			ArrayList<Event> list = null;

			// Any parse or network exception is swallowed, so the task returns null and
			// onPostExecute treats that as a failure.
			try {
				FarmaParserSax parser = new FarmaParserSax(urlContent);
				list = parser.parseEventContent();
			} catch (Exception ex) {
			}

			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<Event> result) {
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}

			// Null means failure. An empty but non-null list is stored as it is, and the fragment
			// buttons then report no content.
			if (result == null) {
				numTask += 1;
				comprobarFinDatos();
			} else {
				mainPoi.setEventList(result);
			}
		}
	}

	/*
	 * Metodo en el que se gestiona todo el contenido de la cabecera y título
	 */
	public class FarmaContentTask extends
			AsyncTask<Void, Void, ArrayList<String>> {
		/**
		 * Downloads the header XML as a positional list of strings; see the field indices listed
		 * under onPostExecute.
		 */
		ProgressDialog progress;
		String urlContent;

		public FarmaContentTask(String url) {
			urlContent = url;
		}

		@Override
		public void onPreExecute() {
			progress = DialogUtils.showLoading(HomeActivity.this);
			progress.show();
		}

		@Override
		protected ArrayList<String> doInBackground(Void... params) {
			ArrayList<String> list = null;

			try {
				FarmaParserSax parser = new FarmaParserSax(urlContent);
				list = parser.parseFarmaContent();
			} catch (Exception ex) {
			}

			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {

			if (progress != null) {
				progress.dismiss();
				progress = null;
			}

			// Aliases farmaContent to mainPoi here, so the retry path and sendContentTask always
			// work on the displayed pharmacy.
			HomeActivity.this.farmaContent = mainPoi;

			// On failure the retry dialog is shown, and the header still gets the colour already
			// stored in the Poi, if it has one.
			if (result == null) {

				farmaDialog = new NoticeDialogFragment("Error :(",
						getString(R.string.error_descarga_contenido),
						getString(R.string.reintentar), "Ir al mapa");
				farmaDialog.show(getFragmentManager(), "HomeActivityFarma");


				String backColor = farmaContent.getColor();
				// convertimos el color obtenido a rgb para poder setearlo
				// en el fondo (setBackgroundColor solo acepta rgb).
				if (backColor != null) {
					fondoFarmacia.setBackgroundColor(MapListAdapter
							.hex2Rgb(backColor));
				}
			} else {

				// At least 15 entries are required, indices 0 to 14. A shorter list leaves the
				// header untouched and starts no content downloads.
				if (result.size() > 14) {
					// Campos: 0 teléfono, 1 email, 2 logo, 3 color de fondo,
					// 4-10 redes sociales, web y tienda, 11-14 URLs de eventos,
					// promociones, fotos y servicios

					farmaContent.setEmailRecipents(result.get(1));
					// Copied into the static field so that the email button, in the fragment, has
					// a recipient.
					emailToShare = result.get(1);

					// Poner logo en cabecera
					String urlLogo = result.get(2);

					// Poner titulo en cabecera
					tituloFarmacia.setText(farmaContent.getHomeNavTitle());
					if (urlLogo != null && !urlLogo.trim().equalsIgnoreCase("")) {
						
						// Realiza la descarga de la imagen
						new DownloadAsyncTask(urlLogo, HomeActivity.this, DownloadAsyncTask.TYPE_LOGO, tituloFarmacia).execute(imageFarmacia);
						
						// While DownloadAsyncTask fetches the logo into imageFarmacia, any bitmap
						// already cached under the key derived from the URL is shown at once.
						Bitmap bitmap = InfoUtils.getBitmap(DownloadAsyncTask.calculateNewkey(urlLogo), HomeActivity.this);
						if (bitmap != null) imageFarmacia.setImageBitmap(bitmap);
					} else {
						imageFarmacia.setVisibility(View.GONE);
					}

					// Poner color de fondo en la cabecera
					try {
						// An empty field 3 falls back to the colour stored in the Poi; otherwise
						// field 3 is prefixed with "x" and saved back into the Poi. Any exception
						// skips the header colouring but not the rest of the method.
						if (result.get(3) == null || result.get(3).trim().equalsIgnoreCase("")) {
							String backColor = farmaContent.getColor();
							// convertimos el color obtenido a rgb para poder
							// setearlo
							// en el fondo (setBackgroundColor solo acepta rgb).
							if (backColor != null) {
								fondoFarmacia
										.setBackgroundColor(MapListAdapter
												.hex2Rgb(backColor));
								// Only the exact value "xffffff", ignoring case, gets black text.
								// Every other colour gets white text for the call, email and title
								// views.
								if (backColor.equalsIgnoreCase("xffffff")) {
									llamada.setTextColor(Color.BLACK);
									email.setTextColor(Color.BLACK);
									tituloFarmacia.setTextColor(Color.BLACK);
								} else {
									llamada.setTextColor(Color.WHITE);
									email.setTextColor(Color.WHITE);
									tituloFarmacia.setTextColor(Color.WHITE);
								}
							}
						} else {
							// Field "ffffff" becomes "xffffff", which hex2Rgb converts for the
							// background and which then selects black text below.
							String backColor = "x"
									+ result.get(3).trim();
							fondoFarmacia.setBackgroundColor(MapListAdapter
									.hex2Rgb(backColor));
							farmaContent.setColor(backColor);
							if (backColor.equalsIgnoreCase("xffffff")) {
								llamada.setTextColor(Color.BLACK);
								email.setTextColor(Color.BLACK);
								tituloFarmacia.setTextColor(Color.BLACK);
							} else {
								llamada.setTextColor(Color.WHITE);
								email.setTextColor(Color.WHITE);
								tituloFarmacia.setTextColor(Color.WHITE);
							}
						}
					} catch (Exception ex) {

					}

					// Solo se muestra la llamada si hay número de teléfono
					if (result.get(0) != null && result.get(0).length() > 0) {
						llamada.setVisibility(View.VISIBLE);
					} else {
						llamada.setVisibility(View.INVISIBLE);
					}

					// Stored even when empty; intentHomeCall checks the length again before
					// dialling.
					farmaContent.setCallNumber(result.get(0));

					farmaContent.setURLFacebook(result.get(4));
					farmaContent.setURLTwitter(result.get(5));
					farmaContent.setURLInstagram(result.get(6));
					farmaContent.setURLPinterest(result.get(7));
					farmaContent.setURLYoutube(result.get(8));
					farmaContent.setURLWeb(result.get(9));
					farmaContent.setURLTienda(result.get(10));
					farmaContent.setURLEventos(result.get(11));
					farmaContent.setURLPromos(result.get(12));
					farmaContent.setURLFotos(result.get(13));
					farmaContent.setURLServicios(result.get(14));

					// Starts the four content downloads only once all URL fields have been copied
					// in.
					sendContentTask(farmaContent);
					
					// The enriched Poi is saved under the main-pharmacy key, even when the screen
					// was opened from favourites, so the next list-mode launch starts with these
					// fields filled.
					if (farmaContent != null) {
						Gson gson = new Gson();
						String json = gson.toJson(farmaContent);
						
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString(InfoUtils.mainFarma, json);
						editor.commit();
					}
				}
			}
		}
	}

	/**
	 * Same flow as the events task, but for the photo URL list, which is stored with setFotoList.
	 */
	private class FotoContentTask extends
			AsyncTask<Void, Void, ArrayList<String>> {
		ProgressDialog progress;
		String urlContent;

		public FotoContentTask(String url) {
			urlContent = url;
		}

		@Override
		public void onPreExecute() {
			progress = DialogUtils.showLoading(HomeActivity.this);
			progress.show();
		}

		@Override
		protected ArrayList<String> doInBackground(Void... params) {
			ArrayList<String> list = null;

			try {
				FarmaParserSax parser = new FarmaParserSax(urlContent);
				list = parser.parseFotoContent();
			} catch (Exception ex) {
			}

			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}

			if (result == null) {
				numTask += 1;
				comprobarFinDatos();
			} else {
				mainPoi.setFotoList(result);
			}
		}
	}

	/**
	 * Same flow as the events task, for the services list, stored with setServicioList.
	 */
	private class ServiceContentTask extends
			AsyncTask<Void, Void, ArrayList<Service>> {
		ProgressDialog progress;
		String urlContent;

		public ServiceContentTask(String url) {
			urlContent = url;
		}

		@Override
		public void onPreExecute() {
			progress = DialogUtils.showLoading(HomeActivity.this);
			progress.show();
		}

		@Override
		protected ArrayList<Service> doInBackground(Void... params) {
			ArrayList<Service> list = null;

			try {
				FarmaParserSax parser = new FarmaParserSax(urlContent);
				list = parser.parseServiceContent();
			} catch (Exception ex) {
			}

			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<Service> result) {
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}

			if (result == null) {
				numTask += 1;
				comprobarFinDatos();
			} else {
				mainPoi.setServicioList(result);
			}
		}
	}

	/**
	 * Same flow as the events task, for promotions. These are filtered by the user's profile only
	 * when the promotions button is pressed.
	 */
	private class PromoContentTask extends
			AsyncTask<Void, Void, ArrayList<Promotion>> {
		ProgressDialog progress;
		String urlContent;

		public PromoContentTask(String url) {
			urlContent = url;
		}

		@Override
		public void onPreExecute() {
			progress = DialogUtils.showLoading(HomeActivity.this);
			progress.show();
		}

		@Override
		protected ArrayList<Promotion> doInBackground(Void... params) {
			ArrayList<Promotion> list = null;

			try {
				FarmaParserSax parser = new FarmaParserSax(urlContent);
				list = parser.parsePromotionContent();
			} catch (Exception ex) {
			}

			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<Promotion> result) {
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}

			if (result == null) {
				numTask += 1;
				comprobarFinDatos();
			} else {
				mainPoi.setPromoList(result);
			}
		}
	}

	/**
	 * An inner, non-static fragment, so it can reach the activity's fields directly. The lint
	 * warning is suppressed, and onCreate passes null to super so that it is never restored.
	 */
	@SuppressLint("ValidFragment")
	public class PlaceholderFragment extends Fragment implements
			View.OnClickListener {

		private ImageButton promociones, eventos, services, social, mapa, fotos;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_home, container,
					false);

			promociones = (ImageButton) rootView.findViewById(R.id.button1);
			eventos = (ImageButton) rootView.findViewById(R.id.button2);
			services = (ImageButton) rootView.findViewById(R.id.button3);
			social = (ImageButton) rootView.findViewById(R.id.button4);
			mapa = (ImageButton) rootView.findViewById(R.id.button5);
			fotos = (ImageButton) rootView.findViewById(R.id.button6);

			// The hours button reads horario when clicked, not when created, so it shows whatever
			// the hours task has stored by then.
			horarioImageView = (ImageButton) rootView.findViewById(R.id.horario);
			horarioImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtils.showInfoMessage(HomeActivity.this, horario);
				}
			});

			llamada = (Button) rootView.findViewById(R.id.llamada);
			email = (Button) rootView.findViewById(R.id.email);
			// Hidden until the header task finds a non-empty phone number.
			llamada.setVisibility(View.INVISIBLE);

			eventos.setOnClickListener(this);
			promociones.setOnClickListener(this);
			mapa.setOnClickListener(this);
			fotos.setOnClickListener(this);
			services.setOnClickListener(this);
			social.setOnClickListener(this);
			llamada.setOnClickListener(this);
			email.setOnClickListener(this);

			fondoFarmacia = (RelativeLayout) rootView
					.findViewById(R.id.fondoFarmacia);

			imageFarmacia = (ImageView) rootView.findViewById(R.id.logo);
			tituloFarmacia = (TextView) rootView.findViewById(R.id.titulo);
			favoriteButton = (ImageButton) rootView
					.findViewById(R.id.favoriteButton);
			// There is a single favourite slot, so saving here replaces any earlier favourite in
			// the preferences.
			favoriteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Se guarda la farmacia actual en SharedPreferences como favorita
					Gson gson = new Gson();
					String json = gson.toJson(mainPoi);

					SharedPreferences.Editor editor = prefs.edit();
					editor.putString(InfoUtils.favoriteFarma, json);
					editor.commit();

					favoriteButton.setImageResource(R.drawable.favorito_enable);
				}
			});

			// Si es favorito, se pone el icono activado
			if (typeFarma == 0) {
				// The star starts lit when opened from favourites. In list mode it is lit only if
				// the stored favourite has the same id as mainPoi, which the check below tests.
				favoriteButton.setImageResource(R.drawable.favorito_disable);
			} else {
				favoriteButton.setImageResource(R.drawable.favorito_enable);
			}
			// Todo lo siguiente comprueba si la farmacia seleccionada es
			// preferida y cambia el icono
			Gson gson = new Gson();
			// Also reassigns the activity's prefs field, which the header task later uses to save
			// the Poi.
			prefs = getSharedPreferences(InfoUtils.namePreferences,
					Context.MODE_PRIVATE);
			String json = prefs.getString(InfoUtils.favoriteFarma, "");
			Poi auxMainPoi = gson.fromJson(json, Poi.class);
			if (auxMainPoi != null
					&& auxMainPoi.getIdFarma().contentEquals(
							mainPoi.getIdFarma())) {
				favoriteButton.setImageResource(R.drawable.favorito_enable);
			}

			return rootView;
		}

		@Override
		public void onClick(View v) {
			// Each content button opens its fragment on top of the container, with a back-stack
			// entry so that Back returns here. If the data is missing or empty, it shows a "Sin
			// contenido" notice instead.
			switch (v.getId()) {
			case R.id.button1:
				// Only promotions that pass the profile filter count. If none match, the notice is
				// shown even when the raw list has items.
				if (mainPoi != null && mainPoi.getPromoList()!=null && mainPoi.getPromoList().size() != 0 && filterPromotions(mainPoi.getPromoList()).size() != 0) {
					PromotionFragment fPromotion = new PromotionFragment();
					fPromotion.setListPromotion(filterPromotions(mainPoi
							.getPromoList()));
					getFragmentManager().beginTransaction()
							.add(R.id.container, fPromotion).addToBackStack(null)
							.commit();
				} else {
					NoticeDialogFragment dialog = new NoticeDialogFragment(
							"Sin contenido",
							getString(R.string.contenido_promociones_vacio), getString(R.string.cerrar), "");
					dialog.show(getFragmentManager(), "HomeActivityFarma");
				}

				break;
			case R.id.button2:
				EventFragment fEvent = new EventFragment();
				// Expired events are dropped before the emptiness check, so a list of past events
				// shows the notice.
				ArrayList<Event> listadoEventosOrdenados = filterEvents(mainPoi.getEventList());
				if (mainPoi != null && listadoEventosOrdenados != null && listadoEventosOrdenados.size() != 0) {
					fEvent.setListItems(listadoEventosOrdenados);
					getFragmentManager().beginTransaction()
							.add(R.id.container, fEvent).addToBackStack(null)
							.commit();
				} else {
					NoticeDialogFragment dialog = new NoticeDialogFragment(
							"Sin contenido",
							getString(R.string.contenido_eventos_vacio), getString(R.string.cerrar), "");
					dialog.show(getFragmentManager(), "HomeActivityFarma");
				}

				break;
			case R.id.button3:
				if (mainPoi != null && mainPoi.getServicioList()!=null && mainPoi.getServicioList().size() != 0) {
					ServiceFragment fService = new ServiceFragment();
					fService.setListItems(mainPoi.getServicioList());
					getFragmentManager().beginTransaction()
							.add(R.id.container, fService).addToBackStack(null)
							.commit();
				} else {
					NoticeDialogFragment dialog = new NoticeDialogFragment(
							"Sin contenido",
							getString(R.string.contenido_servicios_vacio), getString(R.string.cerrar), "");
					dialog.show(getFragmentManager(), "HomeActivityFarma");
				}

				break;

			case R.id.button4:
				ArrayList<Service> socialList = createSocialList();
				// Built fresh on each click from the URLs the header task stored. Only links that
				// are present and non-blank appear.
				if (mainPoi != null && socialList.size() != 0) {
					SocialFragment fSocial = new SocialFragment();
					fSocial.setListItems(socialList);
					getFragmentManager().beginTransaction()
							.add(R.id.container, fSocial).addToBackStack(null)
							.commit();
				} else {
					NoticeDialogFragment dialog = new NoticeDialogFragment(
							"Sin contenido",
							getString(R.string.contenido_social_vacio), getString(R.string.cerrar), "");
					dialog.show(getFragmentManager(), "HomeActivityFarma");
				}

				break;
			case R.id.button5:

				// Leaving for the map finishes this activity rather than keeping it on the back
				// stack.
				Intent intent = new Intent(getActivity(), MapActivity.class);
				startActivity(intent);
				getActivity().finish();

				break;

			case R.id.button6:
				if (mainPoi != null && mainPoi.getFotoList()!=null && mainPoi.getFotoList().size() != 0) {
					FotoFragment fFotos = new FotoFragment();
					fFotos.setListFotos(mainPoi.getFotoList());
					getFragmentManager().beginTransaction()
							.add(R.id.container, fFotos).addToBackStack(null)
							.commit();
				} else {
					NoticeDialogFragment dialog = new NoticeDialogFragment(
							"Sin contenido",
							getString(R.string.contenido_fotos_vacio), getString(R.string.cerrar), "");
					dialog.show(getFragmentManager(), "HomeActivityFarma");
				}
				break;
				
			case R.id.llamada:
				intentHomeCall();

				break;

			case R.id.email:
				// Uses the recipient set by the header task. Before that download succeeds,
				// emailToShare is still its initial empty value.
				DialogUtils.shareContentByEmail(getActivity(), emailToShare ,
						"Contacto desde la app", "", "text/html");
				break;
			}

		}

		/*
		 * Este metodo sirve para filtrar los eventos y que no se muestren los
		 * que ya han ocurrido o cuya fecha de fin ha expirado
		 */
		private ArrayList<Event> filterEvents(ArrayList<Event> events) {
			// Builds a new list and leaves the input untouched; a null input gives an empty list.
			Date todayDate = new Date();
			ArrayList<Event> eventosFiltrados = new ArrayList<Event>();

			if (events != null) {
				for (Event event : events) {
					// "Fixed" events (trimmed, case-sensitive) are always kept. Any other event is
					// kept only if it has an end date later than now; one with no end date is
					// dropped.
					if (event.getType().trim().contentEquals("Fixed")) {
						eventosFiltrados.add(event);
					} else if (event.getEndDate() != null) {
						if (todayDate.before(event.getEndDate())) {
							eventosFiltrados.add(event);
						}
					}
				}
			}
			return eventosFiltrados;
		}

		/*
		 * Este metodo sirve para filtrar las promociones y que no se muestren las que no tiene que llegar el usuario
		 */
		private ArrayList<Promotion> filterPromotions(ArrayList<Promotion> promotions){
			// Reads the user's saved gender, children and age from the same preferences file the
			// rest of the screen uses.
			SharedPreferences prefs = getSharedPreferences(InfoUtils.namePreferences, Context.MODE_PRIVATE);
			String gender = prefs.getString("gender", "");
			String children = prefs.getString("children", "");
			String age = prefs.getString("age", "");
		
			ArrayList<Promotion> auxPromotions = new ArrayList<Promotion>();
		
			int promo = 0;
		
			for (Promotion promotion:promotions){
				// A promotion's age field is split on "-". Only fields with exactly two parts,
				// such as "18-30", get past this check; any other promotion is dropped.
				String[] ageP = promotion.getAge().trim().split("-");
				if (ageP.length==2){
					// A blank gender or children value matches any user; otherwise the value must
					// equal the saved one, ignoring case, or the promotion is dropped by continue.
					if (promotion.getGender().trim().equalsIgnoreCase("")){
						promo += 1;
					} else if (promotion.getGender().equalsIgnoreCase(gender)){
						promo += 1;
					} else {
						continue;
					}
					if (promotion.getChildren().trim().equalsIgnoreCase("")){
						promo += 1;
					} else if (promotion.getChildren().equalsIgnoreCase(children)){
						promo += 1;
					} else {
						continue;
					}
				
					if (promotion.getAge().trim().equalsIgnoreCase("")){
						promo += 1;
					} else {
						// Both bounds are strict. For range "18-30", a saved age of 25 passes,
						// while 18 or 30 fails.
						if ((Integer.parseInt(ageP[0]) < Integer.parseInt(age)) && (Integer.parseInt(ageP[1])>Integer.parseInt(age))){
							promo += 1;
						} else continue;
					}
					// Reaching this point means every check passed; the counter is cleared here
					// for the next promotion.
					if (promo >= 1){
						auxPromotions.add(promotion);
					}
				
					promo = 0;
			
				}
			
			}
			return auxPromotions;
		}

		/*
		 * Metodo que lanza una pregunta para comprobar si se quiere llamar
		 * por teléfono
		 */
		public void intentHomeCall() {
			// Asks for confirmation first; only the "Llamar" button can place the call.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("¿Quieres llamarnos por telefono?.");
			builder.setTitle("LLamada");
			builder.setCancelable(true);
			builder.setPositiveButton("Llamar",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Dials only on devices with telephony and when a non-empty number was
							// stored. ACTION_CALL places the call directly, which the platform
							// allows only with the call-phone permission.
							boolean canCall = HomeActivity.this.getPackageManager().hasSystemFeature(
									PackageManager.FEATURE_TELEPHONY);
							if (canCall) {
								if (mainPoi.getCallNumber() != null
										&& mainPoi.getCallNumber().length() > 0) {
									Intent call = new Intent(Intent.ACTION_CALL);
									call.setData(Uri.parse("tel:"
											+ mainPoi.getCallNumber()));
									HomeActivity.this.startActivity(call);
								}
							}
							dialog.cancel();
						}
					});
			builder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			AlertDialog alert = builder.create();
			alert.show();
		}

		/*
		 * ListadoSocial de enlace a páginas web y derivados en cabecera
		 */
		public ArrayList<Service> createSocialList() {

			// Links are added in a fixed order: Facebook, Twitter, Instagram, Pinterest, Youtube,
			// web, shop. Blank URLs are skipped.
			ArrayList<Service> listado = new ArrayList<Service>();
			Poi farma = mainPoi;

			// If any getter returns null, the exception ends the scan, and only the links added
			// before it are returned.
			try {
				if (!farma.getURLFacebook().trim().equalsIgnoreCase("")) {
					listado.add(new Service("Facebook", farma.getURLFacebook()));
				}
				if (!farma.getURLTwitter().trim().equalsIgnoreCase("")) {
					listado.add(new Service("Twitter", farma.getURLTwitter()));
				}
				if (!farma.getURLInstagram().trim().equalsIgnoreCase("")) {
					listado.add(new Service("Instagram", farma.getURLInstagram()));
				}
				if (!farma.getURLPinterest().trim().equalsIgnoreCase("")) {
					listado.add(new Service("Pinterest", farma.getURLPinterest()));
				}
				if (!farma.getURLYoutube().trim().equalsIgnoreCase("")) {
					listado.add(new Service("Youtube", farma.getURLYoutube()));
				}
				if (!farma.getURLWeb().trim().equalsIgnoreCase("")) {
					listado.add(new Service("Web", farma.getURLWeb()));
				}
				if (!farma.getURLTienda().trim().equalsIgnoreCase("")) {
					listado.add(new Service("Tienda", farma.getURLTienda()));
				}

			}

			catch (Exception e) {

			}

			return listado;

		}
	}

	/*
	 * Llamada a los metodos necesario para descargar el horario
	 * de la farmacia seleccionada
	 */
	private class HorarioContentTask extends
			AsyncTask<Void, Void, String> {
		/**
		 * Unlike the other tasks, this one shows no loading dialog; onPreExecute is empty.
		 */
		ProgressDialog progress;
		String urlContent;

		public HorarioContentTask(String url) {
			urlContent = url;
		}

		@Override
		public void onPreExecute() {
		}

		@Override
		protected String doInBackground(Void... params) {
			String content = null;

			try {
				FarmaParserSax parser = new FarmaParserSax(urlContent);
				content = parser.parseHorariosContent();
			} catch (Exception ex) {
			}
			
			return content;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null or empty result hides the hours button. Otherwise the text is stored and the
			// button is made visible.
			if ((result!=null)&&(!result.contentEquals(""))){
				horario = result;
				horarioImageView.setVisibility(View.VISIBLE);
			} else {
				horarioImageView.setVisibility(View.GONE);
			}
		}
	}
}
