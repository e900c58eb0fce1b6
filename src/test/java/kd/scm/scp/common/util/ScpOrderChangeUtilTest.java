/*
 * Tests ScpOrderChangeUtil. writeBackPurOrderInfo applies an order change to the purchase order it
 * points to and records a log status per order id. poChangeConfirm2EAS turns changes into the JSON
 * handed to the confirm service. setUp saves order PO-1 with rows e1 to e3, change CH-1 with rows
 * e1, e2 and a new e4, a box-to-pcs rate of 10 and one attachment on each bill. The deprecated
 * forms without a map keep statuses between calls themselves, separately per thread.
 */
package kd.scm.scp.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.extplugin.PluginProxy;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DataStore;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.scp.common.Host;
import kd.sdk.scm.scp.extpoint.IScpOrderChangeSupport;

class ScpOrderChangeUtilTest {
	/**
	 * The aliases give each selected change row plain names such as pobillid, qty and
	 * entrydelidate.
	 */
	private static final String CHANGE_ROWS = "materialentry.pobillid pobillid,materialentry.pobillno pobillno,"
			+ "materialentry.poentryid poentryid,materialentry.material material,materialentry.unit unit,"
			+ "materialentry.basicunit basicunit,materialentry.qty qty,materialentry.entrydelidate entrydelidate";
	/**
	 * A fixed instant, so delivery dates can be compared with equals.
	 */
	private final Date delivery = new Date(1767225600000L);
	private DynamicObject order;
	private DynamicObject change;

	@BeforeEach
	void setUp() {
		Host.reset(1L);
		long box = Host.id(Host.save("bd_measureunits", "number", "box"));
		long pcs = Host.id(Host.save("bd_measureunits", "number", "pcs"));
		long material = Host.id(Host.save("bd_material", "number", "M1", "baseunit", pcs));
		// With this rate every quantity in box becomes ten times as many pcs, so 6 gives a base
		// quantity of 60.
		Host.save("bd_measureunitconv", "material", material, "srcunit", box, "desunit", pcs, "rate", BigDecimal.TEN);
		order = Host.create("pur_order", "billno", "PO-1", "cfmstatus", "A");
		// Each row gives poentryid, quantity and quantity already received: e1 has 6 of 10
		// received, while e2 and e3 have none.
		for (String[] row : new String[][] { { "e1", "10", "6" }, { "e2", "5", "0" }, { "e3", "4", "0" } }) {
			Host.row(order, "materialentry", "pobillid", "E1", "poentryid", row[0], "material", material, "unit", box,
					"qty", new BigDecimal(row[1]), "suminstockqty", new BigDecimal(row[2]));
		}
		Host.store(order);
		change = Host.create("pur_ordchange", "billno", "CH-1", "pobillid", "E1", "pobillno", "PO-1-V2", "cfmstatus", "A");
		// The change cuts e1 to 6, keeps e2 at 5, drops e3 and adds e4 with 2; only e1 names a
		// base unit.
		for (String[] row : new String[][] { { "e1", "6" }, { "e2", "5" }, { "e4", "2" } }) {
			Host.row(change, "materialentry", "pobillid", "E1", "pobillno", "PO-1-V2", "poentryid", row[0], "material", material,
					"unit", box, "basicunit", "e1".equals(row[0]) ? pcs : 0L, "qty", new BigDecimal(row[1]), "entrydelidate", delivery);
		}
		Host.store(change);
		Host.save("bos_attachment", "FBillType", "pur_order", "FInterID", order.getPkValue().toString(),
				"FAttachmentPanel", "attachmentpanel", "FAttachmentName", "old.pdf");
		Host.save("bos_attachment", "FBillType", "pur_ordchange", "FInterID", change.getPkValue().toString(),
				"FAttachmentPanel", "attachmentpanel", "FAttachmentName", "change.pdf");
		// Echoing args[1] makes the confirm call return its payload as text.
		DispatchServiceHelper.setHandler("scm.scp.ErpApiService.purOrderChangeConfirm", args -> JSON.toJSONString(args[1]));
	}

