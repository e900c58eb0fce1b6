// Stand-in for the host platform's push (kd.bos): builds a bill of the target entity from the
// selected source bill, copying the fields the two share, and the selected rows of the entry
// row by row; the new bill is kept on a new page until it is opened.
package kd.bos.servicehelper.botp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.botp.ConvertRuleElement;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.servicehelper.DataStore;

/**
 * Copies only the fields whose names the source and target share, and does not apply the field
 * mappings that a conversion rule holds on the platform. The rule is only checked to exist and be
 * enabled. The pushed bills stay in a static in-memory map, keyed by a random page id, until a
 * page asks for them.
 */
public class ConvertServiceHelper {
	private static final Map<String, List<DynamicObject>> PAGES = new HashMap<>();

	public static ConvertOperationResult push(PushArgs args) {
		ConvertOperationResult result = new ConvertOperationResult();
		boolean ruleFound = false;
		for (ConvertRuleElement rule : ConvertMetaServiceHelper.loadRules(args.getSourceEntityNumber(), args.getTargetEntityNumber())) {
			ruleFound |= rule.getId().equals(args.getRuleId()) && rule.isEnabled();
		}
		Map<Object, Set<Long>> rowsByBill = new HashMap<>();
		String entryKey = null;
		for (ListSelectedRow row : args.getSelectedRows()) {
			rowsByBill.computeIfAbsent(row.getPrimaryKeyValue(), k -> new HashSet<>()).add(DataStore.toLong(row.getEntryPrimaryKeyValue()));
			entryKey = row.getEntryEntityKey();
		}
		List<DynamicObject> targets = new ArrayList<>();
		for (Map.Entry<Object, Set<Long>> bill : rowsByBill.entrySet()) {
			DynamicObject source = DataStore.find(args.getSourceEntityNumber(), bill.getKey());
			if (source == null) {
				result.getBillReports().add("source bill " + bill.getKey() + " of " + args.getSourceEntityNumber() + " is not found");
				continue;
			}
			DynamicObject target = new DynamicObject(EntityMetadataCache.getDataEntityType(args.getTargetEntityNumber()));
			copyShared(source, target);
			DynamicObjectCollection targetRows = target.getDynamicObjectCollection(entryKey);
			for (DynamicObject sourceRow : source.getDynamicObjectCollection(entryKey)) {
				if (bill.getValue().contains(DataStore.toLong(sourceRow.getPkValue()))) {
					copyShared(sourceRow, targetRows.addNew());
				}
			}
			targets.add(target);
		}
		result.setSuccess(ruleFound && result.getBillReports().isEmpty() && !targets.isEmpty());
		if (!result.isSuccess()) {
			result.setMessage(ruleFound ? "push failed" : "no enabled conversion rule " + args.getRuleId());
			return result;
		}
		String pageId = UUID.randomUUID().toString();
		synchronized (PAGES) {
			PAGES.put(pageId, targets);
		}
		result.getCachePageIds().add(pageId);
		return result;
	}

	/** The bills a push left on a page (the same objects the page shows). */
	public static List<DynamicObject> getCachedTargets(String pageId) {
		synchronized (PAGES) {
			return PAGES.getOrDefault(pageId, new ArrayList<>());
		}
	}

	private static void copyShared(DynamicObject from, DynamicObject to) {
		for (String field : to.getDynamicObjectType().getPropertyNames()) {
			if (!"id".equals(field) && from.getDynamicObjectType().hasProperty(field)
					&& to.getDynamicObjectType().getEntryType(field) == null) {
				Object value = from.get(field);
				to.set(field, value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
			}
		}
	}
}
