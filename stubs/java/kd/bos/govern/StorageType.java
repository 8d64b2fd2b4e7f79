// Stand-in for the platform's storage types of reports.
package kd.bos.govern;

public enum StorageType {
    ELASTICSEARCH("elasticsearch");

    private final String value;

    StorageType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The type of that value, or null for none. */
    public static StorageType getStorageType(String value) {
        for (StorageType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
