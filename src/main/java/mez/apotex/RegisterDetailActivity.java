/*
 * Profile editing screen. It loads the gender, children and age that registration stored under the
 * same preference keys and shows them in the same switch and picker-driven fields. The button
 * saves them back and closes the screen. Nothing is sent to Parse here; guardarPreferencias
 * commits the editor itself. As in registration, tipoDialog records which field the shared
 * NumberPicker dialog fills.
 */
package mez.apotex;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Switch;

import java.util.Calendar;

import mez.apotex.utils.InfoUtils;
import mez.apotex.utils.NoticeDialogFragment;

public class RegisterDetailActivity extends FragmentActivity implements
		NoticeDialogFragment.NoticeDialogListener {

	/**
	 * Static and rebuilt on each onCreate, so it always belongs to the newest instance.
	 */
	private static SharedPreferences.Editor editor;
	private SharedPreferences prefs;
	private EditText edad, hijos;
	private Switch sexo;
	private Button button;
	private ProgressDialog loadingDialog;
	private NoticeDialogFragment dialog;
	/**
	 * 1 means the age field and 2 the children field, set by the focus listeners before the dialog
	 * opens.
	 */
	private int tipoDialog = 0;
	private String[] rangoEdad = new String[0];
	private String[] rangoHijos = new String[] { "No tengo", "Si tengo" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_detail);

		prefs = getSharedPreferences(InfoUtils.namePreferences,
				Context.MODE_PRIVATE);
		editor = prefs.edit();

		createRangoEdad();

		sexo = (Switch) findViewById(R.id.switchSexo);

		edad = (EditText) findViewById(R.id.editEdad);
		hijos = (EditText) findViewById(R.id.editHijos);

		// Missing keys come back as empty strings. Any gender other than "Masculino", including
		// none, leaves the switch unchecked.
		String strGender = prefs.getString("gender", "");
		String strChildren = prefs.getString("children", "");
		String strAge = prefs.getString("age", "");

		if (strGender.equalsIgnoreCase("Masculino")) {
			sexo.setChecked(true);
		} else {
			sexo.setChecked(false);
		}
		edad.setText(strAge);
		hijos.setText(strChildren);

		edad.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tipoDialog = 1;
					showNumberDialog("Fecha de Nacimiento", rangoEdad);
				}
			}
		});

		hijos.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tipoDialog = 2;
					showNumberDialog(getResources().getString(R.string.Hijos),
							rangoHijos);
				}
			}
		});

		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same emptiness check as in registration; the values themselves come from the
				// picker lists.
				if (comprobarEntradaDatos(edad.getText().toString(), hijos
						.getText().toString())) {
					setRegisterObject();
				} else {
					dialog = new NoticeDialogFragment(
							getString(R.string.error),
							getString(R.string.completar_campos_register),
							getString(R.string.ok),
							getString(R.string.cerrar));
					dialog.show(getFragmentManager(), "RegisterActivity");
				}
			}
		});
	}

	/**
	 * Stores the answers and closes, returning to the screen that opened this one.
	 */
	public void setRegisterObject() {
		guardarPreferencias();
		finish();
	}

	public boolean comprobarEntradaDatos(String edad, String hijos) {
		return edad.length() != 0 && hijos.length() != 0;
	}

	/**
	 * The commit happens here, so the values are written before finish runs.
	 */
	private void guardarPreferencias() {

		// we save it in memory.
		if (sexo.isChecked()) {
			editor.putString("gender", "Masculino");
		} else {
			editor.putString("gender", "Femenino");
		}

		editor.putString("children", hijos.getText().toString());
		editor.putString("age", edad.getText().toString());

		// to make it persistent we save it in the disk.
		editor.commit();

	}

	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {
	}

	@Override
	public void onDialogNeutralClick(DialogFragment dialog) {
	}

	@Override
	public void onDialogNegativeClick(DialogFragment dialog) {
	}

	/**
	 * Builds the same list as registration: every year from 1900 to the current one as strings,
	 * with index 0 being "1900".
	 */
	public void createRangoEdad() {
		int initYear = 1900;
		// fecha actual
		Calendar cal = Calendar.getInstance();

		int year = cal.get(Calendar.YEAR);

		int numElem = year + 1 - initYear;

		rangoEdad = new String[numElem];

		for (int i = 0; i < numElem; i++) {
			int val = initYear + i;
			rangoEdad[i] = "" + val;
		}
	}

	public void showNumberDialog(String titulo, String[] rango) {

		final Dialog d = new Dialog(this);
		d.setTitle(titulo);
		d.setContentView(R.layout.number_dialog);
		Button b1 = (Button) d.findViewById(R.id.button1);
		Button b2 = (Button) d.findViewById(R.id.button2);
		final NumberPicker np = (NumberPicker) d
				.findViewById(R.id.numberPicker1);

		// The maximum is the last index, so each string gets one picker position. After onCreate
		// rangoEdad has at least one entry, and rangoHijos has two.
		np.setMinValue(0);
		np.setMaxValue(rango.length - 1);
		np.setDisplayedValues(rango);
		np.setWrapSelectorWheel(false);

		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (tipoDialog == 1) {
					// The value is the index into the displayed values, because the minimum is 0.
					edad.setText("" + np.getDisplayedValues()[np.getValue()]);
				} else if (tipoDialog == 2) {
					hijos.setText("" + np.getDisplayedValues()[np.getValue()]);
				}

				d.dismiss();

			}
		});
		b2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				d.dismiss(); // dismiss the dialog

			}
		});
		d.show();

		// Moving focus to the button lets a later touch on the same field open the dialog again.
		button.requestFocus();
	}
}
