/*
 * Checks that OneTime names Calendar's weekdays 1 (Sunday) to 7 (Saturday) one character each,
 * gives null outside that range, and numbers months from 1.
 */
package jp.eldeza.apli.punchingmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Calendar;

public class OneTimeTest {

	@Test
	public void weekdaysAreNamedFromSundayAndOthersHaveNoName() {
		OneTime time = new OneTime();
		String names = "日月火水木金土";
		for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
			// Day 1 takes the first character, day 7 the last.
			assertEquals(names.substring(day - 1, day), time.getYoubiString(day));
		}
		assertNull(time.getYoubiString(0));
		assertNull(time.getYoubiString(8));
	}

	@Test
	public void monthCountsFromOne() {
		LocalDate today = LocalDate.now();
		assertEquals(today.getMonthValue(), new OneTime().getMonth());
	}
}
