package mez.apotex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.parse.Parse;
import com.parse.http.ParseHttpRequest;
import com.parse.http.ParseNetworkInterceptor;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import mez.apotex.utils.InfoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/**
 * Runs the app under Robolectric against stubs/: the content server's address and Parse's are
 * pointed at a StubServer before the launcher starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubbedApp {

	protected final Application app = RuntimeEnvironment.getApplication();
	protected StubServer server;

	private final ParseNetworkInterceptor toStub = new ParseNetworkInterceptor() {
		@Override
		public com.parse.http.ParseHttpResponse intercept(Chain chain) throws java.io.IOException {
			ParseHttpRequest request = chain.getRequest();
			String url = request.getUrl().replace("https://api.parse.com/1/", server.url() + "1/");
			return chain.proceed(new ParseHttpRequest.Builder(request).setUrl(url).build());
		}
	};

	@Before
	public void startStub() throws Exception {
		server = StubServer.start();
		InfoUtils.urlServer = server.url();
		// Parse's destroy() needs these to have been granted.
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
		Parse.addParseNetworkInterceptor(toStub);
	}

	@After
	public void stopStub() throws Exception {
		// Robolectric keeps static state between tests; Parse refuses a second initialize.
		Method destroy = Parse.class.getDeclaredMethod("destroy");
		destroy.setAccessible(true);
		destroy.invoke(null);
		Parse.removeParseNetworkInterceptor(toStub);
		server.stop();
	}

	/** Starts the app as the launcher does. */
	protected Activity launch() {
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	protected Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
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

	/** Runs the main looper until done holds, while background work goes on. */
	protected static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
