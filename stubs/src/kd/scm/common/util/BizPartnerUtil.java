// Replacement for the product's common library (kd.scm.common): the business partners of the
// signed-in user, from the user/partner relation (bd_bizpartneruser) in the store.
package kd.scm.common.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;

public class BizPartnerUtil {
	/** The filter map {"supplier.bizpartner": {"in": partner ids}}. */
	public static Map<String, Map<String, Object>> assembleBizPartner() {
		Set<Long> partners = new HashSet<>();
		QFilter byUser = new QFilter("user", "=", UserServiceHelper.getCurrentUserId());
		for (DynamicObject row : QueryServiceHelper.query("bd_bizpartneruser", "bizpartner", byUser.toArray())) {
			partners.add(row.getLong("bizpartner"));
		}
		Map<String, Object> in = new HashMap<>(1);
		in.put("in", partners);
		Map<String, Map<String, Object>> filterMap = new HashMap<>(1);
		filterMap.put("supplier.bizpartner", in);
		return filterMap;
	}
}
