// Stand-in for the pigeon queue's election: master and slaves are the "pigeon.master" and "pigeon.slaves" settings (JSON).
package kd.bos.pigeon.elect;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ElectorManager {
    private ElectorManager() {}

    public static ElectorNode getMasterNode() {
        return JSON.parseObject(System.getProperty("pigeon.master"), ElectorNode.class, Feature.SupportNonPublicField);
    }

    public static Set<ElectorNode> getCopySlaveNodeSet() {
        return JSON.parseObject(System.getProperty("pigeon.slaves", "[]"), new TypeReference<LinkedHashSet<ElectorNode>>() {},
                Feature.SupportNonPublicField);
    }
}
