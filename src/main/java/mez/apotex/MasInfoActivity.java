/*
 * Shows a contact form of five text fields and sends its contents to a REST call. The send button
 * is enabled only while name, surnames, email and phone are all non-empty. On click, the handler
 * picks a date string from the request type passed in the intent. It reads the main pharmacy's id
 * from JSON in shared preferences and hands every value to CallRestApi. Tapping the background
 * hides the keyboard, and a positive answer in a notice dialog closes the activity.
 */
package mez.apotex;

import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mez.apotex.model.Poi;
import mez.apotex.rest.CallRestApi;
import mez.apotex.utils.InfoUtils;
import mez.apotex.utils.NoticeDialogFragment;

public class MasInfoActivity extends FragmentActivity implements TextWatcher, NoticeDialogFragment.NoticeDialogListener{

	EditText editTextNombre;
	EditText editTextApellidos;
	EditText editTextEmail;
	EditText editTextTelefono;
	EditText editTextObservaciones;
	private Button infoButton;
	private SharedPreferences prefs;
	/**
	 * type, dateEvent and idObject come from intent extras and stay null when those extras are
	 * absent.
	 */
	String type;
	String dateEvent;
	String idFarma;
	String idObject;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		
		// If getExtras() returns null, the exception is swallowed and the fields keep null; the
		// click handler then treats a null type as "servicio".
		try {
			type = getIntent().getExtras().getString("TYPE"); 
			dateEvent = getIntent().getExtras().getString("DATEEVENT");
			idObject = getIntent().getExtras().getString("IDOBJECT");
		} catch (Exception e) {
		}
		
		editTextNombre = (EditText) findViewById(R.id.edittext_name1);
		editTextApellidos = (EditText) findViewById(R.id.edittext_name2);
		editTextEmail = (EditText) findViewById(R.id.edittext_name3);
		editTextTelefono = (EditText) findViewById(R.id.edittext_name4);
		editTextObservaciones = (EditText) findViewById(R.id.edittext_name5);
		
		// One TextWatcher, this activity, serves all five fields, so any edit re-runs the enable
		// check in onTextChanged.
		editTextNombre.addTextChangedListener(this);
		editTextApellidos.addTextChangedListener(this);
		editTextEmail.addTextChangedListener(this);
		editTextTelefono.addTextChangedListener(this);
		editTextObservaciones.addTextChangedListener(this);
		
		infoButton = (Button) findViewById(R.id.button);
		
		// Stays disabled until onTextChanged finds the four required fields filled.
		infoButton.setEnabled(false);
		
		infoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			String serviceDate = "";
				
				
				Date date = new Date( );
				// Locale.US keeps weekday and month abbreviations in English whatever the device
				// language; the pattern ends with a numeric zone offset such as +0100.
				DateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z",Locale.US);
				
				// A null or "servicio" type is normalised to "servicio" and stamped now, and
				// "promocion" is also stamped now. "evento" uses the passed DATEEVENT when
				// present, else now. Any other type leaves serviceDate as an empty string.
				if(type == null || type.equalsIgnoreCase("servicio")){
					type = "servicio";
					serviceDate = df.format(date);
				}else if(type.equalsIgnoreCase("promocion")){
					
					serviceDate = df.format(date);
			
				}else if(type.equalsIgnoreCase("evento")){
				
					if(dateEvent == null){
						serviceDate = df.format(date);
						}else{
					    	serviceDate = dateEvent;
		} 
			}
		
	    	Gson gson = new Gson();
			prefs = getSharedPreferences(InfoUtils.namePreferences, MODE_PRIVATE);
			
			// The main pharmacy is kept as a Gson-serialised Poi under InfoUtils.mainFarma; only
			// its id is sent.
			String json = prefs.getString(InfoUtils.mainFarma, "");
			Poi mainPoi = gson.fromJson(json, Poi.class);
			idFarma = mainPoi.getIdFarma();
			
			CallRestApi restApi = new CallRestApi(type, idFarma,serviceDate,editTextNombre.getText().toString(), editTextApellidos.getText().toString()
					, editTextEmail.getText().toString(), editTextTelefono.getText().toString(), editTextObservaciones.getText().toString(), idObject);
				// The context is set before execute() so the call has it when it runs.
				restApi.setContext(MasInfoActivity.this);
				restApi.execute();
				
			}
		});
		
			
		LinearLayout layout=(LinearLayout)findViewById(R.id.mainLayout);
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The observations field's window token serves for the whole window, so the
				// keyboard closes whichever field had focus.
				imm.hideSoftInputFromWindow(editTextObservaciones.getWindowToken(), 0);
							
			}
		});
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Observations is left out, so it is optional; a field holding only spaces counts as
			// filled.
			if(editTextNombre.getText().toString().equalsIgnoreCase("") || editTextApellidos.getText().toString().equalsIgnoreCase("") || 
					editTextEmail.getText().toString().equalsIgnoreCase("") || editTextTelefono.getText().toString().equalsIgnoreCase("")){
				
				infoButton.setEnabled(false);
				
			}else{

				infoButton.setEnabled(true);
				
			}	
	}

	@Override
	public void afterTextChanged(Editable s) {
		if(s==editTextObservaciones){
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editTextObservaciones.getWindowToken(), 0);
		}
		
	}
	
	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {
		
		// Closes the form once the notice dialog's positive button is pressed.
		finish();
	}

	/**
	 * The negative and neutral buttons do nothing and leave the form open for editing.
	 */
	@Override
	public void onDialogNegativeClick(DialogFragment dialog) {
		
	}

	@Override
	public void onDialogNeutralClick(DialogFragment dialog) {
		
	}

}
