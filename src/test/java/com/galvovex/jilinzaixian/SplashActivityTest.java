package com.galvovex.jilinzaixian;

import static com.galvovex.jilinzaixian.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.galvovex.jilinzaixian.activity.SplashActivity;
import com.galvovex.jilinzaixian.common.FileUtils;
import com.galvovex.jilinzaixian.firstissue.HomeSideShowActivity;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.NewsServer;

/**
 * Runs SplashActivity against the server and checks whether and when it opens
 * HomeSideShowActivity. setUp marks privacy as accepted and help as seen, so a start goes from the
 * ad straight to the home screen. Each test sets server.splashPages, builds a new activity, then
 * waits on the main looper: for a timed picture, a tapped link, a gif, a web page with skip, ads
 * that cannot be shown, a config without a template, error toasts, and a start with no network.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	/**
	 * A picture ad that should stay 1500 ms.
	 */
	private static final String PICTURE = "{\"pageType\":1,\"residenceTime\":\"1500\",\"fileUrl\":\"files/splash.png\"}";
	private NewsServer server;
	private Context app;

	@Before
	public void setUp() {
		server = TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		// privacy accepted and help seen: the start goes from the splash to the home screen
		app.getSharedPreferences("helpMsg", 0).edit().putInt("acceptPrivacy", 1).putInt("showHelp", 1).commit();
	}

	private void splashPages(String... pages) {
		// Joins the pages into a JSON array; with no arguments it is [], meaning no ad.
		server.splashPages = JsonParser.parseString("[" + String.join(",", pages) + "]").getAsJsonArray();
	}

	private SplashActivity start() {
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	/** Lets the start's background thread end and the ad's time pass, then handles every message they posted. */
	private void afterEveryMessage(SplashActivity splash) throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Only threads whose class is declared inside SplashActivity are joined; a plain
			// Thread has no enclosing class.
			if (thread.getClass().getEnclosingClass() == SplashActivity.class) {
				thread.join();
			}
		}
		waitFor(() -> splash.isFinishing());
		// The real sleep lets delays counted in wall time run out, and the one looper pass that
		// follows runs what they posted.
		Thread.sleep(3000);
		waitFor(() -> true);
	}

	private Intent nextScreen(Activity activity) {
		// peek waits without taking the intent; get then takes it.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(HomeSideShowActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void aPictureAdClosesAfterItsResidenceTime() {
		splashPages(PICTURE);
		SplashActivity splash = start();
		waitFor(() -> splash.findViewById(R.id.image).isShown());
		long shown = System.currentTimeMillis();
		assertNull(shadowOf(splash).peekNextStartedActivity());
		// isTuiS defaults to true here, so false shows the splash set it explicitly; the home
		// screen comes more than 1000 ms after the 1500 ms picture is shown.
		assertFalse(nextScreen(splash).getBooleanExtra("isTuiS", true));
		assertTrue(System.currentTimeMillis() - shown > 1000);
	}

	@Test
	public void aTappedPictureLinkIsOpenedByTheHomeScreen() {
		// No splashPages call, so the server's pages after reset are used; their picture carries
		// the link checked below.
		SplashActivity splash = start();
		waitFor(() -> splash.findViewById(R.id.image).isShown());
		splash.findViewById(R.id.image).performClick();
		Intent next = nextScreen(splash);
		assertTrue(next.getBooleanExtra("isTuiS", false));
		String link = "http://localhost:8686/getArticle?articleId=1012";
		assertEquals(link, HomeSideShowActivity.tuiSURL);
		Activity home = Robolectric.buildActivity(HomeSideShowActivity.class, next).setup().get();
		// The home screen opens the link itself as an ACTION_VIEW intent.
		Intent view = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(link, view.getDataString());
	}

	@Test
	public void aGifAdShowsItsImage() {
		splashPages("{\"pageType\":1,\"residenceTime\":\"1500\",\"fileUrl\":\"files/splash.gif\"}");
		SplashActivity splash = start();
		ImageView gif = splash.findViewById(R.id.gif);
		waitFor(() -> gif.isShown());
		assertNotNull(gif.getDrawable());
		nextScreen(splash);
	}

	@Test
	public void aWebLinkAdWaitsForSkip() throws InterruptedException {
		splashPages("{\"pageType\":3,\"webLinkURL\":\"getArticle?articleId=1012\"}");
		SplashActivity splash = start();
		waitFor(() -> splash.findViewById(R.id.webView).isShown() && splash.findViewById(R.id.skip_bt).isShown());
		Thread.sleep(2000);
		waitFor(() -> true);
		// Two seconds pass with nothing started, because a web ad closes only through skip.
		assertNull(shadowOf(splash).peekNextStartedActivity());
		splash.findViewById(R.id.skip_bt).performClick();
		nextScreen(splash);
	}

	@Test
	public void adsThatCannotShowCloseAtOnce() {
		// An unusable image type, a residence time of 1 ms, a pageType 2 video, and no ad at all:
		// each goes straight to home with neither the image nor skip shown.
		String[][] cases = { { "{\"pageType\":1,\"residenceTime\":\"1500\",\"fileUrl\":\"files/splash.bmp\"}" },
				{ "{\"pageType\":1,\"residenceTime\":\"1\",\"fileUrl\":\"files/splash.png\"}" },
				{ "{\"pageType\":2,\"residenceTime\":\"1500\",\"fileUrl\":\"files/splash.mp4\"}" }, {} };
		for (String[] pages : cases) {
			splashPages(pages);
			SplashActivity splash = start();
			nextScreen(splash);
			assertFalse(splash.findViewById(R.id.image).isShown());
			assertFalse(splash.findViewById(R.id.skip_bt).isShown());
		}
	}

	@Test
	public void aSavedConfigWithoutContentTemplateStillOpensTheApp() {
		splashPages();
		TestSupport.loadConfig();
		String config = FileUtils.readFile(app, "FounderReader/config", "appConfig.txt", FileUtils.getStorePlace());
		// Blanks the contentTemplate value in the saved config before the start.
		config = config.replaceAll("\"contentTemplate\":\"[^\"]*\"", "\"contentTemplate\":\"\"");
		FileUtils.writeFile(app, "FounderReader/config", "appConfig.txt", config.getBytes(), FileUtils.getStorePlace());
		nextScreen(start());
	}

	@Test
	public void aNonNumericAdTimeEndsInTheErrorToast() {
		// A residence time that is not a number ends in the error toast, and no home screen is
		// opened.
		splashPages("{\"pageType\":1,\"residenceTime\":\"3秒\",\"fileUrl\":\"files/splash.png\"}");
		SplashActivity splash = start();
		waitFor(() -> splash.isFinishing());
		assertEquals("服务器出错，请重试", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(splash).peekNextStartedActivity());
	}

	@Test
	public void noColumnsOrAFirstColumnOfType0EndInTheErrorToast() throws InterruptedException {
		// Removing every top column leaves the start nothing to show.
		server.columns.values().removeIf(c -> c.get("parent").getAsInt() == 0);
		SplashActivity splash = start();
		afterEveryMessage(splash);
		assertEquals("服务器出错，请重试", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(splash).peekNextStartedActivity());

		server.reset();
		// After reset restores the columns, the first top column gets columnType 0, which also
		// keeps the start from opening home.
		server.columns.get(100).addProperty("columnType", 0);
		SplashActivity again = start();
		afterEveryMessage(again);
		assertNull(shadowOf(again).peekNextStartedActivity());
	}

	@Test
	public void anUnreachableFirstStartEndsInTheErrorToast() throws InterruptedException {
		// With the server stopped and nothing saved, the first start fails.
		TestSupport.stopServer();
		SplashActivity splash = start();
		afterEveryMessage(splash);
		assertEquals("服务器出错，请重试", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(splash).peekNextStartedActivity());
	}

	@Test
	public void anOfflineStartReadsTheSavedConfigAndColumns() {
		splashPages();
		nextScreen(start());
		ReaderApplication readApp = (ReaderApplication) app;
		readApp.columns.clear();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// After the first start has saved the config and columns, no active network makes the
		// second start rebuild the three columns from the saved files.
		shadowOf(cm).setActiveNetworkInfo(null);
		nextScreen(start());
		assertEquals("新闻", readApp.columns.get(0).getColumnName());
		assertEquals(3, readApp.columns.size());
	}
}
