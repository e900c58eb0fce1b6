// Stand-in for the host platform's grouping (kd.bos): one row per distinct key, in the order the
// keys first appear, with count() in column "count" and sum(f) in column f.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupbyDataSet {
	private final String[] fields;
	private final List<Row> rows;
	private final List<String> aggregates = new ArrayList<>();

	GroupbyDataSet(String[] fields, List<Row> rows) {
		this.fields = fields;
		this.rows = rows;
	}

	public GroupbyDataSet count() {
		aggregates.add("count");
		return this;
	}

	public GroupbyDataSet sum(String field) {
		aggregates.add(field);
		return this;
	}

	public DataSet finish() {
		Map<List<Object>, Map<String, Object>> groups = new LinkedHashMap<>();
		for (Row row : rows) {
			List<Object> key = new ArrayList<>();
			for (String field : fields) {
				key.add(row.get(field));
			}
			Map<String, Object> group = groups.computeIfAbsent(key, k -> {
				Map<String, Object> g = new LinkedHashMap<>();
				for (int i = 0; i < fields.length; i++) {
					g.put(fields[i], k.get(i));
				}
				return g;
			});
			for (String agg : aggregates) {
				if ("count".equals(agg)) {
					group.merge(agg, 1L, (a, b) -> (Long) a + 1L);
				} else {
					Object v = row.get(agg);
					BigDecimal add = v == null ? BigDecimal.ZERO : new BigDecimal(v.toString());
					group.merge(agg, add, (a, b) -> ((BigDecimal) a).add(add));
				}
			}
		}
		List<String> columns = new ArrayList<>(Arrays.asList(fields));
		columns.addAll(aggregates);
		List<Row> out = new ArrayList<>();
		groups.values().forEach(g -> out.add(new Row(g)));
		return new DataSet(columns, out);
	}
}
