// Stand-in for the host platform: a log.
package kd.bos.logging;

public interface Log {

    void info(String message, Object... args);

    void warn(String message);

    void warn(Throwable error);
}
