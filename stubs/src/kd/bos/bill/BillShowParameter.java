// Stand-in for the host platform's bill-opening parameters (kd.bos).
package kd.bos.bill;

import kd.bos.form.FormShowParameter;

public class BillShowParameter extends FormShowParameter {
	private BillOperationStatus billStatus;
	private OperationStatus status;

	public void setBillStatus(BillOperationStatus billStatus) {
		this.billStatus = billStatus;
	}

	public void setStatus(OperationStatus status) {
		this.status = status;
	}
}
