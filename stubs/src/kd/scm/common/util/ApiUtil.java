// Replacement for the product's common library (kd.scm.common): requests to the connected ERP.
// The ERP is a server that can't be had here: the request goes through the host's dispatch
// service ("scm.scp.ErpApiService.purOrderChangeConfirm", with the ERP's name and the request).
package kd.scm.common.util;

import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.servicehelper.DispatchServiceHelper;

public class ApiUtil {
	/** Sends the order-change confirm request; the ERP's answer as text. */
	public static String purOrderChangeConfirm(Map<String, Object> param) {
		Object answer = DispatchServiceHelper.invokeBizService("scm", "scp", "ErpApiService", "purOrderChangeConfirm",
				ApiConfigUtil.getConnectErp(), param);
		return answer == null || answer instanceof String ? (String) answer : JSON.toJSONString(answer);
	}
}
