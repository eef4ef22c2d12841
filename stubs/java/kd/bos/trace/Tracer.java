// Stand-in for the host platform: the tracer; spans are not recorded.
package kd.bos.trace;

public class Tracer {

    public static TraceSpan create(String name, String key) {
        return () -> { };
    }
}
