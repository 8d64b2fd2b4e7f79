/*
 * Health indicator for database access time. doTest runs one connection tester chosen at random
 * from KDConnectionTesterCreator, and getHealthLevel turns the inherited count and average time
 * into a level using configurable thresholds. The thresholds live in a private ItemConfig, which
 * the monitoring framework reaches through getIndicatorConfig and $configEnable.
 */
package kd.bos.monitor.testspeed.serviceindicator;

import java.security.SecureRandom;
import java.util.List;

import kd.bos.eye.enterprise.LangRes;
import kd.bos.eye.api.speedtest.KDConnectionTesterCreator;
import kd.bos.eye.api.speedtest.SpeedTest;
import kd.bos.mservice.monitor.HealthLevel;
import kd.bos.mservice.monitor.healthmanage.config.CommonIndicatorItemConfig;
import kd.bos.mservice.monitor.healthmanage.config.ConfigItemMeta;
import kd.bos.mservice.monitor.healthmanage.config.IndicatorConfigurable;
import kd.bos.mservice.monitor.healthmanage.config.IndicatorItemConfig;
import kd.bos.mservice.monitor.lang.LangSupplier;

public class DBIndicator extends AbstractIndicator implements IndicatorConfigurable{

    /**
     * Asked for its testers on every doTest, so the tester list is built anew each time.
     */
    private KDConnectionTesterCreator creator = new KDConnectionTesterCreator();
    private final SecureRandom random = new SecureRandom();
    private ItemConfig config=new ItemConfig();
    
    @Override
    public HealthLevel getHealthLevel() {
        // A count above 3 yields OVERLOAD before the average time is looked at.
        if(count.get() > 3){
            return HealthLevel.OVERLOAD;
        }
        // With the defaults 200/500/2000, an average of 150 ms gives NORMAL, 350 ms gives BUSY,
        // and 1500 ms or 2500 ms both give OVERLOAD.
        int avgMs = getAvgMs();
        if(avgMs <= config.normalMaxValue){
            return HealthLevel.NORMAL;
        }
        if(avgMs <= config.busyMaxValue){
            return HealthLevel.BUSY;
        }
        if(avgMs <= config.overloadMaxValue){
            return HealthLevel.OVERLOAD;
        }
        return HealthLevel.OVERLOAD;
    }

    @Override
    public String getName() {
        return "db";
    }

    @Override
    public String getDesc() {
        return getName() + ":" + LangRes.get("DBIndicator_1", "Current node access time to DB. When it exceeds the threshold, the node is busy or overloaded.");
    }

    @Override
    public void doTest() {
        // No new test is started while the inherited count is above 5.
        if(count.get() > 5){
            return;
        }
        List<SpeedTest> testers = creator.getTesters();
        // nextInt returns an index in [0, size), so each tester is equally likely; an empty list
        // makes nextInt throw IllegalArgumentException.
        int index = random.nextInt( testers.size());
        testers.get(index).doTest();
    }

    @Override
    public boolean isOnlyMservice() {
        return true;
    }

    @Override
    public String getHealthDetail() {
        // Uses the same count threshold as getHealthLevel, so the detail text explains an OVERLOAD
        // caused by the count.
        if(count.get() > 3){
            return "over 3 times speedTest not response";
        }
        return "avg access test time(ms):" + getAvgMs();
    }


    @Override
    public boolean $configEnable() {
        return config.isEnable();
    }

    /**
     * Thresholds in milliseconds read by getHealthLevel; each field default is repeated in its
     * ConfigItemMeta, and each meta is stored in initInfosMap under the same name as its field.
     */
    private static class ItemConfig extends CommonIndicatorItemConfig {
        private int normalMaxValue = 200;
        private int busyMaxValue = 500;
        private int overloadMaxValue = 2000;

        @Override
        public void initFieldMeta() {
            super.initFieldMeta();
            {
                ConfigItemMeta normalMaxValueFiledMeta = new ConfigItemMeta("normalMaxValue")
                        .withDefaultValue(200)
                        .withDisplayLabelName(new LangSupplier(kd.bos.mservice.monitor.lang.LangRes.eyeapienterprise,"DBIndicator_2", "Normal maximum response time (ms)"));
                initInfosMap.put(normalMaxValueFiledMeta.getFiledName(), normalMaxValueFiledMeta);
            }
            {
                ConfigItemMeta busyMaxValueFiledMeta = new ConfigItemMeta("busyMaxValue")
                        .withDefaultValue(500)
                        .withDisplayLabelName(new LangSupplier(kd.bos.mservice.monitor.lang.LangRes.eyeapienterprise,"DBIndicator_3","Busy maximum response time (ms)"));
                initInfosMap.put(busyMaxValueFiledMeta.getFiledName(), busyMaxValueFiledMeta);
            }

            {
                ConfigItemMeta overloadMaxValueFiledMeta = new ConfigItemMeta("overloadMaxValue")
                        .withDefaultValue(2000)
                        .withDisplayLabelName(new LangSupplier(kd.bos.mservice.monitor.lang.LangRes.eyeapienterprise,"DBIndicator_4","Overloaded maximum response time (ms)"));
                initInfosMap.put(overloadMaxValueFiledMeta.getFiledName(), overloadMaxValueFiledMeta);
            }
        }
    }

    @Override
    public IndicatorItemConfig getIndicatorConfig() {
        // Returns the live instance whose fields getHealthLevel reads, not a copy.
        return config;
    }
}
