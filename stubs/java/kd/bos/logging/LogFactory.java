// Stand-in for the host platform: logs written through java.util.logging, one logger a class; "{}" takes the next argument.
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogFactory {

    public static Log getLog(Class<?> type) {
        Logger logger = Logger.getLogger(type.getName());
        return new Log() {
            @Override
            public void info(String message, Object... args) {
                StringBuilder sb = new StringBuilder();
                int start = 0;
                for (Object arg : args) {
                    int at = message.indexOf("{}", start);
                    if (at < 0) {
                        break;
                    }
                    sb.append(message, start, at).append(arg);
                    start = at + 2;
                }
                logger.info(sb.append(message.substring(start)).toString());
            }

            @Override
            public void warn(String message) {
                logger.warning(message);
            }

            @Override
            public void warn(Throwable error) {
                logger.log(Level.WARNING, error.getMessage(), error);
            }
        };
    }
}
