/*
 * Tests checkIsCompliance on a row whose discount type "B" makes dctrate a per-unit amount. The
 * amount may not exceed the net price, taken tax-inclusive for taxtype "1" and tax-exclusive for
 * "3". A failing check shows one tip and sets the field back to the old value passed in.
 */
package kd.scm.scp.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.entity.datamodel.BillDataModel;
import kd.bos.form.FormView;
import kd.scm.scp.common.Host;

class ScpCheckDiscounttypeTest {
	private static final BigDecimal OLD = new BigDecimal("5");

	@BeforeEach
	void setUp() {
		Host.reset(7L);
	}

	/** An order row edited to a unit discount of 9, with net prices 10 (tax included) and 8. */
	private static FormView edited(String taxType, String discountType, boolean present) {
		return new FormView(new BillDataModel(Host.row(Host.create("scp_order", "taxtype", taxType), "materialentry",
				"discounttype", discountType, "dctrate", new BigDecimal("9"), "ispresent", present,
				"actchecktaxprice", BigDecimal.TEN, "actcheckprice", new BigDecimal("8"))));
	}

	private static boolean check(FormView view) {
		// Passes the row's current dctrate as the new value and OLD as the value to restore, for
		// row 0.
		return ScpCheckDiscounttype.checkIsCompliance(view, "dctrate", view.getModel().getValue("dctrate", 0), OLD, "", 0);
	}

	@Test
	void taxInclusiveBillChecksAgainstTheTaxInclusiveNetPrice() {
		FormView view = edited("1", "B", false);
		assertTrue(check(view));
		assertEquals(new BigDecimal("9"), view.getModel().getValue("dctrate", 0));

		// 12 exceeds the tax-inclusive price of 10, while the first check's 9 did not.
		view.getModel().setValue("dctrate", new BigDecimal("12"), 0);
		assertFalse(check(view));
		assertEquals(List.of("折扣方式为单位折扣额时，单位折扣(率)不能大于含税单价。"), view.getTips());
		assertEquals(OLD, view.getModel().getValue("dctrate", 0));
	}

	@Test
	void taxExclusiveBillChecksAgainstTheNetPrice() {
		FormView view = edited("3", "B", false);
		assertFalse(check(view));
		assertEquals(List.of("折扣方式为单位折扣额时，单位折扣(率)不能大于单价。"), view.getTips());
		assertEquals(OLD, view.getModel().getValue("dctrate", 0));
	}

	@Test
	void giftRowsAndOtherDiscountTypesPass() {
		// A gift row, or discount type "A", passes even though 9 is above the net price of 8.
		for (FormView view : List.of(edited("3", "B", true), edited("3", "A", false))) {
			assertTrue(check(view));
			assertTrue(view.getTips().isEmpty());
			assertEquals(new BigDecimal("9"), view.getModel().getValue("dctrate", 0));
		}
	}
}
