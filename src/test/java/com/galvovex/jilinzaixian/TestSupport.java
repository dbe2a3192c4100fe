package com.galvovex.jilinzaixian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvovex.jilinzaixian.common.FileUtils;
import com.galvovex.jilinzaixian.common.ReaderHelper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.NewsServer;

/**
 * Shared by the tests: the server stand-in on the app's configured port, waiting for background work, reading screens.
 */
public class TestSupport {
	private static NewsServer server;

	/** The server stand-in on localhost:8686 (the app's appconfig_interface), with its shipped data. */
	public static NewsServer server() {
		// another test run on this machine may hold the port for a while
		for (int i = 0; server == null; i++) {
			try {
				server = NewsServer.start(8686);
			} catch (java.io.UncheckedIOException e) {
				if (i == 300) {
					throw e;
				}
				sleep(200);
			}
		}
		server.reset();
		return server;
	}

	/** Stops the server stand-in, so nothing listens on the app's server address until the next server(). */
	public static void stopServer() {
		server.stop();
		server = null;
	}

	/** Loads the config as SplashActivity does, so ReaderApplication knows the servers. */
	public static ReaderApplication loadConfig() {
		server();
		ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();
		Context context = app;
		ReaderHelper.getAppConfig(context, context.getString(R.string.appconfig_interface), "1", FileUtils.getStorePlace());
		ReaderHelper.setAppConfig(context, FileUtils.getStorePlace(), app);
		return app;
	}

	/** Config and top columns as SplashActivity leaves them (the hidden ones left out), ready for the home screen. */
	public static ReaderApplication loadColumns() {
		ReaderApplication app = loadConfig();
		ReaderHelper.columnsDocGenerate(app, ReaderApplication.columnServer, ReaderApplication.siteid, 0, 0);
		app.columns = ReaderHelper.getColumnsByAttId(app, ReaderApplication.siteid, 0);
		return app;
	}

	/** Runs the main looper (its clock too, so layout passes and delayed posts run) until the condition holds (background threads and AsyncTasks post to it), at most 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			sleep(20);
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** The texts of the visible TextViews (buttons included) under a view. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
