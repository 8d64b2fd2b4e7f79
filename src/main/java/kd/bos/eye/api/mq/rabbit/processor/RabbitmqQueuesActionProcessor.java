/*
 * Fetches the queue list from the RabbitMQ management HTTP API and reshapes it into one paged JSON
 * form for the monitoring view. process checks that the server system property exists, reads host,
 * user, password and web port from a ConfigPicker, calls invoke with the path built by getApi, and
 * passes the raw reply to buildJson. buildJson accepts either a bare array or a paged object and
 * returns an object with count fields plus an items array holding six renamed fields per queue.
 */
package kd.bos.eye.api.mq.rabbit.processor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.eye.api.mq.rabbit.Action;
import kd.bos.eye.api.mq.rabbit.ConfigPicker;
import kd.bos.eye.api.mq.rabbit.RabbitmqAction;
import kd.bos.eye.api.mq.rabbit.action.RabbitmqQueuesAction;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 队列列表processor
 *
 */
@SuppressWarnings("all")
@Action(RabbitmqQueuesAction.class)
public class RabbitmqQueuesActionProcessor extends AbstractRabbitmqActionProcessor {
	private static final  Log log = LogFactory.getLog(RabbitmqQueuesActionProcessor.class);
	private static final String V_HOST = "vhost";
	private static final String STATE = "state";
	private static final String ITEM_COUNT = "item_count";
	private static final String TOTAL_COUNT = "total_count";
	private static final String FILTERED_COUNT = "filtered_count";
	private static final String PAGE_COUNT = "page_count";
	private static final String PAGE_SIZE = "page_size";
	private static final String ITEMS = "items";

	@Override
	public String process(RabbitmqAction mqAction) {
		// getServerKeys returns only mq.server, so the loop runs once; each pass would overwrite
		// result, so with several keys just the last reply would be returned.
		Set<String> serverKeys = getServerKeys();
		String result = null;
		if(!serverKeys.isEmpty()){
			ConfigPicker cp = new ConfigPicker();
			for (String serverKey : serverKeys) {
				// The property value is only checked for presence; the connection details come
				// from the ConfigPicker, not from this string.
				String serverInfo = System.getProperty(serverKey);
				if(serverInfo == null){
					throw new KDException(BosErrorCode.mqServerConfiguration,"rabbit server not config for "+serverKey);
				}
				try {
					// requireNonNull turns a missing setting into a NullPointerException with the
					// given message, which the catch below rewraps as a KDException.
					String host = Objects.requireNonNull(cp.getHost(),"host can't be empty.");
					String user = Objects.requireNonNull(cp.getUser(),"user can't be empty.");
					String password = Objects.requireNonNull(cp.getPassword(),"password can't be empty.");
					// A non-numeric port throws NumberFormatException, which is also rewrapped
					// below.
					int webPort = Integer.parseInt(Objects.requireNonNull(cp.getWebPort(),"web port can't be empty."));
					String response = invoke(cp,user,password,host,webPort,mqAction);
					result = buildJson(response);
				}catch (Exception e) {
					log.error("http restful mqWebServer error", e);
					// When the connection is refused, the message names the port that was tried,
					// e.g. port 15672 appends ".please check web-api-port[15672] is available".
					if (e instanceof HttpHostConnectException) {
						HttpHostConnectException httpHostConnectException = (HttpHostConnectException) e;
						String message = e.getMessage() + ".please check web-api-port[" + httpHostConnectException.getHost().getPort() + "] is available";
						throw new KDException(e, BosErrorCode.rabbitmqConfiguration, message);
					}else {
						throw new KDException(e, BosErrorCode.rabbitmqConfiguration, e.getMessage());
					}
				}
			}

		}
		// This is null only when the key set is empty, and getServerKeys always adds one key.
		return result;
	}

	private Set<String> getServerKeys(){
		Set<String> serverKeys = new HashSet<>();
		serverKeys.add("mq.server");
		return serverKeys;
	}

	@Override
	String getApi(RabbitmqAction mqAction) {
		String asc;
		RabbitmqQueuesAction action = (RabbitmqQueuesAction) mqAction;

		// Example: vhost %2F, page 1, page size 20 and name q give
		// /api/queues/%2F?page=1&page_size=20&name=q.
		String api = "/api/queues/"+action.getVhost()+"?page="+action.getPage()+"&page_size="+action.getPageSize()+"&name="+action.getName();
		// sort_reverse is the inverse of ascending: "asc" gives false, and any other value,
		// including null, gives true.
		asc = "asc".equals(action.getAsc())?"false":"true";
		// Sort parameters are appended unless the sort field is exactly the empty string; with
		// sort ready and asc the example above gains &sort=ready&sort_reverse=false.
		if(!"".equals(action.getSort())){
			api  = api + "&sort="+action.getSort()+"&"+"sort_reverse="+asc;
		}

		return api;
	}

