/*
 * Drives the grievance form under Robolectric against the local SOAP service that
 * Screens.startService runs. Before every test a fresh form is built, and the test waits until the
 * district spinner has been filled by its reply. The tests load mandals by picking districts, fill
 * in and submit the form, check validation alerts, and check the network-error dialog when the
 * service URL points nowhere. The last test follows a filed grievance's id through Grievance_Main
 * into Grievance_Status. Replies come back on background threads, so every check goes through
 * idleUntil, which runs the main looper until a condition holds.
 */
package nic.sikkim.epos;

import static nic.sikkim.epos.Screens.clickOk;
import static nic.sikkim.epos.Screens.dialogMessage;
import static nic.sikkim.epos.Screens.idleUntil;
import static nic.sikkim.epos.Screens.submit;
import static nic.sikkim.epos.Screens.text;
import static nic.sikkim.epos.Screens.waitShowing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.SpinnerAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import service.WebService;

/** Filing a grievance and looking it up, through WebService and the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class GrievanceTest {
	/**
	 * Rebuilt by openForm before every test; every helper below looks up its views in this
	 * activity.
	 */
	private Grievance_Application form;

	@Before
	public void openForm() throws Exception {
		// This runs before the activity is built so that the system property points at the service
		// by the time the form sends its first request.
		Screens.startService();
		form = Robolectric.buildActivity(Grievance_Application.class).setup().get();
		Spinner districts = (Spinner) form.findViewById(R.id.spin_district);
		// More than one entry means the districts have arrived beside the first entry, "-Select
		// District-".
		idleUntil(() -> districts.getAdapter() != null && districts.getCount() > 1);
	}

	/**
	 * Reads the entries in adapter order as text, so that a position can be found by name with
	 * indexOf.
	 */
	private static List<String> items(Spinner spinner) {
		List<String> items = new ArrayList<>();
		for (int i = 0; i < spinner.getCount(); i++) {
			items.add(spinner.getItemAtPosition(i).toString());
		}
		return items;
	}

	/** Picks the district as a user does, and waits for the mandal list that the pick loads. */
	private List<String> pickDistrict(String name) throws InterruptedException {
		Spinner districts = (Spinner) form.findViewById(R.id.spin_district);
		Spinner mandals = (Spinner) form.findViewById(R.id.spin_mandal);
		// The form installs a new mandal adapter when the reply arrives. Waiting for the adapter
		// object to change, rather than for its count, still works when two districts have mandal
		// lists of the same length.
		SpinnerAdapter before = mandals.getAdapter();
		districts.setSelection(items(districts).indexOf(name));
		idleUntil(() -> mandals.getAdapter() != before);
		return items(mandals);
	}

	private void type(int field, String value) {
		((EditText) form.findViewById(field)).setText(value);
	}

	/** Fills every field of the form as a user does and submits it. */
	private void fileGrievance(String rcNo, String subject) throws InterruptedException {
		type(R.id.ed_grev_name, "Maya Tamang");
		type(R.id.ed_phn_no, "9876543210");
		type(R.id.ed_shop_no, "101001");
		type(R.id.ed_rc_no, rcNo);
		((Spinner) form.findViewById(R.id.spin_grievance)).setSelection(4);
		// The district must come before the mandal: picking it replaces the mandal adapter, and
		// that would drop an earlier mandal choice.
		pickDistrict("East Sikkim");
		((Spinner) form.findViewById(R.id.spin_mandal)).setSelection(2);
		type(R.id.ed_email_id, "maya.tamang@example.com");
		type(R.id.ed_grev_subject, subject);
		type(R.id.ed_address, "Ward 3, Gangtok");
		type(R.id.ed_greivance, "The shop said the stock was over.");
		form.findViewById(R.id.btn_submit).performClick();
	}

	@Test
	public void aFailedMandalLoadShowsTheNetworkErrorAndClosesTheWait() throws Exception {
		// This is called after openForm has loaded the districts, so only the mandal request that
		// the pick sends is refused.
		Screens.serviceUnreachable();
		Spinner districts = (Spinner) form.findViewById(R.id.spin_district);
		districts.setSelection(items(districts).indexOf("North Sikkim"));
		assertEquals("Network Error. Please try later.", dialogMessage());
		// Passes only once no progress dialog is still showing; otherwise idleUntil fails after 15
		// seconds.
		idleUntil(() -> !waitShowing());
	}

	/** The service refuses the insert (its subject column holds 200 characters): no id is shown. */
	@Test
	public void aRefusedGrievanceShowsTheNetworkErrorAndNoId() throws Exception {
		// "Rice not given " is 15 characters, and 14 repeats make 210. The insert raises, the
		// service answers with a SOAP fault and status 500, and the form shows the network error.
		fileGrievance("242000000001", "Rice not given ".repeat(14));
		assertEquals("Network Error. Please try later.", dialogMessage());
	}

	@Test
	public void anUnknownIdShowsTheServicesMessageAndLeavesNoWaitBehind() throws Exception {
		// Grievance_Status reads the id from this preference key when it starts. commit writes it
		// synchronously, so the value is in place before setup runs. No grievance has id 999999,
		// so getGrevDataWithID answers respCode 1.
		PreferenceManager.getDefaultSharedPreferences(form).edit().putString("ed_id", "999999").commit();
		ActivityController<Grievance_Status> status = Robolectric.buildActivity(Grievance_Status.class).setup();
		assertEquals("Invalid Grievance ID", dialogMessage());
		// Dismisses the alert and then destroys the screen, so the final check covers a progress
		// dialog left over after teardown.
		clickOk();
		status.destroy();
		assertFalse(waitShowing());
	}

	@Test
	public void eachDistrictLoadsItsOwnMandals() throws Exception {
		// Districts come in the service's dcode order, after the prompt entry.
		assertEquals(List.of("-Select District-", "North Sikkim", "West Sikkim", "South Sikkim", "East Sikkim"),
				items((Spinner) form.findViewById(R.id.spin_district)));
		assertEquals(List.of("Select Mandal", "Mangan", "Chungthang"), pickDistrict("North Sikkim"));
		// A second pick replaces the first district's mandals rather than adding to them.
		assertEquals(List.of("Select Mandal", "Gangtok", "Pakyong", "Rongli"), pickDistrict("East Sikkim"));
	}

	@Test
	public void aFailingCheckShowsItsAlertAndStoresNothing() throws Exception {
		// Only the phone is filled in, so the name check is the one that fails.
		type(R.id.ed_phn_no, "9876543210");
		form.findViewById(R.id.btn_submit).performClick();
		assertEquals("Please Enter Name", dialogMessage());

		type(R.id.ed_grev_name, "Asha Rai");
		// This differs from the number accepted elsewhere only in its first digit.
		type(R.id.ed_phn_no, "5876543210");
		type(R.id.ed_rc_no, "243000000001");
		form.findViewById(R.id.btn_submit).performClick();
		assertEquals("Please Enter Valid Mobile No.", dialogMessage());
		// Queries the service directly. This card number is used by no other test, so "No
		// Grievance Found" shows that the refused form sent no insert.
		org.ksoap2.serialization.SoapObject reply = WebService.getGrievanceData("243000000001");
		assertEquals("No Grievance Found",
				((org.ksoap2.serialization.SoapObject) reply.getProperty(0)).getProperty("respMessage").toString());
	}

	@Test
	public void upLeavesTheForm() {
		// Simulates the action-bar Up item; the form is expected to finish itself.
		shadowOf(form).clickMenuItem(android.R.id.home);
		assertTrue(form.isFinishing());
	}

	@Test
	public void aFiledGrievanceGetsAnIdAndItsStatusShowsWhatWasTyped() throws Exception {
		fileGrievance("244000000002", "Rice not given");

		// The success dialog uses its own layout with R.id.txt, not android.R.id.message, so
		// dialogMessage cannot be used here.
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt) != null);
		String shown = text(ShadowDialog.getLatestDialog(), R.id.txt);
		// The id must be a positive integer with no leading zero.
		assertTrue(shown, shown.matches("Please Note ID for Future Reference. Your Grievance ID is : [1-9][0-9]*"));
		// The id is the last space-separated word of the message.
		String id = shown.substring(shown.lastIndexOf(' ') + 1);

		// Robolectric only records started activities, so the test builds Grievance_Main itself
		// from the recorded intent.
		form.findViewById(R.id.btn_grev_status).performClick();
		Intent started = shadowOf(form).getNextStartedActivity();
		assertEquals(Grievance_Main.class.getName(), started.getComponent().getClassName());
		// submit types the id into ed_number, presses submit and requires that Grievance_Status is
		// the activity started.
		Grievance_Status status = submit(Robolectric.buildActivity(Grievance_Main.class, started).setup().get(), id,
				Grievance_Status.class);
		// The fields fill only after the reply, so the test waits for the name before reading any
		// of them.
		idleUntil(() -> text(status, R.id.text_grev_name).length() > 0);
		assertEquals("Maya Tamang", text(status, R.id.text_grev_name));
		assertEquals("9876543210", text(status, R.id.text_phn_no));
		assertEquals("101001", text(status, R.id.text_shop_no));
		assertEquals("244000000002", text(status, R.id.text_rc_no));
		assertEquals("ePos", text(status, R.id.text_griev_related_to));
		assertEquals("East Sikkim", text(status, R.id.text_district));
		assertEquals("Pakyong", text(status, R.id.text_mandal));
		assertEquals("maya.tamang@example.com", text(status, R.id.text_email_id));
		assertEquals("Rice not given", text(status, R.id.text_grev_subject));
		assertEquals("Ward 3, Gangtok", text(status, R.id.text_address));
		assertEquals("The shop said the stock was over.", text(status, R.id.text_greivance));
		// Matches the yyyy-MM-dd HH:mm:ss text in which the service formats entry_date, to whole
		// seconds.
		assertTrue(text(status, R.id.text_entry_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}
}
