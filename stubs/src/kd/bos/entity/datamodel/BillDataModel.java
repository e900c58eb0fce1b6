// Stand-in for the host platform's bill data model (kd.bos): reads and writes one bill; a key
// with a row is looked up in the entry whose rows hold that field, else on the bill itself.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectType;

public class BillDataModel implements IDataModel {
	private final DynamicObject bill;

	public BillDataModel(DynamicObject bill) {
		this.bill = bill;
	}

	@Override
	public Object getValue(String key) {
		return bill.get(key);
	}

	@Override
	public Object getValue(String key, int row) {
		return holder(key, row).get(key);
	}

	@Override
	public void setValue(String key, Object value, int row) {
		holder(key, row).set(key, value);
	}

	private DynamicObject holder(String key, int row) {
		for (java.util.Map.Entry<String, DynamicObjectType> entry : bill.getDynamicObjectType().getEntryTypes().entrySet()) {
			if (entry.getValue().hasProperty(key)) {
				return bill.getDynamicObjectCollection(entry.getKey()).get(row);
			}
		}
		return bill;
	}
}
