// Stand-in for the host platform's query filter (kd.bos): a condition on a field path, with
// and/or conditions added to it in order, evaluated on stored objects like SQL (null matches
// nothing). A path through an entry matches when any row matches.
package kd.bos.orm.query;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.DataStore;

/**
 * Evaluates the condition in memory on objects read from DataStore, where the platform turns a
 * filter into SQL that the database runs. And/or conditions are applied strictly in the order they
 * were added, each one against the result so far. So a.and(b).or(c) is tested as (a and b) or c.
 * Operators are matched after trimming and lowering their case, so " IN " and "in" are the same.
 */
public class QFilter implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final String NOT_NULL = "is not null";

	private final String property;
	private final String cp;
	private final Object value;
	private final List<Object[]> nests = new ArrayList<>();

	public QFilter(String property, String cp, Object value) {
		this.property = property;
		this.cp = cp.trim().toLowerCase();
		this.value = value;
	}

	public static QFilter isNotNull(String property) {
		return new QFilter(property, NOT_NULL, null);
	}

	public QFilter and(QFilter filter) {
		nests.add(new Object[] { "AND", filter });
		return this;
	}

	public QFilter or(QFilter filter) {
		nests.add(new Object[] { "OR", filter });
		return this;
	}

	public QFilter[] toArray() {
		return new QFilter[] { this };
	}

	/** True when the object meets this condition and the ones added to it, left to right. */
	public boolean test(DynamicObject obj) {
		boolean result = matches(obj);
		for (Object[] nest : nests) {
			boolean next = ((QFilter) nest[1]).test(obj);
			result = "AND".equals(nest[0]) ? result && next : result || next;
		}
		return result;
	}

	private boolean matches(DynamicObject obj) {
		for (Object actual : DataStore.values(obj, property)) {
			if (actual != null && (NOT_NULL.equals(cp) || holds(actual))) {
				return true;
			}
		}
		return false;
	}

	private boolean holds(Object actual) {
		if ("in".equals(cp)) {
			for (Object one : items()) {
				Integer c = compare(actual, one);
				if (c != null && c == 0) {
					return true;
				}
			}
			return false;
		}
		Integer c = compare(actual, value);
		if (c == null) {
			return false;
		}
		switch (cp) {
		case "=":
			return c == 0;
		case "!=":
		case "<>":
			return c != 0;
		case ">":
			return c > 0;
		case ">=":
			return c >= 0;
		case "<":
			return c < 0;
		case "<=":
			return c <= 0;
		default:
			throw new IllegalArgumentException("unknown operator " + cp);
		}
	}

	private Collection<?> items() {
		if (value instanceof Collection) {
			return (Collection<?>) value;
		}
		return value instanceof Object[] ? Arrays.asList((Object[]) value) : Arrays.asList(value);
	}

	/** Numbers by value, dates by time (text as yyyy-MM-dd), objects by id, the rest as text. */
	static Integer compare(Object a, Object b) {
		if (b == null) {
			return null;
		}
		if (a instanceof DynamicObject || b instanceof DynamicObject) {
			a = DataStore.toLong(a);
			b = DataStore.toLong(b);
		}
		if (a instanceof Date || b instanceof Date) {
			Long x = time(a);
			Long y = time(b);
			return x == null || y == null ? null : x.compareTo(y);
		}
		BigDecimal x = number(a);
		BigDecimal y = number(b);
		if (x != null && y != null) {
			return x.compareTo(y);
		}
		return String.valueOf(a).compareTo(String.valueOf(b));
	}

	private static Long time(Object v) {
		if (v instanceof Date) {
			return ((Date) v).getTime();
		}
		String text = v.toString();
		try {
			return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text).getTime();
		} catch (ParseException e) {
			return null;
		}
	}

	private static BigDecimal number(Object v) {
		if (v instanceof Boolean) {
			return (Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO;
		}
		if (v instanceof Number || v instanceof String && v.toString().matches("-?\\d+(\\.\\d+)?")) {
			return new BigDecimal(v.toString());
		}
		return null;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(property).append(' ').append(cp);
		if (!NOT_NULL.equals(cp)) {
			sb.append(' ').append("in".equals(cp)
					? items().stream().map(QFilter::text).collect(Collectors.joining(", ", "(", ")"))
					: text(value));
		}
		for (Object[] nest : nests) {
			sb.append(' ').append(nest[0]).append(" (").append(nest[1]).append(')');
		}
		return sb.toString();
	}

	private static String text(Object v) {
		if (v instanceof Date) {
			return "'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) v) + "'";
		}
		return v instanceof String ? "'" + v + "'" : String.valueOf(v);
	}
}
