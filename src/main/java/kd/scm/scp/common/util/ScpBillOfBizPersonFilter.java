/*
 * Builds lists of QFilter conditions that limit each SCP bill type to the org scopes returned by
 * ScpBizPersonUtil.getOrgScopeList. Every method reads one or two scope columns and gathers the
 * non-zero ids of each column into a set. For each non-empty set it adds one condition that
 * matches a bill when either a header org field or a material entry org field is in the set. The
 * methods differ only in the columns read, the bill field names and a few fixed extra conditions.
 * A scope with no ids adds no condition, so it does not restrict the bills.
 */
package kd.scm.scp.common.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

/**
 * 基于业务人员，单据过滤工具类
 *
 */
public class ScpBillOfBizPersonFilter {
	/**
	 * scp模块转商品订单，基于业务人员的订单过滤
	 */
	public static List<QFilter> orderFilter(){
		List<QFilter > filterArrayList = new ArrayList<>();
		// Each returned row carries the requested scope columns; here the purchase scope is
		// matched against org, whereas most other bill types use purorg.
		DynamicObjectCollection bizpersons=ScpBizPersonUtil.getOrgScopeList(new String[]{"purorgscope","rcvorgscope"});
		Set<Long> purorgscopes=new HashSet<>();
		Set<Long> rcvorgscopes=new HashSet<>();
		for(DynamicObject bizperson :bizpersons) {
			Long purorgscope=bizperson.getLong("purorgscope");
			// Zero counts as an unset scope and is skipped, and the set drops repeats, so rows
			// with purchase scopes 101, 0 and 101 give the set {101}.
			if(!purorgscope.equals(0L)) {
				purorgscopes.add(purorgscope);
			}
			Long rcvorgscope=bizperson.getLong("rcvorgscope");
			// The receiving scope follows the same zero rule on its own, so one row may add to one
			// set and not the other.
			if(!rcvorgscope.equals(0L)) {
				rcvorgscopes.add(rcvorgscope);
			}
		}
		if(purorgscopes.size()>0) {
			// The or lets a bill through when its header org or a material entry's purchase org is
			// in scope.
			filterArrayList.add(
				new QFilter("org","in",purorgscopes).
				or(new QFilter("materialentry.entrypurorg","in",purorgscopes))
			);
		}
		if(rcvorgscopes.size()>0) {
			filterArrayList.add(
					new QFilter("rcvorg","in",rcvorgscopes).
					or(new QFilter("materialentry.entryrcvorg","in",rcvorgscopes))
					);
		}
		//只圈已确认的订单（null或者""，不放过滤条件）
		filterArrayList.add(new QFilter("cfmstatus","!=","").and(QFilter.isNotNull("cfmstatus")));
		return filterArrayList;
	}
	/**
	 * scp模块转发货通知单，基于业务人员的订单过滤
	 */
	public static List<QFilter> salOutStockFilter(){
		// Reads the same scope columns as orderFilter, but the purchase scope targets purorg and
		// the receiving scope targets the header org field.
		DynamicObjectCollection bizpersons=ScpBizPersonUtil.getOrgScopeList(new String[]{"purorgscope","rcvorgscope"});
		List<QFilter> filterArrayList = new ArrayList<>();
		Set<Long> purorgscopes=new HashSet<>();
		Set<Long> rcvorgscopes=new HashSet<>();
		for(DynamicObject bizperson :bizpersons) {
			Long purorgscope=bizperson.getLong("purorgscope");
			if(!purorgscope.equals(0L)) {
				purorgscopes.add(purorgscope);
			}
			Long rcvorgscope=bizperson.getLong("rcvorgscope");
			if(!rcvorgscope.equals(0L)) {
				rcvorgscopes.add(rcvorgscope);
			}
		}
		if(purorgscopes.size()>0) {
			filterArrayList.add(
					new QFilter("purorg","in",purorgscopes).
					or(new QFilter("materialentry.entrypurorg","in",purorgscopes))
					);
		}
		if(rcvorgscopes.size()>0) {
			filterArrayList.add(
					new QFilter("org","in",rcvorgscopes).
					or(new QFilter("materialentry.entryrcvorg","in",rcvorgscopes))
					);
		}
		return filterArrayList;
		
	}
	/**
	 * scp模块转收货单、入库单，基于业务人员的订单过滤
	 */
	public static List<QFilter> receiptFilter(){
		// Builds the same org conditions as salOutStockFilter, plus a fixed isreturn condition.
		DynamicObjectCollection bizpersons=ScpBizPersonUtil.getOrgScopeList(new String[]{"purorgscope","rcvorgscope"});
		List<QFilter> filterArrayList = new ArrayList<>();
		Set<Long> purorgscopes=new HashSet<>();
		Set<Long> rcvorgscopes=new HashSet<>();
		for(DynamicObject bizperson :bizpersons) {
			Long purorgscope=bizperson.getLong("purorgscope");
			if(!purorgscope.equals(0L)) {
				purorgscopes.add(purorgscope);
			}
			Long rcvorgscope=bizperson.getLong("rcvorgscope");
			if(!rcvorgscope.equals(0L)) {
				rcvorgscopes.add(rcvorgscope);
			}
		}
		if(purorgscopes.size()>0) {
			filterArrayList.add(
					new QFilter("purorg","in",purorgscopes).
					or(new QFilter("materialentry.entrypurorg","in",purorgscopes))
					);
		}
		if(rcvorgscopes.size()>0) {
			filterArrayList.add(
					new QFilter("org","in",rcvorgscopes).
					or(new QFilter("materialentry.entryrcvorg","in",rcvorgscopes))
					);
		}
		// Always added, so only bills whose isreturn is 0 pass, and the list is never empty.
		filterArrayList.add(new QFilter("isreturn","=","0"));
		return filterArrayList;
	}
	/**
	 * scp模块转入库通知单，基于业务人员的订单过滤
	 */
	public static List<QFilter> inStockFilter(){
		// Builds the same conditions as salOutStockFilter with nothing extra, so empty scope sets
		// yield an empty list.
		DynamicObjectCollection bizpersons=ScpBizPersonUtil.getOrgScopeList(new String[]{"purorgscope","rcvorgscope"});
		List<QFilter> filterArrayList = new ArrayList<>();
		Set<Long> purorgscopes=new HashSet<>();
		Set<Long> rcvorgscopes=new HashSet<>();
		for(DynamicObject bizperson :bizpersons) {
			Long purorgscope=bizperson.getLong("purorgscope");
			if(!purorgscope.equals(0L)) {
				purorgscopes.add(purorgscope);
			}
			Long rcvorgscope=bizperson.getLong("rcvorgscope");
			if(!rcvorgscope.equals(0L)) {
				rcvorgscopes.add(rcvorgscope);
			}
		}
		if(purorgscopes.size()>0) {
			filterArrayList.add(
					new QFilter("purorg","in",purorgscopes).
					or(new QFilter("materialentry.entrypurorg","in",purorgscopes))
					);
		}
		if(rcvorgscopes.size()>0) {
			filterArrayList.add(
					new QFilter("org","in",rcvorgscopes).
					or(new QFilter("materialentry.entryrcvorg","in",rcvorgscopes))
					);
		}
		return filterArrayList;
	}
	/**
	 * scp模块转付款申请单，基于业务人员的订单过滤
	 */
	public static List<QFilter> payApplyFilter(){
		// Reads purchase and settlement scopes; the settlement scope matches settleorg on the
		// header or entrysettleorg on a material entry.
		DynamicObjectCollection bizpersons=ScpBizPersonUtil.getOrgScopeList(new String[]{"purorgscope","setorgscope"});
		List<QFilter> filterArrayList = new ArrayList<>();
		Set<Long> purorgscopes=new HashSet<>();
		Set<Long> setorgscopes=new HashSet<>();
		for(DynamicObject bizperson :bizpersons) {
			Long purorgscope=bizperson.getLong("purorgscope");
			if(!purorgscope.equals(0L)) {
				purorgscopes.add(purorgscope);
			}
			Long setorgscope=bizperson.getLong("setorgscope");
			if(!setorgscope.equals(0L)) {
				setorgscopes.add(setorgscope);
			}
		}
		if(purorgscopes.size()>0) {
			filterArrayList.add(
					new QFilter("purorg","in",purorgscopes).
					or(new QFilter("materialentry.entrypurorg","in",purorgscopes))
					);
		}
		if(setorgscopes.size()>0) {
			filterArrayList.add(
					new QFilter("settleorg","in",setorgscopes).
					or(new QFilter("materialentry.entrysettleorg","in",setorgscopes))
					);
		}
		return filterArrayList;
	}
	/**
	 * scp模块转付款单，基于业务人员的订单过滤
	 */
	public static List<QFilter> payFilter(){
		// Reads only the settlement scope and applies it to the header org field or
		// entrysettleorg, so this list holds at most one condition.
		DynamicObjectCollection bizpersons=ScpBizPersonUtil.getOrgScopeList(new String[]{"setorgscope"});
		List<QFilter> filterArrayList = new ArrayList<>();
		Set<Long> setorgscopes=new HashSet<>();
		for(DynamicObject bizperson :bizpersons) {
			Long setorgscope=bizperson.getLong("setorgscope");
			if(!setorgscope.equals(0L)) {
				setorgscopes.add(setorgscope);
			}
		}
		if(setorgscopes.size()>0) {
			filterArrayList.add(
					new QFilter("org","in",setorgscopes).
					or(new QFilter("materialentry.entrysettleorg","in",setorgscopes))
					);
		}
		return filterArrayList;
	}
	
