// Stand-in for the pigeon queue's elector node: a node and its accounts per tenant.
package kd.bos.pigeon.elect;

import java.util.List;
import java.util.Map;

import kd.bos.dc.api.model.Account;
import kd.bos.pigeon.core.support.instance.ServiceInfo;

public class ElectorNode {
    private ServiceInfo serviceInfo;
    private Map<String, List<Account>> tenantId2accountListMap;

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public Map<String, List<Account>> getTenantId2accountListMap() {
        return tenantId2accountListMap;
    }
}
