// Replacement for the product's common library (kd.scm.common): a material's inventory settings
// in an org (bd_materialinventoryinfo, by masterid and createorg).
package kd.scm.common.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class MaterialUtil {
	/** The settings rows with the selector's fields and masterid.name, keyed by material id. */
	public static Map<Object, DynamicObject> getMaterialInventoryinfo(Set<Long> materialIds, long orgId, String selector) {
		QFilter filter = new QFilter("masterid", "in", materialIds).and(new QFilter("createorg", "=", orgId));
		Map<Object, DynamicObject> infos = new HashMap<>();
		for (DynamicObject row : QueryServiceHelper.query("bd_materialinventoryinfo", selector + ",masterid,masterid.name", filter.toArray())) {
			infos.put(row.getLong("masterid"), row);
		}
		return infos;
	}
}
