// Stand-in for the host platform's form-opening parameters (kd.bos).
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only keeps what is set on it and hands it back; opening a form with these values is left to the
 * view that receives it.
 */
public class FormShowParameter {
	private String formId;
	private String caption;
	private String cachePageId;
	private boolean hasRight;
	private final OpenStyle openStyle = new OpenStyle();
	private final Map<String, Object> customParams = new HashMap<>();
	private final List<String> custPlugins = new ArrayList<>();

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getCachePageId() {
		return cachePageId;
	}

	public void setCachePageId(String cachePageId) {
		this.cachePageId = cachePageId;
	}

	public void setHasRight(boolean hasRight) {
		this.hasRight = hasRight;
	}

	public OpenStyle getOpenStyle() {
		return openStyle;
	}

	public Map<String, Object> getCustomParams() {
		return customParams;
	}

	public FormShowParameter getShowParameter() {
		return this;
	}

	public void addCustPlugin(String plugin) {
		custPlugins.add(plugin);
	}

	public static class OpenStyle {
		private ShowType showType;

		public void setShowType(ShowType showType) {
			this.showType = showType;
		}
	}
}
