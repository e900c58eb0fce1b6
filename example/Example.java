// The host's part, and no more: signs a user in, saves a few bills and settings through the
// host's save call, then calls some of the library's jobs and prints what each returns.
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;

import kd.bos.bec.model.EntityEvent;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.scp.common.helper.ShelfLifeDateUtil;
import kd.scm.scp.common.util.IndexUtil;
import kd.scm.scp.common.util.ProblemNoticeFeedBackEventService;
import kd.scm.scp.common.util.ScpIminventorySyncTaskUtil;

public class Example {
	public static void main(String[] args) {
		// The library's jobs read the signed-in user from the request context, so it is set before
		// anything else; user 7 is then linked to partner 501, the same partner as supplier S1,
		// and that link is what lets the monthly figures count S1's bills.
		RequestContext.get().setCurrUserId(7L);
		save("bd_bizpartneruser", "user", 7L, "bizpartner", 501L);
		long supplier = save("bd_supplier", "number", "S1", "bizpartner", 501L);
		save("scp_order", "billno", "SO-1", "supplier", supplier, "billdate", new Date(), "sumtaxamount", new BigDecimal("120.50"));
		save("scp_order", "billno", "SO-2", "supplier", supplier, "billdate", new Date(), "sumtaxamount", new BigDecimal("80"));
		save("scp_pay", "billno", "PAY-1", "supplier", supplier, "billdate", new Date(), "sumpayamount", new BigDecimal("150"));
		// All three bills are dated now, so in each six-month map only the current month is
		// non-zero: 2 orders, 120.50 + 80 = 200.50 ordered and 150 paid.
		System.out.println("bills per month:  " + IndexUtil.assembleOrderCount());
		System.out.println("amount per month: " + IndexUtil.assembleOrderAmount());
		System.out.println("paid per month:   " + IndexUtil.assemblePaymentAmount());

		long notice = save("pur_problemnotice", "billno", "PN-1", "srctype", "1");
		EntityEvent event = new EntityEvent();
		event.setEventId(1001L);
		event.setBusinesskeys(Collections.singletonList(String.valueOf(notice)));
		// Only a notice with srctype "1" arriving as the single business key is passed on;
		// handleEvent returns the event id, here 1001, and the first dispatch call's name shows
		// which service was reached.
		Object handled = new ProblemNoticeFeedBackEventService().handleEvent(event);
		System.out.println("problem notice event " + handled + " called: " + DispatchServiceHelper.calls().get(0)[0]);

		save("scm_jointchannel", "channels", "self");
		long org = save("bos_org", "number", "O1");
		long pcs = save("bd_measureunits", "number", "pcs");
		long material = save("bd_material", "number", "M1", "name", "Milk", "baseunit", pcs);
		// The sync copies only balances owned by the supplier whose inventory type has number 113;
		// its test shows a balance of type 114 being left out.
		save("im_inv_realbalance", "material", material, "org", org, "qty", new BigDecimal("40"), "unit", pcs,
				"baseqty", new BigDecimal("40"), "baseunit", pcs, "ownertype", "bd_supplier", "owner", supplier,
				"invtype", save("bd_invtype", "number", "113"));
		// The result map holds "code" and "error"; "200" with an empty error is what a finished
		// sync gives.
		System.out.println("stock sync: " + new ScpIminventorySyncTaskUtil().doTaskStart(supplier));
		System.out.println("current stock: " + QueryServiceHelper.query("pur_iminventory", "material.number,recorg.number,qty,bizpartner", null));

		Date produced = new Date();
		System.out.println("produced " + produced + ", six months' shelf life to the month end: due "
				+ ShelfLifeDateUtil.shelflifeDateCal(ShelfLifeDateUtil.SHELFLIFE_DATEUNIT_MONTH, 6, produced, ShelfLifeDateUtil.CALFORENDDATERULE_2));
	}

	/**
	 * Takes name/value pairs, so it needs an even count with a String at each even index; an odd
	 * count fails on the missing value. The key read after saving is returned as the id.
	 */
	private static long save(String entity, Object... fieldValues) {
		DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
		for (int i = 0; i < fieldValues.length; i += 2) {
			obj.set((String) fieldValues[i], fieldValues[i + 1]);
		}
		SaveServiceHelper.save(new DynamicObject[] { obj });
		return (Long) obj.getPkValue();
	}
}
