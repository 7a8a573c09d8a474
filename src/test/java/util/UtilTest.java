/*
 * Checks the AndroidUtil and CommonUtil helpers with plain JUnit and no Robolectric runner;
 * AndroidUtil is built with null as its only argument.
 */
package util;

import static org.junit.Assert.assertEquals;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import org.junit.Test;

/** The rules the reports rest on: ages, rounding, dates and month names. */
public class UtilTest {
	private final AndroidUtil util = new AndroidUtil(null);

	private static Date date(LocalDate day) {
		// Midnight of that day in the JVM's default zone.
		return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	@Test
	public void ageCountsWholeYearsUpToTheBirthday() {
		LocalDate today = LocalDate.now();
		assertEquals(30, util.claculateAgefromDob(date(today.minusYears(30))));
		// Born 30 years ago plus one day, the birthday is tomorrow, so 29 whole years have passed.
		assertEquals(29, util.claculateAgefromDob(date(today.minusYears(30).plusDays(1))));
		assertEquals(30, util.claculateAgefromDob(date(today.minusYears(30).minusDays(1))));
	}

	@Test
	public void decimalElimanteRoundsHalfUpToTheScale() {
		// 2.0005 rounds half up to 2.001. 1 keeps the fixed scale as 1.000.
		assertEquals("2.001", CommonUtil.decimalElimante(2.0005, 3).toString());
		assertEquals("1.000", CommonUtil.decimalElimante(1, 3).toString());
		assertEquals("66.67", CommonUtil.decimalElimante((float) (2.0 / 3 * 100), 2).toString());
	}

	@Test
	public void datesAndMonthsAreShownAsTheScreensExpect() {
		assertEquals("05-03-2026", AndroidUtil.ChDateDDMMYYYY("2026-03-05"));
		assertEquals("05-03-2026 09:07:01", AndroidUtil.ChDateDDMMYYHHMMSS("2026-03-05 09:07:01"));
		assertEquals("January", util.getMonthName_english(1));
		assertEquals("December", util.getMonthName_english(12));
		// getMonthName counts from 0, while getMonthName_english counts from 1.
		assertEquals("January", util.getMonthName(0));
	}
}
