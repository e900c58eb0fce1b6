// Stand-in for the host platform's metadata cache (kd.bos): entity types built from the schema
// resource scp-schema.json on the class path. An entity the schema does not name is dynamic.
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.DynamicObjectType;

public class EntityMetadataCache {
	private static final Map<String, MainEntityType> TYPES = new HashMap<>();
	private static JSONObject schema;

	/** The schema resource: "entities", "convertrules" and "settings". */
	public static synchronized JSONObject getSchema() {
		if (schema == null) {
			try (InputStream in = EntityMetadataCache.class.getResourceAsStream("/scp-schema.json")) {
				if (in == null) {
					throw new IllegalStateException("scp-schema.json is not on the class path");
				}
				schema = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return schema;
	}

	public static synchronized MainEntityType getDataEntityType(String name) {
		return TYPES.computeIfAbsent(name, key -> {
			JSONObject fields = getSchema().getJSONObject("entities").getJSONObject(key);
			MainEntityType type = new MainEntityType(key, fields == null);
			if (fields != null) {
				fill(type, fields);
			}
			return type;
		});
	}

	private static void fill(DynamicObjectType type, JSONObject fields) {
		for (Map.Entry<String, Object> field : fields.entrySet()) {
			if (field.getValue() instanceof Map) {
				DynamicObjectType rowType = new DynamicObjectType(field.getKey(), false);
				fill(rowType, fields.getJSONObject(field.getKey()));
				type.addEntry(field.getKey(), rowType);
			} else {
				type.addField(field.getKey(), field.getValue().toString());
			}
		}
	}
}
