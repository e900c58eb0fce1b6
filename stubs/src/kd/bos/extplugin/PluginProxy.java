// Stand-in for the host platform's extension plug-in registry (kd.bos): customers' plug-ins for
// an extension point; none are installed on this stand-in.
package kd.bos.extplugin;

import java.util.ArrayList;
import java.util.List;

public class PluginProxy<T> {
	public static <T> PluginProxy<T> create(Class<T> type, String point) {
		return new PluginProxy<>();
	}

	public List<T> getPlugins() {
		return new ArrayList<>();
	}
}
