/*
 * Lets a supplier start a change of a purchase order. permissionValid checks whether the current
 * user may add order changes and returns either a message or an empty string. initiateChangeOp
 * first has validEntryPrimaryKeyValues pick the eligible material rows. It then chooses a
 * conversion rule from those loaded for the scp_order to scp_ordchange pair, pushes the rows
 * through the document conversion service, adjusts the resulting data and opens it in a new tab.
 * initiateChangeOp makes no permission check of its own and marks the form it opens as already
 * permitted.
 */
package kd.scm.scp.common.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.ConvertRuleElement;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.datamodel.IRefrencedataProvider;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.botp.ConvertMetaServiceHelper;
import kd.bos.servicehelper.botp.ConvertServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.scm.common.enums.LogisticsStatusEnum;
import kd.scm.common.util.ExceptionUtil;

/**
 * @Description 供应商协同-订单管理 采购订单变更
 **/
public class ScpSupInitiateChangeUtil {


    private static Log log = LogFactory.getLog(ScpSupInitiateChangeUtil.class);




    /**
     * @return String
     * @description 订单变更权限校验
     **/
    public static String permissionValid() {
        //当前登录人
        boolean hasPermResult = PermissionServiceHelper.checkPermission(UserServiceHelper.getCurrentUserId(), AppMetadataCache.getAppInfo("scp").getId(), "scp_ordchange", "47156aff000000ac");
        // The check is made for the current user in the scp app on scp_ordchange. A denial yields
        // the localized text, and callers tell success from failure by the empty string returned
        // below.
        if (!hasPermResult) {
            return ResManager.loadKDString("无“订单变更”的“新增”权限，请联系管理员。", "ScpSupInitiateChangeUtil_2", "scm-scp-common");
        }
        return "";

    }

