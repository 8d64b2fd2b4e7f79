// Stand-in for the platform's health indicator.
package kd.bos.mservice.monitor.items;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import kd.bos.mservice.monitor.HealthLevel;
import kd.bos.mservice.monitor.action.Action;

public interface Indicator {
    HealthLevel getHealthLevel();

    String getName();

    String getDesc();

    String getHealthDetail();

    void touch();

    boolean isOnlyMservice();

    default boolean canResponse() {
        return getHealthLevel() != HealthLevel.ERROR;
    }

    default boolean $configEnable() {
        return true;
    }

    default List<Action> actionsWhenExceptions() {
        return Collections.emptyList();
    }

    default Set<String> getAssistDiagnoseType() {
        return Collections.emptySet();
    }
}
