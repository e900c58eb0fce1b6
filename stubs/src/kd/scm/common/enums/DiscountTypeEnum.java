// Replacement for the product's common library (kd.scm.common): the discount type of order rows; getVal() is the code
// stored in bills.
package kd.scm.common.enums;

public enum DiscountTypeEnum {
	UNITDIS("B");

	private final String val;

	DiscountTypeEnum(String val) {
		this.val = val;
	}

	public String getVal() {
		return val;
	}
}
