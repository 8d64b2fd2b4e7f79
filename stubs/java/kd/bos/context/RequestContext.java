// Stand-in for the platform's request context: one per thread.
package kd.bos.context;

public class RequestContext {
    private static final ThreadLocal<RequestContext> CURRENT = new ThreadLocal<>();
    private String traceId;
    private String tenantId;
    private String accountId;

    public static RequestContext getOrCreate() {
        if (CURRENT.get() == null) {
            CURRENT.set(new RequestContext());
        }
        return CURRENT.get();
    }

    public static void remove() {
        CURRENT.remove();
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
