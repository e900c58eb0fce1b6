// Replacement for the product's common library (kd.scm.common): the status of bill rows; getVal() is the code
// stored in bills.
package kd.scm.common.enums;

public enum BillEntryStatusEnum {
	CLOSED("B");

	private final String val;

	BillEntryStatusEnum(String val) {
		this.val = val;
	}

	public String getVal() {
		return val;
	}
}
