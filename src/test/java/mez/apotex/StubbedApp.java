package mez.apotex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.Parse;
import com.parse.http.ParseHttpRequest;
import com.parse.http.ParseNetworkInterceptor;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import mez.apotex.model.Poi;
import mez.apotex.utils.InfoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

/**
 * Runs the app under Robolectric against stubs/: the content server's address and Parse's are
 * pointed at a StubServer before the launcher starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubbedApp {

	protected final Application app = RuntimeEnvironment.getApplication();
	protected StubServer server;
	/** Where Parse's requests go; a test may point it at a path the stub does not serve. */
	protected String parseBase;

	/**
	 * A single instance, so the interceptor that resetParse removes is the same object that launch
	 * added.
	 */
	private final ParseNetworkInterceptor toStub = new ParseNetworkInterceptor() {
		@Override
		public com.parse.http.ParseHttpResponse intercept(Chain chain) throws java.io.IOException {
			ParseHttpRequest request = chain.getRequest();
			String url = request.getUrl().replace("https://api.parse.com/1/", parseBase);
			return chain.proceed(new ParseHttpRequest.Builder(request).setUrl(url).build());
		}
	};

	@Before
	public void startStub() throws Exception {
		server = StubServer.start();
		// This is a static field, so it keeps its value after the test. Each test sets it again,
		// because the port changes with every StubServer.
		InfoUtils.urlServer = server.url();
		parseBase = server.url() + "1/";
		// Parse's destroy() needs these to have been granted.
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
	}

	@After
	public void stopStub() throws Exception {
		// Removing the interceptor here keeps a later test from sending Parse requests to this
		// test's server after it has stopped.
		resetParse();
		server.stop();
	}

	/**
	 * Parse keeps static state, as in one process, and RegisterActivity keeps the first Parse it
	 * initializes: each launch starts from a fresh Parse that reaches this test's stub.
	 */
	private void resetParse() {
		try {
			// destroy is not public. If it cannot be found or called, the test fails instead of
			// going on with the old Parse.
			Method destroy = Parse.class.getDeclaredMethod("destroy");
			destroy.setAccessible(true);
			destroy.invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		// Together with the add in launch, this leaves exactly one interceptor registered, however
		// many times launch runs.
		Parse.removeParseNetworkInterceptor(toStub);
	}

	/** Starts the app as the launcher does. */
	protected Activity launch() {
		resetParse();
		Parse.addParseNetworkInterceptor(toStub);
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	protected Activity start(Intent intent) {
		try {
			// The intent must name its component and an Activity class. Otherwise this throws
			// instead of asserting.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() takes the activity through create, start and resume, so its views exist on
			// return.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the activity that from asked for last. */
	protected Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity was started", intent);
		return start(intent);
	}

	protected SharedPreferences prefs() {
		return app.getSharedPreferences(InfoUtils.namePreferences, Context.MODE_PRIVATE);
	}

	/** Comes back as a registered user (born 1980, male, no children) and waits for the list. */
	protected MapActivity openList() {
		registered();
		MapActivity map = (MapActivity) next(launch());
		ListView list = map.findViewById(R.id.mapaList);
		waitUntil(() -> list.getAdapter().getCount() > 0);
		return map;
	}

	/** Comes back to the list and opens the pharmacy titled title. */
	protected HomeActivity openHome(String title) {
		return pick(openList(), title);
	}

	/** Taps the pharmacy titled title in the list and waits for its home screen to load. */
	protected HomeActivity pick(Activity map, String title) {
		ListView list = map.findViewById(R.id.mapaList);
		waitUntil(() -> list.getAdapter().getCount() > 0);
		// Every row whose trimmed title matches is clicked. If no row matches, next fails with "no
		// activity was started".
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((Poi) list.getAdapter().getItem(i)).getHomeNavTitle().trim().equals(title)) {
				list.performItemClick(null, i, i);
			}
		}
		HomeActivity home = (HomeActivity) next(map);
		// This waits for background work and the main looper rather than for a view, so whatever
		// the home screen loads has finished.
		waitUntil(StubbedApp::settled);
		return home;
	}

	/** Writes a Constants feed to folder, with no phone or links, and the given colour and content feeds. */
	static void constants(Path folder, String color, String eventos, String promos, String fotos, String servicios)
			throws IOException {
		StringBuilder xml = new StringBuilder("<Constants><CallNumber></CallNumber><EmailRecipents>a@b.c</EmailRecipents>"
				+ "<Logo></Logo><Color>" + color + "</Color>");
		for (String name : new String[] {"Facebook", "Twitter", "Instagram", "Pinterest", "Youtube", "Web", "Tienda"}) {
			xml.append("<URL").append(name).append("></URL").append(name).append(">");
		}
		String[] feeds = {eventos, promos, fotos, servicios};
		String[] names = {"Eventos", "Promos", "Fotos", "Servicios"};
		// The four feeds are written in the order of names: Eventos, Promos, Fotos, Servicios.
		for (int i = 0; i < 4; i++) {
			xml.append("<URL").append(names[i]).append(">").append(feeds[i]).append("</URL").append(names[i]).append(">");
		}
		Files.writeString(folder.resolve("Constants.xml"), xml.append("</Constants>"));
	}

	/** A pharmacy whose Constants feed is in folder. */
	static Poi testPoi(Path folder) {
		Poi poi = new Poi();
		poi.setIdFarma("9");
		poi.setHomeNavTitle("Farmacia de prueba");
		poi.setColor("x53682B");
		// A file: URI, so the Constants feed is read from folder and not from the server.
		poi.setURLConstants(folder.resolve("Constants.xml").toUri().toString());
		return poi;
	}

	/** Comes back, registered, to poi as the stored pharmacy, and waits for its home screen. */
	protected HomeActivity comeBackTo(Poi poi) {
		registered();
		// commit() writes synchronously, so the app sees the stored pharmacy when it launches.
		prefs().edit().putString(InfoUtils.mainFarma, new Gson().toJson(poi)).commit();
		HomeActivity home = (HomeActivity) next(launch());
		waitUntil(StubbedApp::settled);
		return home;
	}

	/** The fragment on top of the activity's container. */
	protected static Fragment top(Activity activity) {
		// Idling first lets pending fragment transactions posted to the main looper take effect
		// before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getFragmentManager().findFragmentById(R.id.container);
	}

	/** Waits until image shows a downloaded picture in place of its placeholder. */
	static void assertDownloaded(ImageView image, int placeholder) {
		// This succeeds once the drawable is no longer the one made from the placeholder resource.
		waitUntil(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != placeholder);
	}

	/** The texts of each row of list, one string a row, fields joined by "|". */
	static List<String> rows(AdapterView<?> list, int... fields) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes every row fresh. A field id missing from the row, or one
			// that is not a TextView, throws.
			View row = list.getAdapter().getView(i, null, list);
			StringBuilder text = new StringBuilder();
			for (int field : fields) {
				text.append(text.length() == 0 ? "" : "|").append(((TextView) row.findViewById(field)).getText());
			}
			rows.add(text.toString());
		}
		return rows;
	}

	/** True when no AsyncTask runs or waits and the main looper has nothing left to do. */
	protected static boolean settled() {
		// AsyncTask tasks queued on other executors are not seen here.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		return pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
	}

	/** Clicks the button of a dialog, whose listener runs on the main looper. */
	protected static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Stores the registration of a man born in 1980 with no children. */
	protected void registered() {
		prefs().edit().putInt("register", 1).putString("gender", "Masculino").putString("age", "1980")
				.putString("children", "No tengo").commit();
	}

	/** The message of the dialog showing last, or null. */
	protected static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// This gives null when there is no dialog, when the latest one is dismissed, or when it
		// has no message view.
		TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
		return message == null ? null : message.getText().toString();
	}

	/** Runs the main looper until done holds, while background work goes on. */
	protected static void waitUntil(BooleanSupplier done) {
		// The budget is ten seconds of wall-clock time. fail throws, which ends the loop.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Idling runs callbacks that background threads have posted to the main thread. The
			// short sleep then lets those threads advance.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