	private DynamicObjectCollection changeRows(DynamicObject bill) {
		return QueryServiceHelper.query("pur_ordchange", CHANGE_ROWS, new QFilter("id", "=", bill.getPkValue()).toArray());
	}

	@Test
	void changeIsWrittenBackOntoThePurchaseOrder() {
		Map<String, String> logStatus = new HashMap<>();

		// An empty map is passed in and gets filled with the order id's log status.
		ScpOrderChangeUtil.writeBackPurOrderInfo(new DynamicObject[] { change }, changeRows(change), logStatus);

		DynamicObject saved = DataStore.find("pur_order", order.getPkValue());
		assertEquals("PO-1-V2", saved.getString("billno"));
		assertEquals("C", saved.getString("billstatus"));
		assertEquals("C", saved.getString("cfmstatus"));
		assertEquals("A", saved.getString("logstatus"));
		assertEquals(Collections.singletonMap("E1", "A"), logStatus);
		// e1, whose new quantity of 6 equals the 6 received, is the only row with entry status B.
		// e3 is gone and e4 is added. Base quantities use the rate of 10 even where the change row
		// has no base unit, and every row takes the change's delivery date.
		List<String> rows = new ArrayList<>();
		for (DynamicObject row : saved.getDynamicObjectCollection("materialentry")) {
			rows.add(row.getString("poentryid") + ":" + row.getBigDecimal("qty") + ":" + row.getBigDecimal("basicqty") + ":"
					+ row.getString("entrystatus") + ":" + delivery.equals(row.getDate("entrydelidate")));
		}
		assertEquals(List.of("e1:6:60:B:true", "e2:5:50:" + ":true", "e4:2:20::true"), rows);
		// The order's old attachment is replaced by a copy of the change's attachment, and the
		// change keeps its own.
		List<String> attachments = new ArrayList<>();
		for (DynamicObject att : DataStore.all("bos_attachment")) {
			attachments.add(att.getString("FBillType") + ":" + att.getString("FInterID") + ":" + att.getString("FAttachmentName"));
		}
		assertEquals(List.of("pur_ordchange:" + change.getPkValue() + ":change.pdf", "pur_order:" + order.getPkValue() + ":change.pdf"),
				attachments);
	}

	@Test
	void noOrderFoundForTheChangeLeavesTheOrdersAlone() {
		// With no pobillid the change matches no order, so nothing is written back.
		change.set("pobillid", "");

		ScpOrderChangeUtil.writeBackPurOrderInfo(new DynamicObject[] { change }, changeRows(change), new HashMap<>());

		assertEquals("PO-1", DataStore.find("pur_order", order.getPkValue()).getString("billno"));
	}

	@Test
	void extensionPluginsSetHeadFieldsAndTheMatchedRowsFields() {
		// setOrderHeadFields runs on the order head, and putOrderEntryFields gives e1 and e2 the
		// change quantity, while the added e4 keeps 0.
		PluginProxy.register("SCM_SCP_ORDCHANGE_SUPPORT", new IScpOrderChangeSupport() {
			@Override
			public void setOrderHeadFields(DynamicObject order, DynamicObject change) {
				order.set("org", 42L);
			}

			@Override
			public void putOrderEntryFields(DynamicObject orderEntry, DynamicObject change) {
				orderEntry.set("saloutqtyup", change.getBigDecimal("qty"));
			}
		});

		ScpOrderChangeUtil.writeBackPurOrderInfo(new DynamicObject[] { change }, changeRows(change), new HashMap<>());

		DynamicObject saved = DataStore.find("pur_order", order.getPkValue());
		assertEquals(42L, saved.getLong("org"));
		List<String> rows = new ArrayList<>();
		for (DynamicObject row : saved.getDynamicObjectCollection("materialentry")) {
			rows.add(row.getString("poentryid") + ":" + row.getBigDecimal("saloutqtyup"));
		}
		assertEquals(List.of("e1:6", "e2:5", "e4:0"), rows);
	}

