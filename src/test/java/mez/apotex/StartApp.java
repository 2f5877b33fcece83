/*
 * Launches the app the way the launcher does, prints the stub server URL and the name of the
 * opened activity, then prints the visible view tree of its window.
 */
package mez.apotex;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start command of the README: opens the app from the launcher, against stubs/, and prints
 * what its screen shows.
 */
public class StartApp extends StubbedApp {

	@Test
	public void start() {
		Activity activity = launch();
		System.out.println("[app] " + server.url() + " serves the app; screen of "
				+ activity.getClass().getSimpleName() + ":");
		print(activity.getWindow().getDecorView());
	}

	static void print(View view) {
		// A hidden view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// TextView also covers its subclasses such as buttons and edit fields, which print their
		// text and any hint.
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println("[app]   " + view.getClass().getSimpleName() + " \"" + text.getText() + "\""
					+ (text.getHint() == null ? "" : " (" + text.getHint() + ")"));
		} else if (view instanceof ImageView && view.getId() != View.NO_ID) {
			System.out.println("[app]   " + view.getClass().getSimpleName() + " "
					+ view.getResources().getResourceEntryName(view.getId()));
		} else if (view instanceof ViewGroup) {
			// Any other container is walked recursively in child order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
