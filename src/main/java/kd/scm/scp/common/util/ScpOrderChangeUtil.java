/*
 * Applies order change records back onto the purchase orders they point to, then reports the
 * confirmation upstream. writeBackPurOrderInfo loads the orders named by each change's pobillid
 * and overwrites head fields and matching entries, matching change lines by pobillid and then
 * poentryid. It adds change lines that have no entry, drops entries that no line touched and
 * closes finished entries. It then replaces attachments, saves before and after updating confirm
 * status, and reloads the orders to record each order's logistics status in a map keyed by source
 * bill id. poChangeConfirm2EAS sends that map with per-bill entry dates and quantities through
 * ApiUtil. The deprecated overloads keep the map in a per-thread ThreadLocal instead of one the
 * caller owns.
 */
package kd.scm.scp.common.util;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.extplugin.PluginProxy;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.ORMUtil;
import kd.scm.common.enums.BillEntryStatusEnum;
import kd.scm.common.enums.BillStatusEnum;
import kd.scm.common.enums.ConfirmStatusEnum;
import kd.scm.common.enums.LogisticsStatusEnum;
import kd.scm.common.store.SRMStoreDataTraceHelper;
import kd.scm.common.util.ApiConfigUtil;
import kd.scm.common.util.ApiUtil;
import kd.scm.common.util.AttachmentUtil;
import kd.scm.common.util.CommonUtil;
import kd.scm.common.util.DynamicObjectUtil;
import kd.scm.common.util.OrderUtil;
import kd.sdk.scm.scp.extpoint.IScpOrderChangeSupport;

public class ScpOrderChangeUtil {

	private static Log log = LogFactory.getLog(ScpOrderChangeUtil.class);

	/**
	 * Key on a change record holding the purchase order's bill number; it becomes the order's
	 * billno and links change attachments to orders.
	 */
	private static final String POBILLNO="pobillno";
	/**
	 * Key on both change lines and order entries that links an entry to its source order entry.
	 */
	private static final String ENTRY_POENTRYID = "poentryid";

	/**
	 * Status map used only by the deprecated overloads, one per thread, so that requests running at
	 * the same time keep theirs apart. It accumulates across calls on that thread until
	 * clearLogStatusMap empties it, which the deprecated poChangeConfirm2EAS does after sending.
	 */
	private static final ThreadLocal<Map<String,String>> logStatusMap=ThreadLocal.withInitial(HashMap::new);

	/**
	 * Head fields never copied from a change onto the order, so the order keeps its own id and
	 * seq, and billno is set separately from pobillno.
	 */
	private static final String[] UN_CONTAIN_PROS={"id","billno","seq"};

	/**
	 * Shipment-control entry fields that are not copied for history change lines, meaning lines
	 * whose saloutqtydown is null or zero.
	 */
	private static final List<String> CONTROL_SET=Arrays.asList(
			"iscontrolqty","saloutratedown","saloutrateup",
			"saloutqtydown","saloutbaseqtydown","saloutqtyup",
			"saloutbaseqtyup","basicunit");
	/**
	 * Quantity bounds forced to zero when the connected ERP setting is "eas" and the change line
	 * has iscontrolqty off.
	 */
	private static final List<String> SALOUT_QTY=Arrays.asList(
			"saloutqtydown","saloutbaseqtydown","saloutqtyup",
			"saloutbaseqtyup");


