/*
 * Robolectric tests of HomeActivity that read the pharmacy screen back through its views, the Poi
 * stored as Gson JSON in preferences, the dialogs recorded by ShadowDialog and the intents
 * captured by the activity shadow. Each test opens a screen through StubbedApp helpers such as
 * openHome or comeBackTo, clicks a view, and asserts what was shown, saved or started. The helpers
 * at the end are shared by several tests: assertHeader checks the header colours, savedPoi and
 * shownPoi give the stored and the displayed Poi, and retryDialogs picks the download-error
 * dialogs out of every dialog shown.
 */
package mez.apotex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;

import java.nio.file.Files;
import java.nio.file.Path;

import mez.apotex.model.Poi;
import mez.apotex.utils.DownloadAsyncTask;
import mez.apotex.utils.InfoUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The pharmacy home screen: header, schedule, favourite, call, e-mail, map and retry dialogs. */
public class HomeScreenTest extends StubbedApp {

	@Test
	public void homeShowsTheHeaderScheduleAndContentOfThePharmacy() throws Exception {
		HomeActivity home = openHome("Farmacia Centro");
		TextView titulo = home.findViewById(R.id.titulo);
		assertEquals("Farmacia Centro", titulo.getText().toString().trim());
		// The title keeps the pharmacy name as its text even though the view is hidden.
		assertEquals(View.GONE, titulo.getVisibility());
		assertDownloaded(home.findViewById(R.id.logo), R.drawable.placeholder);
		// The logo counts as cached only when InfoUtils finds a bitmap under the key that
		// calculateNewkey derives from the full logo URL.
		assertNotNull(InfoUtils.getBitmap(DownloadAsyncTask.calculateNewkey(server.url() + "img/logo.png"), home));
		// The feed colour "x2E8AE6" checked below becomes the opaque 0xFF2E8AE6, the same mapping
		// hex2Rgb is tested for in RegisterTest.
		assertHeader(home, 0xFF2E8AE6, Color.WHITE);
		assertEquals(View.VISIBLE, home.findViewById(R.id.llamada).getVisibility());

		Poi saved = savedPoi();
		assertEquals("910000001", saved.getCallNumber());
		assertEquals("centro@farmacia.example", saved.getEmailRecipents());
		assertEquals("x2E8AE6", saved.getColor());
		assertEquals("https://www.facebook.com/farmaciacentro", saved.getURLFacebook());
		assertEquals(server.url() + "servicios.xml", saved.getURLServicios());

		home.findViewById(R.id.horario).performClick();
		// The schedule dialog puts the two schedule entries on separate lines, joined by a single
		// newline.
		assertEquals("Lunes a viernes: 9:00 - 21:00\nSábados: 10:00 - 14:00",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());

		Poi shown = shownPoi(home);
		assertEquals(3, shown.getEventList().size());
		assertEquals(3, shown.getPromoList().size());
		assertEquals(3, shown.getFotoList().size());
		assertEquals(2, shown.getServicioList().size());

		// recreate() rebuilds the activity as a rotation would, and the header must get its
		// colours again once the downloads settle.
		HomeActivity rotated = Robolectric.buildActivity(HomeActivity.class, home.getIntent()).setup().recreate().get();
		waitUntil(StubbedApp::settled);
		assertHeader(rotated, 0xFF2E8AE6, Color.WHITE);
	}

	@Test
	public void theHeaderColourComesFromTheFeedOrTheStoredPoi() {
		HomeActivity retiro = openHome("Farmacia Retiro");
		assertHeader(retiro, Color.WHITE, Color.BLACK);
		// Without a call number the call button is only made invisible and keeps its space, while
		// the schedule button is removed entirely.
		assertEquals(View.INVISIBLE, retiro.findViewById(R.id.llamada).getVisibility());
		assertEquals(View.GONE, retiro.findViewById(R.id.horario).getVisibility());

		retiro.findViewById(R.id.button5).performClick();
		// The next test shows that Triana's feed is missing, so this red header can only come from
		// the Poi picked in the list.
		HomeActivity triana = pick(next(retiro), "Farmacia Triana");
		assertHeader(triana, 0xFFC23230, Color.WHITE);
	}

