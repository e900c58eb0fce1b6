// Stand-in for the host platform's form data model (kd.bos).
package kd.bos.entity.datamodel;

public interface IDataModel {
	Object getValue(String key);

	Object getValue(String key, int row);

	void setValue(String key, Object value, int row);
}
