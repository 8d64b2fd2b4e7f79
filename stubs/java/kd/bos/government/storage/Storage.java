// Stand-in for the platform's report storage.
package kd.bos.government.storage;

import kd.bos.govern.StorageType;

public interface Storage {
    StorageType getStorageType();
}
