// Stand-in for the platform's description of one configuration field.
package kd.bos.mservice.monitor.healthmanage.config;

import java.util.function.Supplier;

public class ConfigItemMeta {
    private final String filedName;
    private Object defaultValue;
    private Supplier<String> displayLabelName;

    public ConfigItemMeta(String filedName) {
        this.filedName = filedName;
    }

    public ConfigItemMeta withDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public ConfigItemMeta withDisplayLabelName(Supplier<String> displayLabelName) {
        this.displayLabelName = displayLabelName;
        return this;
    }

    public String getFiledName() {
        return filedName;
    }
}
