// Stand-in for the pigeon queue's request context utility: sets the account on this thread's context.
package kd.bos.pigeon.core.support;

import kd.bos.context.RequestContext;

public final class PigeonRequestContextUtil {
    private PigeonRequestContextUtil() {}

    public static void createDbRequestContext(String tenantId, String accountId) {
        RequestContext rc = RequestContext.getOrCreate();
        rc.setTenantId(tenantId);
        rc.setAccountId(accountId);
    }
}
