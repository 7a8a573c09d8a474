/*
 * Opens the report screens under Robolectric against the local SOAP service and checks what they
 * show. Shop details and the stock register are reached through their shared number-entry screen
 * via Screens.enter. The month abstract and the active/inactive shop lists are built directly.
 * Lists are read once Screens.filled sees rows from the reply, and each row is drawn through its
 * adapter. The unreachable-service tests check the network-error dialog and that no progress
 * dialog is left showing.
 */
package nic.sikkim.epos;

import static nic.sikkim.epos.Screens.clickOk;
import static nic.sikkim.epos.Screens.dialogMessage;
import static nic.sikkim.epos.Screens.enter;
import static nic.sikkim.epos.Screens.filled;
import static nic.sikkim.epos.Screens.idleUntil;
import static nic.sikkim.epos.Screens.row;
import static nic.sikkim.epos.Screens.text;
import static nic.sikkim.epos.Screens.waitShowing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The shop and district reports through WebService and the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class ShopReportsTest {
	/**
	 * Taken from the JVM's clock, the same one the in-process H2 database reads for CURRENT_DATE.
	 * The full English name, e.g. "March", is what the screens are expected to show.
	 */
	private static final String MONTH = LocalDate.now().getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
	private static final String YEAR = String.valueOf(LocalDate.now().getYear());

	@Before
	public void service() throws Exception {
		// startService sets the URL property on every call. This restores the property after a
		// test that pointed it at a dead port through serviceUnreachable.
		Screens.startService();
	}

	@Test
	public void shopDetailsShowsTheShopAndItsCardsNotDistributed() throws Exception {
		// "FpsDetails" is the checkstring that makes the shared entry screen open ShopDetails.
		// enter writes it to preferences before building that screen.
		ShopDetails screen = enter(Shop_No_Shop_details.class, "FpsDetails", "101001", ShopDetails.class);
		idleUntil(() -> text(screen, R.id.text_del_name).length() > 0);
		assertEquals("Karma Bhutia", text(screen, R.id.text_del_name));
		assertEquals("TRM0001", text(screen, R.id.text_ter_id));
		assertEquals("Active", text(screen, R.id.text_status));
		assertEquals("2", text(screen, R.id.text_tot_Cards));
		assertEquals("1", text(screen, R.id.text_cards_dist));
		// The service sends only total_Cards and cards_distr; the not-distributed 1 is 2 minus 1.
		assertEquals("1", text(screen, R.id.text_cards_not_dist));
		assertEquals("Pema Bhutia", text(screen, R.id.text_nom_one));
		assertEquals("East Sikkim", text(screen, R.id.text_dist_shop));
		assertEquals("Gangtok", text(screen, R.id.text_office_shop));
		assertEquals(MONTH, text(screen, R.id.text_month));
		assertEquals(YEAR, text(screen, R.id.text_year));
	}

	@Test
	public void shopWithNoDataOpensTheNoDataScreen() throws Exception {
		// No shop is 999999. The reply carries only fps_id beside a respCode of 0, and the screen
		// is expected to start NoData_ShopDetails.
		ShopDetails screen = enter(Shop_No_Shop_details.class, "FpsDetails", "999999", ShopDetails.class);
		// peek leaves the recorded intent in place for getNextStartedActivity below.
		idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(NoData_ShopDetails.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void stockRegisterShowsEachCommodityWithItsClosingBalance() throws Exception {
		StockRegister screen = enter(Shop_No_Stock_Reg.class, "StockRegister", "101001", StockRegister.class);
		ListView stock = filled(screen, R.id.list_stock_details);
		assertEquals(4, stock.getAdapter().getCount());
		View wheat = row(stock, 0);
		assertEquals("Wheat", text(wheat, R.id.text_com));
		assertEquals("20.000", text(wheat, R.id.text_ob));
		assertEquals("9.000", text(wheat, R.id.text_alloted));
		assertEquals("9.000", text(wheat, R.id.text_received));
		assertEquals("4.000", text(wheat, R.id.text_issued));
		// The service computes closing as opening plus received minus issued: 20 + 9 − 4 = 25. The
		// allotted amount takes no part.
		assertEquals("25.000", text(wheat, R.id.text_cb));
		View rice = row(stock, 1);
		assertEquals("RICE", text(rice, R.id.text_com));
		assertEquals("15.500", text(rice, R.id.text_issued));
		assertEquals("175.000", text(rice, R.id.text_cb));
		assertEquals("Sugar", text(row(stock, 2), R.id.text_com));
		assertEquals("Dal", text(row(stock, 3), R.id.text_com));
		assertEquals("Gangtok", text(screen, R.id.text_off_name_stock));
		assertEquals(MONTH, text(screen, R.id.text_month));
	}

	@Test
	public void stockRegisterListsAShopWithMoreCommoditiesThanARowHasFields() throws Exception {
		StockRegister screen = enter(Shop_No_Stock_Reg.class, "StockRegister", "104001", StockRegister.class);
		ListView stock = filled(screen, R.id.list_stock_details);
		// The service orders commodities by their code cast to an integer, so rows follow numeric
		// code order and Dal comes last here.
		assertEquals(12, stock.getAdapter().getCount());
		assertEquals("KEROSENE", text(row(stock, 10), R.id.text_com));
		assertEquals("Dal", text(row(stock, 11), R.id.text_com));
		assertEquals("3.000", text(row(stock, 11), R.id.text_cb));
	}

	@Test
	public void stockRegisterShowsTheNetworkErrorWhenTheServiceIsUnreachable() throws Exception {
		// Overrides the URL that @Before set, so the stock request finds nothing listening.
		Screens.serviceUnreachable();
		enter(Shop_No_Stock_Reg.class, "StockRegister", "101001", StockRegister.class);
		assertEquals("Network Error. Please try later.", dialogMessage());
	}

	@Test
	public void monthAbstractShowsEachDistrictAndTheTotals() throws Exception {
		Month_Abstract_Report screen = Robolectric.buildActivity(Month_Abstract_Report.class).setup().get();
		ListView districts = filled(screen, R.id.list_mon_abs_rep);
		assertEquals(4, districts.getAdapter().getCount());
		// Rows follow the service's dcode order, and East Sikkim is the fourth.
		View east = row(districts, 3);
		assertEquals("East Sikkim", text(east, R.id.text_dist_name));
		assertEquals("3", text(east, R.id.text_tot_card));
		assertEquals("3", text(east, R.id.text_tot_shops));
		assertEquals("2", text(east, R.id.text_todays_cards));
		assertEquals("2", text(east, R.id.text_mon_cards));
		// 2 month cards out of 3 and, in the totals below, 4 out of 6 both come to 66.67 at two
		// places; row 2 shows 0.00.
		assertEquals("66.67", text(east, R.id.text_mon_cards_per));
		assertEquals("0.00", text(row(districts, 2), R.id.text_mon_cards_per));
		assertEquals("6", text(screen, R.id.text_final_tot_cards));
		assertEquals("6", text(screen, R.id.text_final_tot_shops));
		assertEquals("4", text(screen, R.id.text_final_todays_Cards));
		assertEquals("4", text(screen, R.id.text_fina_mon_cards));
		assertEquals("66.67", text(screen, R.id.text_fina_mon_cards_perc));
		// The service sends yyyy-MM-dd HH:mm:ss; the screen is expected to show the date part as
		// dd-MM-yyyy.
		assertTrue(text(screen, R.id.text_upd_time).matches(
				LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")) + " \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(MONTH, text(screen, R.id.text_month));
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void monthAbstractTotalUnderACommaDecimalLocale() throws Exception {
		Month_Abstract_Report screen = Robolectric.buildActivity(Month_Abstract_Report.class).setup().get();
		assertEquals(4, filled(screen, R.id.list_mon_abs_rep).getAdapter().getCount());
		assertEquals("66.67", text(screen, R.id.text_fina_mon_cards_perc));
	}

	@Test
	public void activeInactiveShopsLeavesNoWaitBehindWhenTheServiceIsUnreachable() throws Exception {
		Screens.serviceUnreachable();
		// The controller is kept so the screen can be destroyed after the alert.
		ActivityController<Active_Inactive_Shops> screen = Robolectric.buildActivity(Active_Inactive_Shops.class).setup();
		assertEquals("Network Error. Please try later.", dialogMessage());
		clickOk();
		screen.destroy();
		assertFalse(waitShowing());
	}

	@Test
	public void activeInactiveShopsShowsEachDistrictAndTheTotals() throws Exception {
		Active_Inactive_Shops screen = Robolectric.buildActivity(Active_Inactive_Shops.class).setup().get();
		ListView districts = filled(screen, R.id.list_act_inact_shops);
		assertEquals(4, districts.getAdapter().getCount());
		View east = row(districts, 3);
		assertEquals("East Sikkim", text(east, R.id.text_dist_name));
		assertEquals("3", text(east, R.id.text_tot_shops));
		assertEquals("2", text(east, R.id.text_active));
		// The service sends no inactive count; 1 is 3 total shops minus 2 active.
		assertEquals("1", text(east, R.id.text_inactive));
		// Trans counts today's transactions rather than shops, so it can exceed the active count.
		assertEquals("3", text(east, R.id.text_trans));
		assertEquals("1", text(row(districts, 2), R.id.text_inactive));
		assertEquals("6", text(screen, R.id.text_final_tot_shops));
		assertEquals("4", text(screen, R.id.text_final_act_shops));
		assertEquals("2", text(screen, R.id.text_final_inact_shops));
		assertEquals("5", text(screen, R.id.text_fina_trans));
	}
}
