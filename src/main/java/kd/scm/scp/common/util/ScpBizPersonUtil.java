/*
 * Returns the requested org-scope fields of every pur_bizperson row whose user is the signed-in
 * user; the field names are comma-joined into one select list, and a user with no such row gets no
 * rows.
 */
package kd.scm.scp.common.util;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;

/**
 * 业务人员工具类
 */
public class ScpBizPersonUtil {

	/**
	 * 当前用户的业务人员及其组织范围
	 * @param fields 组织范围字段，如 purorgscope、rcvorgscope、setorgscope
	 * @return 每个业务人员一行；未设置的范围读作 0
	 */
	public static DynamicObjectCollection getOrgScopeList(String[] fields) {
		QFilter byUser = new QFilter("user", "=", UserServiceHelper.getCurrentUserId());
		return QueryServiceHelper.query("pur_bizperson", String.join(",", fields), byUser.toArray());
	}
}
