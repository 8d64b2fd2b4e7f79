/*
 * Health indicator for Redis access time. doTest removes, writes and reads a per-instance key
 * through the distributed sessionless cache, and getHealthLevel turns the inherited test
 * exception, count, average time and over-time count into a level while feeding the exception or
 * detail text to RedisAssistDiagnose. checkException decides which failures count as errors, a
 * system property can make every failure count as recoverable, and getHealthLevel picks ERROR or
 * OVERLOAD through the inherited isError. On exceptions a pause action is built, plus a delayed
 * restart when autoRestart is on.
 */
package kd.bos.monitor.testspeed.serviceindicator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.cache.CacheConfigKeys;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.eye.enterprise.LangRes;
import kd.bos.instance.Instance;
import kd.bos.mservice.monitor.HealthLevel;
import kd.bos.mservice.monitor.action.Action;
import kd.bos.mservice.monitor.action.ActionFactory;
import kd.bos.mservice.monitor.action.ActionParam;
import kd.bos.mservice.monitor.assistant.RedisAssistDiagnose;
import kd.bos.mservice.monitor.healthmanage.config.CommonIndicatorItemConfig;
import kd.bos.mservice.monitor.healthmanage.config.ConfigItemMeta;
import kd.bos.mservice.monitor.healthmanage.config.IndicatorConfigurable;
import kd.bos.mservice.monitor.healthmanage.config.IndicatorItemConfig;
import kd.bos.mservice.monitor.lang.LangSupplier;
import kd.bos.util.EnvUtils;

import redis.clients.jedis.exceptions.JedisClusterException;
import redis.clients.jedis.exceptions.JedisConnectionException;

public class RedisIndicator extends AbstractIndicator implements IndicatorConfigurable{

    /**
     * Cache client that doTest uses for its three operations.
     */
    private DistributeSessionlessCache dcache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache();

    /**
     * Filled on the first getRedisUrl call and returned unchanged afterwards.
     */
    private String cacheUrl = null;

    /**
     * Receives the exception or the timing detail that explains a non-normal level.
     */
    private RedisAssistDiagnose assist = RedisAssistDiagnose.getInstance(); 

    private ItemConfig config=new ItemConfig();
    
    /**
     * Static, so built once per class load; app name plus instance id keeps each instance's test
     * key apart from other instances' keys.
     */
    private static final String redisKey = "redishealthtest_" + Instance.getAppName() + "_" + Instance.getInstanceId();
    
    @Override
    public HealthLevel getHealthLevel() {
        // A recorded test exception wins over all timing checks, and the assistant is handed that
        // exception.
        if(getTestException() != null){
            assist.setException(getTestException());
            return isError() ? HealthLevel.ERROR : HealthLevel.OVERLOAD;
        }
        // Cleared here so the assistant does not keep an exception from an earlier test.
        assist.setException(null);
        if(count.get() > 3){
            assist.setHealthDetail(getHealthDetail());
            return HealthLevel.OVERLOAD; 
        }
        // With the defaults 50/100/1000: 40 ms gives NORMAL and 80 ms gives BUSY; at 500 ms or
        // 1500 ms the result is OVERLOAD only when getOverTimeCount(1000) is above 2, otherwise
        // BUSY.
        int avgMs = getAvgMs();
        if(avgMs <= config.normalMaxValue){
            return HealthLevel.NORMAL;
        }
        if(avgMs <= config.busyMaxValue){
            return HealthLevel.BUSY;
        }
        if(avgMs <= config.overloadMaxValue){
            // Above busyMaxValue a high average alone never gives OVERLOAD; that needs more than 2
            // over-time results, and then the test times are handed to the assistant.
            if(getOverTimeCount(config.overloadMaxValue) > 2) {
                assist.setHealthDetail(getTestTime());
                return HealthLevel.OVERLOAD;
            }
            return HealthLevel.BUSY;
        }
        // Above overloadMaxValue the same over-time rule applies, so even a very high average
        // stays BUSY without it.
        if(getOverTimeCount(config.overloadMaxValue) > 2) {
            assist.setHealthDetail(getTestTime());
            return HealthLevel.OVERLOAD;
        }
        return HealthLevel.BUSY;
    }

    @Override
    public String getName() {
        return "redis";
    }

    @Override
    public String getDesc() {
        return getName() + ":" + LangRes.get("RedisIndicator_1", "Current node access time to Redis. When it exceeds the threshold, the node is busy or overloaded.");
    }

    @Override
    public void doTest() {
        // Removing, writing and reading the same key runs three separate cache operations per
        // test.
        dcache.remove(redisKey);
        dcache.put(redisKey, Instance.getInstanceId(), 60);
        dcache.get(redisKey);
    }

    @Override
    protected boolean checkException(Exception e){
        // Only the exact string "true" matches, and it is also the default, so by default every
        // exception counts as not an error; any other value such as "TRUE" goes on to
        // classification.
        if("true".equals(System.getProperty("bos.redis.indicator.errorcanrecover","true"))){
            return false;
        }
        // code stays null for exceptions that are not KDException.
        ErrorCode code = e instanceof KDException ? ((KDException)e).getErrorCode() : null;
        String msg = e.getMessage();
        boolean isError;
        // Not an error: a KDException with redisNotAvailable or redisConnection codes or a message
        // containing "LOADING Redis is loading" or "READONLY", or any exception caused by
        // JedisConnectionException or JedisClusterException. For example, a plain RuntimeException
        // whose message contains "READONLY" counts as an error, because the message check applies
        // only to KDException.
        if( ( e instanceof KDException && (BosErrorCode.redisNotAvailable.equals(code) || BosErrorCode.redisConnection.equals(code)
            || (msg != null && (msg.indexOf("LOADING Redis is loading") >= 0 || msg.indexOf("READONLY") >= 0)))) 
            || e.getCause() instanceof JedisConnectionException
            || e.getCause() instanceof JedisClusterException){
            isError = false;
        }else{
            isError = true;
        }
        return isError;
    }
    
