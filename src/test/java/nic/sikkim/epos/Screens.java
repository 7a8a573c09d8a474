package nic.sikkim.epos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubWebService;

/** Test helpers: the stand-in service, waiting for replies, and the entry screens. */
final class Screens {
	private static StubWebService service;

	/** Starts the stand-in web service once and points the app's setting at it. */
	static void startService() throws Exception {
		if (service == null) {
			service = StubWebService.start(0);
		}
		System.setProperty("epos.service.url", service.getUrl());
	}

	/** Points the app's setting at a port of this machine where nothing listens. */
	static void serviceUnreachable() throws IOException {
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("epos.service.url", "http://127.0.0.1:" + socket.getLocalPort() + "/epos");
		}
	}

	/** Whether a "Please Wait" progress dialog is still showing. */
	static boolean waitShowing() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog && dialog.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/** Runs the main looper until the condition holds; replies come from background threads. */
	static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out");
			}
			Thread.sleep(10);
		}
	}

	/** The message of the dialog shown last, once one other than a progress dialog is showing. */
	static String dialogMessage() throws InterruptedException {
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
				&& ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
		return text(ShadowDialog.getLatestDialog(), android.R.id.message);
	}

	/** Presses the positive button of the dialog shown last and runs what it posts. */
	static void clickOk() {
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The list, once its reply has given it rows. */
	static ListView filled(Activity screen, int list) throws InterruptedException {
		ListView view = (ListView) screen.findViewById(list);
		idleUntil(() -> view.getAdapter() != null && view.getAdapter().getCount() > 0);
		return view;
	}

	/** Row i of a list as its adapter draws it. */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/**
	 * Opens the entry screen as the dashboard does (checkstring first), types the value, submits,
	 * and opens the screen it starts, which must be the expected one.
	 */
	static <T extends Activity> T enter(Class<? extends RCEntry> entry, String checkstring, String value,
			Class<T> report) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("checkstring", checkstring).commit();
		return submit(Robolectric.buildActivity(entry).setup().get(), value, report);
	}

	static <T extends Activity> T submit(RCEntry screen, String value, Class<T> report) {
		((EditText) screen.findViewById(R.id.ed_number)).setText(value);
		screen.findViewById(R.id.btn_submit).performClick();
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(report.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(report, started).setup().get();
	}
}
