package com.tellatec.WebexpensesUI3;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test (surefire leaves it out by name): README's start command runs it with
 * -Dtest=StartApp. It launches the manifest's launcher activity in Robolectric with the stand-ins
 * up, lets the splash route and prints the screen it lands on and what that screen shows.
 */
@RunWith(AppTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		ComponentName launcher = launch.getComponent();
		System.out.println("Launcher activity: " + launcher.getClassName());
		Activity splash = Robolectric.buildActivity(
				Class.forName(launcher.getClassName()).asSubclass(Activity.class), launch).setup().get();
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		if (next == null) {
			System.out.println("The splash routed nowhere; still on " + splash.getClass().getSimpleName());
			return;
		}
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		ShadowLooper.idleMainLooper();
		System.out.println("Landed on: " + screen.getClass().getSimpleName());
		if (!print(screen.getWindow().getDecorView())) {
			System.out.println("  (no text on this screen)");
		}
	}

	/** Prints the texts of the visible views; answers whether there were any. */
	private static boolean print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		boolean printed = false;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
			printed = true;
		} else if (view.getContentDescription() != null) {
			System.out.println("  [" + view.getContentDescription() + "]");
			printed = true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printed |= print(((ViewGroup) view).getChildAt(i));
			}
		}
		return printed;
	}
}
