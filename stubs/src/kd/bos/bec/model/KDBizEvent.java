// Stand-in for the host platform's business event (kd.bos).
package kd.bos.bec.model;

public class KDBizEvent {
	private Long eventId;

	public Long getEventId() {
		return eventId;
	}

	public void setEventId(Long eventId) {
		this.eventId = eventId;
	}
}
