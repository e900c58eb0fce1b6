// Stand-in for the host platform's database (kd.bos): saved objects by entity and id, in memory,
// and the reading of field paths that queries and filters use.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public final class DataStore {
	private static final Map<String, Map<Long, DynamicObject>> TABLES = new LinkedHashMap<>();
	private static long nextId = 1_000_000L;

	private DataStore() {
	}

	public static synchronized void clear() {
		TABLES.clear();
	}

	/** Gives ids to the object and its entry rows where they have none, then keeps a copy. */
	public static synchronized void put(DynamicObject obj) {
		giveIds(obj);
		table(obj.getDataEntityType().getName()).put(toLong(obj.getPkValue()), obj.copy());
	}

	private static void giveIds(DynamicObject obj) {
		if (toLong(obj.getPkValue()) == 0L) {
			obj.set("id", nextId++);
		}
		for (String entry : obj.getDynamicObjectType().getEntryTypes().keySet()) {
			for (DynamicObject row : obj.getDynamicObjectCollection(entry)) {
				giveIds(row);
			}
		}
	}

	public static synchronized DynamicObject find(String entity, Object id) {
		DynamicObject obj = table(entity).get(toLong(id));
		return obj == null ? null : obj.copy();
	}

	public static synchronized List<DynamicObject> all(String entity) {
		List<DynamicObject> objs = new ArrayList<>();
		for (DynamicObject obj : table(entity).values()) {
			objs.add(obj.copy());
		}
		return objs;
	}

	public static synchronized boolean remove(String entity, Object id) {
		return table(entity).remove(toLong(id)) != null;
	}

	private static Map<Long, DynamicObject> table(String entity) {
		return TABLES.computeIfAbsent(entity, key -> new LinkedHashMap<>());
	}

	public static long toLong(Object id) {
		if (id instanceof DynamicObject) {
			id = ((DynamicObject) id).getPkValue();
		}
		return id == null || id.toString().isEmpty() ? 0L : Long.parseLong(id.toString());
	}

	/**
	 * The values a field path reaches from an object: references are followed, every row of an
	 * entry is visited, a reference at the end gives its id. A field the type lacks gives null.
	 */
	public static List<Object> values(DynamicObject obj, String path) {
		List<Object> out = new ArrayList<>();
		collect(obj, path.split("\\."), 0, out);
		return out;
	}

	private static void collect(Object cur, String[] parts, int i, List<Object> out) {
		if (cur instanceof DynamicObjectCollection) {
			for (DynamicObject row : (DynamicObjectCollection) cur) {
				collect(row, parts, i, out);
			}
		} else if (i == parts.length || !(cur instanceof DynamicObject)) {
			out.add(i < parts.length ? null : cur instanceof DynamicObject ? ((DynamicObject) cur).getPkValue() : cur);
		} else {
			DynamicObject obj = (DynamicObject) cur;
			if (obj.getDynamicObjectType().isDynamic()) {
				out.add(obj.get(String.join(".", Arrays.copyOfRange(parts, i, parts.length))));
			} else if (obj.getDynamicObjectType().hasProperty(parts[i])) {
				collect(obj.get(parts[i]), parts, i + 1, out);
			} else {
				out.add(null);
			}
		}
	}
}
