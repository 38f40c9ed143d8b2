/*
 * Checks PersianDate.toShamsi on the first and last day of each month of one Jalali year, plus the
 * next year's first day.
 */
package ir.belraria.leitner_sana;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The Shamsi dates of backups (job 7): PersianDate.toShamsi across month and year ends. */
public class PersianDateTest {

	@Test
	public void toShamsiGivesTheRealJalaliDateOnBothSidesOfEachMonthAndYearEnd() {
		String[] cases = { "20130321 1392/01/01", "20130420 1392/01/31", "20130421 1392/02/01",
				"20130521 1392/02/31", "20130522 1392/03/01", "20130621 1392/03/31", "20130622 1392/04/01",
				"20130722 1392/04/31", "20130723 1392/05/01", "20130822 1392/05/31", "20130823 1392/06/01",
				"20130922 1392/06/31", "20130923 1392/07/01", "20131022 1392/07/30", "20131023 1392/08/01",
				"20131121 1392/08/30", "20131122 1392/09/01", "20131221 1392/09/30", "20131222 1392/10/01",
				"20140120 1392/10/30", "20140121 1392/11/01", "20140219 1392/11/30", "20140220 1392/12/01",
				"20140320 1392/12/29", "20140321 1393/01/01" };
		for (String c : cases) {
			// Each case is yyyyMMdd, a space, then the expected yyyy/MM/dd result. The whole case
			// string is the failure message, so a failing assertion names its date.
			assertEquals(c, c.substring(9), new PersianDate().toShamsi(c.substring(0, 8)));
		}
	}
}
