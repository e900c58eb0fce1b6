package kd.scm.scp.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.datamodel.BillDataModel;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormView;
import kd.bos.form.IPageCache;
import kd.bos.servicehelper.botp.ConvertServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.scm.scp.common.Host;

class ScpSupInitiateChangeUtilTest {
	@BeforeEach
	void setUp() {
		// The user id 7 must match the one granted the right in addingAChangeNeedsTheGrant, or
		// that grant would not affect permissionValid.
		Host.reset(7L);
	}

	/**
	 * Builds an unsaved order with three material rows: qty 1, 2 and 3, logistics status "", "A"
	 * and "B", and promise dates one day apart (a base instant plus i days).
	 */
	private static DynamicObject order() {
		DynamicObject order = Host.create("scp_order", "billno", "SO-1", "cfmstatus", "B");
		String[] statuses = { "", "A", "B" };
		for (int i = 0; i < statuses.length; i++) {
			Host.row(order, "materialentry", "qty", BigDecimal.valueOf(i + 1), "rowlogstatus", statuses[i],
					"promiseday", new Date(1767225600000L + i * 86400000L));
		}
		return order;
	}

	@Test
	void addingAChangeNeedsTheGrant() {
		assertEquals("无“订单变更”的“新增”权限，请联系管理员。", ScpSupInitiateChangeUtil.permissionValid());
		// The right is granted to user 7 under the scp app's id; before this, permissionValid
		// gives the message above.
		PermissionServiceHelper.grant(7L, 0L, AppMetadataCache.getAppInfo("scp").getId(), "scp_ordchange", "47156aff000000ac");
		assertEquals("", ScpSupInitiateChangeUtil.permissionValid());
	}

	@Test
	void changeFormOpensForTheRowsInEmptyOrConfirmedLogisticsStatus() {
		// The order is stored first so the push can load its source bill;
		// anOrderThatIsNotStoredFailsThePush shows what happens otherwise.
		DynamicObject order = Host.store(order());
		FormView view = new FormView(new BillDataModel(order));

		ScpSupInitiateChangeUtil.initiateChangeOp(order, view);

		BillShowParameter shown = (BillShowParameter) view.getShownForms().get(0);
		assertEquals("scp_promisedatechange", shown.getFormId());
		// The push result is kept in the page cache under a key whose value mentions the cache
		// page id of the opened form.
		assertTrue(view.getService(IPageCache.class).get("ConvertOperationResult").contains(shown.getCachePageId()));
		List<DynamicObject> targets = ConvertServiceHelper.getCachedTargets(shown.getCachePageId());
		assertEquals(1, targets.size());
		assertEquals("SO-1", targets.get(0).getString("billno"));
		// The source order's cfmstatus "B" is not carried over to the target, which reads as "".
		assertEquals("", targets.get(0).getString("cfmstatus"));
		List<String> rows = new ArrayList<>();
		for (DynamicObject row : targets.get(0).getDynamicObjectCollection("materialentry")) {
			// Each row gives qty, whether the old promise date equals the new one, and chgtype, so
			// "1:true:" means an unchanged date and an empty chgtype.
			rows.add(row.getBigDecimal("qty") + ":" + row.getDate("promisedayold").equals(row.getDate("promiseday")) + ":" + row.getString("chgtype"));
		}
		// Only rows with qty 1 and 2 (status "" and "A") remain, so the row with status "B" is
		// left out of the change bill.
		assertEquals(List.of("1:true:", "2:true:"), rows);
	}

	@Test
	void anOrderThatIsNotStoredFailsThePush() {
		DynamicObject order = order();
		KDBizException e = assertThrows(KDBizException.class,
				() -> ScpSupInitiateChangeUtil.initiateChangeOp(order, new FormView(new BillDataModel(order))));
		// The exception message is passed as the failure text so a wrong message shows up in the
		// report.
		assertTrue(e.getMessage().startsWith("push failed source bill"), e.getMessage());
	}
}