	/**
	 * 回写采购单行数据
	 * @param orderChangeObjs
	 * @param orderChangeCollection
	 */
	@Deprecated
	public static void writeBackPurOrderInfo(DynamicObject[] orderChangeObjs, DynamicObjectCollection orderChangeCollection){
		// Same flow as the three-argument overload, except that statuses go into this thread's
		// logStatusMap and updateOrderCfmStatus receives no list of entry ids.
		DynamicObject[] purOrderObjs = getPurOrderInfo(orderChangeObjs);
		DynamicObjectCollection entryCol=null;
		DynamicObject entry=null;
		int entryCount = 0;
		// Ids are gathered once so material and unit data load in two cached batch reads instead
		// of one read per change line.
		Collection<Long> materialIds = new HashSet<>(1024);
		Collection<Long> unitIds = new HashSet<>(1024);
		for(DynamicObject order:orderChangeCollection){
			materialIds.add(order.getLong("material"));
			unitIds.add(order.getLong("unit"));
			unitIds.add(order.getLong("basicunit"));
		}
		Map<Object, DynamicObject> materialCaches = BusinessDataServiceHelper.loadFromCache(materialIds.toArray(), "bd_material");
		Map<Object, DynamicObject> measureunitsCache = BusinessDataServiceHelper.loadFromCache(unitIds.toArray(), "bd_measureunits");
		// Extension plugins registered under this point are loaded once and passed down to the
		// head and entry updates.
		List<IScpOrderChangeSupport> extendPlugins = PluginProxy.create(IScpOrderChangeSupport.class, "SCM_SCP_ORDCHANGE_SUPPORT").getPlugins();
		for(DynamicObject purOrder:purOrderObjs){
			// A blank, whitespace-only or literal "null" logstatus defaults to CONFIRM before the
			// change is applied, so the status recorded for the upstream system is filled.
			if(purOrder.getString("logstatus") == null || "".equals(purOrder.getString("logstatus").trim()) || "null".equals(purOrder.getString("logstatus").trim())){
				//加一个默认值，处理没有物流状态的情况
				purOrder.set("logstatus", LogisticsStatusEnum.CONFIRM.getVal());
			}
			updatePurOrderByOrdChange(purOrder, orderChangeCollection, logStatusMap.get(), extendPlugins,materialCaches, measureunitsCache);
			//数量为零或已全部入库的分录关闭，分录全部关闭时关闭订单
				entryCount = 0;
				entryCol = purOrder.getDynamicObjectCollection("materialentry");
				BigDecimal qty = BigDecimal.ZERO;
				BigDecimal instockQty = BigDecimal.ZERO;
				for(int i = 0; i < entryCol.size(); i ++){
					entry = entryCol.get(i);
					qty = entry.getBigDecimal("qty");
					instockQty = entry.getBigDecimal("suminstockqty");
					// An entry closes when its qty is null or zero, or equals suminstockqty; for
					// example, qty 10 with 10 in stock closes it, while qty 10 with 4 in stock
					// leaves it as it was.
					if(null==qty||qty.compareTo(BigDecimal.ZERO)==0||qty.subtract(instockQty).compareTo(BigDecimal.ZERO)==0){
						entry.set("entrystatus",BillEntryStatusEnum.CLOSED.getVal());
						entryCount++;
					}
				}
				// The order closes only when every entry was counted; an order with no entries
				// gives 0 == 0 and closes as well.
				if(entryCount==entryCol.size()){
					purOrder.set("billstatus",BillStatusEnum.CLOSED.getVal());
				}
		}
		//回写附件
		writeAttach2Order(orderChangeObjs, purOrderObjs);
		log.info("数据包大小"+purOrderObjs.length);
		if(purOrderObjs.length>0){
			// The first save stores the applied changes and closed statuses; updateOrderCfmStatus
			// then changes the same objects, so they are saved a second time.
			SRMStoreDataTraceHelper.saveStoreData(purOrderObjs);
		}
		//更新订单“已资料变更”状态
		log.info("数据包大小"+purOrderObjs.length);
		OrderUtil.updateOrderCfmStatus(purOrderObjs,false);
		if(purOrderObjs.length>0){
			SRMStoreDataTraceHelper.saveStoreData(purOrderObjs);
		}
		// Orders are reloaded from storage so the recorded logistics status is the saved one; it
		// replaces the value updatePurOrderHead put for the same bill.
		DynamicObject[] newPurOrderObjs = getPurOrderInfo(orderChangeObjs);
		log.info("数据包大小"+newPurOrderObjs.length);
		List<String> allPros;
		for(DynamicObject purOrder:newPurOrderObjs){
			allPros = DynamicObjectUtil.getDynamicAllProperties(purOrder);
			setLogStatusMap(allPros, purOrder,orderChangeCollection, logStatusMap.get());
		}
	}

