/*
 * Handles a business event for a single problem notice. It loads the notice's srctype and, when
 * that is "1", calls the feedback service in qmc/qcqi with the notice id. Every normal return
 * hands back the event's id, whether or not the service was called.
 */
package kd.scm.scp.common.util;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kd.bos.bec.api.IEventServicePlugin;
import kd.bos.bec.model.EntityEvent;
import kd.bos.bec.model.KDBizEvent;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 问题通知单事件订阅，来源为 1 时调用问题反馈服务
 */
public class ProblemNoticeFeedBackEventService implements IEventServicePlugin{
	
	private static  final Log log = LogFactory.getLog(ProblemNoticeFeedBackEventService.class);
	
	public Object handleEvent (KDBizEvent event)
	{
		log.info("事件订阅event={}",JSONObject.toJSONString(event));
		EntityEvent e = (EntityEvent)event;
		List<String> businesskeys = e.getBusinesskeys();
		// Events that carry no key, or more than one key, are skipped without any work.
		if(businesskeys==null || businesskeys.isEmpty() || businesskeys.size()>1){
			return event.getEventId();
		}
		// A non-numeric key throws NumberFormatException here.
		Long id=Long.valueOf(businesskeys.get(0));
		QFilter qf = new QFilter("id","=",id);
		DynamicObject problemnotice = QueryServiceHelper.queryOne("pur_problemnotice", "id,srctype", new QFilter[]{qf});
		if(problemnotice==null){
			return event.getEventId();
		}
		String srctype = problemnotice.getString("srctype");
		List<Long> ids = new ArrayList<>(8);
		if("1".equals(srctype)){
			ids.add(id);
			log.info("事件订阅id={}",id);
			// The service receives a one-element Long array holding the notice id.
			DispatchServiceHelper.invokeBizService("qmc", "qcqi", 
					"ProblemNoticeFeedBackService", 
					"feeedBack", new Object[] { ids.toArray(new Long[0]) });
		}
		return event.getEventId();
	}
	
 
    
}
