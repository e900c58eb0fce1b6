package kd.scm.scp.common;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.extplugin.PluginProxy;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DataStore;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/** Does the host's part in tests: an empty store, a signed-in user, bills saved by the host. */
public final class Host {
	private Host() {
	}

	/**
	 * Store, call log, plugins and permissions are all cleared first, so no test sees another
	 * test's data. The user is set last.
	 */
	public static void reset(long userId) {
		DataStore.clear();
		DispatchServiceHelper.reset();
		PluginProxy.clear();
		PermissionServiceHelper.clear();
		RequestContext.get().setCurrUserId(userId);
	}

	/** A new object of the entity with the given field/value pairs, saved; returns it with its id. */
	public static DynamicObject save(String entity, Object... fieldValues) {
		// This saves immediately. Use create and row instead when entry rows have to be added
		// before the save.
		return store(create(entity, fieldValues));
	}

	public static DynamicObject create(String entity, Object... fieldValues) {
		return set(BusinessDataServiceHelper.newDynamicObject(entity), fieldValues);
	}

	/** Adds a row to the object's entry. */
	public static DynamicObject row(DynamicObject obj, String entry, Object... fieldValues) {
		set(obj.getDynamicObjectCollection(entry).addNew(), fieldValues);
		// This returns the parent rather than the new row, so calls chain straight into store.
		return obj;
	}

	public static DynamicObject store(DynamicObject obj) {
		SaveServiceHelper.save(new DynamicObject[] { obj });
		return obj;
	}

	/**
	 * Arguments are name/value pairs. An odd count throws on the last name.
	 */
	public static DynamicObject set(DynamicObject obj, Object... fieldValues) {
		for (int i = 0; i < fieldValues.length; i += 2) {
			obj.set((String) fieldValues[i], fieldValues[i + 1]);
		}
		return obj;
	}

	/**
	 * A key that is null or not a Long fails on the cast or the unboxing.
	 */
	public static long id(DynamicObject obj) {
		return (Long) obj.getPkValue();
	}
}