	/**
	 * 回写采购单行数据
	 * @param orderChangeObjs
	 */
	public static void writeBackPurOrderInfo(DynamicObject[] orderChangeObjs,DynamicObjectCollection orderChangeCollection, Map<String,String> logStatusMap){
		// The caller owns logStatusMap, which ends up mapping each order's source bill id to its
		// logistics status, ready to pass to poChangeConfirm2EAS.
		DynamicObject[] purOrderObjs = getPurOrderInfo(orderChangeObjs);
		DynamicObjectCollection entryCol=null;
		DynamicObject entry=null;
		int entryCount = 0;
		// Collects the poentryid of every entry after the changes are applied, including entries
		// added from unmatched change lines, and passes them to updateOrderCfmStatus.
		List<String> poEntryPks=new ArrayList<>();
		List<IScpOrderChangeSupport> extendPlugins = PluginProxy.create(IScpOrderChangeSupport.class, "SCM_SCP_ORDCHANGE_SUPPORT").getPlugins();
		Collection<Long> materialIds = new HashSet<>(1024);
		Collection<Long> unitIds = new HashSet<>(1024);
		for(DynamicObject order:orderChangeCollection){
			materialIds.add(order.getLong("material"));
			unitIds.add(order.getLong("unit"));
			unitIds.add(order.getLong("basicunit"));
		}
		Map<Object, DynamicObject> materialCaches = BusinessDataServiceHelper.loadFromCache(materialIds.toArray(), "bd_material");
		Map<Object, DynamicObject> measureunitsCache = BusinessDataServiceHelper.loadFromCache(unitIds.toArray(), "bd_measureunits");
		for(DynamicObject purOrder:purOrderObjs){
			if(purOrder.getString("logstatus") == null || "".equals(purOrder.getString("logstatus").trim())
					|| "null".equals(purOrder.getString("logstatus").trim())){
				//加一个默认值，处理没有物流状态的情况
				purOrder.set("logstatus", LogisticsStatusEnum.CONFIRM.getVal());
			}
			updatePurOrderByOrdChange(purOrder, orderChangeCollection, logStatusMap, extendPlugins,materialCaches, measureunitsCache);
			//数量为零或已全部入库的分录关闭，分录全部关闭时关闭订单
			entryCount = 0;
			entryCol = purOrder.getDynamicObjectCollection("materialentry");
			BigDecimal qty = BigDecimal.ZERO;
			BigDecimal instockQty = BigDecimal.ZERO;
			for(int i = 0; i < entryCol.size(); i ++){
				entry = entryCol.get(i);
				String poEntryId=entry.getString(ENTRY_POENTRYID);
				// Entries without a poentryid are left out of the confirm-status update list.
				if(poEntryId!=null&&!poEntryId.isEmpty()){
					poEntryPks.add(poEntryId);
				}
				qty = entry.getBigDecimal("qty");
				instockQty = entry.getBigDecimal("suminstockqty");
				if(null==qty||qty.compareTo(BigDecimal.ZERO)==0||qty.subtract(instockQty).compareTo(BigDecimal.ZERO)==0){
					entry.set("entrystatus",BillEntryStatusEnum.CLOSED.getVal());
					entryCount++;
				}
			}
			if(entryCount==entryCol.size()){
				purOrder.set("billstatus",BillStatusEnum.CLOSED.getVal());
			}
		}
		//回写附件
		writeAttach2Order(orderChangeObjs, purOrderObjs);
		log.info("数据包大小"+purOrderObjs.length);
		if(purOrderObjs.length>0){
			SRMStoreDataTraceHelper.saveStoreData(purOrderObjs);
		}
		//更新订单“已资料变更”状态
		log.info("数据包大小"+purOrderObjs.length);

		OrderUtil.updateOrderCfmStatus(purOrderObjs,poEntryPks,false);
		if(purOrderObjs.length>0){
			SRMStoreDataTraceHelper.saveStoreData(purOrderObjs);
		}
		DynamicObject[] newPurOrderObjs = getPurOrderInfo(orderChangeObjs);
		log.info("数据包大小"+newPurOrderObjs.length);
		List<String> allPros;
		for(DynamicObject purOrder:newPurOrderObjs){
			allPros = DynamicObjectUtil.getDynamicAllProperties(purOrder);
			setLogStatusMap(allPros, purOrder,orderChangeCollection, logStatusMap);
		}
	}