	@Test
	public void aMissingFeedShowsTheRetryDialogWhoseSecondButtonOpensTheList() {
		HomeActivity home = openHome("Farmacia Triana");
		assertEquals(1, retryDialogs().size());
		// The negative button of the retry dialog leaves for the list and finishes the home screen
		// rather than retrying.
		click(retryDialogs().get(0), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(next(home) instanceof MapActivity);
		assertTrue(home.isFinishing());
	}

	@Test
	public void theRetryDialogShowsOncePerRound() throws Exception {
		Path folder = Files.createTempDirectory("home");
		String none = server.url() + "none.xml";
		// Every feed URL after the colour points to none.xml, so each download of the round fails.
		constants(folder, "ffffff", none, none, none, none);
		HomeActivity home = comeBackTo(testPoi(folder));
		assertEquals(1, retryDialogs().size());

		click(retryDialogs().get(0), DialogInterface.BUTTON_POSITIVE);
		waitUntil(StubbedApp::settled);
		// Retrying adds exactly one new dialog, so a round with several failed feeds still shows a
		// single retry dialog.
		assertEquals(2, retryDialogs().size());
		assertFalse(home.isFinishing());
	}

	@Test
	public void aFailedConstantsFeedShowsItsOwnDialog() throws Exception {
		// An empty folder has no Constants.xml, so the constants download fails and shows the
		// content error message instead of the retry dialog.
		HomeActivity home = comeBackTo(testPoi(Files.createTempDirectory("home")));
		assertEquals(home.getString(R.string.error_descarga_contenido), dialogMessage());
		assertHeader(home, 0xFF53682B, Color.WHITE);
	}

	@Test
	public void aShortConstantsFeedIsIgnoredAndTheScheduleIsBesideIt() throws Exception {
		Path folder = Files.createTempDirectory("home");
		// A Constants.xml with only a call number and an e-mail counts as too short, and the
		// screen acts as if it had no constants at all.
		Files.writeString(folder.resolve("Constants.xml"),
				"<Constants><CallNumber>1</CallNumber><EmailRecipents>a@b.c</EmailRecipents></Constants>");
		Files.writeString(folder.resolve("horarios.xml"), "<Horarios><Horario>24 horas</Horario></Horarios>");
		HomeActivity home = comeBackTo(testPoi(folder));

		assertNull(dialogMessage());
		assertEquals("", ((TextView) home.findViewById(R.id.titulo)).getText().toString());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.llamada).getVisibility());
		// Because the short feed was ignored, the saved Poi has no services URL.
		assertNull(savedPoi().getURLServicios());
		home.findViewById(R.id.horario).performClick();
		assertEquals("24 horas", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
	}

	@Test
	public void theFavouriteIsStoredAndShownOnTheNextVisit() {
		HomeActivity home = openHome("Farmacia Centro");
		ImageButton favorite = home.findViewById(R.id.favoriteButton);
		// getCreatedFromResId tells which drawable resource the button currently shows.
		assertEquals(R.drawable.favorito_disable, shadowOf(favorite.getDrawable()).getCreatedFromResId());
		favorite.performClick();
		// The favourite is stored as Gson JSON under its own preference key, separate from the
		// main pharmacy.
		assertEquals("101", new Gson().fromJson(prefs().getString(InfoUtils.favoriteFarma, ""), Poi.class).getIdFarma());
		assertEquals(R.drawable.favorito_enable, shadowOf(favorite.getDrawable()).getCreatedFromResId());

		home.findViewById(R.id.button5).performClick();
		HomeActivity again = pick(next(home), "Farmacia Centro");
		favorite = again.findViewById(R.id.favoriteButton);
		assertEquals(R.drawable.favorito_enable, shadowOf(favorite.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void callAsksThenDialsThePharmacy() {
		HomeActivity home = openHome("Farmacia Centro");
		// Telephony is switched on in the shadow package manager before the call button is
		// pressed.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		home.findViewById(R.id.llamada).performClick();
		click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
		// Declining the confirmation must start no activity.
		assertNull(shadowOf(home).getNextStartedActivity());

		home.findViewById(R.id.llamada).performClick();
		click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dialled number is the CallNumber of the feed, 910000001.
		assertEquals("tel:910000001", call.getDataString());
	}

	@Test
	public void emailOpensTheMailChooserToThePharmacy() {
		HomeActivity home = openHome("Farmacia Centro");
		home.findViewById(R.id.email).performClick();
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual ACTION_SEND intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertArrayEquals(new String[] {"centro@farmacia.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void mapOpensTheListAndClosesTheHomeScreen() {
		HomeActivity home = openHome("Farmacia Centro");
		home.findViewById(R.id.button5).performClick();
		assertTrue(next(home) instanceof MapActivity);
		assertTrue(home.isFinishing());
	}

	/**
	 * The header background must be a ColorDrawable, and the title, call and e-mail views must all
	 * share one text colour.
	 */
	static void assertHeader(HomeActivity home, int background, int text) {
		assertEquals(background, ((ColorDrawable) home.findViewById(R.id.fondoFarmacia).getBackground()).getColor());
		for (int id : new int[] {R.id.titulo, R.id.llamada, R.id.email}) {
			assertEquals(text, ((TextView) home.findViewById(id)).getCurrentTextColor());
		}
	}

	/**
	 * Decodes the main pharmacy as saved in preferences, not as the screen shows it.
	 */
	Poi savedPoi() {
		return new Gson().fromJson(prefs().getString(InfoUtils.mainFarma, ""), Poi.class);
	}

	/**
	 * Reads the private mainPoi field by reflection, so renaming that field makes getDeclaredField
	 * throw and fails every caller.
	 */
	static Poi shownPoi(HomeActivity home) throws Exception {
		java.lang.reflect.Field field = HomeActivity.class.getDeclaredField("mainPoi");
		field.setAccessible(true);
		return (Poi) field.get(home);
	}

	/** The retry dialogs shown so far. */
	static java.util.List<AlertDialog> retryDialogs() {
		// A dialog counts only when its message starts with the Spanish download-error text and
		// its positive button reads the reintentar string.
		java.util.List<AlertDialog> shown = new java.util.ArrayList<>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView message = dialog.findViewById(android.R.id.message);
			if (message != null && message.getText().toString().startsWith("Se ha producido un error al descargar el contenido. Comprueba")
					&& dialog.getContext().getString(R.string.reintentar).equals(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString())) {
				shown.add((AlertDialog) dialog);
			}
		}
		return shown;
	}
}
