// Stand-in for the host platform's form operation states (kd.bos).
package kd.bos.bill;

public enum OperationStatus {
	ADDNEW
}
