// Stand-in for the platform's report storage factory.
package kd.bos.government.storage;

import kd.bos.govern.StorageType;

public final class StorageFactory {
    private StorageFactory() {}

    public static Storage getStorage(StorageType type) {
        return () -> type;
    }
}
