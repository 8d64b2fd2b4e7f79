// Stand-in for the platform's service lookup. Its dispatch answers the app check's getAppId with this instance's id.
package kd.bos.service.lookup;

import kd.bos.instance.Instance;
import kd.bos.service.DispatchService;

public final class ServiceLookup {
    private ServiceLookup() {}

    public static String getServiceAppId(String appId) {
        return appId;
    }

    public static <T> T lookup(Class<T> type, String appId) {
        DispatchService service = (factory, serviceName, methodName, args) -> {
            if ("AppCheckService".equals(serviceName) && "getAppId".equals(methodName)) {
                return Instance.getInstanceId();
            }
            throw new UnsupportedOperationException(serviceName + "." + methodName + " on " + appId);
        };
        return type.cast(service);
    }
}
