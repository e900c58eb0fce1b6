// Stand-in for the host platform's localized texts (kd.bos): the text as written in the code.
package kd.bos.dataentity.resource;

public class ResManager {
	public static String loadKDString(String text, String id, String project, Object... args) {
		return text;
	}
}
