// Replacement for the product's common library (kd.scm.common): the joint-channel settings, the
// systems this one is joined to by default. They are data: the stored scm_jointchannel object,
// or, when none is stored, the schema resource's "settings.jointchannel".
package kd.scm.common.systemjoint;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

public class SystemJointChannelHelper {
	public static DynamicObject getDefaultJointChannelData() {
		DynamicObject stored = QueryServiceHelper.queryOne("scm_jointchannel", "channels", null);
		if (stored != null) {
			return stored;
		}
		DynamicObject data = BusinessDataServiceHelper.newDynamicObject("scm_jointchannel");
		data.set("channels", EntityMetadataCache.getSchema().getJSONObject("settings").getString("jointchannel"));
		return data;
	}
}
