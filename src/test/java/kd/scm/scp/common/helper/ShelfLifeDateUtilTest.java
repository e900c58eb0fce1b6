/*
 * Tests the shelf-life helpers. shelflifeDateCal adds a period in a given unit to a start date
 * under an end-date rule. changeProduceDate and changeExpiryDate use the material's inventory
 * settings for an org to fill in or clear the other date on a bill row. Each test starts from an
 * empty store with user 7, one org and one material, and saves the settings before checking a row.
 */
package kd.scm.scp.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.scp.common.Host;

class ShelfLifeDateUtilTest {
	private DynamicObject org;
	private long material;

	private static Date d(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(text);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * The failure message carries the unit, period and rule so the cases can be told apart.
	 */
	private static void assertCal(String expected, String unit, int period, String from, String rule) {
		assertEquals(d(expected), ShelfLifeDateUtil.shelflifeDateCal(unit, period, d(from), rule), unit + " " + period + " rule " + rule);
	}

	@BeforeEach
	void setUp() {
		Host.reset(7L);
		org = Host.save("bos_org", "number", "O1");
		material = Host.id(Host.save("bd_material", "number", "M1", "name", "Milk"));
	}

	/**
	 * Saves the material's inventory info for the org; with the managed flag off, both change
	 * methods leave the row alone.
	 */
	private void settings(boolean managed, String unit, int period, String rule) {
		Host.save("bd_materialinventoryinfo", "masterid", material, "createorg", org.getPkValue(), "enableshelflifemgr", managed,
				"shelflifeunit", unit, "shelflife", period, "calculationforenddate", rule);
	}

	private DynamicObject entry(String proddate) {
		DynamicObject bill = Host.row(Host.create("scp_saloutstock"), "materialentry", "material", material,
				"proddate", proddate == null ? null : d(proddate));
		return bill.getDynamicObjectCollection("materialentry").get(0);
	}

	@Test
	void dueDatesByUnitAndRule() {
		// Under rule 0, 30 days after January's 31st is March's 2nd. Rule 1 stops one day nearer
		// the start, which for a negative period means one day later. Rule 2 moves on to the end
		// of the month reached. Month and year steps clamp to a shorter month's last day, so one
		// month from January's 31st gives February's 28th.
		assertCal("2026-03-02", "day", 30, "2026-01-31", "0");
		assertCal("2026-03-01", "day", 30, "2026-01-31", "1");
		assertCal("2026-01-02", "day", -30, "2026-01-31", "1");
		assertCal("2026-03-31", "day", 30, "2026-01-31", "2");
		assertCal("2126-01-07", "day", 40000, "2026-01-31", "0");
		assertCal("2026-02-28", "month", 1, "2026-01-31", "0");
		assertCal("2026-02-27", "month", 1, "2026-01-31", "1");
		assertCal("2026-03-01", "month", -1, "2026-03-31", "1");
		assertCal("2026-02-28", "month", 1, "2026-01-15", "2");
		assertCal("2025-02-28", "year", 1, "2024-02-29", "0");
		assertCal("2025-02-27", "year", 1, "2024-02-29", "1");
		assertCal("2025-02-28", "year", 1, "2024-02-10", "2");
		assertCal("2026-02-05", "week", 5, "2026-01-31", "0");
	}

	@Test
	void productionDateGivesTheDueDate() {
		settings(true, "day", 30, "0");
		DynamicObject row = entry(null);

		// The last argument is the row index used in messages; null means success, and the due
		// date lands 30 days on, as computed above.
		assertNull(ShelfLifeDateUtil.changeProduceDate(row, null, d("2026-01-31"), org, 0));
		assertEquals(d("2026-03-02"), row.getDate("duedate"));
	}

	@Test
	void dueDateBeforeProductionDateClearsItAndReportsTheRow() {
		settings(true, "day", -5, "0");
		DynamicObject row = entry("2026-01-31");

		// Index 2 is reported as the third row; a period of -5 days puts the due date before
		// production, so both dates are cleared.
		String msg = ShelfLifeDateUtil.changeProduceDate(row, null, d("2026-01-31"), org, 2);

		assertTrue(msg.contains("第3行物料[Milk]的到期日期[2026-01-26]小于生产日期[2026-01-31]"), msg);
		assertNull(row.getDate("proddate"));
		assertNull(row.getDate("duedate"));
	}

	@Test
	void expiryDateGivesTheProductionDateBackUnderRulesZeroAndOne() {
		settings(true, "day", 30, "1");
		DynamicObject row = entry(null);

		assertNull(ShelfLifeDateUtil.changeExpiryDate(row, null, d("2026-03-01"), org, 0));
		assertEquals(d("2026-01-31"), row.getDate("proddate"));

		row.set("proddate", null);
		// With a non-null second argument the production date is not worked back, so it stays
		// empty.
		ShelfLifeDateUtil.changeExpiryDate(row, d("2026-02-01"), d("2026-03-01"), org, 0);
		assertNull(row.getDate("proddate"));
	}

	@Test
	void ruleTwoRefusesADueDateBeforeTheProductionDate() {
		settings(true, "month", 1, "2");
		DynamicObject row = entry("2026-03-10");
		row.set("duedate", d("2026-03-05"));

		// Under rule 2 an early due date is refused: the message names row 1 for index 0, the due
		// date is cleared and the production date is kept.
		String msg = ShelfLifeDateUtil.changeExpiryDate(row, null, d("2026-03-05"), org, 0);

		assertTrue(msg.startsWith("第1行的物料“Milk”到期日期“2026-03-05”小于生产日期“2026-03-10”"), msg);
		assertNull(row.getDate("duedate"));
		assertEquals(d("2026-03-10"), row.getDate("proddate"));
	}

	@Test
	void materialWithoutShelfLifeManagementChangesNothing() {
		settings(false, "day", 30, "0");
		DynamicObject row = entry("2026-01-31");

		assertNull(ShelfLifeDateUtil.changeProduceDate(row, null, d("2026-02-01"), org, 0));
		assertNull(ShelfLifeDateUtil.changeExpiryDate(row, null, d("2026-03-01"), org, 0));
		assertNull(row.getDate("duedate"));
		assertEquals(d("2026-01-31"), row.getDate("proddate"));
	}
}
