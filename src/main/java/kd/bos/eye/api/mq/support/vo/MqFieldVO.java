/*
 * An immutable key and display-name pair, used for the columns and operations in MqEyeMeta.
 */
package kd.bos.eye.api.mq.support.vo;

public class MqFieldVO {
    private final String key;
    private final String name;

    public MqFieldVO(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
