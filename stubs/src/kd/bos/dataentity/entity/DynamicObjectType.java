// Stand-in for the host platform's object type (kd.bos): a name, its fields and its entries,
// read from the schema resource; a "dynamic" type (query rows) takes any field.
package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityType;

public class DynamicObjectType implements IDataEntityType {
	/** Field kinds that are values ("plain": a query column); any other names a referenced entity. */
	public static final Set<String> VALUE_KINDS = Set.of("text", "long", "int", "decimal", "date", "bool", "plain");

	private final String name;
	private final boolean dynamic;
	private final Map<String, String> kinds = new LinkedHashMap<>();
	private final Map<String, DynamicObjectType> entries = new LinkedHashMap<>();

	public DynamicObjectType(String name, boolean dynamic) {
		this.name = name;
		this.dynamic = dynamic;
		if (!dynamic) {
			kinds.put("id", "long");
		}
	}

	public void addField(String field, String kind) {
		kinds.put(field, kind);
	}

	public void addEntry(String field, DynamicObjectType rowType) {
		kinds.put(field, "entry");
		entries.put(field, rowType);
	}

	@Override
	public String getName() {
		return name;
	}

	public boolean isDynamic() {
		return dynamic;
	}

	public boolean hasProperty(String field) {
		return kinds.containsKey(field);
	}

	/** The field's kind: a value kind, "entry", the referenced entity's name, or null. */
	public String getKind(String field) {
		return kinds.get(field);
	}

	public boolean isReference(String field) {
		String kind = kinds.get(field);
		return kind != null && !"entry".equals(kind) && !VALUE_KINDS.contains(kind);
	}

	public DynamicObjectType getEntryType(String field) {
		return entries.get(field);
	}

	public List<String> getPropertyNames() {
		return new ArrayList<>(kinds.keySet());
	}

	public Map<String, DynamicObjectType> getEntryTypes() {
		return entries;
	}
}
