// Replacement for the product's common library (kd.scm.common): attachments (bos_attachment),
// owned by a bill through FBillType (its entity), FInterID (its id) and FAttachmentPanel.
package kd.scm.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;

public class AttachmentUtil {
	private static final String ENTITY = "bos_attachment";

	private static QFilter owned(String entity, Collection<?> ownerIds, String panel) {
		List<String> ids = new ArrayList<>();
		ownerIds.forEach(id -> ids.add(String.valueOf(id)));
		return new QFilter("FBillType", "=", entity).and(new QFilter("FInterID", "in", ids))
				.and(new QFilter("FAttachmentPanel", "=", panel));
	}

	public static DynamicObjectCollection getAttachements(String entity, Collection<String> ownerIds, String panel, String fields) {
		return QueryServiceHelper.query(ENTITY, fields, owned(entity, ownerIds, panel).toArray());
	}

	public static void deleteAttachements(String entity, List<?> ownerIds, String panel) {
		List<Object> ids = new ArrayList<>();
		for (DynamicObject row : QueryServiceHelper.query(ENTITY, "id", owned(entity, ownerIds, panel).toArray())) {
			ids.add(row.getPkValue());
		}
		DeleteServiceHelper.delete(EntityMetadataCache.getDataEntityType(ENTITY), ids.toArray());
	}

	/** A new attachment with the given one's data, owned by the owner bill. */
	public static DynamicObject createAttachmentData(DynamicObject owner, DynamicObject attachment) {
		DynamicObject copy = BusinessDataServiceHelper.newDynamicObject(ENTITY);
		for (String field : copy.getDynamicObjectType().getPropertyNames()) {
			if (!"id".equals(field) && attachment.getDynamicObjectType().hasProperty(field)) {
				copy.set(field, attachment.get(field));
			}
		}
		copy.set("FBillType", owner.getDataEntityType().getName());
		copy.set("FInterID", owner.getPkValue().toString());
		return copy;
	}
}
