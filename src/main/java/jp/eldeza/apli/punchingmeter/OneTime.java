/*
 * Captures the current date and time once, at construction, and reads its fields back, with the
 * month made 1-based and the weekday given as a single Japanese character.
 */
package jp.eldeza.apli.punchingmeter;

import java.util.Calendar;

public class OneTime {

	private Calendar cal = null;

	public OneTime() {
		cal = Calendar.getInstance();
	}

	public int getYear() {
		return cal.get(Calendar.YEAR);
	}

	public int getMonth() {
		// Calendar months start at 0, so January returns 1.
		return cal.get(Calendar.MONTH) + 1;
	}

	public int getDay() {
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	public String getYoubi() {
		int yb = cal.get(Calendar.DAY_OF_WEEK);
		return getYoubiString(yb);
	}

	public String getYoubiString(int yb) {
		switch (yb) {
			case Calendar.MONDAY:
				return "月";
			case Calendar.TUESDAY:
				return "火";
			case Calendar.WEDNESDAY:
				return "水";
			case Calendar.THURSDAY:
				return "木";
			case Calendar.FRIDAY:
				return "金";
			case Calendar.SATURDAY:
				return "土";
			case Calendar.SUNDAY:
				return "日";
			default:
				// Values outside SUNDAY to SATURDAY give null.
				return null;
		}
	}

	public int getHour() {
		return cal.get(Calendar.HOUR_OF_DAY);
	}

	public int getMinute() {
		return cal.get(Calendar.MINUTE);
	}

	public int getSecond() {
		return cal.get(Calendar.SECOND);
	}

}
