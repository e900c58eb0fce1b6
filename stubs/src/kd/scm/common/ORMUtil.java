// Replacement for the product's common library (kd.scm.common): queries from a filter map and
// new objects by entity or "entity.entry" name.
package kd.scm.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ORMUtil {
	/** filterMap: field to (operator to value); one filter each, all of them and-ed. */
	public static DataSet queryDataSet(String entity, String fields, Map<String, Map<String, Object>> filterMap, String orderBy) {
		List<QFilter> filters = new ArrayList<>();
		for (Map.Entry<String, Map<String, Object>> field : filterMap.entrySet()) {
			for (Map.Entry<String, Object> condition : field.getValue().entrySet()) {
				filters.add(new QFilter(field.getKey(), condition.getKey(), condition.getValue()));
			}
		}
		return QueryServiceHelper.queryDataSet(ORMUtil.class.getName(), entity, fields, filters.toArray(new QFilter[0]), orderBy);
	}

	public static DynamicObject newDynamicObject(String name) {
		String[] parts = name.split("\\.");
		MainEntityType type = EntityMetadataCache.getDataEntityType(parts[0]);
		return new DynamicObject(parts.length > 1 ? type.getEntryType(parts[1]) : type);
	}
}
