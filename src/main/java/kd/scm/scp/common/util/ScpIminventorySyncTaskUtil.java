/*
 * Copies supplier-owned stock balances into the supplier's current-inventory records, or triggers
 * integration flows that do the same, depending on which default joint channels are active.
 * doTaskStart is the entry point and checks the "self", "eas" and "xkcloud" channels
 * independently, so one call can run several of them. For the "self" channel, organisations are
 * split into groups of 200. For each group the existing current-inventory ids are captured first,
 * then new records are built from the balance query and saved, and only then are the captured ids
 * deleted. The getIdsListGroup helper splits id lists into fixed-size sets for every batch step.
 */
package kd.scm.scp.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.helper.multisystemjoint.business.MultiChannelDispatchHelper;
import kd.scm.common.systemjoint.SystemJointChannelHelper;
import kd.scm.common.util.ExceptionUtil;

public class ScpIminventorySyncTaskUtil {
	//存货查询表单
	public static final String IM_INV_REALBALANCE = "im_inv_realbalance";
	//供应商当前库存信息表单
	public static final String PUR_IMINVENTORY = "pur_iminventory";
	/**
	 * 定义log日志
	 */
	private static final Log log = LogFactory.getLog(ScpIminventorySyncTaskUtil.class);
	
	/**
	 * Returns a map whose "code" starts at "200" and becomes "500" only when an integration call
	 * throws. A failure in the xkcloud branch overwrites any error message set by the EAS branch.
	 */
	public Map<String,String> doTaskStart(long supplierID){
		Map<String,String> msgMap = new HashMap<>(1024);
		msgMap.put("code", "200");
		msgMap.put("error", "");
		
		log.info("supplierID="+supplierID);
		//供应商外网产品没有传送供应商id，作为异常，不参与数据更新	
		if(supplierID<0) {
			// The code stays "200" here, so callers can tell this case only by the non-empty error
			// text.
			msgMap.put("error", "supplierID is null");
			return msgMap;
		}
		

		// The supplier is loaded before the channel checks but is read only by the xkcloud branch,
		// which tolerates a null result.
		DynamicObject supplier = BusinessDataServiceHelper.loadSingleFromCache(supplierID, "bd_supplier");
		DynamicObject jointChannelData = SystemJointChannelHelper.getDefaultJointChannelData();
		//本系统联接，同步库存到当前库存
		boolean isCosmicJoint = MultiChannelDispatchHelper.hasDefaultJointChannel(jointChannelData, "self");
		if (isCosmicJoint) {
			// Collects every organisation id except 0, ordered by id, so the batches of 200 below
			// are stable.
			QFilter qFilter = new QFilter("id", "!=", Long.valueOf(0));
			List<Long> orgIds = new ArrayList<>(1024);
			try (DataSet dataSet = QueryServiceHelper.queryDataSet(RequestContext.get().getTraceId(),
					"bos_org", "id", qFilter.toArray(), "id");){
				while(dataSet.hasNext()) {
					Row row =dataSet.next();
					orgIds.add(row.getLong("id"));
				}
				
			}
			List<Set<Long>> orgIdsList = getIdsListGroup(200, orgIds);
			for(Set<Long> orgIdsSet:orgIdsList) {
				//复制库存前，先取当前库存
				List<Long> deleteIminvetoryIds = getDeleteIminvetoryIds(supplierID, orgIdsSet);
				// 组装数据
				doSyncIminvetory(supplierID, orgIdsSet);
	
				// The ids were read before doSyncIminvetory saved the new rows, so this deletes
				// only the earlier records and never the ones just written.
				if(deleteIminvetoryIds.size()>0) {
					// 清空当前库存
					doClearIminvetory(deleteIminvetoryIds);
				}
			}
		}
		
		boolean isEASJoint = MultiChannelDispatchHelper.hasDefaultJointChannel(jointChannelData, "eas");
		
		if(isEASJoint) {
			
			try {
				List<Object> paramList = new ArrayList<>(1024);
				//供应商id
				paramList.add(Long.valueOf(supplierID));
				// The EAS flow receives the supplier id as the single element of a parameter list.
				// Any exception is logged and turned into code "500" instead of being rethrown.
				DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService",
						"execute", new Object[]{"KD_SRM_IMIventorySync(EAS-IERP)", paramList});
			}catch(Exception e) {
				log.error(ExceptionUtil.getStackTrace(e));
				msgMap.put("code", "500");
				msgMap.put("error", ResManager.loadKDString("更新失败，请联系管理员在“集成管理>服务流程”查看对应实例日志。","IminventorySyncTaskUtil_0","scm-scp-common", new Object[0]));
			}
    	}
		
