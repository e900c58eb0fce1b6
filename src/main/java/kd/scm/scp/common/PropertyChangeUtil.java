/*
 * Non-instantiable holder of a static check that takes a data model, a property name and an entry
 * key.
 */
package kd.scm.scp.common;

import kd.bos.entity.datamodel.IDataModel;

public class PropertyChangeUtil {
	
	private PropertyChangeUtil(){}
	
	public static void checkSchemeChange(IDataModel model, String propertyName, String entryKey) {
	}
}