	/**
	 * 回写附件
	 * @param orderChangeObjs
	 * @param purOrderObjs
	 */
	public static void writeAttach2Order(DynamicObject[] orderChangeObjs, DynamicObject[] purOrderObjs) {
		// Attachments are routed through three links: change id, then the change's pobillno, then
		// the order with that billno, then the order id.
		Map<String,Long> orderNum_changeIdMap=new HashMap<>(1024);//采购订单号是单据编号
		Set<String> orderChangeSet=new HashSet<>(1024);
		Map<String,List<DynamicObject>> orderChangeID_attach=new HashMap<>(1024);
		Map<String,String> orderId_NumMap=new HashMap<>(1024);//采购订单号是单据编号
		Set<Long> orderIdSet=new HashSet<>(1024);
		for(DynamicObject order:purOrderObjs){
			orderId_NumMap.put(order.getString("id"), order.getString("billno"));
			orderIdSet.add(order.getLong("id"));
		}
		for(DynamicObject change:orderChangeObjs){
			// When two changes share a pobillno, the later one in the array wins, so only its
			// attachments are used.
			orderNum_changeIdMap.put(change.getString(POBILLNO), change.getLong("id"));
			orderChangeSet.add(change.getString("id"));
		}
		String selectFields = DynamicObjectUtil.getSelectfields("bos_attachment", false);
		// Attachments are read from each change bill's attachmentpanel, and FInterID holds the
		// owning change id as a string.
		DynamicObjectCollection attachmentCol = AttachmentUtil.getAttachements("pur_ordchange", orderChangeSet, "attachmentpanel", selectFields);
		List<DynamicObject> attachmentList=new ArrayList<>(1024);
		for(DynamicObject att:attachmentCol){
            // Groups attachments by owner; for example, three rows with FInterID "7" give one key
            // "7" holding a list of three.
            if(null!=orderChangeID_attach.get(att.getString("FInterID"))){
                attachmentList=orderChangeID_attach.get(att.getString("FInterID"));
                attachmentList.add(att);
                orderChangeID_attach.put(att.getString("FInterID"), attachmentList);
            }else{
                attachmentList=new ArrayList<>(1024);
                attachmentList.add(att);
                orderChangeID_attach.put(att.getString("FInterID"), attachmentList);
            }
		}

		Map<String,List<DynamicObject>> orderNumber_attach=new HashMap<>(1024);//采购订单号是单据编号
		for (Map.Entry<String, Long> numChange : orderNum_changeIdMap.entrySet()) {
			String number=numChange.getKey();
			// The change id is turned into a string so it matches the FInterID keys.
			String changeID=numChange.getValue().toString();
			attachmentList=orderChangeID_attach.get(changeID);
			if(null!=attachmentList&&attachmentList.size()>0){
				orderNumber_attach.put(number, attachmentList);
			}
		}
		Map<String,List<DynamicObject>> orderId_attach=new HashMap<>(1024);
		for (Map.Entry<String, String> orderNumId : orderId_NumMap.entrySet()) {
			String orderID=orderNumId.getKey();
			String orderNum=orderNumId.getValue();
			// The order's billno was set from the change's pobillno in updatePurOrderHead, so this
			// lookup matches for orders that were updated.
			attachmentList=orderNumber_attach.get(orderNum);
			if(null!=attachmentList&&attachmentList.size()>0){
				orderId_attach.put(orderID, attachmentList);
			}
		}
		// Every existing attachment on the target orders is deleted before copying, so orders
		// without matching change attachments end up with none. The entity name is read from the
		// first order; with no orders there is nothing to delete.
		if(purOrderObjs.length>0){
			AttachmentUtil.deleteAttachements(purOrderObjs[0].getDataEntityType().getName(), new ArrayList<>(orderIdSet), "attachmentpanel");
		}
		List<DynamicObject> saveAttachmentList=new ArrayList<>();
		for(DynamicObject order:purOrderObjs){
			String orderId=order.getString("id");
			attachmentList=orderId_attach.get(orderId);
			if(null!=attachmentList&&attachmentList.size()>0){
				for(DynamicObject attach:attachmentList){
					// Each attachment is copied as new attachment data owned by the order, and all
					// copies are saved in one batch below.
					saveAttachmentList.add(AttachmentUtil.createAttachmentData(order,attach));
				}
			}
		}
		if(saveAttachmentList.size()>0){
			SaveServiceHelper.save(saveAttachmentList.toArray(new DynamicObject[0]));
		}
	}

