// Replacement for the product's extension SDK (kd.sdk): the extension point customers' plug-ins
// implement to copy their own fields when a change bill is written back onto an order.
package kd.sdk.scm.scp.extpoint;

import kd.bos.dataentity.entity.DynamicObject;

public interface IScpOrderChangeSupport {
	void setOrderHeadFields(DynamicObject order, DynamicObject change);

	void putOrderEntryFields(DynamicObject orderEntry, DynamicObject change);
}
