// Stand-in for the platform's health manager: touches each enabled indicator on a period and logs what it reports.
package kd.bos.mservice.monitor.healthmanage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mservice.monitor.HealthLevel;
import kd.bos.mservice.monitor.items.Indicator;

public final class HealthManager {
    private static final Log log = LogFactory.getLog(HealthManager.class);
    private static final List<Indicator> indicators = new CopyOnWriteArrayList<>();

    private HealthManager() {}

    public static void register(Indicator indicator) {
        indicators.add(indicator);
    }

    public static void start() {
        long period = Long.getLong("health.period.seconds", 10);
        ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "health-manager");
            t.setDaemon(true);
            return t;
        });
        timer.scheduleAtFixedRate(HealthManager::check, period, period, TimeUnit.SECONDS);
    }

    private static void check() {
        for (Indicator indicator : indicators) {
            try {
                if (!indicator.$configEnable()) {
                    continue;
                }
                indicator.touch();
                HealthLevel level = indicator.getHealthLevel();
                log.info("health {} level={} detail={} canResponse={}", indicator.getName(), level,
                        indicator.getHealthDetail(), indicator.canResponse());
                if (level != HealthLevel.NORMAL) {
                    log.warn("health {} actions={}", indicator.getName(), indicator.actionsWhenExceptions());
                }
            } catch (RuntimeException e) {
                log.error("health " + indicator.getName(), e);
            }
        }
    }
}
