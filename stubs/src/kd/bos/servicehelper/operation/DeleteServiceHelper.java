// Stand-in for the host platform's delete service (kd.bos).
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.servicehelper.DataStore;

public class DeleteServiceHelper {
	public static int delete(IDataEntityType type, Object[] pks) {
		int count = 0;
		for (Object pk : pks) {
			count += DataStore.remove(type.getName(), pk) ? 1 : 0;
		}
		return count;
	}
}
