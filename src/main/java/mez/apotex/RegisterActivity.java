/*
 * Registration screen. onCreate first reads the stored "register" flag, and if an earlier
 * registration succeeded it forwards straight to HomeActivity or MapActivity and finishes.
 * Otherwise the retained PlaceholderFragment shows a gender switch and two fields that are filled
 * only through a NumberPicker dialog, which opens when a field gains focus; tipoDialog tells the
 * dialog's OK handler which field to fill. The submit button checks that both fields are
 * non-empty, then saves a "Registro" object to Parse in the background. On success it writes the
 * answers and the flag through the shared editor, commits them and opens MapActivity.
 */
package mez.apotex;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Switch;

import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;

import java.util.Calendar;

import mez.apotex.utils.DialogUtils;
import mez.apotex.utils.InfoUtils;
import mez.apotex.utils.NoticeDialogFragment;

/**
 * Activity para el registro de usuario, se puede crear usuario con sexo, edad e hijos.
 * 
 */
public class RegisterActivity extends Activity implements NoticeDialogFragment.NoticeDialogListener {
    
	/**
	 * Static so that the static nested fragment can write through it. Each onCreate rebuilds it,
	 * so it points at the editor of the newest activity.
	 */
	static SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // On recreation the fragment manager restores the retained fragment itself, so adding
        // another here would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment())
                    .commit();
        }
        
        // Parse refuses a second initialize in one process (a rotation, a reopen); the first one
        // stays in use.
        try {
        	Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
        } catch (IllegalStateException e) {}
        prefs = getSharedPreferences(InfoUtils.namePreferences, Context.MODE_PRIVATE);
    	editor = prefs.edit();
        // The flag becomes 1 only in the fragment's success callback; the default 0 means
        // registration is still pending.
        int register = prefs.getInt("register", 0);
        if (register>0) {
        	// A favourite pharmacy wins over the main one: TYPE_FARMA is 1 for favourite and 0 for
        	// main. With neither stored, the map opens so one can be picked.
        	if (prefs.getString(InfoUtils.favoriteFarma,"")!=null && !prefs.getString(InfoUtils.favoriteFarma,"").equalsIgnoreCase(""))  {
	    		Intent intent = new Intent(this, HomeActivity.class);
	    	    intent.putExtra("TYPE_FARMA", 1);
	    		startActivity(intent);
			}else if (prefs.getString(InfoUtils.mainFarma,"")!=null && !prefs.getString(InfoUtils.mainFarma,"").equalsIgnoreCase("")){
				Intent intent = new Intent(this, HomeActivity.class);
	    	    intent.putExtra("TYPE_FARMA", 0);
	    		startActivity(intent);
			}else {
				Intent intent = new Intent(this, MapActivity.class);
	    		startActivity(intent);
			}
        	// Finished so that back from the next screen does not return to registration.
        	finish();
        }
    }

	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {}

	@Override
	public void onDialogNegativeClick(DialogFragment dialog) {}

	@Override
	public void onDialogNeutralClick(DialogFragment dialog) {}

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
    	
    	NoticeDialogFragment dialog;
    	EditText edad, hijos;
    	private Switch sexo;
    	private Button button;
    	ProgressDialog loadingDialog;
    	/**
    	 * 0 before any field is touched, 1 for the age field, 2 for the children field. Each focus
    	 * listener sets it just before opening the dialog.
    	 */
    	int tipoDialog = 0;
    	/**
    	 * Stays empty until createRangoEdad fills it in onCreateView.
    	 */
    	String[] rangoEdad = new String[0];
    	String[] rangoHijos = new String[]{"No tengo","Si tengo"};

    	
    	/**
    	 * Obtenemos el rango de edades.
    	 */
    	public void createRangoEdad() {
    		// Fills rangoEdad with every year from 1900 up to the current year inclusive, as
    		// strings. For a current year of 1999: numElem = 1999 + 1 - 1900 = 100, index 0 holds
    		// "1900" and index 99 holds "1999".
    		int initYear = 1900;
    		// fecha actual
    		Calendar cal = Calendar.getInstance();
    		
    		int year = cal.get(Calendar.YEAR);
    		
    		int numElem = year + 1 - initYear;
    		
    		rangoEdad = new String[numElem];      

    		for (int i=0; i<numElem; i++){
    			int val = initYear + i;
    			rangoEdad[i] = ""+val;
    		}
    	}
    	
        public PlaceholderFragment() {
        	// Kept across a rotation, so that a save still running reaches the new activity.
        	setRetainInstance(true);
        }

        @Override
        public void onDestroyView() {
        	super.onDestroyView();
        	// The loading dialog belongs to the window of the activity that goes; dismissed later,
        	// once that window is removed, it would throw.
        	if (loadingDialog != null) {
        		loadingDialog.dismiss();
        	}
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_register, container, false);
        
            createRangoEdad();
            
            sexo = (Switch) rootView.findViewById(R.id.switchSexo);
            // Checked is stored as "Masculino" by setRegisterObject and guardarPreferencias, so
            // that is the default answer.
            sexo.setChecked(true);
            
        	edad = (EditText) rootView.findViewById(R.id.editEdad);
        	hijos = (EditText) rootView.findViewById(R.id.editHijos);
        	
        	edad.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus){
						tipoDialog = 1;
	    				showNumberDialog("Fecha de Nacimiento", rangoEdad);
					}
				}
			});
        	
        	hijos.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus){
						tipoDialog = 2;
	    				showNumberDialog(getActivity().getResources().getString(R.string.Hijos), rangoHijos);
					}
				}
			});
        	
        	button = (Button) rootView.findViewById(R.id.button);
        	button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only emptiness is checked, since the fields get their text from the picker
					// lists.
					if (comprobarEntradaDatos(edad.getText().toString(), hijos.getText().toString())) {		        		
		        		setRegisterObject();
					}else{
	        			dialog = new NoticeDialogFragment(getString(R.string.error), getString(R.string.completar_campos_register), getString(R.string.ok), getString(R.string.cerrar));
	         	    	dialog.show(getActivity().getFragmentManager(), "RegisterActivity");
					}
				}
			});
        	
            return rootView;
        }
        
        public void setRegisterObject(){
        	
        	// Kept in the field so that both onDestroyView and the save callback can dismiss it.
        	loadingDialog = DialogUtils.showLoading(getActivity());
        	loadingDialog.show();
        	
        	// Edad holds the chosen year string, and Hijos holds "No tengo" or "Si tengo", exactly
        	// as shown in the fields.
        	final ParseObject registerObject = new ParseObject("Registro");
        	if (sexo.isChecked()) {
        		registerObject.put("Genero", "Masculino");
			}else
				registerObject.put("Genero", "Femenino");
        	registerObject.put("Edad", edad.getText().toString());
        	registerObject.put("Hijos", hijos.getText().toString());
        	registerObject.saveInBackground(new SaveCallback() {
				
				@Override
				public void done(ParseException e) {
					loadingDialog.dismiss();
					if (e == null) {
						// Puts the answers without writing them; the commit below stores them
						// together with the register flag.
						guardarPreferencias();

						editor.putInt("register", 1);
						editor.commit();

						// No answer is stored locally until the save succeeds; on failure nothing
						// is written, and the button can be pressed again.
						Intent intent = new Intent(getActivity(), MapActivity.class);
						startActivity(intent);
						getActivity().finish();
					}else{
	        			dialog = new NoticeDialogFragment(getString(R.string.error), getString(R.string.error_registro), getString(R.string.ok), getString(R.string.cerrar));
	         	    	dialog.show(getActivity().getFragmentManager(), "RegisterActivity2");
					}
				}
			});
        	
        }
        
        /**
         * Only queues values in the shared editor; the caller has to commit.
         */
        final void guardarPreferencias(){
    	      	
	    	// we save it in memory.
        	if (sexo.isChecked()) {
				editor.putString("gender", "Masculino");	
			}else{
				editor.putString("gender", "Femenino");
			}
	    		
	    	editor.putString("children", hijos.getText().toString());
	    	editor.putString("age", edad.getText().toString());
	        
        }
        
        public boolean comprobarEntradaDatos(String edad, String hijos){
            return edad.length() != 0 && hijos.length() != 0;
        }
        
        /**
         * True only for an optional leading minus followed by at least one digit, with nothing
         * else. For example, "-12" and "7" give true, while "-", "1a" and "" give false.
         */
        public static boolean isNumber(String dato){
             boolean isNumber = false;
             int i;
             
             if ((dato != null) && (!dato.isEmpty())){
                  if (dato.charAt(0) == '-'){
                       if (dato.length() > 1){
                            i = 1;
                       } else {
                            return false;
                       }
                  }else{
                       i = 0;
                  }
                  for(;i < dato.length();i++)
                       if (Character.isDigit(dato.charAt(i)))
                            isNumber = true;
                       else
                            return false;
                  return isNumber;
             }else
                  return false;
        }
        /**
         * Builds a fresh dialog on each call. The OK button copies the picked string into the
         * field chosen by tipoDialog; the other button just closes the dialog.
         */
        public void showNumberDialog(String titulo, String[] rango)
    	{
        	
    		final Dialog d = new Dialog(getActivity());
    		d.setTitle(titulo);
    		d.setContentView(R.layout.number_dialog);
    		Button b1 = (Button) d.findViewById(R.id.button1);
    		Button b2 = (Button) d.findViewById(R.id.button2);
    		final NumberPicker np = (NumberPicker) d.findViewById(R.id.numberPicker1);
    		
    		try{
	    		// setDisplayedValues needs at least max - min + 1 entries, so the maximum is the
	    		// last index. For rangoHijos that gives 0 to 1.
	    		np.setMinValue(0);
	    		np.setMaxValue(rango.length -1);
	    		np.setDisplayedValues(rango);
	    		np.setWrapSelectorWheel(false);
    		}catch(Exception e){}
    		b1.setOnClickListener(new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View v) {
    			
    				if (tipoDialog == 1) {
						// With the minimum at 0, the picker value is the index into the displayed
						// values. Picking index 1 of rangoHijos writes "Si tengo".
						edad.setText(""+np.getDisplayedValues()[np.getValue()]);
					}else if (tipoDialog == 2) {
						hijos.setText(""+np.getDisplayedValues()[np.getValue()]);
					}
    				
    				d.dismiss();
    				
    			}
    		});
    		b2.setOnClickListener(new View.OnClickListener()
    		{
    			@Override
    			public void onClick(View v) {
    				
    				d.dismiss(); // dismiss the dialog
    				
    			}
    		});
    		d.show();
    		
    		// Takes focus off the field, so that touching it again raises a new focus change and
    		// reopens the dialog.
    		button.requestFocus();
    	}
    }

}
