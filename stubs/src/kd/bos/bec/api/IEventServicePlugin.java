// Stand-in for the host platform's business-event subscriber interface (kd.bos).
package kd.bos.bec.api;

import kd.bos.bec.model.KDBizEvent;

public interface IEventServicePlugin {
	Object handleEvent(KDBizEvent event);
}
