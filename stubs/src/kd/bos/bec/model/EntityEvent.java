// Stand-in for the host platform's entity event (kd.bos): the keys of the bills concerned.
package kd.bos.bec.model;

import java.util.List;

public class EntityEvent extends KDBizEvent {
	private List<String> businesskeys;

	public List<String> getBusinesskeys() {
		return businesskeys;
	}

	public void setBusinesskeys(List<String> businesskeys) {
		this.businesskeys = businesskeys;
	}
}
