// Stand-in for the platform's common indicator configuration: fields are described once, and it starts enabled.
package kd.bos.mservice.monitor.healthmanage.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommonIndicatorItemConfig implements IndicatorItemConfig {
    protected final Map<String, ConfigItemMeta> initInfosMap = new LinkedHashMap<>();
    private boolean enable = true;

    public CommonIndicatorItemConfig() {
        initFieldMeta();
    }

    public void initFieldMeta() {
        ConfigItemMeta enableMeta = new ConfigItemMeta("enable").withDefaultValue(true);
        initInfosMap.put(enableMeta.getFiledName(), enableMeta);
    }

    @Override
    public boolean isEnable() {
        return enable;
    }
}
