// Stand-in for the platform's service info: one listed service instance.
package kd.bos.mservice.monitor;

public class ServiceInfo {
    private String instanceId;
    private String ip;
    private String monitorPort;
    private String hostMonitorPort;
    private String configAppName;
    private String[] appIds;

    public String getInstanceId() {
        return instanceId;
    }

    public String getIp() {
        return ip;
    }

    public String getMonitorPort() {
        return monitorPort;
    }

    public String getHostMonitorPort() {
        return hostMonitorPort;
    }

    public String getConfigAppName() {
        return configAppName;
    }

    public String[] getAppIds() {
        return appIds;
    }
}
