// Replacement for the product's common library (kd.scm.common): error texts.
package kd.scm.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;

import kd.bos.entity.botp.runtime.ConvertOperationResult;

public class ExceptionUtil {
	public static String getStackTrace(Throwable e) {
		StringWriter text = new StringWriter();
		e.printStackTrace(new PrintWriter(text));
		return text.toString();
	}

	/** The failure reports of a push, one a line. */
	public static String getBillPushReportsErrorMsg(ConvertOperationResult result) {
		return String.join("\n", result.getBillReports());
	}
}