	/**
	 * 获取采购订单信息
	 * @param orderChangeObjs
	 * @return
	 */
	private static DynamicObject[] getPurOrderInfo(DynamicObject[] orderChangeObjs) {
		String selectFields = DynamicObjectUtil.getSelectfields("pur_order", false);
		// Select fields cover the order head plus its materialentry entries, so entry updates can
		// work on the loaded objects.
		selectFields = DynamicObjectUtil.getEntrySelectfields(selectFields, "pur_order", "materialentry", false);
		Set<String> poBillPks = new HashSet<>(orderChangeObjs.length);
		for(DynamicObject bill : orderChangeObjs){
			String poBillId=bill.getString("pobillid");
			// Changes with an empty pobillid load no order; duplicates collapse in the set, so
			// each order loads once.
			if(!poBillId.isEmpty()){
				poBillPks.add(poBillId);
			}
		}
		return OrderUtil.getOrdersByPoBillIdS(selectFields, poBillPks);
	}

	/**
	 * 根据资料变更更新采购单
	 * @param purOrder
	 * @param orderChangeCollection
	 */
	private static void updatePurOrderByOrdChange(DynamicObject purOrder, DynamicObjectCollection orderChangeCollection
			,Map<String,String> logStatusMap, List<IScpOrderChangeSupport> extendPlugins,
			Map<Object, DynamicObject> materialCaches, Map<Object, DynamicObject> measureunitsCache) {
		// The property list is read once and shared by the head and entry updates.
		List<String> allPros = DynamicObjectUtil.getDynamicAllProperties(purOrder);
		updatePurOrderHead(allPros, purOrder, orderChangeCollection, logStatusMap, extendPlugins);
		updatePurOrderEntry(allPros, purOrder, orderChangeCollection, extendPlugins, materialCaches, measureunitsCache);

	}


	/**
	 * 更新采购单头
	 * @param allPros
	 * @param purOrder
	 * @param orderChangeCollection
	 */
	private static void updatePurOrderHead(List<String> allPros, DynamicObject purOrder, DynamicObjectCollection orderChangeCollection
			,Map<String,String> logStatusMap, List<IScpOrderChangeSupport> extendPlugins) {
		DynamicObjectCollection cols = purOrder.getDynamicObjectCollection("materialentry");
		if(cols.size() == 0){
			return;
		}
		// The order's source bill id comes from its first entry's pobillid; an order with no
		// entries is left unchanged and gets no status record.
		String purOrderSrcBillId = cols.get(0).getString("pobillid");
		for(DynamicObject orderChange : orderChangeCollection){
			String poBillno=orderChange.getString(POBILLNO);
			String poBillId=orderChange.getString("pobillid");
			// Only the first change line with this source bill id updates the head, and the method
			// returns right after it.
			if(purOrderSrcBillId.equals(poBillId)){
				Map<String,Object> orderChangeMap=DynamicObjectUtil.object2MapByQuery(orderChange);
				for (Map.Entry<String, Object> entry : orderChangeMap.entrySet()) {
					String key=entry.getKey();
					// Copies every change field the order also has, except id, billno and seq.
					if(allPros.contains(key) && isUnContains(UN_CONTAIN_PROS, key)){
						purOrder.set(key, entry.getValue());
					}
				}
				//扩展插件设置表头字段
				if (extendPlugins != null && !extendPlugins.isEmpty()){
					for (IScpOrderChangeSupport support : extendPlugins){
						support.setOrderHeadFields(purOrder,orderChange);
					}
				}
				// billno takes the change's pobillno, and the order is forced back to audited and
				// confirmed whatever its earlier status.
				purOrder.set("billno", poBillno);
				purOrder.set("billstatus",BillStatusEnum.AUDIT.getVal());
				purOrder.set("cfmstatus", ConfirmStatusEnum.CONFIRM.getVal());
				// Records logstatus after the default and the change copy have both been applied.
				logStatusMap.put(purOrderSrcBillId, purOrder.getString("logstatus"));//物流状态需要传递给EAS
				return;
			}
		}
	}

