// Replacement for the product's common library (kd.scm.common): unit conversion of a material's
// quantities, by the rates in bd_measureunitconv (qty in desunit = qty in srcunit * rate).
package kd.scm.common.util;

import java.math.BigDecimal;
import java.math.MathContext;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class CommonUtil {
	/** The quantity in the other unit; unchanged when the units are the same or no rate is kept. */
	public static BigDecimal getDesQtyConv(DynamicObject material, DynamicObject fromUnit, BigDecimal qty, DynamicObject toUnit) {
		if (qty == null || material == null || fromUnit == null || toUnit == null
				|| fromUnit.getPkValue().equals(toUnit.getPkValue())) {
			return qty;
		}
		BigDecimal rate = rate(material, fromUnit, toUnit);
		if (rate != null) {
			return qty.multiply(rate);
		}
		rate = rate(material, toUnit, fromUnit);
		return rate == null ? qty : qty.divide(rate, MathContext.DECIMAL64);
	}

	private static BigDecimal rate(DynamicObject material, DynamicObject from, DynamicObject to) {
		QFilter filter = new QFilter("material", "=", material.getPkValue()).and(new QFilter("srcunit", "=", from.getPkValue()))
				.and(new QFilter("desunit", "=", to.getPkValue()));
		DynamicObject row = QueryServiceHelper.queryOne("bd_measureunitconv", "rate", filter.toArray());
		return row == null ? null : row.getBigDecimal("rate");
	}
}
