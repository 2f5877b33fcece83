/*
 * Robolectric tests of the flow from the launcher through registration to the pharmacy list and
 * the profile editor. Tests drive the forms through the number-picker dialogs, then check the
 * objects the stub server received in parseObjects, the keys saved in preferences and the next
 * activity started. The list tests set a last known GPS location or build MapListAdapter directly
 * to check its ordering, and one test parses a small pharmacy feed with FarmaParserSax.
 */
package mez.apotex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import mez.apotex.adapter.MapListAdapter;
import mez.apotex.model.Poi;
import mez.apotex.parser.FarmaParserSax;
import mez.apotex.utils.InfoUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Register, come back, pick a pharmacy, edit the profile. */
public class RegisterTest extends StubbedApp {

	@Test
	public void registerSavesTheProfileAndOpensTheList() {
		Activity register = launch();
		// Clicking the switch once sets the gender to Femenino.
		register.findViewById(R.id.switchSexo).performClick();
		pick(register.findViewById(R.id.editEdad), "1980");
		pick(register.findViewById(R.id.editHijos), "Si tengo");
		register.findViewById(R.id.button).performClick();
		// The save finishes asynchronously, so the test waits for the next activity instead of
		// checking at once.
		waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);

		// Exactly one Registro object reaches the server, with age, gender and children as JSON
		// fields.
		assertEquals(Arrays.asList("Registro {\"Edad\":\"1980\",\"Genero\":\"Femenino\",\"Hijos\":\"Si tengo\"}"),
				server.parseObjects);
		assertEquals("Femenino", prefs().getString("gender", ""));
		assertEquals("1980", prefs().getString("age", ""));
		assertEquals("Si tengo", prefs().getString("children", ""));
		assertEquals(1, prefs().getInt("register", 0));
		assertTrue(register.isFinishing());
		ListView list = next(register).findViewById(R.id.mapaList);
		// The list opened after registering fills with the three pharmacies of the feed.
		waitUntil(() -> list.getAdapter().getCount() == 3);
	}

	@Test
	public void registerWithAnEmptyFieldShowsTheErrorAndSavesNothing() {
		// Each pass fills only one of the two fields, so the other one is always left empty.
		for (int field : new int[] {R.id.editEdad, R.id.editHijos}) {
			Activity register = launch();
			pick(register.findViewById(field), field == R.id.editEdad ? "1980" : "No tengo");
			register.findViewById(R.id.button).performClick();
			// Idling the main looper lets the error dialog appear before its message is read.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals(register.getString(R.string.completar_campos_register), dialogMessage());
		}
		// Neither pass sent anything or marked the device as registered.
		assertTrue(server.parseObjects.isEmpty());
		assertEquals(0, prefs().getInt("register", 0));
	}

	@Test
	public void aFailedSaveShowsTheErrorAndKeepsTheForm() {
		// The save goes to a missing path on the server, so the request fails.
		parseBase = server.url() + "missing/";
		Activity register = launch();
		pick(register.findViewById(R.id.editEdad), "1980");
		pick(register.findViewById(R.id.editHijos), "No tengo");
		register.findViewById(R.id.button).performClick();
		waitUntil(() -> register.getString(R.string.error_registro).equals(dialogMessage()));

		assertEquals(0, prefs().getInt("register", 0));
		assertEquals("", prefs().getString("gender", ""));
		// After a failed save the form stays open and starts nothing.
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void aRotationAndAReopenInTheSameProcessGoOn() {
		Intent launcher = launch().getIntent();
		Activity rotated = Robolectric.buildActivity(RegisterActivity.class, launcher).setup().recreate().get();
		assertNotNull(rotated.findViewById(R.id.button));

		// Once registered, starting from the same launcher intent goes straight to the list.
		registered();
		Intent next = shadowOf(start(launcher)).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aRotationWhileTheProfileIsSavedStillOpensTheList() throws Exception {
		ActivityController<RegisterActivity> form = Robolectric.buildActivity(RegisterActivity.class, launch().getIntent()).setup();
		pick(form.get().findViewById(R.id.editEdad), "1980");
		pick(form.get().findViewById(R.id.editHijos), "No tengo");
		form.get().findViewById(R.id.button).performClick();
		// The main looper does not run here, so the save's callback waits for the rotation.
		for (int wait = 0; server.parseObjects.isEmpty(); wait++) {
			assertTrue("nothing was saved", wait < 1000);
			Thread.sleep(10);
		}
		// The rotation happens after the server received the profile but before the save callback
		// ran, and the new activity must still open the list.
		Activity rotated = form.recreate().get();
		waitUntil(() -> shadowOf(rotated).peekNextStartedActivity() != null);
		assertEquals(MapActivity.class.getName(), shadowOf(rotated).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1980", prefs().getString("age", ""));
	}

	@Test
	public void comingBackOpensTheFavouriteTheMainPharmacyOrTheList() {
		// With both a main and a favourite pharmacy stored, the favourite wins and is opened with
		// TYPE_FARMA 1.
		prefs().edit().putInt("register", 1).putString(InfoUtils.mainFarma, "{\"idFarma\":\"101\"}")
				.putString(InfoUtils.favoriteFarma, "{\"idFarma\":\"102\"}").commit();
		Activity launcher = launch();
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("TYPE_FARMA", -1));
		assertTrue(launcher.isFinishing());

		// Without the favourite, the main pharmacy opens with TYPE_FARMA 0, and with neither the
		// list opens.
		prefs().edit().remove(InfoUtils.favoriteFarma).commit();
		intent = shadowOf(launch()).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(0, intent.getIntExtra("TYPE_FARMA", -1));

		prefs().edit().remove(InfoUtils.mainFarma).commit();
		assertTrue(next(launch()) instanceof MapActivity);
	}

	@Test
	public void theListShowsThePharmaciesNearestFirstAndATapOpensOne() {
		Location madridRetiro = new Location(LocationManager.GPS_PROVIDER);
		madridRetiro.setLatitude(40.4153);
		madridRetiro.setLongitude(-3.6845);
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The user is placed near Retiro, so the rows come out sorted by the ascending distance
		// column.
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, madridRetiro);
		MapActivity map = openList();
		ListView list = map.findViewById(R.id.mapaList);

		assertEquals(Arrays.asList("Farmacia Retiro|Calle de Alcalá 120, Madrid|1.23",
				"Farmacia Centro|Calle Mayor 1, Madrid|1.62", "Farmacia Triana|Calle Betis 5, Sevilla|392.15"),
				rows(list, R.id.tvTitle, R.id.tvSubtitle, R.id.tvDistance));

		// Position 1 is the second row, Farmacia Centro, which becomes the saved main pharmacy.
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(map).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(0, intent.getIntExtra("TYPE_FARMA", -1));
		assertEquals("Farmacia Centro", new Gson().fromJson(prefs().getString(InfoUtils.mainFarma, ""), Poi.class).getHomeNavTitle().trim());
	}

	@Test
	public void theListTellsWhenTheServerCannotBeReached() {
		// With the server stopped, the list download fails and shows the content error dialog.
		server.stop();
		prefs().edit().putInt("register", 1).commit();
		Activity map = next(launch());
		waitUntil(() -> map.getString(R.string.error_descarga_contenido).equals(dialogMessage()));
	}

	@Test
	public void theProfileIsEditedOnTheDevice() {
		MapActivity map = openList();
		map.findViewById(R.id.updateRegisterButton).performClick();
		Activity detail = next(map);
		assertTrue(detail instanceof RegisterDetailActivity);
		EditText edad = detail.findViewById(R.id.editEdad);
		// The editor opens filled with the stored age and children values.
		assertEquals("1980", edad.getText().toString());
		assertEquals("No tengo", ((TextView) detail.findViewById(R.id.editHijos)).getText().toString());

		pick(edad, "1975");
		detail.findViewById(R.id.switchSexo).performClick();
		detail.findViewById(R.id.button).performClick();
		assertTrue(detail.isFinishing());
		assertEquals("1975", prefs().getString("age", ""));
		assertEquals("Femenino", prefs().getString("gender", ""));

		// Removing children leaves that field empty, so saving shows the error and keeps the
		// editor open.
		prefs().edit().remove("children").commit();
		Activity empty = start(new Intent(app, RegisterDetailActivity.class));
		empty.findViewById(R.id.button).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(empty.getString(R.string.completar_campos_register), dialogMessage());
		assertFalse(empty.isFinishing());
	}

	@Test
	public void theListPutsTheFavouriteFirstAndKeepsTheFeedOrderWithoutALocation() {
		ArrayList<Poi> pois = new ArrayList<>();
		// Each row is id, latitude and longitude: three points on one meridian at 40.0, 41.0 and
		// 40.1.
		for (double[] place : new double[][] {{1, 40.0, -3.0}, {2, 41.0, -3.0}, {3, 40.1, -3.0}}) {
			Poi poi = new Poi();
			poi.setIdFarma("" + (int) place[0]);
			poi.setLatitude(place[1]);
			poi.setLongitude(place[2]);
			pois.add(poi);
		}
		// Without a user location the adapter keeps the order it was given.
		MapListAdapter adapter = new MapListAdapter(app, R.layout.list_row_maptable, pois, null);
		adapter.setItems(new ArrayList<>(pois));
		assertEquals("1 2 3", ids(adapter));

		Location user = new Location("test");
		user.setLatitude(41.05);
		user.setLongitude(-3.0);
		// From latitude 41.05 the gaps are 0.05 for id 2, 0.95 for id 3 and 1.05 for id 1, which
		// gives "2 3 1".
		adapter.setUserLocation(user);
		adapter.setItems(new ArrayList<>(pois));
		assertEquals("2 3 1", ids(adapter));

		// The stored favourite, id 1, jumps to the front while the others keep their distance
		// order.
		prefs().edit().putString(InfoUtils.favoriteFarma, "{\"idFarma\":\"1\"}").commit();
		adapter.setItems(new ArrayList<>(pois));
		assertEquals("1 2 3", ids(adapter));

		// hex2Rgb accepts either an "x" or a "#" prefix and returns an opaque ARGB value.
		assertEquals(0xFF2E8AE6, MapListAdapter.hex2Rgb("x2E8AE6"));
		assertEquals(0xFFFFFFFF, MapListAdapter.hex2Rgb("#ffffff"));
	}

	@Test
	public void anIndentedFeedKeepsItsTextsAndACoordinateThatCannotBeReadIsZero() throws Exception {
		// The first pharmacy has a comma decimal and an empty longitude, which both read as 0.0,
		// while the second has a latitude padded with spaces, which must still read as 38.5.
		File feed = File.createTempFile("farmacias", ".xml");
		Files.writeString(feed.toPath(), "<Farmacias>\n  <Farmacia>\n    <IDFarma>7</IDFarma>\n    <Color>x2E8AE6</Color>"
				+ "\n    <Latitude>40,5</Latitude>\n    <Longitude></Longitude>\n  </Farmacia>"
				+ "\n  <Farmacia><Latitude> 38.5 </Latitude></Farmacia>\n</Farmacias>");
		ArrayList<Poi> pois = new FarmaParserSax(feed.toURI().toString()).parsePois();
		assertEquals(2, pois.size());
		// The indentation around the elements must not leak into the texts, so the colour stays
		// exactly x2E8AE6.
		assertEquals("x2E8AE6", pois.get(0).getColor());
		assertEquals(0.0, pois.get(0).getLatitude(), 0);
		assertEquals(0.0, pois.get(0).getLongitude(), 0);
		assertEquals(38.5, pois.get(1).getLatitude(), 0);
	}

	/** Focuses field and picks value in the number dialog that opens. */
	static void pick(EditText field, String value) {
		field.requestFocus();
		Dialog dialog = ShadowDialog.getLatestDialog();
		NumberPicker picker = dialog.findViewById(R.id.numberPicker1);
		picker.setValue(Arrays.asList(picker.getDisplayedValues()).indexOf(value));
		dialog.findViewById(R.id.button1).performClick();
		assertEquals(value, field.getText().toString());
	}

	/**
	 * Lists the adapter's ids in display order, separated by single spaces.
	 */
	static String ids(MapListAdapter adapter) {
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			ids.append(i == 0 ? "" : " ").append(((Poi) adapter.getItem(i)).getIdFarma());
		}
		return ids.toString();
	}
}