    /**
     * @param scpOrder
     * @param formView
     * @return void
     * @description 单据转换
     **/
    public static void initiateChangeOp(DynamicObject scpOrder, IFormView formView) {
        // Only rows that pass the logistics-status filter become selected rows; if none pass, the
        // push gets an empty selection.
        Object[] entryPrimaryKeyValues = validEntryPrimaryKeyValues(scpOrder);
        ConvertRuleElement convertRuleElement = null;
        List<ConvertRuleElement> convertruleElements = ConvertMetaServiceHelper.loadRules("scp_order", "scp_ordchange");
        // If no rules are loaded, or none is enabled, convertRuleElement stays null and the method
        // returns without pushing, showing a form or throwing.
        if (convertruleElements != null && !convertruleElements.isEmpty()) {
            // the first enabled rule is used
            for (ConvertRuleElement rule : convertruleElements) {
                if (rule.isEnabled() && rule.isDefRule()) {
                    convertRuleElement = rule;
                    break;
                }

                if (rule.isEnabled()) {
                    convertRuleElement = rule;
                    break;
                }
            }
        }

        if (convertRuleElement != null) {
            PushArgs pushArgs = new PushArgs();
            pushArgs.setSourceEntityNumber("scp_order");
            pushArgs.setTargetEntityNumber("scp_ordchange");
            // The conversion report is built so that the failure branch below can add the report's
            // error details to its message.
            pushArgs.setBuildConvReport(true);
            pushArgs.setRuleId(convertRuleElement.getId());
            List<ListSelectedRow> selectedRowList = new ArrayList<>(entryPrimaryKeyValues.length);
            for (Object entryPrimaryKeyValue : entryPrimaryKeyValues) {
                ListSelectedRow listSelectedRow = new ListSelectedRow();
                // Each selected row carries the same order key and differs only in its
                // material-entry key, so three eligible rows give three selections of one order.
                listSelectedRow.setPrimaryKeyValue(scpOrder.getPkValue());
                listSelectedRow.setEntryEntityKey("materialentry");
                listSelectedRow.setEntryPrimaryKeyValue(entryPrimaryKeyValue);
                selectedRowList.add(listSelectedRow);
            }

            pushArgs.setSelectedRows(selectedRowList);
            log.info("@@@ScpSupInitiateChangeUtil.initiateChangeOp:pushArgs:" + SerializationUtils.toJsonString(pushArgs));
            ConvertOperationResult result = ConvertServiceHelper.push(pushArgs);
            MainEntityType mainType = EntityMetadataCache.getDataEntityType("scp_ordchange");
            // Reference data of the loaded target objects is filled through
            // BusinessDataServiceHelper.loadRefence against the scp_ordchange type.
            IRefrencedataProvider refDataProvider = new IRefrencedataProvider() {
                public void fillReferenceData(Object[] dataEntitys, IDataEntityType dType) {
                    BusinessDataServiceHelper.loadRefence(dataEntitys, dType);
                }
            };
            if (result.isSuccess()) {
                List<DynamicObject> targetData = result.loadTargetDataObjects(refDataProvider, mainType);
                for (DynamicObject dynamicObject : targetData) {
                    DynamicObjectCollection materialEntry = dynamicObject.getDynamicObjectCollection("materialentry");
                    // Each target's confirmation status is cleared and every entry's change type
                    // is blanked, while the current promise date is copied into promisedayold
                    // before the user edits anything.
                    dynamicObject.set("cfmstatus", "");
                    for (DynamicObject material : materialEntry) {
                        material.set("promisedayold", material.getDate("promiseday"));
                        material.set("chgtype", "");
                    }
                }

                // The data opens in the scp_promisedatechange form rather than the scp_ordchange
                // target type, as a new bill in a main tab, with rights already granted and
                // license checks skipped by custom parameter.
                BillShowParameter billShowParameter = new BillShowParameter();
                billShowParameter.setFormId("scp_promisedatechange");
                billShowParameter.setCaption(ResManager.loadKDString("订单变更", "ScpSupInitiateChangeUtil_1", "scm-pur-common"));
                billShowParameter.setBillStatus(BillOperationStatus.ADDNEW);
                billShowParameter.setStatus(OperationStatus.ADDNEW);
                billShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                billShowParameter.setHasRight(true);
                billShowParameter.getCustomParams().put("botptag_of_datasource", "true");
                billShowParameter.getCustomParams().put("isIgnoreLicense", Boolean.TRUE);
                billShowParameter.getCustomParams().put("checkRightAppId", "scp");
                billShowParameter.getCustomParams().put("showreport", "false");
                // The form takes its data from the first cache page produced by the push, and the
                // serialized result is put in the calling view's page cache under
                // ConvertOperationResult before showForm runs.
                billShowParameter.setCachePageId(result.getCachePageIds().get(0));
                String resultJson = SerializationUtils.toJsonString(result);
                IPageCache pageCache = formView.getService(IPageCache.class);
                pageCache.put("ConvertOperationResult", resultJson);
                billShowParameter.getShowParameter().addCustPlugin("kd.bos.form.plugin.botp.ConvertTrackerEdit");
                formView.showForm(billShowParameter);
            } else {
                // A failed push is logged and then raised as a KDBizException that joins the
                // result message with the push report errors.
                log.info("自动下推采购收货失败原因：：" + result.getMessage() + ExceptionUtil.getBillPushReportsErrorMsg(result));
                throw new KDBizException(result.getMessage() + " " + ExceptionUtil.getBillPushReportsErrorMsg(result));
            }
        }
    }

    private static Object[] validEntryPrimaryKeyValues(DynamicObject scpOrder) {
        List<Object> entryPrimaryKeyValues = new ArrayList<>();
        DynamicObjectCollection materialEntryDynColl = scpOrder.getDynamicObjectCollection("materialentry");
        Iterator<DynamicObject> itemDataEntity = materialEntryDynColl.iterator();
        // The loop ends only through the return inside it; each outer pass adds the id of one kept
        // row.
        while (true) {
            String rowLogisticsStatus;
            DynamicObject materialEntry;
            // skip rows whose logistics status is set and not confirmed
            do {
                if (!itemDataEntity.hasNext()) {
                    return entryPrimaryKeyValues.toArray();
                }
                materialEntry = itemDataEntity.next();
                rowLogisticsStatus = materialEntry.getString("rowlogstatus");
            } while (!StringUtils.isEmpty(rowLogisticsStatus) && !LogisticsStatusEnum.CONFIRM.getVal().equals(rowLogisticsStatus));

            // Example: rows with an empty status, the confirm value and some other value give the
            // ids of the first two; an empty collection returns an empty array.
            entryPrimaryKeyValues.add(materialEntry.get("id"));
        }
    }

}
