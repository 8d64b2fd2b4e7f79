// Stand-in for the pigeon queue's service info: one node.
package kd.bos.pigeon.core.support.instance;

public class ServiceInfo {
    private String instanceId;
    private String ip;
    private String monitorPort;

    public String getInstanceId() {
        return instanceId;
    }

    public String getIp() {
        return ip;
    }

    public String getMonitorPort() {
        return monitorPort;
    }
}
