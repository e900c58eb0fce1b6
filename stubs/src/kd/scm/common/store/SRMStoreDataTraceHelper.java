// Replacement for the product's common library (kd.scm.common): saves bills.
package kd.scm.common.store;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class SRMStoreDataTraceHelper {
	public static void saveStoreData(DynamicObject[] objs) {
		SaveServiceHelper.save(objs);
	}
}
