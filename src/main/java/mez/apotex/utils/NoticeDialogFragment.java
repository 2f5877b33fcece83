package mez.apotex.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * The constructors with arguments keep the texts only in fields, not in arguments. A fragment the
 * system recreates through the no-argument constructor therefore falls back to the default texts.
 */
@SuppressLint("ValidFragment")
public class NoticeDialogFragment extends DialogFragment {
    
    private String titulo = "Alert";
    private String mensaje="";
    private String positiveButton="Ok";
    private String negativeButton="Cancelar";
    private String neutralButton="";
    
    public NoticeDialogFragment() {
        super();
    }
    
    /* The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     * Each method passes the DialogFragment in case the host needs to query it. */
    public interface NoticeDialogListener {
        public void onDialogPositiveClick(DialogFragment dialog);
        public void onDialogNegativeClick(DialogFragment dialog);
        public void onDialogNeutralClick(DialogFragment dialog);
    }
    
    /**
     * The neutral button stays hidden because its label is set to empty.
     */
    public NoticeDialogFragment(String titulo, String mensaje, String positiveButton, String negativeButton) {
        super();
        this.titulo = titulo;
        this.mensaje = mensaje;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.neutralButton = "";
    }
    
    public NoticeDialogFragment(String titulo, String mensaje, String positiveButton, String negativeButton, String neutralString) {
        super();
        this.titulo = titulo;
        this.mensaje = mensaje;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.neutralButton = neutralString;
    }
    
    
    // Use this instance of the interface to deliver action events
    NoticeDialogListener mListener;
    
    
    /**
     * A listener set here takes precedence over the host activity in onAttach. Set it before the
     * fragment is attached.
     */
    public void setmListener(NoticeDialogListener mListener) {
        this.mListener = mListener;
    }

    // Override the Fragment.onAttach() method to instantiate the NoticeDialogListener
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
        	// The activity is cast only when no listener was set. A host that does not implement
        	// NoticeDialogListener then fails with ClassCastException on attach.
        	if (mListener == null) {
        		// Instantiate the NoticeDialogListener so we can send events to the host
        		mListener = (NoticeDialogListener) activity;
        	}
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString() + " must implement NoticeDialogListener");
        }
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(titulo)
        	.setMessage(mensaje)
	        .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	                // Send the positive button event back to the host activity
	                mListener.onDialogPositiveClick(NoticeDialogFragment.this);
	            }
	        });
        // Label comparison uses equalsIgnoreCase with an empty string, so only an exactly empty
        // label hides the button. A null label throws NullPointerException.
        if(!negativeButton.equalsIgnoreCase("")){
	        builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	                // Send the negative button event back to the host activity
	                mListener.onDialogNegativeClick(NoticeDialogFragment.this);
	            }
	        });
        }
        
        if(!neutralButton.equalsIgnoreCase("")){
        	builder.setNeutralButton(neutralButton, new DialogInterface.OnClickListener() {					
				@Override
				public void onClick(DialogInterface dialog, int which) {
					 // Send the neutral button event back to the host activity
	                mListener.onDialogNeutralClick(NoticeDialogFragment.this);
				}
			});	        
        }
        
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
