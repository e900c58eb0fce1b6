// Stand-in for the host platform's data object (kd.bos): field values typed by the entity's
// schema. A reference holds the referenced id and is read as the stored object; "a.b" follows
// references when no field has that literal name; "ref_id" reads and writes a reference's id.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.servicehelper.DataStore;

public class DynamicObject {
	private final DynamicObjectType type;
	private final Map<String, Object> values = new HashMap<>();

	public DynamicObject(DynamicObjectType type) {
		this.type = type;
	}

	public DynamicObjectType getDynamicObjectType() {
		return type;
	}

	public DynamicObjectType getDataEntityType() {
		return type;
	}

	public Object getPkValue() {
		Object id = values.get("id");
		return id == null ? Long.valueOf(0L) : id;
	}

	public Object get(String name) {
		if (!type.hasProperty(name)) {
			String base = name.endsWith("_id") ? name.substring(0, name.length() - 3) : null;
			if (base != null && type.isReference(base)) {
				return getLong(base);
			}
			int dot = name.indexOf('.');
			if (dot > 0 && !type.isDynamic()) {
				Object head = get(name.substring(0, dot));
				return head instanceof DynamicObject ? ((DynamicObject) head).get(name.substring(dot + 1)) : null;
			}
			if (!type.isDynamic()) {
				throw new IllegalArgumentException(type.getName() + " has no field " + name);
			}
			return values.get(name);
		}
		String kind = type.getKind(name);
		Object value = values.get(name);
		if ("entry".equals(kind)) {
			if (value == null) {
				value = new DynamicObjectCollection(type.getEntryType(name));
				values.put(name, value);
			}
			return value;
		}
		if (value == null) {
			return defaultValue(kind);
		}
		if (type.isReference(name) && !(value instanceof DynamicObject)) {
			DynamicObject ref = DataStore.find(kind, value);
			if (ref == null) {
				ref = new DynamicObject(EntityMetadataCache.getDataEntityType(kind));
				ref.set("id", value);
			}
			values.put(name, ref);
			return ref;
		}
		return value;
	}

	private static Object defaultValue(String kind) {
		switch (kind) {
		case "text":
			return "";
		case "long":
			return 0L;
		case "int":
			return 0;
		case "decimal":
			return BigDecimal.ZERO;
		case "bool":
			return Boolean.FALSE;
		default:
			return null;
		}
	}

	public void set(String name, Object value) {
		if (!type.hasProperty(name)) {
			String base = name.endsWith("_id") ? name.substring(0, name.length() - 3) : null;
			if (base != null && type.isReference(base)) {
				set(base, value);
				return;
			}
			if (!type.isDynamic()) {
				throw new IllegalArgumentException(type.getName() + " has no field " + name);
			}
		} else if (type.isReference(name) || "id".equals(name)) {
			value = toId(value);
		}
		values.put(name, value);
	}

	/** A reference or key is kept as a Long id, or as the object given; 0 means none. */
	private static Object toId(Object value) {
		if (value instanceof DynamicObject) {
			return value;
		}
		if (value == null || value.toString().isEmpty()) {
			return null;
		}
		long id = Long.parseLong(value.toString());
		return id == 0L && value instanceof Number ? null : Long.valueOf(id);
	}

	public String getString(String name) {
		Object value = get(name);
		if (value instanceof DynamicObject) {
			return ((DynamicObject) value).getPkValue().toString();
		}
		return value == null ? null : value.toString();
	}

	public long getLong(String name) {
		Object value = get(name);
		if (value instanceof DynamicObject) {
			value = ((DynamicObject) value).getPkValue();
		}
		if (value == null || "".equals(value)) {
			return 0L;
		}
		return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
	}

	public int getInt(String name) {
		return (int) getLong(name);
	}

	public boolean getBoolean(String name) {
		Object value = get(name);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		return value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
	}

	public BigDecimal getBigDecimal(String name) {
		Object value = get(name);
		if (value == null || value instanceof BigDecimal) {
			return (BigDecimal) value;
		}
		return new BigDecimal(value.toString());
	}

	public Date getDate(String name) {
		return (Date) get(name);
	}

	public DynamicObject getDynamicObject(String name) {
		return (DynamicObject) get(name);
	}

	public DynamicObjectCollection getDynamicObjectCollection(String name) {
		return (DynamicObjectCollection) get(name);
	}

	/** A deep copy as the store keeps it: entry rows copied, references reduced to their ids. */
	public DynamicObject copy() {
		DynamicObject copy = new DynamicObject(type);
		for (Map.Entry<String, Object> field : values.entrySet()) {
			Object value = field.getValue();
			if (value instanceof DynamicObjectCollection) {
				DynamicObjectCollection rows = new DynamicObjectCollection(type.getEntryType(field.getKey()));
				for (DynamicObject row : (DynamicObjectCollection) value) {
					rows.add(row.copy());
				}
				value = rows;
			} else if (value instanceof DynamicObject) {
				value = ((DynamicObject) value).getPkValue();
			}
			copy.values.put(field.getKey(), value);
		}
		return copy;
	}

	@Override
	public String toString() {
		return type.getName() + values;
	}
}
