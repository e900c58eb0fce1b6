// Stand-in for the host platform's conversion rule (kd.bos), as the schema resource lists it.
package kd.bos.entity.botp;

public class ConvertRuleElement {
	private final String id;
	private final boolean enabled;
	private final boolean defRule;

	public ConvertRuleElement(String id, boolean enabled, boolean defRule) {
		this.id = id;
		this.enabled = enabled;
		this.defRule = defRule;
	}

	public String getId() {
		return id;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isDefRule() {
		return defRule;
	}
}
