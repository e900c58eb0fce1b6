// Stand-in for the host platform's conversion-rule metadata (kd.bos): the rules of the schema
// resource ("convertrules") from one entity to another, in their listed order.
package kd.bos.servicehelper.botp;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.botp.ConvertRuleElement;

public class ConvertMetaServiceHelper {
	public static List<ConvertRuleElement> loadRules(String source, String target) {
		List<ConvertRuleElement> rules = new ArrayList<>();
		JSONArray all = EntityMetadataCache.getSchema().getJSONArray("convertrules");
		for (int i = 0; all != null && i < all.size(); i++) {
			JSONObject rule = all.getJSONObject(i);
			if (source.equals(rule.getString("source")) && target.equals(rule.getString("target"))) {
				rules.add(new ConvertRuleElement(rule.getString("id"), rule.getBooleanValue("enabled"),
						rule.getBooleanValue("default")));
			}
		}
		return rules;
	}
}
