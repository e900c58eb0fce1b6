// Replacement for the product's common library (kd.scm.common): which users may see a bill.
package kd.scm.common.util;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class UserPermissionByBillKey {
	/** The host's permission item for viewing a form. */
	public static final String VIEW = "47150e89000000ac";

	/**
	 * The users who may view the bill's form in the org; the form whose rights count is
	 * formIds.get(billKey) where mapped, else the bill's own.
	 */
	public static Set<Long> parseSourceToUserIds(String billKey, Long orgId, List<Long> userIds, Map<String, String> formIds) {
		String formId = formIds.getOrDefault(billKey, billKey);
		Set<Long> allowed = new LinkedHashSet<>();
		for (Long userId : userIds) {
			if (PermissionServiceHelper.hasPermission(userId, orgId == null ? 0L : orgId, null, formId, VIEW)) {
				allowed.add(userId);
			}
		}
		return allowed;
	}
}
