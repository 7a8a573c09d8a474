/*
 * Robolectric tests of the app's navigation. They cover the splash leading to the dashboard, the
 * offline warning, every dashboard tile and drawer item, and each checkstring row of RCEntry. They
 * also cover the text screens, the Help call permission flow and the quit dialog. Each test builds
 * its activity with setup(), acts through views or menu calls and reads the next started activity
 * from the shadow, while dialogs are read and answered through the Screens helpers.
 */
package nic.sikkim.epos;

import static nic.sikkim.epos.Screens.clickOk;
import static nic.sikkim.epos.Screens.dialogMessage;
import static nic.sikkim.epos.Screens.idleUntil;
import static nic.sikkim.epos.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Robolectric runs the activities on the JVM, with a main looper it controls.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * The labels in the order the grid must show them; index i must line up with prgmImages[i].
	 */
	private static final String[] TILES = {"PDS Transactions", "Member Details", "Entitlement", "Transaction Details",
			"Stock Register", "Shop Details", "Card Transaction Details", "Month Abstract", "Grievance", "Price Policy",
			"Active Inactive Shops", "UIDAI Error Codes", "Help", "Contact"};

	/**
	 * Builds each cell afresh through the adapter and returns the first whose label matches; if
	 * none does, the test fails.
	 */
	private static View tile(GridView grid, String label) {
		for (int i = 0; i < grid.getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (text(cell, R.id.textView1).equals(label)) {
				return cell;
			}
		}
		throw new AssertionError("no tile " + label);
	}

	/** Taps the tile as a user does: the grid's item click with the cell that shows the label. */
	private static Intent tap(Navigation_Activity dashboard, String label) {
		GridView grid = (GridView) dashboard.findViewById(R.id.gridView1);
		// Position and id are always 0, so each route asserted below rests on the cell passed in,
		// not on its index.
		grid.performItemClick(tile(grid, label), 0, 0);
		// getNextStartedActivity removes the intent from the shadow's queue, so each tap is
		// checked against its own intent.
		return shadowOf(dashboard).getNextStartedActivity();
	}

	private static Navigation_Activity dashboard() {
		// setup() drives the activity through create, start and resume, so onCreate's dialogs and
		// views already exist.
		return Robolectric.buildActivity(Navigation_Activity.class).setup().get();
	}

	@Test
	public void launcherShowsTheDashboardAfterTheSplash() throws Exception {
		Loading_Screen splash = Robolectric.buildActivity(Loading_Screen.class).setup().get();
		// Idles until the splash has queued a started activity; peek leaves that intent queued for
		// the get on the next line.
		idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Navigation_Activity.class.getName(), next.getComponent().getClassName());

		// Builds the dashboard from the splash's own intent, so the dashboard receives whatever
		// that intent carries.
		Navigation_Activity dashboard = Robolectric.buildActivity(Navigation_Activity.class, next).setup().get();
		GridView grid = (GridView) dashboard.findViewById(R.id.gridView1);
		// All 14 tiles, each with the label and the icon at its index.
		assertEquals(TILES.length, grid.getCount());
		for (int i = 0; i < TILES.length; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			assertEquals(TILES[i], text(cell, R.id.textView1));
			ImageView icon = (ImageView) cell.findViewById(R.id.imageView1);
			// The icon must be created from the resource at the same index, which keeps the names
			// and images arrays aligned.
			assertEquals(Navigation_Activity.prgmImages[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		// Robolectric's default network is connected, so no offline dialog may appear.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void offlineDashboardWarnsAndOkCloses() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the dashboard is offline, and its warning must appear during
		// setup.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Navigation_Activity dashboard = dashboard();
		assertEquals("Please Check Your Internet Connection", dialogMessage());
		clickOk();
		// Pressing OK on the warning must finish the dashboard.
		assertTrue(dashboard.isFinishing());
	}

	@Test
	public void everyTileOpensItsScreen() {
		Navigation_Activity dashboard = dashboard();
		// Help is left out because it requests a permission or calls rather than opening a screen.
		// Card Transaction Details opens RCEntry itself.
		Object[][] routes = {{"PDS Transactions", MainActivity.class}, {"Member Details", RC_Entry_Card.class},
				{"Entitlement", RC_Entry_Entitlement.class}, {"Transaction Details", RC_Entry_Transaction.class},
				{"Stock Register", Shop_No_Stock_Reg.class}, {"Shop Details", Shop_No_Shop_details.class},
				{"Card Transaction Details", RCEntry.class}, {"Month Abstract", Month_Abstract_Report.class},
				{"Grievance", Grievance_Application.class}, {"Price Policy", Price_Policy.class},
				{"Active Inactive Shops", Active_Inactive_Shops.class}, {"UIDAI Error Codes", UIDAI_Error_Codes.class},
				{"Contact", Contact.class}};
		for (Object[] route : routes) {
			// The tile label is the assertion message, so a failure names the tile that routed
			// wrong.
			assertEquals((String) route[0], ((Class<?>) route[1]).getName(),
					tap(dashboard, (String) route[0]).getComponent().getClassName());
		}
	}

	@Test
	public void entryScreensStoreTheValueAndOpenTheirReport() throws Exception {
		// Each row holds the checkstring, the entry class, the expected label, the preference key
		// and the expected report. The Grievance_Main row shows that only the checkstring, not the
		// class, picks the behaviour.
		Object[][] rows = {{"cardview", RC_Entry_Card.class, "Ration Card No.", "RCnumber", Sample_Card_Details.class},
				{"allocation", RC_Entry_Entitlement.class, "Ration Card No.", "RCnumber", Sample_Card_Entitlement.class},
				{"Transactiondetails", RC_Entry_Transaction.class, "Ration Card No.", "RCnumber", Transaction_Details.class},
				{"rationcarddetails", RCEntry.class, "Ration Card No.", "RCnumber", SRC_Report.class},
				{"FpsDetails", Shop_No_Shop_details.class, "Shop No.", "shop", ShopDetails.class},
				{"StockRegister", Shop_No_Stock_Reg.class, "Shop No.", "shop", StockRegister.class},
				{"grev_status", Grievance_Main.class, "Grievance ID", "ed_id", Grievance_Status.class}};
		android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		for (Object[] row : rows) {
			// checkstring is read only in onCreate, so it must be committed before the activity is
			// built; each row overwrites the last.
			prefs.edit().putString("checkstring", (String) row[0]).commit();
			// The cast is unchecked, so a row naming a class that is not an RCEntry fails only
			// here, at run time.
			RCEntry entry = (RCEntry) Robolectric.buildActivity((Class<? extends RCEntry>) row[1]).setup().get();
			assertEquals(row[2], text(entry, R.id.text_label));

			// An empty field must give the "Please Enter" alert and start no activity.
			entry.findViewById(R.id.btn_submit).performClick();
			assertEquals("Please Enter " + row[2], dialogMessage());
			assertNull(shadowOf(entry).getNextStartedActivity());

			((EditText) entry.findViewById(R.id.ed_number)).setText(" 2440001 ");
			// The padded " 2440001 " must be stored trimmed under the row's key, and the row's
			// report must be started.
			entry.findViewById(R.id.btn_submit).performClick();
			assertEquals("2440001", prefs.getString((String) row[3], null));
			assertEquals(((Class<?>) row[4]).getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void textScreensShowTheirTitleAndText() {
		// Each row holds the screen class, the toolbar title and a phrase the body must contain.
		// Checking with contains keeps the test independent of the rest of the text.
		Object[][] screens = {{Price_Policy.class, "Price Policy", "Rice: Rs 3 per kg"},
				{UIDAI_Error_Codes.class, "UIDAI Error Codes", "998: Invalid Aadhaar number."},
				{Contact.class, "Contact", "1800-555-0100"}, {Related_Links.class, "Related Links", "nfsa.gov.in"},
				{Awards.class, "Awards", "awards"}, {FAQs.class, "FAQs", "Grievance Status"},
				{NoData_ShopDetails.class, "Shop Details", "No data"}};
		for (Object[] screen : screens) {
			Text_Screen shown = (Text_Screen) Robolectric.buildActivity((Class<? extends Text_Screen>) screen[0]).setup().get();
			assertEquals(screen[1], shown.getSupportActionBar().getTitle());
			assertTrue(text(shown, R.id.text_body).contains((String) screen[2]));
		}
	}

	/**
	 * Calls the dashboard's selection handler directly with each drawer menu item, without opening
	 * the drawer.
	 */
	@Test
	public void drawerItemsOpenTheirScreens() {
		Navigation_Activity dashboard = dashboard();
		Object[][] items = {{R.id.nav_rel_links, Related_Links.class}, {R.id.nav_awards, Awards.class},
				{R.id.navfaqs, FAQs.class}, {R.id.nav_contact, Contact.class}};
		android.support.design.widget.NavigationView drawer = dashboard.findViewById(R.id.nav_view);
		for (Object[] item : items) {
			dashboard.onNavigationItemSelected(drawer.getMenu().findItem((Integer) item[0]));
			assertEquals(((Class<?>) item[1]).getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/**
	 * Without CALL_PHONE, a tap must not call and must request that permission instead. Once the
	 * permission is granted, the same tap must produce an ACTION_CALL intent with a tel: URI.
	 */
	@Test
	public void helpAsksForThePhonePermissionThenCalls() {
		Navigation_Activity dashboard = dashboard();
		assertNotEquals(Intent.ACTION_CALL, tap(dashboard, "Help").getAction());
		assertEquals(Manifest.permission.CALL_PHONE,
				shadowOf(dashboard).getLastRequestedPermission().requestedPermissions[0]);

		// Granting on the application makes the dashboard's next permission check succeed.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		Intent call = tap(dashboard, "Help");
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:1800-555-0100", call.getData().toString());
	}

	@Test
	public void quitAsksForConfirmationThenGoesHome() throws Exception {
		Navigation_Activity dashboard = dashboard();
		// The menu item R.id.mybutton must bring up the quit confirmation.
		shadowOf(dashboard).clickMenuItem(R.id.mybutton);
		assertEquals("Are you sure to quit from this APP?", dialogMessage());
		// Presses the dialog's positive button; the dashboard must then start an intent in the
		// home category.
		clickOk();
		Intent home = shadowOf(dashboard).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}
}
