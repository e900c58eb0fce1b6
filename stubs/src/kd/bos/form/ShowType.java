// Stand-in for the host platform's ways to open a form (kd.bos).
package kd.bos.form;

public enum ShowType {
	MainNewTabPage
}
