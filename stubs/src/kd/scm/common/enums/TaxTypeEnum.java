// Replacement for the product's common library (kd.scm.common): the tax type of bills; getVal() is the code
// stored in bills.
package kd.scm.common.enums;

public enum TaxTypeEnum {
	TAXSEXPRICE_INTAX("1"), TAXSINPRICE_INTAX("2");

	private final String val;

	TaxTypeEnum(String val) {
		this.val = val;
	}

	public String getVal() {
		return val;
	}
}
