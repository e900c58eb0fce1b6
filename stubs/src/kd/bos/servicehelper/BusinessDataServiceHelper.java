// Stand-in for the host platform's business-data service (kd.bos): loads from the store.
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.EntityMetadataCache;

public class BusinessDataServiceHelper {
	public static DynamicObject loadSingleFromCache(Object pk, String entity) {
		return DataStore.find(entity, pk);
	}

	/** The stored objects among the ids, keyed by id (a Long). */
	public static Map<Object, DynamicObject> loadFromCache(Object[] pks, String entity) {
		Map<Object, DynamicObject> objs = new LinkedHashMap<>();
		for (Object pk : pks) {
			DynamicObject obj = DataStore.find(entity, pk);
			if (obj != null) {
				objs.put(obj.getPkValue(), obj);
			}
		}
		return objs;
	}

	public static DynamicObject newDynamicObject(String entity) {
		return new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
	}

	/** References are read from the store when first asked for, so nothing is loaded here. */
	public static void loadRefence(Object[] objs, IDataEntityType type) {
	}
}
