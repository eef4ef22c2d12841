// Stand-in for the host platform: the signed-in user and org, from the settings host.org.id and host.user.id (0 when unset).
package kd.bos.context;

public class RequestContext {

    public static RequestContext get() {
        return new RequestContext();
    }

    public long getOrgId() {
        return Long.getLong("host.org.id", 0L);
    }

    public long getCurrUserId() {
        return Long.getLong("host.user.id", 0L);
    }
}
