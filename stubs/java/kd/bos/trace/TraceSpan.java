// Stand-in for the host platform: a trace span; the stand-in records nothing.
package kd.bos.trace;

public interface TraceSpan extends AutoCloseable {

    @Override
    void close();
}
