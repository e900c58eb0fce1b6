// Replacement for the product's common library (kd.scm.common): field lists and field maps.
package kd.scm.common.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;

public class DynamicObjectUtil {
	/** The entity's head fields joined by commas (the flag is kept for callers; unused). */
	public static String getSelectfields(String entity, boolean flag) {
		return String.join(",", fields(EntityMetadataCache.getDataEntityType(entity), ""));
	}

	/** The given fields followed by the entry's fields as "entry.field". */
	public static String getEntrySelectfields(String fields, String entity, String entry, boolean flag) {
		List<String> all = fields(EntityMetadataCache.getDataEntityType(entity).getEntryType(entry), entry + ".");
		return fields.isEmpty() ? String.join(",", all) : fields + "," + String.join(",", all);
	}

	private static List<String> fields(DynamicObjectType type, String prefix) {
		List<String> fields = new ArrayList<>();
		for (String field : type.getPropertyNames()) {
			if (type.getEntryType(field) == null) {
				fields.add(prefix + field);
			}
		}
		return fields;
	}

	public static List<String> getDynamicAllProperties(DynamicObject obj) {
		return obj.getDynamicObjectType().getPropertyNames();
	}

	/** Field to value of a row, as a query gives it: references as ids, entries left out. */
	public static Map<String, Object> object2MapByQuery(DynamicObject row) {
		Map<String, Object> map = new LinkedHashMap<>();
		DynamicObjectType type = row.getDynamicObjectType();
		for (String field : type.getPropertyNames()) {
			if (type.getEntryType(field) == null) {
				Object value = row.get(field);
				map.put(field, value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
			}
		}
		return map;
	}
}