	/**
	 * 设置logstatusMap
	 * @param allPros
	 * @param purOrder
	 * @param orderChangeCollection
	 * @param logStatusMap
	 */
	private static void setLogStatusMap(List<String> allPros,DynamicObject purOrder, DynamicObjectCollection orderChangeCollection,Map<String,String> logStatusMap){
		DynamicObjectCollection cols = purOrder.getDynamicObjectCollection("materialentry");
		if(cols.size() == 0){
			return;
		}
		// Uses the same first-entry matching as updatePurOrderHead, but only records the logistics
		// status of the reloaded order.
		String purOrderSrcBillId = cols.get(0).getString("pobillid");
		for(DynamicObject orderChange : orderChangeCollection){
			String poBillId=orderChange.getString("pobillid");
			if(purOrderSrcBillId.equals(poBillId)){
				logStatusMap.put(purOrderSrcBillId, purOrder.getString("logstatus"));
				return;
			}
		}
	}

	/**
	 * 判断是否不包含
	 * @param unContainPros
	 * @param pro
	 * @return
	 */
	private static boolean isUnContains(String[] unContainPros, String pro){
		// Returns false when pro is listed, true otherwise; for example "seq" gives false and
		// "qty" gives true.
		for(String unContainPro : unContainPros){
			if(unContainPro.equals(pro)){
				return false;
			}
		}
		return true;
	}



