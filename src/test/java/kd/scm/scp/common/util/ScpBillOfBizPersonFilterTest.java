/*
 * Tests the filters that narrow bills to the orgs covered by the current user's business persons.
 * setUp gives user 7 one person with purchase scope 1, receiving scope 3 and settlement scope 6,
 * and a second person with purchase scope 2 only. User 8's scope 9 is left out.
 */
package kd.scm.scp.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.scp.common.Host;

class ScpBillOfBizPersonFilterTest {
	@BeforeEach
	void setUp() {
		Host.reset(7L);
		Host.save("pur_bizperson", "user", 7L, "purorgscope", 1L, "rcvorgscope", 3L, "setorgscope", 6L);
		Host.save("pur_bizperson", "user", 7L, "purorgscope", 2L);
		Host.save("pur_bizperson", "user", 8L, "purorgscope", 9L, "rcvorgscope", 9L);
	}

	private static List<String> billnos(String entity, List<QFilter> filters) {
		List<String> billnos = new ArrayList<>();
		for (DynamicObject row : QueryServiceHelper.query(entity, "billno", filters.toArray(new QFilter[0]))) {
			billnos.add(row.getString("billno"));
		}
		return billnos;
	}

	/**
	 * Saves an order with header orgs and a status, plus one materialentry row that carries
	 * row-level purchase and receiving orgs.
	 */
	private static void order(String billno, long org, long rcvorg, String cfmstatus, long rowPurOrg, long rowRcvOrg) {
		Host.store(Host.row(Host.create("scp_order", "billno", billno, "org", org, "rcvorg", rcvorg, "cfmstatus", cfmstatus),
				"materialentry", "entrypurorg", rowPurOrg, "entryrcvorg", rowRcvOrg));
	}

	@Test
	void orderFilterKeepsConfirmedOrdersOfTheUsersOrgs() {
		order("header-orgs", 1L, 3L, "B", 0L, 0L);
		order("row-orgs", 5L, 4L, "B", 2L, 3L);
		order("other-receiver", 1L, 4L, "B", 0L, 0L);
		order("unconfirmed", 2L, 3L, "", 0L, 0L);
		order("other-buyer", 9L, 3L, "B", 0L, 0L);

		// There are three filters: purchase scope on org or the row's purorg, receiving scope on
		// rcvorg or the row's rcvorg, and a non-empty cfmstatus. header-orgs passes on its header
		// and row-orgs on its row; other-receiver fails on 4, unconfirmed on its empty status and
		// other-buyer on org 9.
		List<QFilter> filters = ScpBillOfBizPersonFilter.orderFilter();

		assertEquals(3, filters.size());
		assertEquals(Arrays.asList("header-orgs", "row-orgs"), billnos("scp_order", filters));
	}

	@Test
	void payFilterMatchesTheSettlementScopeOnOrgAndRowSettleOrg() {
		Host.save("scp_pay", "billno", "by-org", "org", 6L);
		Host.save("scp_pay", "billno", "by-settleorg", "org", 5L, "settleorg", 6L);
		Host.store(Host.row(Host.create("scp_pay", "billno", "by-row", "org", 5L), "materialentry", "entrysettleorg", 6L));

		List<QFilter> filters = ScpBillOfBizPersonFilter.payFilter();

		// Only org and the row's settle org are checked, so a header settleorg of 6 on its own
		// does not match.
		assertEquals("[org in (6) OR (materialentry.entrysettleorg in (6))]", filters.toString());
		assertEquals(Arrays.asList("by-org", "by-row"), billnos("scp_pay", filters));
	}

	@Test
	void receiptReturnFilterAddsTheReturnFlagAfterTheOrgScopes() {
		// The second person's unset receiving scope reads as 0 and does not show up in the
		// receiving condition.
		assertEquals("[purorg in (1, 2) OR (materialentry.entrypurorg in (1, 2)), "
				+ "org in (3) OR (materialentry.entryrcvorg in (3)), isreturn = '1']",
				ScpBillOfBizPersonFilter.receiptReturnFilter().toString());
	}

	@Test
	void aUserWithoutBusinessPersonGetsNoOrgCondition() {
		RequestContext.get().setCurrUserId(99L);
		assertEquals("[cfmstatus != '' AND (cfmstatus is not null)]", ScpBillOfBizPersonFilter.orderFilter().toString());
		assertEquals("[]", ScpBillOfBizPersonFilter.payFilter().toString());
	}
}
