// Stand-in for the host platform's data set (kd.bos): rows in memory, read once by
// hasNext/next or iterated, grouped by groupBy.
package kd.bos.algo;

import java.util.Iterator;
import java.util.List;

public class DataSet implements Iterable<Row>, AutoCloseable {
	private final List<String> columns;
	private final List<Row> rows;
	private int next;

	public DataSet(List<String> columns, List<Row> rows) {
		this.columns = columns;
		this.rows = rows;
	}

	public List<String> getColumnNames() {
		return columns;
	}

	public boolean hasNext() {
		return next < rows.size();
	}

	public Row next() {
		return rows.get(next++);
	}

	@Override
	public Iterator<Row> iterator() {
		return rows.iterator();
	}

	public GroupbyDataSet groupBy(String[] fields) {
		return new GroupbyDataSet(fields, rows);
	}

	@Override
	public void close() {
		next = rows.size();
	}
}
