// Stand-in for the host platform's query service (kd.bos): reads stored objects of an entity
// that pass the filters and returns plain rows named by the select list. A select item is a field
// path or "expression as alias"; an expression uses paths, whole numbers, +, *, year() and
// month(). Paths into an entry give one row per entry row. orderBy sorts by the named fields.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.orm.query.QFilter;

/**
 * Answers a query by scanning every object kept in DataStore for the entity and testing each
 * filter in memory, where the platform queries the database with SQL. The select list understands
 * only the small grammar in Expression: paths, whole numbers, +, *, year() and month(). Arithmetic
 * is done on longs, so decimal fields lose their fraction in sums and products, which SQL would
 * keep. An object whose select list reaches into an entry gives one row per entry row.
 */
public class QueryServiceHelper {
	public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters) {
		DynamicObjectCollection rows = new DynamicObjectCollection(plainType(columns(fields)));
		for (Map<String, Object> values : select(entity, fields, filters, null)) {
			plainRow(rows, values);
		}
		return rows;
	}

	public static DynamicObject queryOne(String entity, String fields, QFilter[] filters) {
		DynamicObjectCollection rows = query(entity, fields, filters);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/**
	 * The algoKey argument is ignored here; rows come only from the in-memory select.
	 */
	public static DataSet queryDataSet(String algoKey, String entity, String fields, QFilter[] filters, String orderBy) {
		List<Row> rows = new ArrayList<>();
		for (Map<String, Object> values : select(entity, fields, filters, orderBy)) {
			rows.add(new Row(values));
		}
		return new DataSet(columns(fields), rows);
	}

	private static List<String> columns(String fields) {
		List<String> columns = new ArrayList<>();
		for (String item : fields.split(",")) {
			columns.add(alias(item.trim().split("\\s+")));
		}
		return columns;
	}

	/** The type of query rows: the given columns, and any other field. */
	public static DynamicObjectType plainType(List<String> columns) {
		DynamicObjectType type = new DynamicObjectType("plain", true);
		for (String column : columns) {
			type.addField(column, "id".equals(column) ? "long" : "plain");
		}
		return type;
	}

	public static void plainRow(DynamicObjectCollection rows, Map<String, Object> values) {
		DynamicObject row = rows.addNew();
		values.forEach(row::set);
	}

	/** The stored objects of an entity that pass every filter, sorted by orderBy. */
	public static List<DynamicObject> find(String entity, QFilter[] filters, String orderBy) {
		List<DynamicObject> found = new ArrayList<>();
		for (DynamicObject obj : DataStore.all(entity)) {
			boolean pass = true;
			for (QFilter filter : filters == null ? new QFilter[0] : filters) {
				pass = pass && (filter == null || filter.test(obj));
			}
			if (pass) {
				found.add(obj);
			}
		}
		if (orderBy != null && !orderBy.isBlank()) {
			Comparator<DynamicObject> order = null;
			for (String key : orderBy.split(",")) {
				String[] parts = key.trim().split("\\s+");
				Comparator<DynamicObject> one = Comparator.comparing(o -> first(o, parts[0]),
						Comparator.nullsFirst(Comparator.naturalOrder()));
				one = parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? one.reversed() : one;
				order = order == null ? one : order.thenComparing(one);
			}
			found.sort(order);
		}
		return found;
	}

	@SuppressWarnings("unchecked")
	private static Comparable<Object> first(DynamicObject obj, String path) {
		List<Object> values = DataStore.values(obj, path);
		return values.isEmpty() ? null : (Comparable<Object>) values.get(0);
	}

	private static List<Map<String, Object>> select(String entity, String fields, QFilter[] filters, String orderBy) {
		String[][] items = new String[fields.split(",").length][];
		int i = 0;
		for (String item : fields.split(",")) {
			items[i++] = item.trim().split("\\s+");
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (DynamicObject obj : find(entity, filters, orderBy)) {
			String entry = null;
			for (String[] item : items) {
				String head = item[0].split("\\.")[0];
				if (obj.getDynamicObjectType().getEntryType(head) != null) {
					entry = head;
				}
			}
			List<DynamicObject> entryRows = entry == null ? java.util.Collections.singletonList(null)
					: obj.getDynamicObjectCollection(entry);
			for (DynamicObject entryRow : entryRows) {
				Map<String, Object> row = new LinkedHashMap<>();
				for (String[] item : items) {
					row.put(alias(item), new Expression(item[0], obj, entry, entryRow).sum());
				}
				rows.add(row);
			}
		}
		return rows;
	}

	private static String alias(String[] item) {
		return item[item.length - 1];
	}

	/** Reads one select expression over an object (and one of its entry rows). */
	private static final class Expression {
		private final String text;
		private final DynamicObject obj;
		private final String entry;
		private final DynamicObject entryRow;
		private int pos;

		Expression(String text, DynamicObject obj, String entry, DynamicObject entryRow) {
			this.text = text;
			this.obj = obj;
			this.entry = entry;
			this.entryRow = entryRow;
		}

		Object sum() {
			Object value = product();
			while (pos < text.length() && text.charAt(pos) == '+') {
				pos++;
				value = arithmetic(value, product(), true);
			}
			return value;
		}

		private Object product() {
			Object value = factor();
			while (pos < text.length() && text.charAt(pos) == '*') {
				pos++;
				value = arithmetic(value, factor(), false);
			}
			return value;
		}

		private Object factor() {
			int start = pos;
			while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "._".indexOf(text.charAt(pos)) >= 0)) {
				pos++;
			}
			String word = text.substring(start, pos);
			if (pos < text.length() && text.charAt(pos) == '(') {
				pos++;
				Object arg = sum();
				pos++;
				if (!(arg instanceof Date)) {
					return null;
				}
				Calendar calendar = Calendar.getInstance();
				calendar.setTime((Date) arg);
				return (long) ("year".equalsIgnoreCase(word) ? calendar.get(Calendar.YEAR) : calendar.get(Calendar.MONTH) + 1);
			}
			if (word.matches("\\d+")) {
				return Long.valueOf(word);
			}
			List<Object> values = entry != null && word.startsWith(entry + ".")
					? DataStore.values(entryRow, word.substring(entry.length() + 1))
					: DataStore.values(obj, word);
			return values.isEmpty() ? null : values.get(0);
		}

		private static Object arithmetic(Object a, Object b, boolean add) {
			if (a == null || b == null) {
				return null;
			}
			long x = ((Number) a).longValue();
			long y = ((Number) b).longValue();
			return add ? x + y : x * y;
		}
	}
}
