// Replacement for the product's common library (kd.scm.common): date arithmetic and texts.
package kd.scm.common.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtil {
	private static Date add(Date date, int field, int amount) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(field, amount);
		return calendar.getTime();
	}

	public static Date addDays(Date date, int days) {
		return add(date, Calendar.DAY_OF_MONTH, days);
	}

	public static Date addMonth(Date date, int months) {
		return add(date, Calendar.MONTH, months);
	}

	public static Date addYear(Date date, int years) {
		return add(date, Calendar.YEAR, years);
	}

	public static Date getNextDay(Date date) {
		return addDays(date, 1);
	}

	/** The last day of the date's month, at the date's time of day. */
	public static Date getLastMonthEndDayByDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		return calendar.getTime();
	}

	/** The last moment of the date's day. */
	public static Date getFormatDateEndMaxDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		return calendar.getTime();
	}

	/** The first day, as yyyy-MM-01, of the month that lies the given number of months back. */
	public static String getPreviousSomeMonthStingDate(Date date, int months) {
		return date2str(addMonth(date, -months), "yyyy-MM-01");
	}

	/** The six months up to the date's, oldest first, as yyyyMM. */
	public static List<String> assembleContinuousMonth(Date date) {
		List<String> months = new ArrayList<>(6);
		for (int back = 5; back >= 0; back--) {
			months.add(date2str(addMonth(date, -back), "yyyyMM"));
		}
		return months;
	}

	public static String date2str(Date date, String pattern) {
		return date == null ? null : new SimpleDateFormat(pattern).format(date);
	}
}
