/*
 * Two-valued marker for which side a record comes from, purchaser or supplier. Each constant pairs
 * a stored code (A or B) with a description loaded through ResManager in the scm-scp-common
 * resource group.
 */
package kd.scm.scp.common.enums;

import kd.bos.dataentity.resource.ResManager;

public enum SourceEnum {
	/**
	 * The constructor takes the description first and the code second, so PUR is stored with value
	 * "A".
	 */
	PUR(getPUR(), "A"),  //采购方
	SCP(getSCP(), "B");  //供应商

	private String value;
	private String desc;

	private SourceEnum(String desc, String value) {
		this.value = value;
		this.desc = desc;
	}

	private static String getPUR() {
		return ResManager.loadKDString("采购方", "SourceEnum_0", "scm-scp-common");
	}

	private static String getSCP() {
		return ResManager.loadKDString("供应商", "SourceEnum_1", "scm-scp-common");
	}
	

	public String getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}

	@Override
	public String toString() {
		// Joins description and code, e.g. PUR prints as its localized description followed by
		// ":A".
		return this.desc + ":" + this.value;
	}

}
