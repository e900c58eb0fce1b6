// Stand-in for the host platform's string helpers (kd.bos).
package kd.bos.dataentity.utils;

public class StringUtils {
	public static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}
}