		//析客云
		boolean isXKCloudJoint = MultiChannelDispatchHelper.hasDefaultJointChannel(jointChannelData, "xkcloud");
		
		if(isXKCloudJoint) {
			
			try {
				Map<String,Object> params = new HashMap<>(3);
				Collection<String> supplierNumbers = new HashSet<> (16);
				if(supplier != null)
					supplierNumbers.add(supplier.getString("number"));
				params.put("suppliernumber", supplierNumbers);
				// The xkcloud flow receives a set of supplier numbers, which is empty when the
				// supplier could not be loaded.
				DispatchServiceHelper.invokeBizService("isc", "iscb", "ISCDataCopyService", "execute",
						new Object[]{"KD_SRM_Inventory_ManualSync(XK-IERP)", params, null});
			}catch(Exception e) {
				log.error(ExceptionUtil.getStackTrace(e));
				msgMap.put("code", "500");
				msgMap.put("error", ResManager.loadKDString("更新失败，请联系管理员在“集成管理>服务流程”查看对应实例日志。","IminventorySyncTaskUtil_0","scm-scp-common", new Object[0]));
			}
    	}
		

		return msgMap;
	}
	
	/**
	 * 	库存数据量很大，一次处理不完，所以按pageSize进行分组
	 * @param pageSize
	 * @param orgIds
	 * @return
	 */
	private List<Set<Long>> getIdsListGroup(int pageSize,List<Long> orgIds){
		// Splits the list into consecutive sets of at most pageSize ids. An empty list gives an
		// empty result.
		log.info("insertdata="+orgIds.size());
		List<Set<Long>> orgIdsList = new ArrayList<>(1024);
		if(orgIds.size()==0)
			return orgIdsList;
		int countSize = getCountSize(orgIds.size(), pageSize );
		for(int i =0;i < countSize;i++) {
			Set<Long> orgIdSet = new HashSet<>(1024);
			// With 450 ids and pageSize 200, countSize is 3: j runs 0–199, 200–399, then 400–449.
			// The break at index 449 stops the last set from reading past the end. Because sets
			// are used, duplicate ids within a page collapse.
			for(int j =i*pageSize;j <(i+1)*pageSize;j++) {
				orgIdSet.add(orgIds.get(j));
				if(j==orgIds.size()-1)
					break;
			}
			orgIdsList.add(orgIdSet);
		}
		return orgIdsList;
	}
	
	private int getCountSize(int count,int pageSize ) {

		// Ceiling division without floating point, for example (450 + 199) / 200 = 3 and (400 +
		// 199) / 200 = 2.
		return (count + pageSize - 1)/pageSize;

	}
	
	private List<Long> getDeleteIminvetoryIds(long supplierID,Set<Long> orgIdsSet){
		//组装当前库存数据过滤条件
		QFilter qFilter = new QFilter("recorg","in",orgIdsSet);
		// A supplierID of 0 adds no supplier condition, so records of every supplier in these
		// organisations are selected.
		if(0L != supplierID) {
			qFilter.and(new QFilter("supplier","=",supplierID));
		}
		List<Long> pkList = new ArrayList<>();
		try (DataSet dataSet = QueryServiceHelper.queryDataSet(
				"PurIminventorySyncTask",
				ScpIminventorySyncTaskUtil.PUR_IMINVENTORY,
				"id",
				qFilter.toArray(), null);){
			// Only primary keys are read, which keeps this pass light before the delete.
			dataSet.forEach(row -> pkList.add(row.getLong("id")));
		}
		return pkList;
	}
	/**
	 * 满足条件的数据组装完成后，清空原有当前库存
	 * @param deleteIminvetoryIds
	 */
	public void doClearIminvetory(List<Long> deleteIminvetoryIds) {
		MainEntityType type = EntityMetadataCache.getDataEntityType(ScpIminventorySyncTaskUtil.PUR_IMINVENTORY);
		// Deletes in sets of up to 10000 keys, one delete call per set.
		List<Set<Long>> pkIdsList = getIdsListGroup(10000, deleteIminvetoryIds);
		for(Set<Long> pkSet:pkIdsList) {
			DeleteServiceHelper.delete( type, pkSet.toArray());
		}
		
	}

	/**
	 * 复制供应商库存
	 * @param supplierID
	 * @param orgIdsSet
	 */
	public void doSyncIminvetory(long supplierID,Set<Long> orgIdsSet) {
		//存货查询表单，过滤条件
		QFilter qFilter = new QFilter("ownertype", "=", "bd_supplier");
		qFilter.and(QFilter.isNotNull("material"));
		qFilter.and(new QFilter("org", "in", orgIdsSet));
		qFilter.and(new QFilter("owner", ">", Long.valueOf(0L)));
		// The balance rows are limited to supplier-owned stock with a material, an owner above 0
		// and the inventory type whose number is "113".
		qFilter.and(new QFilter("invtype.number", "=", "113"));
		// As in getDeleteIminvetoryIds, 0 means no filter on a single supplier.
		if(0L != supplierID) {
			qFilter.and(new QFilter("owner", "=", Long.valueOf(supplierID)));
		}

		List<Long> pkList = new ArrayList<>();
		String selectors = "material.group,material.id,org,warehouse,qty,id,unit,owner,auxpty,baseqty,baseunit";
		// Rows are indexed by id so that the batches built from pkList can fetch them again.
		Map<Long,DynamicObject> iminvRealbalanceMap = new HashMap<>();
		Set<Long> supIds = new HashSet<>();
		DynamicObjectCollection realBalances = QueryServiceHelper.query(ScpIminventorySyncTaskUtil.IM_INV_REALBALANCE, selectors,qFilter.toArray());
		for(DynamicObject row:realBalances) {
			pkList.add(Long.valueOf(row.getLong("id")));
			iminvRealbalanceMap.put(Long.valueOf(row.getLong("id")), row);
			supIds.add(row.getLong("owner"));
		}

		// Maps each owning supplier to its business partner with one query, instead of one lookup
		// per balance row.
		Map<Long,Long> supplier_bizpartner = new HashMap<>(1024);//供应商与业务伙伴对应关系
		if(supIds.size()>0){
			QFilter qFilter1 = new QFilter("id", "in", supIds);
			DynamicObjectCollection supplierCol = QueryServiceHelper.query("bd_supplier",
					"id,bizpartner", qFilter1.toArray());
			for(DynamicObject sup:supplierCol){
				supplier_bizpartner.put(sup.getLong("id"), sup.getLong("bizpartner"));
			}
		}
		//对于满足条件的数据，进行组装数据
		if(pkList.size()>0) {	
			// Records are saved in batches of up to 2000, with one save call per batch.
			List<Set<Long>> pkIdsList = getIdsListGroup(2000, pkList);
			for(Set<Long> pkSet:pkIdsList) {
				List<DynamicObject> balanceData = new ArrayList<>(1024);
				for(Long pk:pkSet) {
					setImInventoryValue(iminvRealbalanceMap.get(pk),balanceData,supplier_bizpartner);
				}
				if(balanceData.size()>0) {
					SaveServiceHelper.save(balanceData.toArray(new DynamicObject[0]));
				}
			}
		}

	}
	/**
	 * 组装当前库存数据
	 * @param balance
	 * @param balanceData
	 * @param supplier_bizpartner
	 */
	private void setImInventoryValue(DynamicObject balance,List<DynamicObject> balanceData,Map<Long,Long> supplier_bizpartner) {
		//同步数据至采购订货端-当前库存得对应实体单据
		DynamicObject purBalance = BusinessDataServiceHelper.newDynamicObject(ScpIminventorySyncTaskUtil.PUR_IMINVENTORY);
		// A balance without a material leaves both material fields at their defaults.
		if(balance.getLong("material.id")!=0) {
			purBalance.set("material_id", Long.valueOf(balance.getLong("material.id")));
			purBalance.set("materialgroup", Long.valueOf(balance.getLong("material.group")));
		}
		purBalance.set("recorg", Long.valueOf(balance.getLong("org")));
		purBalance.set("warehouse",Long.valueOf(balance.getLong("warehouse")));
		purBalance.set("qty", balance.getBigDecimal("qty"));
		purBalance.set("basicqty", balance.getBigDecimal("baseqty"));
		// sourceid keeps the id of the balance row this record was copied from.
		purBalance.set("sourceid", balance.get("id"));
		purBalance.set("unit",Long.valueOf(balance.getLong("unit")));
		purBalance.set("basicunit", Long.valueOf(balance.getLong("baseunit")));
		purBalance.set("updatetime", TimeServiceHelper.now());
		if(0L != balance.getLong("owner")) {
			purBalance.set("supplier", Long.valueOf(balance.getLong("owner")));
			// If the owner was missing from the bd_supplier query, the map returns null and
			// bizpartner is set to null.
			purBalance.set("bizpartner",supplier_bizpartner.get(balance.getLong("owner")));
		}
		purBalance.set("auxpty", balance.get("auxpty"));
		balanceData.add(purBalance);
	}
}
