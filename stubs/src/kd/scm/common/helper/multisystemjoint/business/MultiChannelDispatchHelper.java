// Replacement for the product's common library (kd.scm.common): reads the joint-channel settings.
package kd.scm.common.helper.multisystemjoint.business;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;

public class MultiChannelDispatchHelper {
	/** Whether the channel ("self", "eas", "xkcloud") is among the settings' default channels. */
	public static boolean hasDefaultJointChannel(DynamicObject data, String channel) {
		return data != null && Arrays.asList(data.getString("channels").split("\\s*,\\s*")).contains(channel);
	}
}
