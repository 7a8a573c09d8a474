/*
 * Starts the app from the manifest's launcher activity under Robolectric for a manual look, after
 * starting the local service. It waits for the activity that the launcher starts next, builds that
 * one, and prints its title, its credit line and the label of each grid tile. Apart from
 * idleUntil's timeout, it asserts nothing.
 */
package nic.sikkim.epos;

import static nic.sikkim.epos.Screens.idleUntil;
import static nic.sikkim.epos.Screens.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the program (README): the stand-in web service, then the manifest's launcher activity
 * under Robolectric; prints the screen reached after the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Screens.startService();
		System.out.println("web service: " + System.getProperty("epos.service.url"));
		// The package manager resolves the manifest's launcher entry into an intent naming the
		// activity class.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity launcher = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println("launcher: " + launcher.getClass().getSimpleName());
		// The launcher starts the next screen only later, so the main looper is run until a start
		// is recorded.
		idleUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null);
		Intent next = shadowOf(launcher).getNextStartedActivity();
		Activity reached = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		System.out.println("reached: " + reached.getClass().getSimpleName() + " \"" + reached.getTitle() + "\"");
		System.out.println("credit line: " + text(reached, R.id.scrolltext));
		GridView grid = (GridView) reached.findViewById(R.id.gridView1);
		for (int i = 0; i < grid.getCount(); i++) {
			// Each tile is drawn through the adapter to read its label.
			System.out.println("  tile " + (i + 1) + ": " + text(grid.getAdapter().getView(i, null, grid), R.id.textView1));
		}
	}
}
