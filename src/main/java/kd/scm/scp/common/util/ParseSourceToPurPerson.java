/*
 * Turns a source value on a bill into sets of user ids and narrows each set by bill-level
 * permissions, with bos_org as org data and pur_bizperson as basedata. The batch path gets keyed
 * user sets from parseUserIdsByPerson. It then filters each set through UserPermissionByBillKey in
 * the org found for that key. The static BILL_FORM_ID table, filled by the constructor, goes with
 * every filter call.
 */
package kd.scm.scp.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.scm.common.util.IParseEvtSource;
import kd.scm.common.util.UserPermissionByBillKey;

public class ParseSourceToPurPerson implements IParseEvtSource {

	//业务单据
	private final static Map<String,String> BILL_FORM_ID = new HashMap<String,String>(1024);

	ParseSourceToPurPerson() {
		// Shared by all instances; constructing again re-puts the same two pairs, so the table's
		// contents stay the same.
		BILL_FORM_ID.put("scp_saloutstock", "pur_order");
		BILL_FORM_ID.put("scp_qualityrectific", "scp_qualityrectific");
	}
	
	@Override
	public String setOrgDataName(){
		return "bos_org";
	};
	
	@Override
	public String setBasedataName(){
		return "pur_bizperson";
	};
	
	/**
	 * 
	* @Description:根据业务主键转换业务人员
	* @param billKey 业务单标识
	* @param source 用户或业务人员
	* @param fieldName 如果是基础资料需要手动解析，传进来的值是基础数据的fieldName.fieldName1.fieldName2的形式，如果没有fieldName传null
	* @param bosOrg 组织数据，传进来的值是组织基础数据的fieldName.fieldName1.fieldName2的形式，如果没有fieldName传null
	* @return 和source数组对应的业务人员数组
	 */
	@Override
	public Map<String, Set<Long>> batchParseSourceToOthers(String billKey, String source, String fieldName,
			String bosOrg) {
		Map<String, Set<Long>> ids = new HashMap<String, Set<Long>>(8);
		if(fieldName == null){
			return ids;
		}
		// Appending .user and splitting on dots turns a path such as creator into the segments
		// creator and user.
		fieldName = fieldName+".user";
		String[] fieldNames = fieldName.split("\\.");
		/*
		 * 组装数据
		 */
		ids = this.parseUserIdsByPerson(source,fieldNames);
		
		if(!ids.isEmpty()){
			//过滤基于单据的用户与角色
			for (Map.Entry<String, Set<Long>> entry : ids.entrySet()) {
				//取出组织
				Long orgId=this.getOrgId(source,bosOrg, entry.getKey());
				List<Long> allUserIdList = new ArrayList<Long>(entry.getValue());
				Set<Long> parseSourceToUserIds = UserPermissionByBillKey.parseSourceToUserIds(billKey, orgId,allUserIdList, BILL_FORM_ID);
				// Overwrites the value of a key already present, so the key set stays the same
				// during the loop.
				ids.put(entry.getKey(), parseSourceToUserIds);
			}
		}
		return ids;
	}

	/**
	 * @param billKey  单据标识
	 * @param source	业务人员
	 */
	@Override
	public Set<Long> parseSourceToOthers(String billKey,String source)
	{
		//资料名称
		String fieldName= this.parseFieldNameByBillKey(source, billKey,"bos_user");
		//组织名称
		String bosOrg = this.parseFieldNameByBillKey(source, billKey,"bos_org");
		return this.getResultByMap(billKey,source,fieldName,bosOrg);
	}
}
