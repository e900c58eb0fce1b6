// Stand-in for the host platform's permission service (kd.bos): answers from the grants it was
// given; none by default. A grant for org 0 holds in every org.
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PermissionServiceHelper {
	private static final List<Object[]> GRANTS = new ArrayList<>();

	public static synchronized void grant(long userId, long orgId, String appId, String entity, String permItem) {
		GRANTS.add(new Object[] { userId, orgId, appId, entity, permItem });
	}

	public static synchronized void clear() {
		GRANTS.clear();
	}

	public static boolean checkPermission(long userId, String appId, String entity, String permItem) {
		return hasPermission(userId, 0L, appId, entity, permItem);
	}

	/** Whether the user holds the item on the entity in the org; a null app means any app. */
	public static synchronized boolean hasPermission(long userId, long orgId, String appId, String entity, String permItem) {
		for (Object[] g : GRANTS) {
			if ((long) g[0] == userId && ((long) g[1] == 0L || orgId == 0L || (long) g[1] == orgId)
					&& (appId == null || appId.equals(g[2])) && Objects.equals(entity, g[3]) && Objects.equals(permItem, g[4])) {
				return true;
			}
		}
		return false;
	}
}
