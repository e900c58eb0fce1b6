/*
 * Computes expiry dates from production dates, and production dates from expiry dates, using a
 * material's shelf-life settings. Both change handlers first fetch the material's inventory info
 * for the entry's organization through getMaterialInvInfo. They act only when that info enables
 * shelf-life management. Each handler writes the derived date into the entry, or clears the edited
 * date and returns a localized row message when the dates conflict. shelflifeDateCal does the date
 * arithmetic, and the reverse direction calls it with the shelf life negated.
 */
package kd.scm.scp.common.helper;

import java.text.MessageFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.scm.common.util.DateUtil;
import kd.scm.common.util.MaterialUtil;

public class ShelfLifeDateUtil {

	// 物料启用保质期管理
	public final static String ENABLESHELFLIFEMGR = "enableshelflifemgr";

	// 保质期单位
	public final static String SHELFLIFEUNIT = "shelflifeunit";

	// 保质期间
	public final static String SHELFLIFE = "shelflife";

	// 到期日计算方式
	public final static String CALCULATIONFORENDDATE = "calculationforenddate";

	// 到期日计算方式 = 生产日期+保质期间
	public final static String CALFORENDDATERULE_0 = "0";

	// 到期日计算方式 = 生产日期+保质期间-1,下一天的前一天
	public final static String CALFORENDDATERULE_1 = "1";

	// 到期日计算方式 = 生产日期所在月的下个保质期间月的月末
	public final static String CALFORENDDATERULE_2 = "2";

	// 保质期单位-日
	public final static String SHELFLIFE_DATEUNIT_DAY = "day";

	// 保质期单位-月
	public final static String SHELFLIFE_DATEUNIT_MONTH = "month";

	// 保质期单位-年
	public final static String SHELFLIFE_DATEUNIT_YEAR = "year";


	/**
	 * @param shelflifeunit 保质期单位
	 * @param shelflife 保质期间
	 * @param inDate 生产日期
	 * @param calculationforenddate 到期日计算方式
	 * @return 到期日期
	 */
	public static Date shelflifeDateCal(String shelflifeunit, int shelflife, Date inDate,String calculationforenddate){
		// Positive periods are capped per unit (36500 days, 1200 months, 99 years); negative
		// periods, used by the reverse calculation, are not capped.
		if(SHELFLIFE_DATEUNIT_DAY.equals(shelflifeunit)){
			if (shelflife>36500) { //日保质期间不超过100年
				shelflife = 36500;
			}
			if (CALFORENDDATERULE_0.equals(calculationforenddate)) {
				return DateUtil.addDays(inDate, shelflife);
			}
			if (CALFORENDDATERULE_1.equals(calculationforenddate)) {
				// Rule 1 moves one day toward the production date. A period of 30 adds 29 days,
				// and a period of -30, from the reverse calculation, adds -29.
				return DateUtil.addDays(inDate, shelflife>0?shelflife-1:shelflife+1);
			}
			if (CALFORENDDATERULE_2.equals(calculationforenddate)) {
				return DateUtil.getLastMonthEndDayByDate(DateUtil.addDays(inDate, shelflife));
			}
		}
		if(SHELFLIFE_DATEUNIT_MONTH.equals(shelflifeunit)){
			if (shelflife>1200) { //月保质期间不超过100年
				shelflife = 1200;
			}
			if (CALFORENDDATERULE_0.equals(calculationforenddate)) {
				return DateUtil.addMonth(inDate, shelflife);
			}
			if (CALFORENDDATERULE_1.equals(calculationforenddate)) {
				Date date = DateUtil.addMonth(inDate, shelflife);
				// A negative period means counting back from an expiry date, so rule 1 steps one
				// day forward instead of one day back.
				if(shelflife<0){
					return DateUtil.getNextDay(date);
				}else{
					return DateUtil.addDays(date, -1);
				}
			}
			if (CALFORENDDATERULE_2.equals(calculationforenddate)) {
				return DateUtil.getLastMonthEndDayByDate(DateUtil.addMonth(inDate, shelflife));
			}
		}
		if(SHELFLIFE_DATEUNIT_YEAR.equals(shelflifeunit)){
			if (shelflife>99) { //年保质期间小于100年
				shelflife = 99;
			}
			if (CALFORENDDATERULE_0.equals(calculationforenddate)) {
				return DateUtil.addYear(inDate, shelflife);
			}
			if (CALFORENDDATERULE_1.equals(calculationforenddate)) {
				Date date = DateUtil.addYear(inDate, shelflife);
				if(shelflife<0){
					return DateUtil.getNextDay(date);
				}else{
					return DateUtil.addDays(date, -1);
				}
			}
			if (CALFORENDDATERULE_2.equals(calculationforenddate)) {
				return DateUtil.getLastMonthEndDayByDate(DateUtil.addYear(inDate, shelflife));
			}
		}
		// Reached for an unknown unit, or for a known unit whose rule matches none of 0, 1 or 2.
		// For example, unit month, rule "3" and period 12 adds 12 days, after the month cap has
		// been applied.
		return DateUtil.addDays(inDate, shelflife);
	}

