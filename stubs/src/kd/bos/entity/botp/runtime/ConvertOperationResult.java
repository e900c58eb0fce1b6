// Stand-in for the host platform's push result (kd.bos): success, message, failure reports, and
// the page where the built target bills wait to be opened.
package kd.bos.entity.botp.runtime;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.datamodel.IRefrencedataProvider;
import kd.bos.servicehelper.botp.ConvertServiceHelper;

public class ConvertOperationResult {
	private boolean success;
	private String message = "";
	private final List<String> cachePageIds = new ArrayList<>();
	private final List<String> billReports = new ArrayList<>();

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<String> getCachePageIds() {
		return cachePageIds;
	}

	/** The failure message of each source bill that could not be pushed. */
	public List<String> getBillReports() {
		return billReports;
	}

	public List<DynamicObject> loadTargetDataObjects(IRefrencedataProvider provider, IDataEntityType type) {
		List<DynamicObject> targets = new ArrayList<>();
		for (String pageId : cachePageIds) {
			targets.addAll(ConvertServiceHelper.getCachedTargets(pageId));
		}
		provider.fillReferenceData(targets.toArray(), type);
		return targets;
	}
}
