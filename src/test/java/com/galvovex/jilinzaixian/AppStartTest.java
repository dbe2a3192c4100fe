/*
 * Drives a fresh app start under Robolectric, following each activity that the previous one
 * launches and asserting its class. next() turns the shadow's recorded start intent into a real
 * activity built with that intent, and print() dumps that screen's texts. The test chains them so
 * that each screen is built only after the earlier one asked for it.
 */
package com.galvovex.jilinzaixian;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galvovex.jilinzaixian.activity.HelpActivity;
import com.galvovex.jilinzaixian.activity.PrivacyActivity;
import com.galvovex.jilinzaixian.activity.SplashActivity;
import com.galvovex.jilinzaixian.firstissue.HomeMainView;
import com.galvovex.jilinzaixian.firstissue.HomeSideShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The app's start as its users see it, printing each screen: splash, privacy (accepted), help, home screen and its menu.
 * The README's start command runs this test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/** Waits for the next screen the activity starts and shows it. */
	@SuppressWarnings("unchecked")
	static Activity next(Activity from) {
		// Activities are started asynchronously, so wait first; peeking leaves the intent in place
		// for the consuming call below.
		TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			// Rebuilding from the intent's component class keeps the extras the previous screen
			// passed along.
			Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		for (String text : TestSupport.texts(activity)) {
			System.out.println("   " + text);
		}
	}

	@Test
	public void freshStartGoesThroughPrivacyAndHelpToTheHomeScreen() {
		TestSupport.server();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		print(splash);
		Activity privacy = next(splash);
		assertTrue(privacy instanceof PrivacyActivity);
		print(privacy);
		// Accepting privacy leads back to the splash screen, which must show its skip button
		// before moving on.
		privacy.findViewById(R.id.privacy_accept).performClick();

		splash = next(privacy);
		assertTrue(splash instanceof SplashActivity);
		// A fresh effectively final copy is needed because the lambda below cannot capture the
		// reassigned splash variable.
		Activity shown = splash;
		TestSupport.waitFor(() -> shown.findViewById(R.id.skip_bt).isShown());
		print(splash);
		Activity help = next(splash);
		assertTrue(help instanceof HelpActivity);
		print(help);
		help.findViewById(R.id.help_enter).performClick();

		Activity home = next(help);
		assertTrue(home instanceof HomeSideShowActivity);
		TestSupport.waitFor(() -> TestSupport.texts(home).contains("最美人物评选开始投票"));
		print(home);
		assertTrue(TestSupport.texts(home).containsAll(Arrays.asList("新闻", "要闻", "图片")));
		// the menu of top columns
		HomeMainView.slideLeftImageView.performClick();
		// The menu's entries appear some time after the click, so wait for one of them before
		// printing.
		TestSupport.waitFor(() -> TestSupport.texts(home).contains("我的提问"));
		print(home);
		assertTrue(TestSupport.texts(home).containsAll(Arrays.asList("新闻", "问政", "我的提问")));
	}
}
