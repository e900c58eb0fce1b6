// Stand-in for the host platform's call into other apps and integration flows (kd.bos). Those
// are servers that can't be had here: each call is kept in calls(), and answered by the handler
// put in for "cloud.app.service.method", or null when there is none.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class DispatchServiceHelper {
	private static final List<Object[]> CALLS = new ArrayList<>();
	private static final Map<String, Function<Object[], Object>> HANDLERS = new HashMap<>();

	public static synchronized Object invokeBizService(String cloud, String app, String service, String method, Object... args) {
		String name = cloud + "." + app + "." + service + "." + method;
		CALLS.add(new Object[] { name, args });
		Function<Object[], Object> handler = HANDLERS.get(name);
		return handler == null ? null : handler.apply(args);
	}

	/** Each call made: its "cloud.app.service.method" name and its arguments. */
	public static synchronized List<Object[]> calls() {
		return new ArrayList<>(CALLS);
	}

	public static synchronized void setHandler(String name, Function<Object[], Object> handler) {
		HANDLERS.put(name, handler);
	}

	public static synchronized void reset() {
		CALLS.clear();
		HANDLERS.clear();
	}
}
