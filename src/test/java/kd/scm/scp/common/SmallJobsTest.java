/*
 * Checks three small helpers with fixed inputs: line counting, comma-joined query fields and
 * entry-prefixed keys, and the stored code and label of source values.
 */
package kd.scm.scp.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import kd.scm.scp.common.constant.ScpBlueprintShareConstant;
import kd.scm.scp.common.enums.SourceEnum;
import kd.scm.scp.common.util.StringPatternUtil;

class SmallJobsTest {
	@Test
	void countsNewlinesOnly() {
		// getLines counts newline characters, not lines: three lines give 2, and both text without
		// a newline and null give 0.
		assertEquals(2, StringPatternUtil.getLines("a\nb\nc"));
		assertEquals(0, StringPatternUtil.getLines("abc"));
		assertEquals(0, StringPatternUtil.getLines(null));
	}

	@Test
	void buildsQueryFieldsAndEntryKeys() {
		assertEquals("id,number,name", ScpBlueprintShareConstant.buildQueryParma("id", "number", "name"));
		assertEquals("", ScpBlueprintShareConstant.buildQueryParma());
		assertEquals("supplierentry.qty", ScpBlueprintShareConstant.entrySpot("qty"));
	}

	@Test
	void sourceLabelsCarryTheStoredCode() {
		assertEquals("A", SourceEnum.PUR.getValue());
		assertEquals("供应商:B", SourceEnum.SCP.toString());
	}
}