	@Test
	void confirmSendsTheUnconfirmedRowsAndKeepsTheCallersMap() {
		Map<String, String> logStatus = new HashMap<>(Collections.singletonMap("E1", "A"));

		// The caller's statuses go under data.logstatus, and rows are grouped by pobillno and then
		// poentryid. All three rows are sent while the change's cfmstatus is A and none once it is
		// B, yet the map passed in is left unchanged.
		JSONObject sent = JSON.parseObject(ScpOrderChangeUtil.poChangeConfirm2EAS(new DynamicObject[] { change }, "pur_order", logStatus));

		JSONObject data = sent.getJSONObject("data");
		JSONObject rows = data.getJSONObject("billno").getJSONObject("PO-1-V2");
		assertEquals(3, rows.size());
		assertEquals(6, rows.getJSONObject("e1").getIntValue("qty"));
		assertTrue(rows.getJSONObject("e4").getString("entrydelidate").startsWith("2026-01-01"));
		assertEquals("A", data.getJSONObject("logstatus").getString("E1"));
		assertEquals("pur_order", sent.getString("billtype"));
		assertEquals("confirm", sent.getString("action"));
		assertEquals(Collections.singletonMap("E1", "A"), logStatus);

		change.set("cfmstatus", "B");
		sent = JSON.parseObject(ScpOrderChangeUtil.poChangeConfirm2EAS(new DynamicObject[] { change }, "pur_order", logStatus));
		assertTrue(sent.getJSONObject("data").getJSONObject("billno").getJSONObject("PO-1-V2").isEmpty());
	}

	@Test
	@SuppressWarnings("deprecation")
	void deprecatedFormsShareTheirMapAndClearItAfterSending() {
		// Write-back without a map stores E1's status where the deprecated confirm can find it;
		// the first confirm sends and clears it, so the second sends an empty logstatus.
		ScpOrderChangeUtil.writeBackPurOrderInfo(new DynamicObject[] { change }, changeRows(change));

		String first = ScpOrderChangeUtil.poChangeConfirm2EAS(new DynamicObject[] { change }, "pur_order");
		String second = ScpOrderChangeUtil.poChangeConfirm2EAS(new DynamicObject[] { change }, "pur_order");

		assertEquals("A", JSON.parseObject(first).getJSONObject("data").getJSONObject("logstatus").getString("E1"));
		assertTrue(JSON.parseObject(second).getJSONObject("data").getJSONObject("logstatus").isEmpty());
		assertEquals("C", DataStore.find("pur_order", order.getPkValue()).getString("cfmstatus"));
	}

	@Test
	@SuppressWarnings("deprecation")
	void deprecatedFormsKeepTheStatusesOfARequestOnAnotherThreadApart() throws Exception {
		DynamicObject otherChange = Host.row(Host.create("pur_ordchange", "pobillid", "E2", "pobillno", "PO-2", "cfmstatus", "A"),
				"materialentry", "pobillid", "E2", "pobillno", "PO-2", "poentryid", "f1", "qty", BigDecimal.ONE, "entrydelidate", delivery);
		Host.store(Host.row(Host.create("pur_order", "billno", "PO-2"), "materialentry", "pobillid", "E2", "poentryid", "f1"));
		Host.store(otherChange);
		ExecutorService otherRequest = Executors.newSingleThreadExecutor();

		// get() waits, so the other thread's write-back finishes first. The single-thread executor
		// runs that request's confirm on the same thread, so each confirm sees only the statuses
		// written on its own thread.
		otherRequest.submit(() -> ScpOrderChangeUtil.writeBackPurOrderInfo(new DynamicObject[] { otherChange }, changeRows(otherChange))).get();
		ScpOrderChangeUtil.writeBackPurOrderInfo(new DynamicObject[] { change }, changeRows(change));
		String mine = ScpOrderChangeUtil.poChangeConfirm2EAS(new DynamicObject[] { change }, "pur_order");
		String theirs = otherRequest.submit(() -> ScpOrderChangeUtil.poChangeConfirm2EAS(new DynamicObject[] { otherChange }, "pur_order")).get();
		otherRequest.shutdown();

		assertEquals(Map.of("E1", "A"), JSON.parseObject(mine).getJSONObject("data").getJSONObject("logstatus"));
		assertEquals(Map.of("E2", "A"), JSON.parseObject(theirs).getJSONObject("data").getJSONObject("logstatus"));
	}
}
