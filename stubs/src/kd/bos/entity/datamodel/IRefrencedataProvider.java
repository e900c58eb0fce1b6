// Stand-in for the host platform's reference loader callback (kd.bos).
package kd.bos.entity.datamodel;

import kd.bos.dataentity.metadata.IDataEntityType;

public interface IRefrencedataProvider {
	void fillReferenceData(Object[] dataEntitys, IDataEntityType type);
}