	/**
	 * scp模块转请购单，基于业务人员的订单过滤
	 */
	public static List<QFilter> requestFilter(){
		// Like salOutStockFilter, except that on the entries the receiving scope is checked
		// against materialentry.invorg instead of entryrcvorg.
		DynamicObjectCollection bizpersons=ScpBizPersonUtil.getOrgScopeList(new String[]{"purorgscope","rcvorgscope"});
		List<QFilter> filterArrayList = new ArrayList<>();
		Set<Long> purorgscopes=new HashSet<>();
		Set<Long> rcvorgscopes=new HashSet<>();
		for(DynamicObject bizperson :bizpersons) {
			Long purorgscope=bizperson.getLong("purorgscope");
			if(!purorgscope.equals(0L)) {
				purorgscopes.add(purorgscope);
			}
			Long rcvorgscope=bizperson.getLong("rcvorgscope");
			if(!rcvorgscope.equals(0L)) {
				rcvorgscopes.add(rcvorgscope);
			}
		}
		if(purorgscopes.size()>0) {
			filterArrayList.add(
					new QFilter("purorg","in",purorgscopes).
					or(new QFilter("materialentry.entrypurorg","in",purorgscopes))
					);
		}
		if(rcvorgscopes.size()>0) {
			filterArrayList.add(
					new QFilter("org","in",rcvorgscopes).
					or(new QFilter("materialentry.invorg","in",rcvorgscopes))
					);
		}
		return filterArrayList;
	}
	
