// Stand-in for the host platform's log factory (kd.bos): slf4j loggers behind the Log interface.
package kd.bos.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogFactory {
	public static Log getLog(Class<?> type) {
		Logger logger = LoggerFactory.getLogger(type);
		return new Log() {
			@Override
			public void info(String message, Object... args) {
				logger.info(message, args);
			}

			@Override
			public void error(String message, Object... args) {
				logger.error(message, args);
			}
		};
	}
}
