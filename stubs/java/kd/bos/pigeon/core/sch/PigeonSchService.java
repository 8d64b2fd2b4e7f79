// Stand-in for the pigeon queue's scheduler per business type: the "pigeon.schedules" setting (JSON).
package kd.bos.pigeon.core.sch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;

import java.util.Collection;
import java.util.List;

public class PigeonSchService {
    private String bizType;
    private PigeonSch pigeonSch;

    public static Collection<PigeonSchService> getAllPigeonSchService() {
        return JSON.parseObject(System.getProperty("pigeon.schedules", "[]"), new TypeReference<List<PigeonSchService>>() {},
                Feature.SupportNonPublicField);
    }

    public String getBizType() {
        return bizType;
    }

    public PigeonSch getPigeonSch() {
        return pigeonSch;
    }
}
