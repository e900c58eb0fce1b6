// Stand-in for the host platform's form view (kd.bos): one plain view over a data model that
// keeps the tips and forms it was asked to show, and its page cache.
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;

public class FormView implements IFormView {
	private final IDataModel model;
	private final List<String> tips = new ArrayList<>();
	private final List<FormShowParameter> shownForms = new ArrayList<>();
	private final Map<String, String> cache = new HashMap<>();
	private final IPageCache pageCache = new IPageCache() {
		@Override
		public void put(String key, String value) {
			cache.put(key, value);
		}

		@Override
		public String get(String key) {
			return cache.get(key);
		}
	};

	public FormView(IDataModel model) {
		this.model = model;
	}

	@Override
	public IDataModel getModel() {
		return model;
	}

	@Override
	public void showTipNotification(String message) {
		tips.add(message);
	}

	@Override
	public <T> T getService(Class<T> serviceClass) {
		return serviceClass == IPageCache.class ? serviceClass.cast(pageCache) : null;
	}

	@Override
	public void showForm(FormShowParameter parameter) {
		shownForms.add(parameter);
	}

	public List<String> getTips() {
		return tips;
	}

	public List<FormShowParameter> getShownForms() {
		return shownForms;
	}
}
