/*
 * Carries one pigeon node's identity and where to reach its monitor, as three string properties
 * with no checks.
 */
package kd.bos.eye.api.mq.pigeon.vo;

/**
 * A pigeon node: instance id, ip and monitor port.
 */
public class PigeonServiceInfoVO {

    private String instanceId;
    private String ip;
    /**
     * A string, not a number, so it is never parsed or range-checked here.
     */
    private String monitorPort;

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMonitorPort() {
        return monitorPort;
    }

    public void setMonitorPort(String monitorPort) {
        this.monitorPort = monitorPort;
    }
}
