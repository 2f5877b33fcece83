/*
 * Robolectric tests that drive HomeActivity's sections through its buttons: button1 for
 * promotions, button2 for events, button3 for services, button4 for social links and button6 for
 * photos. They check the rows shown, the detail screens and the intents started. Other tests fill
 * MasInfoActivity's contact form and read back what the test server received, and call RestClient
 * against a missing page and a stopped server. Feeds come either from the default pharmacy or from
 * small XML files written to a temporary folder.
 */
package mez.apotex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mez.apotex.model.Poi;
import mez.apotex.rest.CallRestApi;
import mez.apotex.rest.RestClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The home screen's content: events, promotions, services, social links, photos, contact request. */
public class ContentTest extends StubbedApp {

	/**
	 * The day field "d" parses both "7" and "07". Tests compare the parsed Dates, so only the
	 * instant matters, not the zone or the padding.
	 */
	static final SimpleDateFormat FEED_DATE = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);

	@Test
	public void eventsListTheCurrentOnesAndOpenTheirPageAndForm() throws Exception {
		HomeActivity home = openHome("Farmacia Centro");
		home.findViewById(R.id.button2).performClick();
		AdapterView<?> list = top(home).getView().findViewById(R.id.listEventos);
		// The first Regular event shows its day and month. A row shown as "info" is a Fixed or
		// Mpam entry.
		assertEquals(Arrays.asList("Taller de nutrición infantil|07 Dec", "Control de tensión gratuito|info"),
				rows(list, R.id.tvTitle, R.id.tvDate));

		list.performItemClick(null, 0, 0);
		View detail = top(home).getView();
		// The detail page loads the event's content URL from the test server.
		assertEquals(server.url() + "evento.html", shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals("Taller de nutrición infantil", ((TextView) detail.findViewById(R.id.tvTitulo)).getText());
		detail.findViewById(R.id.button).performClick();
		Intent form = shadowOf(home).getNextStartedActivity();
		assertEquals(MasInfoActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("evento", form.getStringExtra("TYPE"));
		assertEquals("e1", form.getStringExtra("IDOBJECT"));
		// DATEEVENT is the start date as the app formats it, compared as an instant with the
		// feed's value.
		assertEquals(FEED_DATE.parse("Mon, 7 Dec 2026 13:00:00 +0100"), FEED_DATE.parse(form.getStringExtra("DATEEVENT")));
	}

	@Test
	public void eventsAreFilteredSortedAndDatedByType() throws Exception {
		Path folder = Files.createTempDirectory("content");
		// Seven events: one that ended in 2015, one with an unreadable start, one with an
		// unreadable end, two future Regular events, and one Fixed and one Mpam dated 2015.
		Files.writeString(folder.resolve("eventos.xml"), "<Events>"
				+ event("r1", "Regular", "Tue, 1 Jun 2094 14:00:00 +0200", "Wed, 2 Jun 2094 10:00:00 +0200")
				+ event("m", "Mpam", "Thu, 1 Jan 2015 10:00:00 +0100", null)
				+ event("undated", "Regular", "sin fecha", "Fri, 31 Dec 2094 10:00:00 +0100")
				+ event("r0", "Regular", "Mon, 7 Dec 2026 13:00:00 +0100", "Fri, 31 Dec 2094 10:00:00 +0100")
				+ event("f", "Fixed", "Thu, 1 Jan 2015 10:00:00 +0100", "Thu, 1 Jan 2015 10:00:00 +0100")
				+ event("open", "Regular", "Mon, 7 Dec 2026 10:00:00 +0100", "sin fecha")
				+ event("old", "Regular", "Thu, 1 Jan 2015 10:00:00 +0100", "Fri, 2 Jan 2015 10:00:00 +0100") + "</Events>");
		Files.writeString(folder.resolve("old.xml"), "<Events>"
				+ event("old", "Regular", "Thu, 1 Jan 2015 10:00:00 +0100", "Fri, 2 Jan 2015 10:00:00 +0100") + "</Events>");
		String none = server.url() + "none.xml";
		// The event feed is the temporary file, and the other URL arguments point at none.xml on
		// the test server.
		constants(folder, "53682B", folder.resolve("eventos.xml").toUri().toString(), none, none, none);
		HomeActivity home = comeBackTo(testPoi(folder));
		home.findViewById(R.id.button2).performClick();
		AdapterView<?> list = top(home).getView().findViewById(R.id.listEventos);
		// Fixed and Mpam get fixed dates in 2099, 1 and 2 February, after every Regular event. An
		// event with no start date comes first and shows today's date.
		String today = new SimpleDateFormat("dd MMM").format(new Date());
		// old is dropped because it ended in 2015, and open is dropped because its end date cannot
		// be read. Fixed and Mpam stay despite their past dates. Regular events run by start date,
		// r0 before r1.
		assertEquals(Arrays.asList("undated|" + today, "r0|07 Dec", "r1|01 Jun", "f|info", "m|info"),
				rows(list, R.id.tvTitle, R.id.tvDate));

		constants(folder, "53682B", folder.resolve("old.xml").toUri().toString(), none, none, none);
		home = comeBackTo(testPoi(folder));
		home.findViewById(R.id.button2).performClick();
		// The empty-content notice is posted to the main looper, so the looper is idled before the
		// dialog is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(home.getString(R.string.contenido_eventos_vacio), dialogMessage());
	}

	@Test
	public void promotionsShowThoseForTheProfileAndOpenTheForm() {
		HomeActivity home = openHome("Farmacia Centro");
		home.findViewById(R.id.button1).performClick();
		AdapterView<?> gallery = top(home).getView().findViewById(R.id.coverflowReflect);
		assertEquals(1, gallery.getAdapter().getCount());
		gallery.performItemClick(null, 0, 0);
		Intent form = shadowOf(home).getNextStartedActivity();
		assertEquals(MasInfoActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("promocion", form.getStringExtra("TYPE"));
		assertEquals("p1", form.getStringExtra("IDOBJECT"));
	}

	@Test
	public void promotionsMatchGenderChildrenAndBirthYearBetweenTheBounds() throws Exception {
		Path folder = Files.createTempDirectory("content");
		Files.writeString(folder.resolve("promos.xml"), "<Promotions>" + promotion("any", "", "", "1900-2100")
				+ promotion("women", "femenino", "", "1900-2100") + promotion("parents", "", "Si tengo", "1900-2100")
				+ promotion("edge", "", "", "1980-2000") + promotion("open", "", "", "1900") + "</Promotions>");
		String none = server.url() + "none.xml";
		constants(folder, "53682B", none, folder.resolve("promos.xml").toUri().toString(), none, none);
		HomeActivity home = comeBackTo(testPoi(folder));
		// With no profile stored, only the promotion with no gender, no children requirement and
		// the widest range is shown.
		assertEquals(Arrays.asList("any"), promotions(home));

		prefs().edit().putString("gender", "Femenino").putString("children", "Si tengo").putString("age", "1981").commit();
		// Gender matches regardless of case ("femenino" against "Femenino"), and 1981 lies within
		// 1980-2000. open, whose age has no upper bound, is still not shown.
		assertEquals(Arrays.asList("any", "women", "parents", "edge"), promotions(home));

		prefs().edit().putString("age", "2000").putString("gender", "").putString("children", "").commit();
		// A birth year of 2000 excludes edge, so the upper bound of 1980-2000 is not included.
		// Empty profile values exclude women and parents.
		assertEquals(Arrays.asList("any"), promotions(home));

		Files.writeString(folder.resolve("promos.xml"), "<Promotions>" + promotion("open", "", "", "1900") + "</Promotions>");
		home = comeBackTo(testPoi(folder));
		home.findViewById(R.id.button1).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// A feed whose only promotion never matches gives the empty-promotions notice.
		assertEquals(home.getString(R.string.contenido_promociones_vacio), dialogMessage());
	}

	@Test
	public void servicesListWithIconsAndOpenTheirDetail() {
		HomeActivity home = openHome("Farmacia Centro");
		home.findViewById(R.id.button3).performClick();
		AdapterView<?> list = top(home).getView().findViewById(R.id.listView1);
		assertEquals(Arrays.asList("Análisis clínicos|Glucosa, colesterol y tensión arterial.",
				"Nutrición|Consulta con nuestra nutricionista."), rows(list, R.id.tvTitulo, R.id.tvSubtitulo));

		assertDownloaded(list.getAdapter().getView(0, null, list).findViewById(R.id.ivIcon), R.drawable.servicios_icon_list);

		list.performItemClick(null, 1, 1);
		View detail = top(home).getView();
		assertEquals("Nutrición", ((TextView) detail.findViewById(R.id.tvTitulo)).getText());
		assertEquals("Consulta con nuestra nutricionista.", ((TextView) detail.findViewById(R.id.tvDescripcion)).getText());
		assertDownloaded(detail.findViewById(R.id.ivIcon), R.drawable.servicios_icon_detail);
		detail.findViewById(R.id.button).performClick();
		Intent form = shadowOf(home).getNextStartedActivity();
		assertEquals(MasInfoActivity.class.getName(), form.getComponent().getClassName());
		// Services send no TYPE. theContactDateFollowsTheType shows that the form then sends
		// "servicio".
		assertNull(form.getStringExtra("TYPE"));
		assertEquals("s2", form.getStringExtra("IDOBJECT"));
	}

	@Test
	public void socialLinksListInOrderAndOpenTheirUrl() {
		HomeActivity home = openHome("Farmacia Centro");
		home.findViewById(R.id.button4).performClick();
		AdapterView<?> list = top(home).getView().findViewById(R.id.listSocial);
		assertEquals(Arrays.asList("Facebook", "Twitter", "Web"), rows(list, R.id.tvTitle));
		// Each row's background colour and icon follow its network, in the same order as the
		// titles.
		int[][] styles = {{0xFF3B5A96, R.drawable.social_facebook}, {0xFF1EB1E6, R.drawable.social_twitter},
				{0xFF428214, R.drawable.social_web}};
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(styles[i][0], ((ColorDrawable) row.getBackground()).getColor());
			assertEquals(styles[i][1], shadowOf(((ImageView) row.findViewById(R.id.ivItem)).getDrawable()).getCreatedFromResId());
		}

		list.performItemClick(null, 2, 2);
		Intent view = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Tapping a row opens its URL with ACTION_VIEW.
		assertEquals("http://www.farmacia.example/centro", view.getDataString());
	}

	@Test
	public void socialLinksStopAtTheFirstMissingUrl() throws Exception {
		Path folder = Files.createTempDirectory("content");
		Files.writeString(folder.resolve("Constants.xml"), "<Constants><CallNumber>1</CallNumber></Constants>");
		Poi poi = testPoi(folder);
		poi.setURLFacebook("facebook.com/a");
		poi.setURLTwitter("");
		poi.setURLInstagram("instagram.com/a");
		poi.setURLWeb("web.example");
		HomeActivity home = comeBackTo(poi);
		home.findViewById(R.id.button4).performClick();
		// The empty Twitter URL drops Twitter, and Web is not shown although it is set. Instagram,
		// which comes after the empty one, is shown.
		assertEquals(Arrays.asList("Facebook", "Instagram"), rows(top(home).getView().findViewById(R.id.listSocial), R.id.tvTitle));
	}

	@Test
	public void photosShowAsAGridAndOpenTheGallery() {
		HomeActivity home = openHome("Farmacia Centro");
		home.findViewById(R.id.button6).performClick();
		AdapterView<?> grid = top(home).getView().findViewById(R.id.gridView);
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		assertTrue(top(home) instanceof DetailFotoFragment);
		AdapterView<?> gallery = top(home).getView().findViewById(R.id.gallery);
		// The gallery holds all three URLs, and item 1 is logo.png.
		assertEquals(server.url() + "img/logo.png", gallery.getAdapter().getItem(1));
		assertEquals(3, gallery.getAdapter().getCount());
	}

	@Test
	public void contactRequestIsSentOnceFilledAndClosesOnOk() throws Exception {
		HomeActivity home = openHome("Farmacia Centro");
		home.findViewById(R.id.button2).performClick();
		((AdapterView<?>) top(home).getView().findViewById(R.id.listEventos)).performItemClick(null, 0, 0);
		top(home).getView().findViewById(R.id.button).performClick();
		Activity form = next(home);
		View send = form.findViewById(R.id.button);
		String[] values = {"Ana", "López", "ana@correo.example", "600000000"};
		// The button is checked before each field is filled, so it stays disabled until the fourth
		// field, the phone, is set.
		for (int i = 0; i < 4; i++) {
			assertFalse(send.isEnabled());
			((EditText) form.findViewById(FIELDS[i])).setText(values[i]);
		}
		assertTrue(send.isEnabled());
		send.performClick();
		// The request is sent in the background, so the test waits until the confirmation dialog
		// appears.
		waitUntil(() -> "Nos pondremos en contacto contigo".equals(dialogMessage()));

		Map<String, String> request = server.contactRequests.get(0);
		assertEquals("101", request.get("IDFarma"));
		assertEquals("evento", request.get("type"));
		assertEquals(FEED_DATE.parse("Mon, 7 Dec 2026 13:00:00 +0100"), FEED_DATE.parse(request.get("fecha")));
		// observaciones is sent empty because none of the four filled fields supplies it. idobjeto
		// is the event's id.
		assertEquals("Ana|López|ana@correo.example|600000000||e1", request.get("nombre") + "|" + request.get("apellidos")
				+ "|" + request.get("email") + "|" + request.get("telefono") + "|" + request.get("observaciones") + "|" + request.get("idobjeto"));
		click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		// The confirmation's positive button closes the form.
		assertTrue(form.isFinishing());
	}

	@Test
	public void theContactDateFollowsTheType() throws Exception {
		// idFarma is stored with spaces around it, and every request below must send it trimmed as
		// "7".
		prefs().edit().putString(mez.apotex.utils.InfoUtils.mainFarma, "{\"idFarma\":\" 7 \"}").commit();
		// Each case is {TYPE, DATEEVENT}. A null TYPE puts no extras on the intent at all.
		String[][] cases = {{null, null}, {"promocion", null}, {"evento", null}, {"evento", "Tue, 01 Jun 2094 10:00:00 +0200"}, {"otro", null},
				{"servicio", null}};
		for (String[] type : cases) {
			Intent intent = new Intent(app, MasInfoActivity.class).putExtra("IDOBJECT", "x");
			if (type[0] != null) {
				intent.putExtra("TYPE", type[0]).putExtra("DATEEVENT", type[1]);
			}
			Activity form = start(intent);
			for (int field : FIELDS) {
				((EditText) form.findViewById(field)).setText("a");
			}
			form.findViewById(R.id.button).performClick();
			// Waiting for index + 1 requests keeps the requests in case order, one per case.
			waitUntil(() -> server.contactRequests.size() == Arrays.asList(cases).indexOf(type) + 1);
		}
		List<String> dates = new ArrayList<>();
		for (Map<String, String> request : server.contactRequests) {
			assertEquals("7", request.get("IDFarma"));
			dates.add(request.get("type") + "|" + request.get("fecha"));
		}
		Date now = new Date();
		// No TYPE, promocion, evento without a date and servicio all send the current time, to
		// within a minute.
		for (int i : new int[] {0, 1, 2, 5}) {
			Date sent = FEED_DATE.parse(dates.get(i).split("\\|")[1]);
			assertTrue(Math.abs(now.getTime() - sent.getTime()) < 60000);
		}
		// A form started without TYPE sends "servicio".
		assertEquals("servicio", dates.get(0).split("\\|")[0]);
		assertEquals("evento|Tue, 01 Jun 2094 10:00:00 +0200", dates.get(3));
		// An unknown type sends an empty date.
		assertEquals("otro|", dates.get(4));
	}

	@Test
	public void anIncompleteOrUnsentRequestShowsError() throws Exception {
		Activity home = start(new Intent(app, MasInfoActivity.class));
		CallRestApi incomplete = new CallRestApi("servicio", "101", "", "", "López", "a@b.c", "6", "", "s1");
		incomplete.setContext(home);
		incomplete.execute();
		waitUntil(() -> "Se ha producido un error".equals(dialogMessage()));
		// The request with an empty first name still reaches the server, yet the form shows the
		// error message.
		assertEquals("", server.contactRequests.get(0).get("nombre"));

		// With the server stopped the call cannot connect, and the same error message appears.
		server.stop();
		ShadowDialog.getLatestDialog().dismiss();
		CallRestApi unsent = new CallRestApi("servicio", "101", "", "Ana", "López", "a@b.c", "6", "", "s1");
		unsent.setContext(home);
		unsent.execute();
		waitUntil(() -> "Se ha producido un error".equals(dialogMessage()));
	}

	@Test
	public void restClientThrowsOnAnHttpErrorOrNoServer() throws Exception {
		RestClient missing = new RestClient(server.url() + "none.php");
		missing.AddParam("a", "b");
		// An HTTP error code of 400 or more throws before any body is read, so getResponse stays
		// null.
		assertThrows(java.io.IOException.class, () -> missing.Execute(RestClient.POST));
		assertNull(missing.getResponse());
		server.stop();
		// With no parameters the POST body is empty, and the refused connection throws.
		assertThrows(java.io.IOException.class, () -> new RestClient(server.url() + "php/post.php").Execute(RestClient.POST));
	}

	/**
	 * In the order name, surname, email, phone, which the request carries as nombre, apellidos,
	 * email and telefono.
	 */
	static final int[] FIELDS = {R.id.edittext_name1, R.id.edittext_name2, R.id.edittext_name3, R.id.edittext_name4};

	/** An event, indented as served XML usually is. */
	static String event(String title, String type, String start, String end) {
		// The EndDate element is left out when end is null. The indentation checks that the parsed
		// values are trimmed.
		return "\n  <Event>\n    <Id>" + title + "</Id>\n    <Type>" + type + "</Type>\n    <Title>" + title + "</Title>"
				+ "\n    <ContentUrl>u</ContentUrl>\n    <StartDate>" + start + "</StartDate>"
				+ (end == null ? "" : "\n    <EndDate>" + end + "</EndDate>") + "\n  </Event>";
	}

	static String promotion(String id, String gender, String children, String age) {
		// No Title or Description, only an image URL and the three fields the profile filter uses.
		return "<Promotion><Id>" + id + "</Id><ContentUrl>u</ContentUrl><Age>" + age + "</Age><Gender>" + gender
				+ "</Gender><Children>" + children + "</Children></Promotion>";
	}

	/** The ids of the promotions button1 shows. */
	static List<String> promotions(HomeActivity home) {
		// Clicked on every call, so each call shows the promotions for the profile stored at that
		// moment.
		home.findViewById(R.id.button1).performClick();
		AdapterView<?> gallery = top(home).getView().findViewById(R.id.coverflowReflect);
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < gallery.getAdapter().getCount(); i++) {
			ids.add(((mez.apotex.model.Promotion) gallery.getAdapter().getItem(i)).getIdPromotion());
		}
		return ids;
	}
}
