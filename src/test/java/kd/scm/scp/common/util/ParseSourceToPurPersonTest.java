/*
 * Tests ParseSourceToPurPerson, which maps scp_saloutstock bill ids to the users of their business
 * persons and keeps a user only if that user may view pur_order in the bill's org. setUp saves two
 * orgs, persons for users 11 and 12, one bill without a person and two with one each, then grants
 * rights so that only user 11 qualifies.
 */
package kd.scm.scp.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.scm.common.util.IParseEvtSource;
import kd.scm.common.util.UserPermissionByBillKey;
import kd.scm.scp.common.Host;

class ParseSourceToPurPersonTest {
	private IParseEvtSource parser;
	private String bill1;
	private String bill2;
	private String noPerson;

	@BeforeEach
	void setUp() throws Exception {
		Host.reset(1L);
		// setAccessible lets the test call the declared no-argument constructor even if it is not
		// public.
		Constructor<? extends IParseEvtSource> constructor = ParseSourceToPurPerson.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		parser = constructor.newInstance();
		long org1 = Host.id(Host.save("bos_org", "number", "O1"));
		long org2 = Host.id(Host.save("bos_org", "number", "O2"));
		long person1 = Host.id(Host.save("pur_bizperson", "user", 11L));
		long person2 = Host.id(Host.save("pur_bizperson", "user", 12L));
		noPerson = String.valueOf(Host.id(Host.save("scp_saloutstock", "org", org1)));
		bill1 = String.valueOf(Host.id(Host.save("scp_saloutstock", "org", org1, "purorg", org2, "bizperson", person1)));
		bill2 = String.valueOf(Host.id(Host.save("scp_saloutstock", "org", org2, "purorg", org1, "bizperson", person2)));
		// User 11 may view pur_order in org1, which is bill1's org. User 12 holds that right only
		// in org1, which is bill2's purorg rather than its org, and rights on scp_saloutstock do
		// not count, so bill2 maps to an empty set.
		PermissionServiceHelper.grant(11L, org1, null, "pur_order", UserPermissionByBillKey.VIEW);
		PermissionServiceHelper.grant(12L, org1, null, "pur_order", UserPermissionByBillKey.VIEW);
		PermissionServiceHelper.grant(12L, org2, null, "scp_saloutstock", UserPermissionByBillKey.VIEW);
	}

	@Test
	void eachBillKeepsItsUserOnlyWithTheOrderRightInTheBillsOrg() {
		Map<String, Set<Long>> expected = new HashMap<>();
		expected.put(bill1, Collections.singleton(11L));
		expected.put(bill2, Collections.emptySet());

		assertEquals(expected, parser.batchParseSourceToOthers("scp_saloutstock", bill1 + "," + bill2,
				"scp_saloutstock.bizperson", "scp_saloutstock.org"));
	}

	@Test
	void parseSourceToOthersFindsTheFieldsItself() {
		// The result is the union over all listed ids, and the bill without a person adds no one.
		assertEquals(Collections.singleton(11L), parser.parseSourceToOthers("scp_saloutstock", noPerson + "," + bill1 + "," + bill2));
		assertEquals(Collections.singleton(11L), parser.parseSourceToOthers("scp_saloutstock", bill1));
	}

	@Test
	void noFieldNameGivesNoReceivers() {
		assertTrue(parser.batchParseSourceToOthers("scp_saloutstock", bill1, null, "scp_saloutstock.org").isEmpty());
		assertTrue(parser.parseSourceToOthers("scp_saloutstock", "424242").isEmpty());
	}
}
