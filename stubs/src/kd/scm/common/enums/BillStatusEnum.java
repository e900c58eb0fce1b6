// Replacement for the product's common library (kd.scm.common): the status of bills; getVal() is the code
// stored in bills.
package kd.scm.common.enums;

public enum BillStatusEnum {
	AUDIT("C"), CLOSED("D");

	private final String val;

	BillStatusEnum(String val) {
		this.val = val;
	}

	public String getVal() {
		return val;
	}
}
