// Stand-in for the host platform's data-set row (kd.bos): named column values.
package kd.bos.algo;

import java.util.Map;

public class Row {
	private final Map<String, Object> values;

	public Row(Map<String, Object> values) {
		this.values = values;
	}

	public Object get(String column) {
		return values.get(column);
	}

	public Long getLong(String column) {
		Object v = values.get(column);
		return v == null ? null : Long.valueOf(((Number) v).longValue());
	}

	public Map<String, Object> toMap() {
		return values;
	}
}
