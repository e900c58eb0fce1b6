/*
 * Tests the event plugin that passes problem notices to the feedback service. It returns the event
 * id in every case tested, and dispatches one call only when the event has exactly one key naming
 * a saved notice with srctype "1".
 */
package kd.scm.scp.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bec.api.IEventServicePlugin;
import kd.bos.bec.model.EntityEvent;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.scm.scp.common.Host;

class ProblemNoticeFeedBackEventServiceTest {
	private final IEventServicePlugin plugin = new ProblemNoticeFeedBackEventService();

	@BeforeEach
	void setUp() {
		Host.reset(1L);
	}

	private Object fire(String... keys) {
		EntityEvent event = new EntityEvent();
		event.setEventId(77L);
		event.setBusinesskeys(Arrays.asList(keys));
		return plugin.handleEvent(event);
	}

	@Test
	void noticeFromSourceOneReachesTheFeedbackService() {
		long id = Host.id(Host.save("pur_problemnotice", "billno", "PN-1", "srctype", "1"));

		assertEquals(77L, fire(String.valueOf(id)));

		List<Object[]> calls = DispatchServiceHelper.calls();
		assertEquals(1, calls.size());
		assertEquals("qmc.qcqi.ProblemNoticeFeedBackService.feeedBack", calls.get(0)[0]);
		Object[] args = (Object[]) calls.get(0)[1];
		// The call's first argument is a Long array holding the notice id.
		assertArrayEquals(new Long[] { id }, (Long[]) args[0]);
	}

	@Test
	void otherSourcesSeveralKeysAndUnknownNoticesAreSkipped() {
		long other = Host.id(Host.save("pur_problemnotice", "billno", "PN-2", "srctype", "2"));
		long one = Host.id(Host.save("pur_problemnotice", "billno", "PN-3", "srctype", "1"));

		assertEquals(77L, fire(String.valueOf(other)));
		// Two keys are skipped even though one names a srctype "1" notice; an unknown id and no
		// key at all are skipped too.
		assertEquals(77L, fire(String.valueOf(one), String.valueOf(other)));
		assertEquals(77L, fire("424242"));
		assertEquals(77L, fire());

		assertTrue(DispatchServiceHelper.calls().isEmpty());
	}
}
