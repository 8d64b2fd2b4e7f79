// Stand-in for the pigeon queue's store of queued messages.
package kd.bos.pigeon.core.store.db;

public class MqStoreDbConfig implements IStoreDbConfig {
    @Override
    public String bizType() {
        return "mq";
    }
}
