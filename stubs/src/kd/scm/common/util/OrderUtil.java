// Replacement for the product's common library (kd.scm.common): purchase orders (pur_order).
package kd.scm.common.util;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.enums.ConfirmStatusEnum;

public class OrderUtil {
	/** The orders with a row whose pobillid is in the set (whole bills: the host loads them). */
	public static DynamicObject[] getOrdersByPoBillIdS(String selectFields, Set<String> poBillIds) {
		QFilter filter = new QFilter("materialentry.pobillid", "in", poBillIds);
		return QueryServiceHelper.find("pur_order", filter.toArray(), "id").toArray(new DynamicObject[0]);
	}

	/** Marks the orders as changed by a change bill; saves them only when asked. */
	public static void updateOrderCfmStatus(DynamicObject[] orders, boolean save) {
		updateOrderCfmStatus(orders, null, save);
	}

	/** The same for the orders that hold a row whose poentryid is listed (all when null). */
	public static void updateOrderCfmStatus(DynamicObject[] orders, List<String> poEntryIds, boolean save) {
		for (DynamicObject order : orders) {
			if (poEntryIds == null || holds(order, poEntryIds)) {
				order.set("cfmstatus", ConfirmStatusEnum.DATACHANGED.getVal());
			}
		}
		if (save) {
			SaveServiceHelper.save(orders);
		}
	}

	private static boolean holds(DynamicObject order, Collection<String> poEntryIds) {
		for (DynamicObject row : order.getDynamicObjectCollection("materialentry")) {
			if (poEntryIds.contains(row.getString("poentryid"))) {
				return true;
			}
		}
		return false;
	}
}
