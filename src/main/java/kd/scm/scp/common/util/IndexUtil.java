/*
 * Builds monthly figures for recent bills: the order count and the tax-inclusive order amount from
 * scp_order, and the paid amount from scp_pay. Each public method takes one timestamp and queries
 * bills in a date window merged with the partner conditions from buildFilterMap. It groups the
 * rows by a numeric year*100+month key and aggregates each group. It then seeds an ordered map
 * with every month from DateUtil.assembleContinuousMonth at zero and overwrites the months that
 * have data, so months without bills still appear. The methods share no state; each opens and
 * closes its own data sets.
 */
package kd.scm.scp.common.util;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.ORM;
import kd.scm.common.ORMUtil;
import kd.scm.common.util.BizPartnerUtil;
import kd.scm.common.util.DateUtil;

/**
 * 指标统计工具
 */
public final class IndexUtil {


	/**
	 * 构建查询单据所需的过滤条件
	 * @param
	 * 		dateNow 系统当前时间
	 * @return
	 * 		过滤条件
	 */
	private static Map<String, Map<String, Object>> buildFilterMap(Date dateNow){
		// Outer keys are field names, and each inner map pairs a comparison operator with its
		// bound; this is the shape handed to ORMUtil.queryDataSet below.
		Map<String,Map<String,Object>> filterMap= new HashMap<>(20);

		Map<String,Object> dateMap= new HashMap<>(20);
		// Both bounds come from the caller's dateNow, which also drives the month keys, so the
		// query window and the result keys rest on one instant.
		dateMap.put("<=", DateUtil.getFormatDateEndMaxDate(dateNow));
		dateMap.put(">=",DateUtil.getPreviousSomeMonthStingDate(dateNow,5));
		filterMap.put("billdate",dateMap);
		//增加组织与业务人员的关联
		filterMap.putAll(BizPartnerUtil.assembleBizPartner());
		return filterMap;
	}

	/**
	 * 单据数量
	 *
	 * @return Map<String,Object>  每月对应单据的数量
	 */
	public static final Map<String, Object> assembleOrderCount()
	{
		// One instant feeds both buildFilterMap and assembleContinuousMonth; reading the clock
		// twice could put them on different sides of a month boundary.
		Date dateNow =new Date();
		ORM orm = ORM.create();
		DataSet resultData = null;
		// The month column is year*100+month, so a bill in March of year Y groups under Y*100+3, a
		// number ending in 03.
		DataSet dataSet = ORMUtil.queryDataSet("scp_order", "id,year(billdate)*100+month(billdate) as month",
				buildFilterMap(dateNow), "billdate");
		DynamicObjectCollection dynamicObjectCollection;
		try {
			// Grouping yields one row per month with a count column; the code below reads only
			// dynamicObjectCollection, never the data sets closed in finally.
			resultData = dataSet.groupBy(new String[]{ "month" }).count().finish();
			dynamicObjectCollection = orm.toPlainDynamicObjectCollection(resultData);
		} finally {
			dataSet.close();
			if (resultData != null) {
				resultData.close();
			}
		}
		/* 各个月份以及对应的结果 */
		Map<String, Object> resultMap = new LinkedHashMap<>(dynamicObjectCollection.size());
		// Seeding every month at 0 in list order keeps empty months in the output and fixes the
		// iteration order of the LinkedHashMap.
		List<String> months =  DateUtil.assembleContinuousMonth(dateNow);
		for(String month:months){
			resultMap.put(month,0);
		}
		for(DynamicObject dynamicObject : dynamicObjectCollection){
			String month = dynamicObject.getString("month");
			Object count = dynamicObject.getInt("count");
			// A row is written only when its month string equals a seeded key; a month missing
			// from the list is dropped, not added.
			for (Map.Entry<String, Object> entry : resultMap.entrySet()) {
				if(entry.getKey().equals(month)){
					entry.setValue(count);
				}
            }
		}
		return resultMap;
	}
	/**
	 * 单据金额
	 *
	 * @return Map<String,BigDecimal>  每月对应单据的金额
	 */
	public static final Map<String, BigDecimal> assembleOrderAmount()
	{
		Date dateNow = new Date();
		ORM orm = ORM.create();
		DataSet resultData = null;
		DataSet dataSet = ORMUtil.queryDataSet("scp_order", "id,year(billdate)*100+month(billdate) as month,sumtaxamount",
				buildFilterMap(dateNow), "billdate");
		DynamicObjectCollection dynamicObjectCollection;
		try {
			// The per-month sum comes back under the column name sumtaxamount, which the loop
			// below reads.
			resultData = dataSet.groupBy(new String[]{ "month" }).sum("sumtaxamount").finish();
			dynamicObjectCollection = orm.toPlainDynamicObjectCollection(resultData);
		} finally {
			dataSet.close();
			if (resultData != null) {
				resultData.close();
			}
		}
		/* 各个月份以及对应的结果 */
		Map<String, BigDecimal> resultMap = new LinkedHashMap<>(dynamicObjectCollection.size());
		List<String> months =  DateUtil.assembleContinuousMonth(dateNow);
		for(String month:months){
			// Months with no bills hold BigDecimal.ZERO rather than being absent from the map.
			resultMap.put(month,BigDecimal.ZERO);
		}
		for(DynamicObject dynamicObject : dynamicObjectCollection){
			String month = dynamicObject.getString("month");
			BigDecimal amount = dynamicObject.getBigDecimal("sumtaxamount");
			for (Map.Entry<String, BigDecimal> entry : resultMap.entrySet()) {
				if(entry.getKey().equals(month)){
					entry.setValue(amount);
				}
            }
		}
		return resultMap;
	}
	/**
	 * 付款金额
	 *
	 * @return Map<String,BigDecimal>  每月对应付款的金额
	 */
	public static final Map<String, BigDecimal> assemblePaymentAmount()
	{
		Date dateNow = new Date();
		ORM orm = ORM.create();
		DataSet resultData = null;
		// Same flow as assembleOrderAmount, but over scp_pay and summing sumpayamount.
		DataSet dataSet = ORMUtil.queryDataSet("scp_pay", "id,year(billdate)*100+month(billdate) as month,sumpayamount",
				buildFilterMap(dateNow), "billdate");
		DynamicObjectCollection dynamicObjectCollection;
		try {
			resultData = dataSet.groupBy(new String[]{ "month" }).sum("sumpayamount").finish();
			dynamicObjectCollection = orm.toPlainDynamicObjectCollection(resultData);
		} finally {
			dataSet.close();
			if (resultData != null) {
				resultData.close();
			}
		}
		/* 各个月份以及对应的结果 */
		Map<String, BigDecimal> resultMap = new LinkedHashMap<>(dynamicObjectCollection.size());
		List<String> months =  DateUtil.assembleContinuousMonth(dateNow);
		for(String month:months){
			resultMap.put(month,BigDecimal.ZERO);
		}
		for(DynamicObject dynamicObject : dynamicObjectCollection){
			String month = dynamicObject.getString("month");
			BigDecimal amount = dynamicObject.getBigDecimal("sumpayamount");
			for (Map.Entry<String, BigDecimal> entry : resultMap.entrySet()) {
				if(entry.getKey().equals(month)){
					entry.setValue(amount);
				}
            }
		}
		return resultMap;
	}
}
