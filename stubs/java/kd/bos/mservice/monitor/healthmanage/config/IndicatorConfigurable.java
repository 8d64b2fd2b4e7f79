// Stand-in for the platform's configurable indicator.
package kd.bos.mservice.monitor.healthmanage.config;

public interface IndicatorConfigurable {
    IndicatorItemConfig getIndicatorConfig();
}
