// Stand-in for the host platform's push arguments (kd.bos).
package kd.bos.entity.botp.runtime;

import java.util.List;

import kd.bos.entity.datamodel.ListSelectedRow;

public class PushArgs {
	private String sourceEntityNumber;
	private String targetEntityNumber;
	private boolean buildConvReport;
	private String ruleId;
	private List<ListSelectedRow> selectedRows;

	public String getSourceEntityNumber() {
		return sourceEntityNumber;
	}

	public void setSourceEntityNumber(String sourceEntityNumber) {
		this.sourceEntityNumber = sourceEntityNumber;
	}

	public String getTargetEntityNumber() {
		return targetEntityNumber;
	}

	public void setTargetEntityNumber(String targetEntityNumber) {
		this.targetEntityNumber = targetEntityNumber;
	}

	public boolean isBuildConvReport() {
		return buildConvReport;
	}

	public void setBuildConvReport(boolean buildConvReport) {
		this.buildConvReport = buildConvReport;
	}

	public String getRuleId() {
		return ruleId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	public List<ListSelectedRow> getSelectedRows() {
		return selectedRows;
	}

	public void setSelectedRows(List<ListSelectedRow> selectedRows) {
		this.selectedRows = selectedRows;
	}
}
