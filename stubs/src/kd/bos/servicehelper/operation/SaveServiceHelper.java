// Stand-in for the host platform's save service (kd.bos): new ids where missing, then stored.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.DataStore;

public class SaveServiceHelper {
	public static Object[] save(DynamicObject[] objs) {
		for (DynamicObject obj : objs) {
			DataStore.put(obj);
		}
		return objs;
	}
}
