/*
 * Converts Gregorian dates to the Persian solar calendar and returns them as "yyyy/MM/dd".
 * todayShamsi and toShamsi split an eight-digit yyyyMMdd string into numbers and hand them to
 * Shamsi, which does the conversion. Shamsi subtracts 621 or 622 from the year, depending on
 * whether the date falls before the New Year boundary. It then moves the month and day using fixed
 * per-month cut-off days.
 */
package ir.belraria.leitner_sana;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PersianDate {

	/**
	 * Formats today in the default time zone and converts it.
	 */
	public String todayShamsi() {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String currentDate = sdf.format(new Date());

		String year = currentDate.substring(0, 4);
		String month = currentDate.substring(4, 6);
		String day = currentDate.substring(6, 8);

		int yearn = Integer.valueOf(year);
		int monthn = Integer.valueOf(month);
		int dayn = Integer.valueOf(day);

		return Shamsi(yearn, monthn, dayn);
	}

	/**
	 * Throws StringIndexOutOfBoundsException if the string is shorter than eight characters, and
	 * NumberFormatException if a part is not digits.
	 */
	public String toShamsi(String enDate) {
		// requires a date in format yyyyMMdd

		String year = enDate.substring(0, 4);
		String month = enDate.substring(4, 6);
		String day = enDate.substring(6, 8);

		int yearn = Integer.valueOf(year);
		int monthn = Integer.valueOf(month);
		int dayn = Integer.valueOf(day);

		return Shamsi(yearn, monthn, dayn);
	}

	public String Shamsi(int yearn, int monthn, int dayn) {

		// A zero year becomes 2000. With a month after February, that year is then swapped for
		// today's date below.
		if (yearn == 0)
			yearn = 2000;

		// Two-digit years are taken as 1900s; for example 99 becomes 1999.
		if (yearn < 100)
			yearn += 1900;

		// a year of 2000 after February is replaced by today's date
		if (yearn == 2000 && monthn > 2) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			String currentDate = sdf.format(new Date());

			String year = currentDate.substring(0, 4);
			String month = currentDate.substring(4, 6);
			String day = currentDate.substring(6, 8);

			yearn = Integer.valueOf(year);
			monthn = Integer.valueOf(month);
			dayn = Integer.valueOf(day);
		}

		// the Persian year starts on March 21
		if (monthn >= 3 && (monthn != 3 || dayn >= 21))
			yearn -= 621;
		else
			yearn -= 622;

		// convert the Gregorian month and day to the Persian ones
		switch (monthn) {
		// Example: 5 January 2024 takes the 622 branch, so the year is 1402; day 5 is before the
		// cut-off, giving month 10 and day 15, that is "1402/10/15".
		case 1:
			if (dayn < 21) {
				monthn = 10;
				dayn += 10;
				break;
			}
			monthn = 11;
			dayn -= 20;
			break;
		case 2:
			if (dayn < 20) {
				monthn = 11;
				dayn += 11;
				break;
			}
			monthn = 12;
			dayn -= 19;
			break;
		// Example: 21 March 2024 takes the 621 branch, so the year is 1403; day 21 reaches the
		// cut-off, giving month 1 and day 1, that is "1403/01/01".
		case 3:
			if (dayn < 21) {
				monthn = 12;
				dayn += 9;
				break;
			}
			monthn = 1;
			dayn -= 20;
			break;
		case 4:
			if (dayn < 21) {
				monthn = 1;
				dayn += 11;
				break;
			}
			monthn = 2;
			dayn -= 20;
			break;
		case 5:
			// Example: 10 May is before the cut-off, so month 5 becomes 2 and the day becomes 20.
			if (dayn < 22) {
				monthn -= 3;
				dayn += 10;
				break;
			}
			monthn -= 2;
			dayn -= 21;
			break;
		case 6:
			if (dayn < 22) {
				monthn -= 3;
				dayn += 10;
				break;
			}
			monthn -= 2;
			dayn -= 21;
			break;
		case 7:
			if (dayn < 23) {
				monthn -= 3;
				dayn += 9;
				break;
			}
			monthn -= 2;
			dayn -= 22;
			break;
		case 8:
			if (dayn < 23) {
				monthn -= 3;
				dayn += 9;
				break;
			}
			monthn -= 2;
			dayn -= 22;
			break;
		case 9:
			if (dayn < 23) {
				monthn -= 3;
				dayn += 9;
				break;
			}
			monthn -= 2;
			dayn -= 22;
			break;
		case 10:
			if (dayn < 23) {
				monthn = 7;
				dayn += 8;
				break;
			}
			monthn = 8;
			dayn -= 22;
			break;
		case 11:
			if (dayn < 22) {
				monthn -= 3;
				dayn += 9;
				break;
			}
			monthn -= 2;
			dayn -= 21;
			break;
		case 12:
			if (dayn < 22) {
				monthn -= 3;
				dayn += 9;
				break;
			}
			monthn -= 2;
			dayn -= 21;
			break;
		// A month outside 1 to 12 is left as it is, and so is its day.
		default:
			break;
		}
		String month = "";
		// Month and day are zero-padded to two digits; the year is not padded.
		if (monthn < 10)
			month = "0" + monthn;
		else
			month = String.valueOf(monthn);

		String day = "";
		if (dayn < 10)
			day = "0" + dayn;
		else
			day = String.valueOf(dayn);

		return String.valueOf(yearn) + "/" + month + "/" + day;
	}
}
