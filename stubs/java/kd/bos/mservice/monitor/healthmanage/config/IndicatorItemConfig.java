// Stand-in for the platform's indicator configuration.
package kd.bos.mservice.monitor.healthmanage.config;

public interface IndicatorItemConfig {
    boolean isEnable();
}
