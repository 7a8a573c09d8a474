/*
 * End-to-end Robolectric tests of the ration-card reports. Screens.enter commits a checkstring,
 * builds the entry screen, types the number and opens the report it starts. filled waits for a
 * list to be populated from the service, and the tests then compare rows and header fields. Values
 * that depend on the clock, such as ages, the month name and the availability date, are computed
 * at run time.
 */
package nic.sikkim.epos;

import static nic.sikkim.epos.Screens.dialogMessage;
import static nic.sikkim.epos.Screens.enter;
import static nic.sikkim.epos.Screens.filled;
import static nic.sikkim.epos.Screens.row;
import static nic.sikkim.epos.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.StrictMode;
import android.view.View;
import android.widget.ListView;

import dalvik.system.BlockGuard;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ration-card reports, from the entry screen through WebService and the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class CardReportsTest {
	/**
	 * Twelve characters, the length the entitlement report accepts; the last test uses eleven.
	 */
	private static final String CARD = "244000000001";
	/**
	 * The reports show the current month by its full English name, so the expected value follows
	 * the test's run date.
	 */
	private static final String MONTH = LocalDate.now().getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);

	/**
	 * Runs before every test, so each report has a service to call.
	 */
	@Before
	public void service() throws Exception {
		Screens.startService();
	}

	/**
	 * Whole years from birth to today, the same rule as AndroidUtil.claculateAgefromDob: while
	 * this year's birthday is still ahead, the result is one year fewer.
	 */
	private static int age(String dateOfBirth) {
		return Period.between(LocalDate.parse(dateOfBirth), LocalDate.now()).getYears();
	}

	@Test
	public void memberDetailsListsTheMembersWithTheirAges() throws Exception {
		Sample_Card_Details screen = enter(RC_Entry_Card.class, "cardview", CARD, Sample_Card_Details.class);
		ListView members = filled(screen, R.id.list_card_details);
		// Four members on the card; the first row's serial is "1", so numbering starts at 1.
		assertEquals(4, members.getAdapter().getCount());
		View first = row(members, 0);
		assertEquals("1", text(first, R.id.text_sno));
		assertEquals("Dorjee Bhutia", text(first, R.id.text_mem));
		assertEquals("Male", text(first, R.id.text_gender));
		assertEquals(String.valueOf(age("1975-03-14")), text(first, R.id.text_age));
		// The Aadhaar number is shown masked, with only its last four digits visible.
		assertEquals("XXXXXXXX4411", text(first, R.id.text_aadhar));
		assertEquals(String.valueOf(age("2010-01-30")), text(row(members, 3), R.id.text_age));
		assertEquals("East Sikkim", text(screen, R.id.text_dist_card));
		assertEquals("Gangtok", text(screen, R.id.text_mandal_card));
		assertEquals("Priority Household", text(screen, R.id.text_scheme_card));
		// The header fields come from the card, not from any one member row.
		assertEquals(MONTH, text(screen, R.id.text_month_card));
		assertEquals("101001", text(screen, R.id.text_shop_no_card));
	}

	@Test
	public void entitlementShowsAllottedReceivedAndBalance() throws Exception {
		Sample_Card_Entitlement screen = enter(RC_Entry_Entitlement.class, "allocation", CARD, Sample_Card_Entitlement.class);
		ListView commodities = filled(screen, R.id.list_entitle_details);
		assertEquals(4, commodities.getAdapter().getCount());
		View rice = row(commodities, 1);
		assertEquals("RICE", text(rice, R.id.text_comm));
		assertEquals("Kg", text(rice, R.id.text_unit));
		// The price keeps one decimal.
		assertEquals("3.0", text(rice, R.id.text_price));
		// Quantities show three decimals, and the balance is allotted minus received: 16.000 −
		// 15.500 = 0.500.
		assertEquals("16.000", text(rice, R.id.text_alloted));
		assertEquals("15.500", text(rice, R.id.text_received));
		assertEquals("0.500", text(rice, R.id.text_balence));
		assertEquals("1.000", text(row(commodities, 3), R.id.text_balence));
		assertEquals("101001", text(screen, R.id.text_shop_no_ent));
	}

	@Test
	public void transactionDetailsShowsTheMonthsTransactions() throws Exception {
		Transaction_Details screen = enter(RC_Entry_Transaction.class, "Transactiondetails", CARD, Transaction_Details.class);
		ListView transactions = filled(screen, R.id.list_trans_details);
		assertEquals(2, transactions.getAdapter().getCount());
		View first = row(transactions, 0);
		assertEquals("Dorjee Bhutia", text(first, R.id.text_member));
		// The availability date is shown as dd-MM-yyyy, and the service dates this transaction
		// today.
		assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(first, R.id.text_avail_Date));
		assertEquals(MONTH, text(first, R.id.text_month));
		// Quantities keep one decimal, and a commodity that was not taken shows 0.0.
		assertEquals("4.0", text(first, R.id.text_wheat));
		assertEquals("10.0", text(first, R.id.text_rice));
		assertEquals("0.0", text(first, R.id.text_dal));
		assertEquals("5.5", text(row(transactions, 1), R.id.text_rice));
		assertEquals("Gangtok", text(screen, R.id.text_mandal_trans));
	}

	/**
	 * SRC_Report calls the service from the main thread. A device refuses network there by default;
	 * the JVM's sockets don't, so each connection here asks the thread's policy as a device's do.
	 */
	@Test
	public void cardTransactionDetailsFillsAllThreeListsUnderADevicesMainThreadPolicy() throws Exception {
		// Kept so the JVM's own selector can be restored in finally.
		ProxySelector jvmSelector = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// Asks the thread's StrictMode policy, as a device socket does. Under the policy
				// set below, this throws on the main thread unless network has been permitted.
				BlockGuard.getThreadPolicy().onNetwork();
				return List.of(Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		// A device's main-thread default: detect network use and die on it. The report passes only
		// because WebService.call switches the thread to permitAll before connecting.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeathOnNetwork().build());
		try {
			SRC_Report screen = enter(RCEntry.class, "rationcarddetails", CARD, SRC_Report.class);
			ListView transactions = filled(screen, R.id.list_trans_details);
			// SRC_Report fills the member, entitlement and transaction lists on one screen; each
			// is checked here.
			assertEquals(4, filled(screen, R.id.list_card_details).getAdapter().getCount());
			ListView entitlement = filled(screen, R.id.list_entitle_details);
			assertEquals(4, entitlement.getAdapter().getCount());
			assertEquals("0.500", text(row(entitlement, 1), R.id.text_balence));
			assertEquals("Yangchen Bhutia", text(row(transactions, 1), R.id.text_member));
			assertEquals("East Sikkim", text(screen, R.id.text_dist));
		} finally {
			// Restored even when an assertion fails, so later tests keep the JVM's selector and a
			// lax policy.
			ProxySelector.setDefault(jvmSelector);
			StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
		}
	}

	@Test
	public void homeOpensTheDashboardAndBackTheEntryScreen() throws Exception {
		Sample_Card_Details screen = enter(RC_Entry_Card.class, "cardview", CARD, Sample_Card_Details.class);
		filled(screen, R.id.list_card_details);
		// Home from a report must start the dashboard, and Back must start the entry screen it
		// came from.
		shadowOf(screen).clickMenuItem(R.id.action_home);
		assertEquals(Navigation_Activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.onBackPressed();
		assertEquals(RC_Entry_Card.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unknownCardShowsTheServicesMessage() throws Exception {
		// An unknown card opens the report, which shows the service's own message in a dialog.
		enter(RC_Entry_Card.class, "cardview", "244999999999", Sample_Card_Details.class);
		assertEquals("Invalid Ration Card Number", dialogMessage());
	}

	@Test
	public void entitlementRefusesANumberThatIsNotTwelveCharacters() throws Exception {
		// Eleven characters give a different message from the unknown-card case.
		enter(RC_Entry_Entitlement.class, "allocation", "24400000001", Sample_Card_Entitlement.class);
		assertEquals("Invalid Ration Card", dialogMessage());
	}
}
