/*
 * Checks after a row edit that a unit discount amount does not exceed the row's net price, and
 * rolls the edit back when it does. checkIsCompliance reads the row's discount fields,
 * present-item flag and net prices, plus the header tax type. It picks the tax-inclusive or
 * tax-exclusive price through isContainTax, warns the user on a breach and writes oldValue back
 * into fieldKey.
 */
package kd.scm.scp.common.util;

import java.math.BigDecimal;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.scm.common.enums.DiscountTypeEnum;
import kd.scm.common.enums.TaxTypeEnum;

/**
 * 单位折扣额合规校验
 */
public class ScpCheckDiscounttype {

    /**
     * 校验单位折扣是否高于含税单价或单价
     *
     * @param view             表单
     * @param fieldKey             修改字段key，用来将修改数值回滚
     * @param newValue         改变后的值
     * @param oldValue         改变前的值
     * @param entryName        字段名后缀
     * @param rowIndex         改变行行数
     * @return 是否合规
     */
    public static boolean checkIsCompliance(IFormView view, String fieldKey, Object newValue,Object oldValue, String entryName, int rowIndex) {

        IDataModel model = view.getModel();
        //折扣方式
        String discountType = (String) model.getValue("discounttype" + entryName, rowIndex);
        //税类型
        String taxtype = (String) model.getValue("taxtype");
        //折扣率
        BigDecimal discountRate = (BigDecimal) model.getValue("dctrate" + entryName, rowIndex);
        //含税净价
        BigDecimal actchecktaxprice = (BigDecimal) model.getValue("actchecktaxprice", rowIndex);
        //无税净价
        BigDecimal actcheckprice = (BigDecimal) model.getValue("actcheckprice", rowIndex);
        // Rows flagged ispresent skip the check and count as compliant.
        boolean isPresent = (boolean)model.getValue("ispresent",rowIndex);


        // Starts true, so any row outside the checked case returns true without touching the
        // model.
        boolean isCompliance = true;
        boolean isTax = isContainTax(taxtype);
        // Only the unit-discount type is checked. With a tax-inclusive type, a discount of 12
        // against a net price of 10 fails, while 10 against 10 passes, because only a strictly
        // greater value is rejected.
        if(!isPresent&&DiscountTypeEnum.UNITDIS.getVal().equals(discountType)) {
            if (isTax) {
                //1.折扣方式为单位折扣额时，只能输入小于等于单位含税净价的单位折扣额，否则给出提示；
                if (discountRate.compareTo(actchecktaxprice) > 0) {
                    view.showTipNotification(ResManager.loadKDString("折扣方式为单位折扣额时，单位折扣(率)不能大于含税单价。",
                            "ScpCheckDiscounttype_1", "scm-scp-common", new Object[0]));
                    isCompliance = false;
                }
            } else {
                //2.折扣方式为单位折扣额时，只能输入小于等于单位净价的单位折扣额，否则给出提示；
                if (discountRate.compareTo(actcheckprice) > 0) {
                    view.showTipNotification(ResManager.loadKDString("折扣方式为单位折扣额时，单位折扣(率)不能大于单价。",
                            "ScpCheckDiscounttype_2", "scm-scp-common", new Object[0]));
                    isCompliance = false;
                }
            }
        }
        // Writing oldValue back to fieldKey on the same row undoes the rejected edit.
        if (!isCompliance) {
            // 不合规时回滚为改变前的值
            model.setValue(fieldKey, oldValue, rowIndex);
        }
        return isCompliance;
    }

    /**
     * 判断是否为含税
     */
    protected static boolean isContainTax(String taxType) {
        // True only for the two tax-inclusive enum values; any other value, including null, counts
        // as tax-exclusive.
        return TaxTypeEnum.TAXSEXPRICE_INTAX.getVal().equals(taxType)
                || TaxTypeEnum.TAXSINPRICE_INTAX.getVal().equals(taxType);
    }
}
