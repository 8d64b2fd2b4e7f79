/*
 * Health indicator for RabbitMQ that reads how many times ChannelFactory reported a null channel.
 * A count of zero is NORMAL, 1 up to maxTryCount is BUSY, and anything higher is ERROR;
 * canResponse is true only at zero. When the framework asks for actions on exceptions, a pause
 * action is always built and a delayed restart is added when autoRestart is on. All thresholds and
 * restart settings come from the private ItemConfig.
 */
package kd.bos.monitor.testspeed.serviceindicator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.eye.enterprise.LangRes;
import kd.bos.mq.rabbit.ChannelFactory;
import kd.bos.mservice.monitor.HealthLevel;
import kd.bos.mservice.monitor.action.Action;
import kd.bos.mservice.monitor.action.ActionFactory;
import kd.bos.mservice.monitor.action.ActionParam;
import kd.bos.mservice.monitor.healthmanage.config.CommonIndicatorItemConfig;
import kd.bos.mservice.monitor.healthmanage.config.ConfigItemMeta;
import kd.bos.mservice.monitor.healthmanage.config.IndicatorConfigurable;
import kd.bos.mservice.monitor.healthmanage.config.IndicatorItemConfig;
import kd.bos.mservice.monitor.items.Indicator;
import kd.bos.mservice.monitor.lang.LangSupplier;

public class RabbitMqChannelIndicator implements Indicator,IndicatorConfigurable{
    /**
     * Its fields are read directly by getHealthLevel and actionsWhenExceptions.
     */
    private ItemConfig config=new ItemConfig();
    @Override
    public HealthLevel getHealthLevel() {
        // With the default maxTryCount of 20: a count of 0 gives NORMAL, 5 or 20 gives BUSY, and
        // 21 gives ERROR.
        int count = getNullChannelCount();
        if(count > config.maxTryCount){
            return HealthLevel.ERROR;
        }
        if(count > 0){
            return HealthLevel.BUSY;
        }
        return HealthLevel.NORMAL;
    }

    private int getNullChannelCount(){
        // Any Exception or Error from the factory is swallowed and read as 0, so a failing lookup
        // reports NORMAL and lets canResponse return true.
        try{
            return ChannelFactory.getChannnelNullCount();
        }catch(Exception | Error e){
            return 0;
        }
    }

    @Override
    public String getName() {
        return "rabbitmqchannel";
    }

    @Override
    public String getDesc() {
        return getName() + ":" + LangRes.get("RabbitMqIndicator_1", "The current node is obtaining Rabbitmq channels. When there are no available channels, the node is busy or in an abnormal state.");
    }

    @Override
    public String getHealthDetail() {
        // Reads the count again, so it can differ from the value getHealthLevel used moments
        // before.
        return "rabbit mq channel get null times: " + getNullChannelCount();
    }

    @Override
    public void touch() {
        
    }

    @Override
    public boolean canResponse() {
        // Any nonzero count, even one below maxTryCount, makes this return false.
        return getNullChannelCount() == 0;
    }

    @Override
    public boolean isOnlyMservice() {
        return false;
    }
    
    @Override
    public boolean $configEnable() {
        return config.isEnable();
    }

    /**
     * autoRestart defaults to off, restartAfterSeconds (120) is handed to the restart action as
     * its wait, and maxTryCount (20) is the BUSY/ERROR boundary; the defaults are repeated in each
     * ConfigItemMeta.
     */
    private static class ItemConfig extends CommonIndicatorItemConfig {
        private boolean autoRestart = false; 
        private int restartAfterSeconds = 120;
        private int maxTryCount = 20;

        @Override
        public void initFieldMeta() {
            super.initFieldMeta();
            {
                ConfigItemMeta autoRestartFiledMeta = new ConfigItemMeta("autoRestart")
                        .withDefaultValue(false)
                        .withDisplayLabelName(new LangSupplier(kd.bos.mservice.monitor.lang.LangRes.eyeapienterprise,"RabbitMqIndicator_2", "Automatic restart on exception"));
                initInfosMap.put(autoRestartFiledMeta.getFiledName(), autoRestartFiledMeta);
            }
            {
                ConfigItemMeta restartAfterSecondsFiledMeta = new ConfigItemMeta("restartAfterSeconds")
                        .withDefaultValue(120)
                        .withDisplayLabelName(new LangSupplier(kd.bos.mservice.monitor.lang.LangRes.eyeapienterprise,"RabbitMqIndicator_3","Restart delay (ms)"));
                initInfosMap.put(restartAfterSecondsFiledMeta.getFiledName(), restartAfterSecondsFiledMeta);
            }

            {
                ConfigItemMeta maxTryCountFiledMeta = new ConfigItemMeta("maxTryCount")
                        .withDefaultValue(20)
                        .withDisplayLabelName(new LangSupplier(kd.bos.mservice.monitor.lang.LangRes.eyeapienterprise,"RabbitMqIndicator_4","Exception count threshold"));
                initInfosMap.put(maxTryCountFiledMeta.getFiledName(), maxTryCountFiledMeta);
            }
        }
    }

    @Override
    public IndicatorItemConfig getIndicatorConfig() {
        return config;
    }
    
    @Override
    public List<Action> actionsWhenExceptions(){
        // Capacity 2 holds the pause action and the optional restart action.
        List<Action> ls = new ArrayList<>(2);
        // The level is computed once so both actions carry the same level, while getHealthDetail
        // is called per action and re-reads the count.
        int level = getHealthLevel().getLevel();
        // The pause action is always added, and always first.
        ls.add(ActionFactory.getExcutor("pause")
                .withParam(new ActionParam().withIndicator(getName())
                                            .withDesc(getHealthDetail())
                                            .withLevel(level)));
        
        // The restart action is added only when autoRestart is enabled, waiting
        // restartAfterSeconds.
        if(config.autoRestart){
            ls.add(ActionFactory.getExcutor("restart")
                    .withParam(new ActionParam().withIndicator(getName())
                                                .withDesc(getHealthDetail())
                                                .withWaitSeconds(config.restartAfterSeconds)
                                                .withLevel(level)));
        }
        return ls;
    }
    
    @Override
    public Set<String> getAssistDiagnoseType(){
        // Only the "stack" assist diagnosis is requested.
        Set<String> s= new HashSet<>(2);
        s.add("stack");
        return s;
    }
}
