// Stand-in for the host platform's log (kd.bos), handed on to slf4j.
package kd.bos.logging;

public interface Log {
	void info(String message, Object... args);

	void error(String message, Object... args);
}
