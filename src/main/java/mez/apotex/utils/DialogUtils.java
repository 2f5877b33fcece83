/*
 * Static helpers for common dialogs: a spinner that the caller shows and dismisses, a chooser that
 * hands an email to whatever app can send it, and a titleless message dialog closed with its Ok
 * button.
 */
package mez.apotex.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import mez.apotex.R;

public class DialogUtils {
	
	/**
	 * Show loading progressDialog
	 */
	public static ProgressDialog showLoading(Activity act) {
		ProgressDialog progress = new ProgressDialog(act);
		// It cannot be cancelled by back or an outside touch, so the caller must dismiss it. It is
		// also returned unshown.
		progress.setCancelable(false);
		progress.setMessage("Loading ...");
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		return progress;
	}

	/**
	 * Share content by email
	 * 
	 * @param email
	 * @param subject
	 * @param content
	 */
	public static void shareContentByEmail(Activity act, String email, String subject, String content, String type) {

		 Intent i = new Intent(Intent.ACTION_SEND);
         i.setType(type);
         i.putExtra(Intent.EXTRA_EMAIL  , new String[]{email});
         i.putExtra(Intent.EXTRA_SUBJECT, subject);
         // For "text/html" in any case, the body is parsed into styled text with Html.fromHtml.
         // Any other type sends the string as given.
         if(type.equalsIgnoreCase("text/html")){
                 i.putExtra(Intent.EXTRA_TEXT   , Html.fromHtml(content));        
         }else{
                 i.putExtra(Intent.EXTRA_TEXT   , content);
         }

		try {
			// The chooser lets the user pick the sending app. If no app can handle the intent, the
			// exception is swallowed and nothing happens.
			act.startActivity(Intent.createChooser(i, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			// No mail client available; nothing to do
		}
		
	}

	/**
	 * Show message dialog
	 * 
	 * @param act
	 * @param content
	 */
	public static void showInfoMessage(Activity act, String content) {
		final Dialog dialog = new Dialog(act);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setOwnerActivity(act);
		dialog.setContentView(R.layout.dialog_error);
		// The dialog is non-cancelable, so the Ok button below, which calls cancel, is the only
		// way the user can close it.
		dialog.setCancelable(false);
		dialog.show();
		
		TextView text = (TextView) dialog.findViewById(R.id.message);
		text.setText(content);		 
		Button ok = (Button) dialog.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
 
                        @Override
                        public void onClick(View v) {
                                dialog.cancel();
                        }
                });
	}
	
}