    @Override
    public boolean isOnlyMservice() {
        return false;
    }

    @Override
    public String getHealthDetail() {
        // The count check comes first, so when it fires the exception text is not shown.
        if(count.get() > 3){
            return "over 3 times speedTest not response";
        }
        Throwable th = getTestException();
        // The Redis address and exception message are appended only when a test exception is
        // recorded.
        return "avg access time(ms): "+getAvgMs()+ (th == null ? "" : (", " + getRedisUrl() + "," + th.getMessage()) );
    }


    private String getRedisUrl() {
        if(cacheUrl != null){
            return cacheUrl;
        }
        // An absent property yields the empty default, which is cached as non-null, so later
        // changes to the property are not picked up.
        String url = System.getProperty(CacheConfigKeys.getSessionlessConfigKey(null),"");
        // Keeps the text before the first '/', e.g. "a:1/b" becomes "a:1"; a '/' at index 0 or no
        // '/' keeps the whole string.
        int index = url.indexOf('/');
        if(index > 0 ){
            cacheUrl = url.substring(0, index);
        }else{
            cacheUrl = url;
        }
        return cacheUrl;
    }


    @Override
    public boolean $configEnable() {
        return config.isEnable();
    }

    /**
     * Defaults of 50/100/1000 ms are the timing thresholds; autoRestart defaults to whether the
     * process runs inside a container, and restartAfterSeconds (60) becomes the restart wait; each
     * default is repeated in its ConfigItemMeta.
     */
    private static class ItemConfig extends CommonIndicatorItemConfig {
        private int normalMaxValue = 50;
        private int busyMaxValue = 100;
        private int overloadMaxValue = 1000;
        private boolean autoRestart = EnvUtils.isRunningInsideContainer();
        private int restartAfterSeconds = 60;

        @Override
        public void initFieldMeta() {
            super.initFieldMeta();
            {
                ConfigItemMeta normalMaxValueFiledMeta = new ConfigItemMeta("normalMaxValue")
                        .withDefaultValue(50)
                        .withDisplayLabelName(new LangSupplier(kd.bos.mservice.monitor.lang.LangRes.eyeapienterprise,"RedisIndicator_2", "Normal maximum threshold (ms)"));
                initInfosMap.put(normalMaxValueFiledMeta.getFiledName(), normalMaxValueFiledMeta);
            }
            {
                ConfigItemMeta busyMaxValueFiledMeta = new ConfigItemMeta("busyMaxValue")
                        .withDefaultValue(100)
                        .withDisplayLabelName(new LangSupplier(kd.bos.mservice.monitor.lang.LangRes.eyeapienterprise,"RedisIndicator_3","Busy maximum threshold (ms)"));
                initInfosMap.put(busyMaxValueFiledMeta.getFiledName(), busyMaxValueFiledMeta);
            }
            {
                ConfigItemMeta overloadMaxValueFiledMeta = new ConfigItemMeta("overloadMaxValue")
                        .withDefaultValue(1000)
                        .withDisplayLabelName(new LangSupplier(kd.bos.mservice.monitor.lang.LangRes.eyeapienterprise,"RedisIndicator_4","Overloaded maximum threshold (ms)"));
                initInfosMap.put(overloadMaxValueFiledMeta.getFiledName(), overloadMaxValueFiledMeta);
            }
            {
                ConfigItemMeta autoRestartFiledMeta = new ConfigItemMeta("autoRestart")
                        .withDefaultValue(EnvUtils.isRunningInsideContainer())
                        .withDisplayLabelName(new LangSupplier(kd.bos.mservice.monitor.lang.LangRes.eyeapienterprise,"RedisIndicator_5", "Automatic restart on exception"));
                initInfosMap.put(autoRestartFiledMeta.getFiledName(), autoRestartFiledMeta);
            }
            {
                ConfigItemMeta restartAfterSecondsFiledMeta = new ConfigItemMeta("restartAfterSeconds")
                        .withDefaultValue(60)
                        .withDisplayLabelName(new LangSupplier(kd.bos.mservice.monitor.lang.LangRes.eyeapienterprise,"RedisIndicator_6","Restart delay (s)"));
                initInfosMap.put(restartAfterSecondsFiledMeta.getFiledName(), restartAfterSecondsFiledMeta);
            }
        }
        
        
    }

    @Override
    public IndicatorItemConfig getIndicatorConfig() {
        return config;
    }
    
    @Override
    public Set<String> getAssistDiagnoseType(){
        // Requests both the Redis assistant's diagnosis and a background thread stack.
        Set<String> s= new HashSet<>(2);
        s.add("redisAssist");
        s.add("backendthreadstack");
        return s;
    }
    
    @Override
    public List<Action> actionsWhenExceptions(){
        List<Action> ls = new ArrayList<>(2);
        // Computed once so the pause and restart actions report the same level, even though
        // getHealthLevel also updates the assistant.
        int level = getHealthLevel().getLevel();
        ls.add(ActionFactory.getExcutor("pause")
                .withParam(new ActionParam().withIndicator(getName())
                                            .withDesc(getHealthDetail())
                                            .withLevel(level)));
        
        // A restart is added only when autoRestart is on, which by default means only inside a
        // container.
        if(config.autoRestart){
            ls.add(ActionFactory.getExcutor("restart")
                    .withParam(new ActionParam().withIndicator(getName())
                                                .withDesc(getHealthDetail())
                                                .withWaitSeconds(config.restartAfterSeconds)
                                                .withLevel(level)));
        }
        return ls;
    }
}
