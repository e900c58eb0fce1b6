/*
 * Checks IndexUtil's monthly order count, order amount and payment amount over the last six
 * months, keyed by yyyyMM. Only bills of suppliers whose partner is linked to the current user are
 * counted. setUp links user 7 to partner 501 through S1 and saves bills for S1 and for S2 of
 * partner 502, some of them outside the window.
 */
package kd.scm.scp.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.scm.scp.common.Host;

class IndexUtilTest {
	private final List<String> months = Arrays.asList(month(5), month(4), month(3), month(2), month(1), month(0));

	/**
	 * Sets day 1 after stepping back, so the date is surely inside that month and formats to its
	 * key.
	 */
	private static Date monthsBack(int back) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, -back);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTime();
	}

	private static String month(int back) {
		return new SimpleDateFormat("yyyyMM").format(monthsBack(back));
	}

	/**
	 * Maps every month to zero, then applies (months back, value) pairs; expected(0, 0, 2, 2, 1)
	 * gives 2 this month, 1 two months back and 0 elsewhere.
	 */
	private <V> Map<String, V> expected(V zero, Object... monthValues) {
		Map<String, V> map = new LinkedHashMap<>();
		months.forEach(m -> map.put(m, zero));
		for (int i = 0; i < monthValues.length; i += 2) {
			map.put(month((Integer) monthValues[i]), (V) monthValues[i + 1]);
		}
		return map;
	}

	@BeforeEach
	void setUp() {
		Host.reset(7L);
		Host.save("bd_bizpartneruser", "user", 7L, "bizpartner", 501L);
		long mine = Host.id(Host.save("bd_supplier", "number", "S1", "bizpartner", 501L));
		long other = Host.id(Host.save("bd_supplier", "number", "S2", "bizpartner", 502L));
		// Both orders from this month add up to a count of 2 and an amount of 10 + 20.5 = 30.5;
		// the 1000 from seven months back falls outside the window, and S2's 300 belongs to
		// another partner.
		Host.save("scp_order", "supplier", mine, "billdate", new Date(), "sumtaxamount", new BigDecimal("10"));
		Host.save("scp_order", "supplier", mine, "billdate", monthsBack(0), "sumtaxamount", new BigDecimal("20.5"));
		Host.save("scp_order", "supplier", mine, "billdate", monthsBack(2), "sumtaxamount", new BigDecimal("5"));
		Host.save("scp_order", "supplier", mine, "billdate", monthsBack(7), "sumtaxamount", new BigDecimal("1000"));
		Host.save("scp_order", "supplier", other, "billdate", monthsBack(4), "sumtaxamount", new BigDecimal("300"));
		Host.save("scp_pay", "supplier", mine, "billdate", monthsBack(4), "sumpayamount", new BigDecimal("7.5"));
		Host.save("scp_pay", "supplier", mine, "billdate", monthsBack(5), "sumpayamount", new BigDecimal("2"));
		Host.save("scp_pay", "supplier", other, "billdate", monthsBack(1), "sumpayamount", new BigDecimal("40"));
	}

	@Test
	void monthlyFiguresCountOnlyTheUsersPartnerInTheLastSixMonths() {
		assertEquals(expected(0, 0, 2, 2, 1), IndexUtil.assembleOrderCount());
		assertEquals(expected(BigDecimal.ZERO, 0, new BigDecimal("30.5"), 2, new BigDecimal("5")), IndexUtil.assembleOrderAmount());
		assertEquals(expected(BigDecimal.ZERO, 4, new BigDecimal("7.5"), 5, new BigDecimal("2")), IndexUtil.assemblePaymentAmount());
	}

	@Test
	void aUserWithoutPartnerSeesOnlyZeros() {
		RequestContext.get().setCurrUserId(8L);
		assertEquals(expected(0), IndexUtil.assembleOrderCount());
	}
}