	/**
	 * 查询分录物料在组织下的库存信息
	 * @param entry
	 * @param org
	 * @return
	 */
	private static DynamicObject getMaterialInvInfo(DynamicObject entry,DynamicObject org){
		// Returns null when the entry, its material or the organization is missing, so callers
		// treat that the same as "no shelf-life management".
		if(entry ==null)
			return  null;
		DynamicObject material = entry.getDynamicObject("material");
		if(material ==null || org==null)
			return  null;
		 Set<Long> materialSet= new HashSet<>(1);
		 // The material key is parsed to a long for the query set, but the result map is read back
		 // with the original key object.
		 materialSet.add(Long.parseLong(material.getPkValue().toString()));
		 long orgid = Long.parseLong(org.getPkValue().toString());
		 final String selector= "materialid,id,enablelot,enableshelflifemgr,shelflifeunit,shelflife,calculationforenddate";
		 Map<Object, DynamicObject> materialMap = MaterialUtil.getMaterialInventoryinfo(materialSet, orgid, selector);
		 return materialMap.get(material.getPkValue());
	}

	/**
	 * 变更生产日期时计算到期日
	 * @param entry
	 * @param oldValue
	 * @param date
	 * @param org
	 * @param rowIndex
	 * @return
	 */
	public static String changeProduceDate(DynamicObject entry ,Date oldValue,Date date,DynamicObject org,int rowIndex){
		// A cleared production date returns null and leaves the entry untouched.
		if(date !=null){
			DynamicObject materialInvInfo = getMaterialInvInfo(entry,org);
			if(materialInvInfo !=null && materialInvInfo.getBoolean(ENABLESHELFLIFEMGR)){
				String shelflifeUnit = materialInvInfo.getString(SHELFLIFEUNIT);
				int shelflife = materialInvInfo.getInt(SHELFLIFE);
				String calculationForEndDate = materialInvInfo.getString(CALCULATIONFORENDDATE);
				Date expirydate = ShelfLifeDateUtil.shelflifeDateCal(shelflifeUnit, shelflife, date, calculationForEndDate);
				String msg = null;
				// An expiry earlier than production clears proddate instead of writing duedate.
				// The message shows the row as 1-based (rowIndex 0 becomes row 1).
				if(expirydate.compareTo(date)<0){
					String newExpirydateStr = DateUtil.date2str(expirydate, "yyyy-MM-dd");
					String newProduceDateStr = DateUtil.date2str(date, "yyyy-MM-dd");
					msg = MessageFormat.format(ResManager.loadKDString("第{0}行物料[{1}]的到期日期[{2}]小于生产日期[{3}]，请修改到期日期或确认 物料库存信息 的“到期日计算方式”设置是否正确。", "ShelfLifeDateUtil_0", "scm-scp-common", new Object[0]), rowIndex+1,materialInvInfo.get("masterid.name"),newExpirydateStr, newProduceDateStr);
					entry.set("proddate", null);
				}else{
					entry.set("duedate", expirydate);
				}
				return msg;
			}
		}
		return null;
	}

	/**
	 * 变更到期日期时计算生产日期
	 * @param entry
	 * @param oldValue
	 * @param date
	 * @param org
	 * @param rowIndex
	 * @return
	 */
	
	public static String changeExpiryDate(DynamicObject entry ,Date oldValue,Date date,DynamicObject org,int rowIndex){
		// Works only when the expiry date goes from empty to a value, so editing an existing
		// expiry date does not recompute the production date.
		if(oldValue ==null && date != null){
			DynamicObject materialInvInfo = getMaterialInvInfo(entry,org);
			if(materialInvInfo !=null && materialInvInfo.getBoolean(ENABLESHELFLIFEMGR)){
				String shelflifeUnit = materialInvInfo.getString(SHELFLIFEUNIT);
				int shelflife = materialInvInfo.getInt(SHELFLIFE);
				String calculationForEndDate = materialInvInfo.getString(CALCULATIONFORENDDATE);
				Date producedate =entry.getDate("proddate");
				String msg = null;
				// For rules 0 and 1, the calculation runs backward from the expiry date with the
				// period negated. For example, day unit, rule 0 and period 30 gives a production
				// date 30 days before the expiry date.
				if(!CALFORENDDATERULE_2.equals(calculationForEndDate)){
					producedate = ShelfLifeDateUtil.shelflifeDateCal(shelflifeUnit, shelflife*-1, date, calculationForEndDate);
					entry.set("proddate", producedate);
					
				}else{
					if(producedate != null &&date.compareTo(producedate)<0){
						String newExpirydateStr = DateUtil.date2str(date, "yyyy-MM-dd");
						String newProduceDateStr = DateUtil.date2str(producedate, "yyyy-MM-dd");
						msg = MessageFormat.format(ResManager.loadKDString("第{0}行的物料“{1}”到期日期“{2}”小于生产日期“{3}”，不允许录入，请确认物料库存信息保质期到期日计算方式和保质期设置。", "ShelfLifeDateUtil_1", "scm-scp-common", new Object[0]),
								rowIndex+1,materialInvInfo.get("masterid.name"),newExpirydateStr, newProduceDateStr);
						// A new expiry date earlier than the existing production date is cleared,
						// and the row message is returned.
						entry.set("duedate", null);
					}else{
						entry.set("proddate", producedate);
					}
				}
				return msg;
			}
		}
		return null;
	}
}
