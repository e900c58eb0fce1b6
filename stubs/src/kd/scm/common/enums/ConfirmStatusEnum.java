// Replacement for the product's common library (kd.scm.common): the confirm status of orders and change bills; DATACHANGED marks an order whose data a change bill rewrote; getVal() is the code
// stored in bills.
package kd.scm.common.enums;

public enum ConfirmStatusEnum {
	UNCONFIRM("A"), CONFIRM("B"), DATACHANGED("C");

	private final String val;

	ConfirmStatusEnum(String val) {
		this.val = val;
	}

	public String getVal() {
		return val;
	}
}
