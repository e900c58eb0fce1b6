// Stand-in for the host platform's row collection (kd.bos): the rows of an entry, or query rows.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
	private static final long serialVersionUID = 1L;
	private final transient DynamicObjectType rowType;

	public DynamicObjectCollection(DynamicObjectType rowType) {
		this.rowType = rowType;
	}

	public DynamicObjectType getDynamicObjectType() {
		return rowType;
	}

	/** Adds and returns a new empty row. */
	public DynamicObject addNew() {
		DynamicObject row = new DynamicObject(rowType);
		add(row);
		return row;
	}
}
