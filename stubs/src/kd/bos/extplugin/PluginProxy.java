// Stand-in for the host platform's extension plug-in registry (kd.bos): the plug-ins registered
// for an extension point, in the order they were registered; none by default.
package kd.bos.extplugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginProxy<T> {
	private static final Map<String, List<Object>> REGISTERED = new HashMap<>();
	private final Class<T> type;
	private final String point;

	private PluginProxy(Class<T> type, String point) {
		this.type = type;
		this.point = point;
	}

	public static <T> PluginProxy<T> create(Class<T> type, String point) {
		return new PluginProxy<>(type, point);
	}

	/** Installs a customer's plug-in for the point, as the host does from its extension settings. */
	public static synchronized void register(String point, Object plugin) {
		REGISTERED.computeIfAbsent(point, key -> new ArrayList<>()).add(plugin);
	}

	public static synchronized void clear() {
		REGISTERED.clear();
	}

	public List<T> getPlugins() {
		List<T> plugins = new ArrayList<>();
		synchronized (PluginProxy.class) {
			for (Object plugin : REGISTERED.getOrDefault(point, new ArrayList<>())) {
				plugins.add(type.cast(plugin));
			}
		}
		return plugins;
	}
}
