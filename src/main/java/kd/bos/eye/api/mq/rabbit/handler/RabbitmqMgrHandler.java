/*
 * Implements the MqMgr contract for RabbitMQ by handing requests to action processors and by
 * describing the queue table that the monitoring view shows. process turns request parameters into
 * an action, picks the matching processor and parses the processor's JSON string reply into an
 * object. getMqMeta builds the column list, the single row operation and the sortable fields, each
 * with a localized label.
 */
package kd.bos.eye.api.mq.rabbit.handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.eye.api.mq.MqMgr;
import kd.bos.eye.api.mq.rabbit.ActionBuilder;
import kd.bos.eye.api.mq.rabbit.ActionFactory;
import kd.bos.eye.api.mq.rabbit.RabbitmqAction;
import kd.bos.eye.api.mq.rabbit.processor.RabbitmqActionProcessor;
import kd.bos.eye.api.mq.support.vo.MqEyeMeta;
import kd.bos.eye.api.mq.support.vo.MqFieldVO;
import kd.bos.eye.enterprise.LangRes;

/**
 * RabbitmqMgr实现
 * 
 */
public class RabbitmqMgrHandler implements MqMgr {
	
	/**
	 * Resource keys are built by appending a number to this prefix, e.g. RabbitmqMgrHandler_2 for
	 * the queue column label.
	 */
	private String resourceIdPrefix = "RabbitmqMgrHandler_";
	private String systemType = "bos-eye-api-enterprise";

	/**
	 * Nothing is caught here, so a failure in building the action, finding the processor or
	 * parsing the returned string reaches the caller unchanged.
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public JSONObject process(Map<String, String> params) {
		//获取Action
		RabbitmqAction action = ActionBuilder.build(params);
		//获取处理器
		RabbitmqActionProcessor<String> processor = ActionFactory.getProcessor(action);
		
		//处理
		String json = processor.process(action);
		return JSON.parseObject(json);
	}
		
	
	@Override
	public MqEyeMeta getMqMeta() {
		MqEyeMeta mqEyeMeta = new MqEyeMeta();
		mqEyeMeta.setMqType("rabbitmq");
		
		// These column keys match the keys the queue list processor writes into each item, so the
		// view can look up every column directly.
		List<MqFieldVO> queueFields = new ArrayList<>();
		queueFields.add(new MqFieldVO("name", LangRes.get(resourceIdPrefix + 2, "Queue")));
		queueFields.add(new MqFieldVO("vhost", LangRes.get(resourceIdPrefix + 3, "Virtual Host")));
		queueFields.add(new MqFieldVO("total", LangRes.get(resourceIdPrefix + 4, "Message Total")));
		queueFields.add(new MqFieldVO("ready", LangRes.get(resourceIdPrefix + 5, "Waiting to be Consumed")));
		queueFields.add(new MqFieldVO("unacknowledged", LangRes.get(resourceIdPrefix + 6, "Consuming")));
		queueFields.add(new MqFieldVO("state", LangRes.get(resourceIdPrefix + 7, "Status")));
		mqEyeMeta.setQueueFields(queueFields);
		
		mqEyeMeta.setOperations(Collections.singletonList(new MqFieldVO("consumers", LangRes.get(resourceIdPrefix + 1, "Consumer"))));
		// Only the three message-count columns are offered for sorting; name, vhost and state are
		// display-only.
		mqEyeMeta.setOrderFields(Arrays.asList("total", "ready", "unacknowledged"));
		
		return mqEyeMeta;
	}

}
