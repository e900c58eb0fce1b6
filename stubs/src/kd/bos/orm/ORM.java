// Stand-in for the host platform's ORM (kd.bos): turns a data set into plain rows.
package kd.bos.orm;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.QueryServiceHelper;

public class ORM {
	public static ORM create() {
		return new ORM();
	}

	public DynamicObjectCollection toPlainDynamicObjectCollection(DataSet dataSet) {
		DynamicObjectCollection rows = new DynamicObjectCollection(QueryServiceHelper.plainType(dataSet.getColumnNames()));
		for (Row row : dataSet) {
			QueryServiceHelper.plainRow(rows, row.toMap());
		}
		return rows;
	}
}
