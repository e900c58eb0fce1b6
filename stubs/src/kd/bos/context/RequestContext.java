// Stand-in for the host platform's request context (kd.bos): the signed-in user and a trace id.
package kd.bos.context;

import java.util.UUID;

public class RequestContext {
	private static final RequestContext CURRENT = new RequestContext();
	private long currUserId;

	public static RequestContext get() {
		return CURRENT;
	}

	public long getCurrUserId() {
		return currUserId;
	}

	public void setCurrUserId(long currUserId) {
		this.currUserId = currUserId;
	}

	public String getTraceId() {
		return UUID.randomUUID().toString();
	}
}