	/**
	 * scp模块转退货单，基于业务人员的订单过滤
	 */
	public static List<QFilter> returnFilter(){
		// Builds the same conditions as requestFilter: the receiving scope on org or
		// materialentry.invorg.
		DynamicObjectCollection bizpersons=ScpBizPersonUtil.getOrgScopeList(new String[]{"purorgscope","rcvorgscope"});
		List<QFilter> filterArrayList = new ArrayList<>();
		Set<Long> purorgscopes=new HashSet<>();
		Set<Long> rcvorgscopes=new HashSet<>();
		for(DynamicObject bizperson :bizpersons) {
			Long purorgscope=bizperson.getLong("purorgscope");
			if(!purorgscope.equals(0L)) {
				purorgscopes.add(purorgscope);
			}
			Long rcvorgscope=bizperson.getLong("rcvorgscope");
			if(!rcvorgscope.equals(0L)) {
				rcvorgscopes.add(rcvorgscope);
			}
		}
		if(purorgscopes.size()>0) {
			filterArrayList.add(
					new QFilter("purorg","in",purorgscopes).
					or(new QFilter("materialentry.entrypurorg","in",purorgscopes))
					);
		}
		if(rcvorgscopes.size()>0) {
			filterArrayList.add(
					new QFilter("org","in",rcvorgscopes).
					or(new QFilter("materialentry.invorg","in",rcvorgscopes))
					);
		}
		return filterArrayList;
	}
	
	/**
	 * scp模块转收货退货单，基于业务人员的订单过滤
	 */
	public static List<QFilter> receiptReturnFilter(){
		// Builds the same org conditions as receiptFilter, but its fixed condition requires
		// isreturn to be 1, the opposite of receiptFilter's.
		DynamicObjectCollection bizpersons=ScpBizPersonUtil.getOrgScopeList(new String[]{"purorgscope","rcvorgscope"});
		List<QFilter> filterArrayList = new ArrayList<>();
		Set<Long> purorgscopes=new HashSet<>();
		Set<Long> rcvorgscopes=new HashSet<>();
		for(DynamicObject bizperson :bizpersons) {
			Long purorgscope=bizperson.getLong("purorgscope");
			if(!purorgscope.equals(0L)) {
				purorgscopes.add(purorgscope);
			}
			Long rcvorgscope=bizperson.getLong("rcvorgscope");
			if(!rcvorgscope.equals(0L)) {
				rcvorgscopes.add(rcvorgscope);
			}
		}
		if(purorgscopes.size()>0) {
			filterArrayList.add(
					new QFilter("purorg","in",purorgscopes).
					or(new QFilter("materialentry.entrypurorg","in",purorgscopes))
					);
		}
		if(rcvorgscopes.size()>0) {
			filterArrayList.add(
					new QFilter("org","in",rcvorgscopes).
					or(new QFilter("materialentry.entryrcvorg","in",rcvorgscopes))
					);
		}
		filterArrayList.add(new QFilter("isreturn","=","1"));

		return filterArrayList;
	}

}
