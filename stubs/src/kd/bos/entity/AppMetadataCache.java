// Stand-in for the host platform's app registry (kd.bos): an app's id is its number.
package kd.bos.entity;

public class AppMetadataCache {
	public static AppInfo getAppInfo(String number) {
		return new AppInfo(number);
	}

	public static class AppInfo {
		private final String id;

		public AppInfo(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
