/*
 * Tests doTaskStart, which rebuilds a supplier's pur_iminventory rows from the inventory balances
 * it owns. setUp saves two orgs, suppliers S1 and S2 with partners 501 and 502, a box unit, a pcs
 * base unit and a material in group 33 whose base unit is pcs. balance() adds one balance, and
 * stock() flattens one supplier's stock rows for comparison.
 */
package kd.scm.scp.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.DataStore;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.scm.scp.common.Host;

class ScpIminventorySyncTaskUtilTest {
	private long org1;
	private long org2;
	private long supplier1;
	private long supplier2;
	private long material;
	private long unit;
	private long baseUnit;

	@BeforeEach
	void setUp() {
		Host.reset(1L);
		org1 = Host.id(Host.save("bos_org", "number", "O1"));
		org2 = Host.id(Host.save("bos_org", "number", "O2"));
		supplier1 = Host.id(Host.save("bd_supplier", "number", "S1", "bizpartner", 501L));
		supplier2 = Host.id(Host.save("bd_supplier", "number", "S2", "bizpartner", 502L));
		unit = Host.id(Host.save("bd_measureunits", "number", "box"));
		baseUnit = Host.id(Host.save("bd_measureunits", "number", "pcs"));
		material = Host.id(Host.save("bd_material", "number", "M1", "group", 33L, "baseunit", baseUnit));
	}

	/**
	 * Each call saves a new inventory type with the given number. Base quantity is ten times the
	 * quantity, so 5 becomes 50, and the returned balance id reappears as the stock row's
	 * sourceid.
	 */
	private long balance(long supplier, long org, String invType, String qty) {
		long type = Host.id(Host.save("bd_invtype", "number", invType));
		return Host.id(Host.save("im_inv_realbalance", "material", material, "org", org, "warehouse", 21L, "qty", new BigDecimal(qty),
				"unit", unit, "baseqty", new BigDecimal(qty).multiply(BigDecimal.TEN), "baseunit", baseUnit,
				"ownertype", "bd_supplier", "owner", supplier, "invtype", type));
	}

	/**
	 * Fields are joined in the order sourceid, recorg, qty, basicqty, unit, basicunit, material,
	 * materialgroup, bizpartner, and unset ones read as 0.
	 */
	private static List<String> stock(long supplier) {
		List<String> rows = new ArrayList<>();
		for (DynamicObject row : DataStore.all("pur_iminventory")) {
			if (row.getLong("supplier") == supplier) {
				rows.add(row.getLong("sourceid") + ":" + row.getLong("recorg") + ":" + row.getBigDecimal("qty") + ":"
						+ row.getBigDecimal("basicqty") + ":" + row.getLong("unit") + ":" + row.getLong("basicunit") + ":"
						+ row.getLong("material") + ":" + row.getLong("materialgroup") + ":" + row.getLong("bizpartner"));
			}
		}
		return rows;
	}

	@Test
	void syncReplacesTheSuppliersCurrentStockWithItsBalances() {
		// Of the four balances, only S1's two of type 113 are copied; S1's old stock row is
		// replaced, while S2's row with sourceid 99 is left as it was.
		long b1 = balance(supplier1, org1, "113", "5");
		long b2 = balance(supplier1, org2, "113", "3");
		balance(supplier2, org1, "113", "7");
		balance(supplier1, org1, "114", "9");
		Host.save("pur_iminventory", "supplier", supplier1, "recorg", org1, "qty", BigDecimal.ONE);
		Host.save("pur_iminventory", "supplier", supplier2, "recorg", org1, "qty", BigDecimal.ONE, "sourceid", 99L);

		Map<String, String> result = new ScpIminventorySyncTaskUtil().doTaskStart(supplier1);

		assertEquals("200", result.get("code"));
		assertEquals("", result.get("error"));
		String tail = ":" + unit + ":" + baseUnit + ":" + material + ":33:501";
		List<String> rows = stock(supplier1);
		// Both lists are sorted because the order of the synced rows is not asserted.
		rows.sort(null);
		List<String> expected = Arrays.asList(b1 + ":" + org1 + ":5:50" + tail, b2 + ":" + org2 + ":3:30" + tail);
		expected.sort(null);
		assertEquals(expected, rows);
		assertEquals(Arrays.asList("99:" + org1 + ":1:0:0:0:0:0:0"), stock(supplier2));
		assertTrue(DispatchServiceHelper.calls().isEmpty());
	}

	@Test
	void aNegativeSupplierIdIsRefused() {
		Map<String, String> result = new ScpIminventorySyncTaskUtil().doTaskStart(-1L);
		assertEquals("200", result.get("code"));
		assertEquals("supplierID is null", result.get("error"));
	}

	@Test
	void aFailingEasFlowGivesCode500() {
		// With the "eas" channel the sync dispatches a flow call with a flow name and a list
		// holding the supplier id. When that call throws, the code is 500, the error starts with
		// the failure text and no stock is written.
		Host.save("scm_jointchannel", "channels", "eas");
		balance(supplier1, org1, "113", "5");
		DispatchServiceHelper.setHandler("isc.iscb.IscFlowService.execute", args -> {
			throw new IllegalStateException("flow down");
		});

		Map<String, String> result = new ScpIminventorySyncTaskUtil().doTaskStart(supplier1);

		assertEquals("500", result.get("code"));
		assertTrue(result.get("error").startsWith("更新失败"));
		Object[] args = (Object[]) DispatchServiceHelper.calls().get(0)[1];
		assertEquals(Arrays.asList("KD_SRM_IMIventorySync(EAS-IERP)", Arrays.asList(supplier1)), Arrays.asList(args));
		assertTrue(stock(supplier1).isEmpty());
	}
}
