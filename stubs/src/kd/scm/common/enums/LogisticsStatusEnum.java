// Replacement for the product's common library (kd.scm.common): the logistics status of orders and rows; getVal() is the code
// stored in bills.
package kd.scm.common.enums;

public enum LogisticsStatusEnum {
	CONFIRM("A");

	private final String val;

	LogisticsStatusEnum(String val) {
		this.val = val;
	}

	public String getVal() {
		return val;
	}
}
