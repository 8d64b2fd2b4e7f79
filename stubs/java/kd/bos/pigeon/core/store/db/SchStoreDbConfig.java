// Stand-in for the pigeon queue's store of scheduled messages.
package kd.bos.pigeon.core.store.db;

public class SchStoreDbConfig implements IStoreDbConfig {
    @Override
    public String bizType() {
        return "sch";
    }
}
