/*
 * Sends a contact form to the server as a POST on a background thread, with a blocking spinner
 * while it runs and a result dialog when it finishes. All fields are fixed when the task is built.
 * The host activity comes from setContext, which must be called before execute because both UI
 * callbacks use it.
 */
package mez.apotex.rest;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import mez.apotex.utils.DialogUtils;
import mez.apotex.utils.InfoUtils;
import mez.apotex.utils.NoticeDialogFragment;

public class CallRestApi extends AsyncTask<Void, Void, String> {

	private Activity context;
	private ProgressDialog dialog;

	private String type;
	private String IDFarma;
	private String fecha;
	private String nombre;
	private String apellidos;
	private String email;
	private String telefono;
	private String observaciones;
	private String idObject;

	public CallRestApi(String type, String IDFarma, String fecha, String nombre, String apellidos, String email, String telefono,
			 String obs, String idObject) {
		super();
		this.type = type;
		this.IDFarma = IDFarma;
		this.fecha = fecha;
		this.nombre = nombre;
		this.apellidos = apellidos;
		this.email = email;
		this.telefono = telefono;
		this.observaciones = obs;
		this.idObject = idObject;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// showLoading returns the spinner unshown and non-cancelable, so it is shown here and must
		// be dismissed in onPostExecute.
		dialog = DialogUtils.showLoading(context);
		dialog.show();
	}

	@Override
	protected String doInBackground(Void... params) {
		String response = null;
		try {
			RestClient restClient = new RestClient(InfoUtils.urlServer + "php/post.php");
			
			restClient.AddParam("type", this.type);
			
			// Only the pharmacy ID is trimmed. If it is null, the trim throws, the outer catch
			// logs it, and the null response leads to the error dialog.
			restClient.AddParam("IDFarma", this.IDFarma.trim());
			restClient.AddParam("fecha", this.fecha);
			restClient.AddParam("nombre", this.nombre);
			restClient.AddParam("apellidos", this.apellidos);
			restClient.AddParam("email", this.email);
			restClient.AddParam("telefono", this.telefono);
			restClient.AddParam("observaciones", this.observaciones);
			restClient.AddParam("idobjeto", this.idObject);
			
			
			try
	        {
	            // A failed request is only logged. The response is still read afterwards, so
	            // whatever getResponse then holds decides the outcome.
	            restClient.Execute(RestClient.POST);
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }
			
			response = restClient.getResponse();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}



	
	@Override
	protected void onPostExecute(String result) {
		dialog.dismiss();
		// Success means a reply of "0" after trimming, or an empty reply. So " 0\n" succeeds,
		// while null, "1" or a lone space (trimmed to "" but of length 1) show the error.
		if (result != null && (result.trim().equalsIgnoreCase("0") || result.length() == 0)) {
			NoticeDialogFragment dialogEvent = new NoticeDialogFragment("Recibido",
					"Nos pondremos en contacto contigo", "Ok", "", "");
			dialogEvent.show(context.getFragmentManager(), "CallRestApi");			
		}else{			
			NoticeDialogFragment dialogEvent = new NoticeDialogFragment("Error",
					"Se ha producido un error", "Ok", "", "");
			dialogEvent.show(context.getFragmentManager(), "CallRestApi");
		}
		
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Activity context) {
		this.context = context;
	}
}