	/**
	 * 更新采购单行
	 * @param allPros
	 * @param purOrder
	 * @param orderChangeCollection
	 */
	private static void updatePurOrderEntry(List<String> allPros, DynamicObject purOrder, DynamicObjectCollection orderChangeCollection,
										   List<IScpOrderChangeSupport> extendPlugins, Map<Object, DynamicObject> materialCaches, Map<Object, DynamicObject> measureunitsCache) {
		DynamicObjectCollection entryCols = purOrder.getDynamicObjectCollection("materialentry");
		if(entryCols.size() == 0){
			return;
		}
		String purOrderSrcBillId = entryCols.get(0).getString("pobillid");
		List<DynamicObject> newEntryList=new ArrayList<>(1024);
		// This template entry only supplies the entry property list; unmatched change lines later
		// get fresh entries built from the existing entries' type.
		DynamicObject newEntry=ORMUtil.newDynamicObject("pur_order.materialentry");
		List<DynamicObject> removeEntryList=new ArrayList<>(1024);
		List<String> entryAllPros=DynamicObjectUtil.getDynamicAllProperties(newEntry);
		// Holds the poentryid of every entry of the order; each change line for this order removes
		// its id, so ids left at the end had no change line.
		Set<String> src_poentryIdSet=new HashSet<>(1024);
		for (DynamicObject entry : entryCols) {
			src_poentryIdSet.add(entry.getString(ENTRY_POENTRYID));
		}
		// Read once per order and used below to zero the shipment quantity bounds.
		boolean easFlag = "eas".equals(ApiConfigUtil.getConnectErp());
		for(DynamicObject orderChange : orderChangeCollection){
			String poBillId=orderChange.getString("pobillid");
			if(!purOrderSrcBillId.equals(poBillId)){
				continue;
			}
			String poEntryId=orderChange.getString("poentryid");
			boolean matched = false;
			Map<String,Object> orderChangeMap=DynamicObjectUtil.object2MapByQuery(orderChange);
			//添加基本单位 、基本单位数量的参数
			Long materialId = orderChange.getLong("material");
			Long unitId = orderChange.getLong("unit");
			Long basicunitId = orderChange.getLong("basicunit");
			BigDecimal qty = orderChange.getBigDecimal("qty");
			BigDecimal basicqty = BigDecimal.ZERO;
			// A basic unit id of 0 falls back to the material's own base unit; if the material is
			// not in the cache, basicqty stays zero.
			if(basicunitId.equals(0L)){
				DynamicObject material = materialCaches.get(materialId);
				if(material!=null){
					basicqty = CommonUtil.getDesQtyConv(materialCaches.get(materialId), measureunitsCache.get(unitId), qty, material.getDynamicObject("baseunit"));
				}
			}else{
				basicqty = CommonUtil.getDesQtyConv(materialCaches.get(materialId), measureunitsCache.get(unitId), qty, measureunitsCache.get(basicunitId));
			}
			// basicqty goes into the map so the copy loops write it like any other change field.
			orderChangeMap.put("basicqty", basicqty);

			BigDecimal saloutqtydown = orderChange.getBigDecimal("saloutqtydown");
			boolean iscontrolqty = orderChange.getBoolean("iscontrolqty");
			//0件也认为是历史数据。
			boolean isHistory=saloutqtydown==null||saloutqtydown.compareTo(BigDecimal.ZERO)==0;

			// Example: saloutqtydown of 0 marks the line as history, so fields in CONTROL_SET such
			// as basicunit keep the entry's values while qty is still copied.
			for(DynamicObject entry:entryCols){
				if(!poEntryId.equals(entry.getString(ENTRY_POENTRYID))){
					continue;
				}
				for (Map.Entry<String, Object> mapEntry : orderChangeMap.entrySet()) {
					//订单状态不予更新；历史（非走出货管控的单据）含有出货管控的字段时，不予更新。
					String fieldKey=mapEntry.getKey();
					// A field is written only if the entry has it, it is not entrystatus, and the
					// line is not history or the field is outside CONTROL_SET.
					if(entryAllPros.contains(fieldKey) && !"entrystatus".equals(fieldKey) && (!isHistory||!CONTROL_SET.contains(fieldKey))){
						//上游为eas且不走出货管控时，出货数量字段置为0。
						if(easFlag&&!iscontrolqty&&SALOUT_QTY.contains(fieldKey)){
							entry.set(fieldKey, BigDecimal.ZERO);
						}else{
							// attachmentfield is never copied onto an existing entry, and the
							// continue also skips the plugin calls for that key.
							if("attachmentfield".equals(fieldKey)){
								continue;
							}
							entry.set(fieldKey, mapEntry.getValue());
						}
					}
					//扩展插件设置分录字段
					if (extendPlugins != null && !extendPlugins.isEmpty()){
						for (IScpOrderChangeSupport support : extendPlugins){
							support.putOrderEntryFields(entry, orderChange);
						}
					}
				}
        		matched = true;
			}
			// The id is removed whether or not an entry matched, so this line's entry is never
			// dropped below.
			src_poentryIdSet.remove(poEntryId);
    		if(!matched){
				// An unmatched change line becomes a new entry that takes every field the entry
				// type has except attachmentfield; the history and entrystatus filters do not
				// apply here.
				newEntry=new DynamicObject(entryCols.get(0).getDynamicObjectType());
        		for (Map.Entry<String, Object> mapEntry : orderChangeMap.entrySet()) {
        			if(entryAllPros.contains(mapEntry.getKey()) && !"attachmentfield".equals(mapEntry.getKey())){
        				newEntry.set(mapEntry.getKey(), mapEntry.getValue());
        			}
        		}
				newEntryList.add(newEntry);
        	}
		}
		// Entries whose poentryid no change line named are queued for removal, but only when the
		// change collection is not empty.
		if(src_poentryIdSet.size()>0&&orderChangeCollection.size()>0){
			for (DynamicObject entry : entryCols) {
				if(src_poentryIdSet.contains(entry.getString(ENTRY_POENTRYID))){
					removeEntryList.add(entry);
				}
			}
		}
		// New entries are added before the removal; they are not in removeEntryList, so they stay.
		entryCols.addAll(newEntryList);
		entryCols.removeAll(removeEntryList);
	}

