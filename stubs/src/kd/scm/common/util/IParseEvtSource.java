// Replacement for the product's common library (kd.scm.common): turns the source of a message
// (bills, by ids joined with commas) into the users who should receive it. A field path begins
// with the bill's entity, then fields, e.g. "scp_saloutstock.bizperson".
package kd.scm.common.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DataStore;

public interface IParseEvtSource {
	/** The entity of the org a bill belongs to. */
	String setOrgDataName();

	/** The entity of the bill's people that messages go to. */
	String setBasedataName();

	/** Bill id to the users who receive the message for that bill. */
	Map<String, Set<Long>> batchParseSourceToOthers(String billKey, String source, String fieldName, String bosOrg);

	Set<Long> parseSourceToOthers(String billKey, String source);

	/**
	 * billKey + "." + the first field of the bill's type that holds an object of setBasedataName()
	 * (for "bos_user") or of setOrgDataName() (for "bos_org"); null when none.
	 */
	default String parseFieldNameByBillKey(String source, String billKey, String dataName) {
		String entity = "bos_org".equals(dataName) ? setOrgDataName() : setBasedataName();
		DynamicObjectType type = EntityMetadataCache.getDataEntityType(billKey);
		for (String field : type.getPropertyNames()) {
			if (entity.equals(type.getKind(field))) {
				return billKey + "." + field;
			}
		}
		return null;
	}

	/** Loads each source bill (pathParts[0]) and follows the rest of the path to users' ids. */
	default Map<String, Set<Long>> parseUserIdsByPerson(String source, String[] pathParts) {
		Map<String, Set<Long>> ids = new HashMap<>();
		String path = String.join(".", Arrays.copyOfRange(pathParts, 1, pathParts.length));
		for (String billId : source.split(",")) {
			DynamicObject bill = BusinessDataServiceHelper.loadSingleFromCache(billId.trim(), pathParts[0]);
			if (bill != null) {
				Set<Long> users = new LinkedHashSet<>();
				for (Object user : DataStore.values(bill, path)) {
					if (DataStore.toLong(user) != 0L) {
						users.add(DataStore.toLong(user));
					}
				}
				ids.put(billId.trim(), users);
			}
		}
		return ids;
	}

	/** The id of the org that bosOrg ("entity.field...") reaches from the bill; 0 when none. */
	default Long getOrgId(String source, String bosOrg, String billId) {
		if (bosOrg == null) {
			return 0L;
		}
		String[] parts = bosOrg.split("\\.", 2);
		DynamicObject bill = BusinessDataServiceHelper.loadSingleFromCache(billId, parts[0]);
		return bill == null || parts.length < 2 ? 0L : bill.getLong(parts[1]);
	}

	/** All users of batchParseSourceToOthers together. */
	default Set<Long> getResultByMap(String billKey, String source, String fieldName, String bosOrg) {
		Set<Long> users = new HashSet<>();
		batchParseSourceToOthers(billKey, source, fieldName, bosOrg).values().forEach(users::addAll);
		return users;
	}
}
