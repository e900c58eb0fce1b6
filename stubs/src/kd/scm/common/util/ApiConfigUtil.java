// Replacement for the product's common library (kd.scm.common): the ERP this system is joined
// to, the first default joint channel other than "self" (null when there is none).
package kd.scm.common.util;

import kd.scm.common.systemjoint.SystemJointChannelHelper;

public class ApiConfigUtil {
	public static String getConnectErp() {
		for (String channel : SystemJointChannelHelper.getDefaultJointChannelData().getString("channels").split("\\s*,\\s*")) {
			if (!channel.isEmpty() && !"self".equals(channel)) {
				return channel;
			}
		}
		return null;
	}
}
