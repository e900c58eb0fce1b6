// Stand-in for the host platform's bill/base-data type (kd.bos).
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObjectType;

public class MainEntityType extends DynamicObjectType {
	public MainEntityType(String name, boolean dynamic) {
		super(name, dynamic);
	}
}
