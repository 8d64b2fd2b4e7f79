// Stand-in for the platform's service registry: the service list is the "eye.services" setting (JSON).
package kd.bos.mservice;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;

import java.util.List;

import kd.bos.mservice.monitor.ServiceInfo;

public final class ServiceInfoFactory {
    private static final ServiceInfoFactory INSTANCE = new ServiceInfoFactory();

    public static ServiceInfoFactory get() {
        return INSTANCE;
    }

    public List<ServiceInfo> getServiceList() {
        return JSON.parseObject(System.getProperty("eye.services", "[]"), new TypeReference<List<ServiceInfo>>() {},
                Feature.SupportNonPublicField);
    }
}