	/**
	 * Normalizes both reply shapes into the same object, keeping only name, total, ready,
	 * unacknowledged, vhost and state for each queue.
	 */
	@Override
	String buildJson(String result) {
		boolean isArray = false;
		// The reply is trimmed first so that leading whitespace does not hide an opening bracket.
		result = result.trim();
		if(result.startsWith("[")){isArray  = true;}
		JSONArray nArray =null;
		if(isArray){
			//[]
			JSONArray itemsArray = JSONObject.parseArray(result);
			nArray = new JSONArray();
			for(int i =0;i<itemsArray.size();i++){
				// messages is renamed to total, messages_ready to ready and
				// messages_unacknowledged to unacknowledged; values are read as strings, so a
				// missing field becomes null.
				JSONObject queueitem = (JSONObject)itemsArray.get(i);
				String total = queueitem.getString("messages");
				String messages_ready = queueitem.getString("messages_ready");
				String messages_unacknowledged = queueitem.getString("messages_unacknowledged");
				String vhost = queueitem.getString("vhost");
				String name = queueitem.getString("name");
				String state = queueitem.getString("state");
				JSONObject nitem = new JSONObject();
				nitem.put("name",name);
				nitem.put("total",total);
				nitem.put("ready",messages_ready);
				nitem.put("unacknowledged",messages_unacknowledged);
				nitem.put("vhost",vhost);
				nitem.put("state",state);
				nArray.add(nitem);
			}
			// A bare array is treated as a single page holding everything: with 7 queues the item,
			// total and filtered counts are all 7, and the page count and page size are both 1.
			int size = nArray.size();
			JSONObject nobject = new JSONObject();
			nobject.put(ITEM_COUNT,size);
			nobject.put(TOTAL_COUNT,size);
			nobject.put(FILTERED_COUNT,size);
			nobject.put(PAGE_COUNT,1);
			nobject.put(PAGE_SIZE,1);
			nobject.put(ITEMS,nArray);
			return nobject.toJSONString();
		}
		//不是[ ]
		JSONObject sobject = JSONObject.parseObject(result);
		// An error reply becomes an empty page rather than an exception, so the caller sees zero
		// queues.
		if(sobject.containsKey("error")){
			JSONObject nobject = new JSONObject();
			nobject.put(ITEM_COUNT,0);
			nobject.put(TOTAL_COUNT,0);
			nobject.put(PAGE_COUNT,1);
			nobject.put(PAGE_SIZE,1);
			nobject.put(FILTERED_COUNT,0);
			nArray = new JSONArray();
			nobject.put(ITEMS,nArray);
			return nobject.toJSONString();
		}
		// The paging values are copied through as strings, while the array branch writes integers.
		String item_count = sobject.getString(ITEM_COUNT);
		String total_count = sobject.getString(TOTAL_COUNT);
		String page_count = sobject.getString(PAGE_COUNT);
		String page_size = sobject.getString(PAGE_SIZE);
		String filtered_count = sobject.getString(FILTERED_COUNT);
		JSONArray itemsArray =sobject.getJSONArray(ITEMS);
		JSONObject nobject = new JSONObject();
		nobject.put(ITEM_COUNT,item_count);
		nobject.put(TOTAL_COUNT,total_count);
		nobject.put(PAGE_COUNT,page_count);
		nobject.put(PAGE_SIZE,page_size);
		nobject.put(FILTERED_COUNT,filtered_count);
		nArray = new JSONArray();
		// This uses the same field mapping as the array branch.
		for(int i =0;i<itemsArray.size();i++){
			JSONObject queueitem = (JSONObject)itemsArray.get(i);
			String total = queueitem.getString("messages");
			String messages_ready = queueitem.getString("messages_ready");
			String messages_unacknowledged = queueitem.getString("messages_unacknowledged");
			String vhost = queueitem.getString("vhost");
			String name = queueitem.getString("name");
			String state = queueitem.getString("state");
			JSONObject nitem = new JSONObject();
			nitem.put("name",name);
			nitem.put("total",total);
			nitem.put("ready",messages_ready);
			nitem.put("unacknowledged",messages_unacknowledged);
			nitem.put("vhost",vhost);
			nitem.put("state",state);
			nArray.add(nitem);
		}
		nobject.put(ITEMS,nArray);
		return nobject.toJSONString();
	}
}
