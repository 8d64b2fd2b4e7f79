package kd.bos.eye.api.mq;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import kd.bos.eye.api.mq.support.vo.MqEyeMeta;

/**
 * The eye's management of one MQ type.
 */
public interface MqMgr {

    JSONObject process(Map<String, String> params);

    MqEyeMeta getMqMeta();
}
