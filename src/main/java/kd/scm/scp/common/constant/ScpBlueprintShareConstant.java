/*
 * Field keys and literal values for the pur_blueprint_share entity, plus two helpers that build
 * query strings from them. Plain keys such as SUPPLIER name a property, and dotted keys such as
 * SUPPLIER_ID reach a property of a referenced object. buildQueryParma joins any mix of these keys
 * into the comma-separated field list that queries take. entrySpot prefixes a field with the
 * supplierentry entry key, so entry fields can go into the same list. ENABLE and STATUS each have
 * companion constants for the codes they hold.
 */
package kd.scm.scp.common.constant;

public class ScpBlueprintShareConstant {

    public static final String ID = "id";//ID
    public static final String ENTITY_NAME = "pur_blueprint_share";
    public static final String ATTACHMENTPANELAP ="attachmentpanelap";//附件
    public static final String CREATEORG ="createorg";//创建组织
    public static final String SOURCEDATA ="sourcedata";//来源数据主键
    public static final String NOTES ="notes";//备注 
    public static final String MODIFYTIME ="modifytime";//修改时间 
    public static final String FILELINK ="filelink";//文件链接 
    public static final String MODIFIER ="modifier";//修改人 
    public static final String GROUP_ID ="group.id";//集团ID 
    public static final String MATERIEL_ID ="materiel.id";//物料ID
    public static final String ICON ="icon";//图标
    public static final String PHONENUMBER ="phonenumber";//联系电话
    public static final String AUDITOR_ID ="auditor.id";//审核人id
    public static final String ISLATESTVERSION ="islatestversion";//是否最新版本
    public static final String AUDITDATE ="auditdate";//审核日期
    public static final String CREATEORG_ID ="createorg.id";//创建组织id 
    public static final String USEORG_ID ="useorg.id";//使用组织id
    public static final String NUMBER ="number";//编码 
    public static final String MASTERID ="masterid";//主版本ID
    /**
     * ENABLE holds the string codes ENABLE_DISABLE and ENABLE_ENABLE below, not a boolean.
     */
    public static final String ENABLE ="enable";//状态  0禁用 1启用
    public static final String ENABLE_DISABLE ="0";//0禁用 
    public static final String ENABLE_ENABLE ="1";//1启用
    public static final String USEORG ="useorg";//使用组织  
    public static final String CONTACT ="contact";//联系人 
    public static final String SUPPLIER ="supplier";//供应商
    public static final String SOURCETYPE ="sourcetype";//来源类型
    public static final String GROUP ="group";//集团
    public static final String CREATOR ="creator";//创建人
    public static final String CREATETIME ="createtime";//创建时间
    public static final String ORG ="org";//组织
    public static final String CTRLSTRATEGY ="ctrlstrategy";//控制策略
    public static final String AUDITOR ="auditor";//审核人
    public static final String MODIFIER_ID ="modifier.id";//最终修改人id  
    public static final String SRCCREATEORG_ID ="srccreateorg.id";//单据组织id 
    public static final String CREATOR_ID ="creator.id";//创建人id 
    public static final String BITINDEX ="bitindex";//标记位
    public static final String SORT ="sort";//排序
    public static final String VERSION ="version";//版本
    public static final String BIZPARTNER ="bizpartner";//业务伙伴（供应商）
    public static final String SUPPLIER_ID ="supplier.id";//供应商ID
    public static final String MATERIEL ="materiel";//物料 
    public static final String MATERIEL_NUMBER ="materiel.number";//物料编码
    public static final String SUPPLIERENTRY ="supplierentry";//供应商利润申请单分段主键 
    public static final String SRCCREATEORG ="srccreateorg";//单据组织
    public static final String SRCINDEX ="srcindex";//单据ID
    public static final String BIZPARTNER_ID ="bizpartner.id";//业务伙伴（供应商）id
    public static final String NAME ="name";//客户名称 
    public static final String ORG_ID ="org.id";//组织（客户）ID
    public static final String CONTACT_ID ="contact.id";//客户联系人id
    /**
     * STATUS holds single-letter codes: A for saved, B for submitted, C for audited.
     */
    public static final String STATUS ="status";//状态
    public static final String STATUS_AUDIT ="C";//审核
    public static final String STATUS_SUBMIT ="B";//提交
    public static final String STATUS_SAVE ="A";//暂存

    public static final String GET_BLUE_PRINT = "getblueprint";//获取蓝图共享数据
   

    /**
     * 构造查询字段列表
     * @param fieldName
     * @return
     */
    public static String buildQueryParma(String... fieldName){
    	// Puts a comma only before each element after the first, so ("id", "number") gives
    	// "id,number" and a single key comes back unchanged. No arguments give an empty string. A
    	// null element is appended as the text "null", per StringBuilder.
    	StringBuilder sb = new StringBuilder(); 
    	for(int i = 0; i< fieldName.length; i++) {
    		if(i==0) {
    			sb.append(fieldName[i]);
    		}else {
    			sb.append(",").append(fieldName[i]);
    		}
    	}
    	return sb.toString();
    }
    
    /**
     * 返回来源分段
     * @param fieldName
     * @return
     */
    public static String entrySpot(String fieldName) {
    	// Builds an entry-qualified path, e.g. entrySpot("supplier") gives
    	// "supplierentry.supplier", usable as an argument to buildQueryParma.
    	return SUPPLIERENTRY + "." + fieldName;
    }
 }