	/**
	 * 发送资料变更状态到EAS
	 * @param orderChangeObjs
	 */
	@Deprecated
	public static String poChangeConfirm2EAS(DynamicObject[] orderChangeObjs, String entityType) {
		// The payload nests the per-bill entry data under data.billno, alongside cmfstatus "3" and
		// this thread's logistics status map.
		Map<String,Object> param=new HashMap<>();
		String msg=null;
		Map<String,Object> billdata=getBillData(orderChangeObjs);
		// getBillData adds a key for every change object, so billdata is empty only when
		// orderChangeObjs is empty, and then nothing is sent and null is returned.
		if(billdata.size()>0){
            Map<String,Object> dataMap=new HashMap<>();
            dataMap.put("billno", billdata);
            dataMap.put("cmfstatus", "3");
            dataMap.put("logstatus", logStatusMap.get());
            param.put("data", dataMap);
            msg = sendData(param, entityType);
			// This thread's map is cleared only after sending, and only when there was bill
			// data.
			clearLogStatusMap();
        }
		return msg;
	}

	/**
	 * 发送资料变更状态到EAS
	 * @param orderChangeObjs
	 */
	public static String poChangeConfirm2EAS(DynamicObject[] orderChangeObjs, String entityType, Map<String,String> logStatusMap) {
		// Sends the same payload as the deprecated overload, with the caller's map; that map is
		// not cleared here.
		Map<String,Object> param=new HashMap<>();
		String msg=null;
		Map<String,Object> billdata=getBillData(orderChangeObjs);
		if(billdata.size()>0){
			Map<String,Object> dataMap=new HashMap<>();
			dataMap.put("billno", billdata);
			dataMap.put("cmfstatus", "3");
			dataMap.put("logstatus", logStatusMap);
			param.put("data", dataMap);
			msg = sendData(param, entityType);
		}
		return msg;
	}
	/**
	 * 获取资料变更单上的数据，发送到EAS
	 * @param objs
	 * @return
	 */
	private static Map<String,Object> getBillData(DynamicObject[] objs){
		// Sized as length / 0.75 so the map does not need to rehash for one key per change object.
		Map<String,Object> billData=new HashMap<>((int) (objs.length / 0.75));
		// A new formatter per call, because SimpleDateFormat cannot be shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for(DynamicObject dynamicObject:objs){
			String billno=dynamicObject.getString(POBILLNO);
			Map<String, Object> entryMap=new HashMap<>();
			DynamicObjectCollection entrys = dynamicObject.getDynamicObjectCollection("materialentry");
			for(DynamicObject entry:entrys){
				Date entrydelidate=entry.getDate("entrydelidate");
				BigDecimal qty=entry.getBigDecimal("qty");
				String srcentryid=entry.getString("poentryid");
				// Entry data is added only when the bill number is not blank and the change is
				// still unconfirmed; otherwise the bill is still sent with an empty entry map.
				if(billno.trim().length()>0&&dynamicObject.getString("cfmstatus").equals(ConfirmStatusEnum.UNCONFIRM.getVal())){
					Map<String, Object> entryDataMap=new HashMap<>();
					entryDataMap.put("entrydelidate", sdf.format(entrydelidate));
					entryDataMap.put("qty", qty);
					// Entries are keyed by their source order entry id, with the delivery date
					// formatted by the pattern above and the qty.
					entryMap.put(srcentryid, entryDataMap);
				}
			}
			// Change objects with the same pobillno overwrite each other, and the last one wins.
			billData.put(billno, entryMap);
		}
		return billData;
	}

	/**
	 * 调用api更新接受确认状态
	 */
	private static String sendData(Map<String, Object> param, String entityType) {
		if(param.isEmpty()){
			return null;
		}
		// The bill type, the "confirm" action and code "200" are added to the payload, and the
		// API's reply string is returned as is.
		param.put("billtype",entityType);
		param.put("action", "confirm");
		param.put("code", "200");
		return ApiUtil.purOrderChangeConfirm(param);
	}

	/**
	 * 清空物流状态缓存
	 */
	public static void clearLogStatusMap() {
		// Removing the value drops this thread's map; the next get creates a fresh empty HashMap
		// through withInitial.
		logStatusMap.remove();
	}
}
