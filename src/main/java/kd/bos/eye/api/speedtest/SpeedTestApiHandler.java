/*
 * Serves the speed-test endpoint. A web node that does not run microservices in the same process
 * first tries to forward the request to a backend instance's monitor port, and it relays that
 * instance's JSON unchanged. If no target is found, or the forward fails, it runs the local
 * testers through SpeedTestExecuter. It then turns each TestResultInfo into a SpeedTestResult row
 * and returns the rows inside a {code, data, msg} envelope. getRequestUrl chooses the target, and
 * getHandler returns the one shared instance.
 */
package kd.bos.eye.api.speedtest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.eye.api.EyeExtendedHandlerHolder;
import kd.bos.eye.api.oplog.OpLogManager;
import kd.bos.eye.api.oplog.OpLogger;
import kd.bos.eye.auth.EyeAuther;
import kd.bos.eye.auth.SessionStore;
import kd.bos.eye.httpserver.AbstractHttpHandler;
import kd.bos.eye.proxy.EyeProxyHandler;
import kd.bos.eye.util.EyeHttpClients;
import kd.bos.instance.Instance;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mservice.ServiceInfoFactory;
import kd.bos.mservice.monitor.ServiceInfo;
import kd.bos.util.JSONUtils;
import kd.bos.util.StringUtils;
import kd.bos.util.WebPortUtil;

public class SpeedTestApiHandler extends AbstractHttpHandler implements EyeExtendedHandlerHolder {
	private static final OpLogger OPLOGGER = OpLogManager.getLogger();
	private static final String  PROXY_PROTOCOL     = "http://";
	/**
	 * This is the path on the target instance's monitor port. getSpeedTestUrl joins it after
	 * PROXY_PROTOCOL, the ip and the port.
	 */
	private static final String SPEED_TEST = "/monitor/eye/speedtest";

	private static final Log log = LogFactory.getLog(SpeedTestApiHandler.class);

	/**
	 * getHandler returns this single object, so both paths from getPaths are served by the same
	 * handler.
	 */
	private static final SpeedTestApiHandler instance = new SpeedTestApiHandler();
	
    @Override
    public String[] getPaths() {
        // The path is matched with and without the trailing slash.
        return new String[] {
            "/eye/speedtest/",
            "/eye/speedtest"
        };
    }

    public HttpHandler getHandler() {
        return instance;
    }

    @Override
    public boolean isApiClose() {
    	return true;
    }
    
    @Override
	protected void handle0(HttpExchange exchange) throws IOException {
    	// Forwarding is tried before any local work. A non-null result means a remote instance ran
    	// the tests, and its JSON is written back as it was received.
    	JSONObject jsonObject = requestForwardingToBos();
		String user = (String) SessionStore.get().get(EyeAuther.getToken(exchange)).get("user");
		if (StringUtils.isNotEmpty(user)) {
		}
		if (jsonObject != null) {
			writeJson(JSONUtils.toString(jsonObject), exchange);
			return;
		}

    	// Runs every registered tester. Entries whose task did not finish in time keep the -1
    	// placeholders that the executer set.
    	List<TestResultInfo> rs = SpeedTestExecuter.test(exchange);
    	List<SpeedTestResult> resultList = new ArrayList<>();
		rs.forEach(v -> {
			SpeedTestResult speedTestResult = new SpeedTestResult();
			speedTestResult.setSubject(v.getName());
			speedTestResult.setUrl(v.getUrl());
			speedTestResult.setStatus(v.getStatus());
			// A negative time, from the -1 placeholder or a failed test, is shown as "-". A time
			// of 15 becomes "15ms".
			String timeStamp = v.getTimestap() >= 0 ? v.getTimestap() + "ms" : "-";
			speedTestResult.setElapsedTime(timeStamp);
			speedTestResult.setDesc(v.getDes());
			speedTestResult.setStatusDesc(v.getStatusDes());
			resultList.add(speedTestResult);
		});

		// The envelope always reports code 0 and "success". Per-test failures appear only inside
		// the rows.
		Map response = new HashMap();
		response.put("code", 0);
		response.put("data", resultList);
		response.put("msg", "success");
    	String str = JSONUtils.toString(response);
		writeJson(str, exchange);
    }

	/**
	 * Returns the parsed JSON of the remote speed test, or null when there is no target or when
	 * the call or the parsing throws. In every null case the caller falls back to local testing.
	 */
	private JSONObject requestForwardingToBos() {
		try {
			String url = getRequestUrl();
			// An empty url means this node does not forward, or that no matching service was
			// found.
			if (!StringUtils.isNotEmpty(url)) {
				return null;
			}
			Map<String, String> proxyHeader = getProxyHeaderMap();
			// Sends a GET with the proxy header map and the limits 5000 and 60 * 1000.
			String response = EyeHttpClients.get(url, proxyHeader, 5000, 60 * 1000);
			return JSON.parseObject(response);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Builds the remote speed-test URL only for a web node that is not combined with
	 * microservices. It returns "" in every other case, and also when no service matches. The
	 * first match in the service list wins.
	 */
	public String getRequestUrl() {
		if (Instance.isAppSplit()) {
			// 判断是否app分离
			// 判断是否为web节点
			if (WebPortUtil.isWebNode() && !Instance.isWebMserviceInOne()) {
				List<ServiceInfo> serviceInfoList = ServiceInfoFactory.get().getServiceList();
				for (ServiceInfo serviceInfo : serviceInfoList) {
					String[] appIds = serviceInfo.getAppIds();
					for (String appId : appIds) {
						if ("bos".equals(appId)) {
							log.info("组件检测-web节点跳转到的bos实例为： {},ip为： {}", serviceInfo.getInstanceId(), serviceInfo.getIp());
							return getSpeedTestUrl(serviceInfo.getIp(), serviceInfo.getHostMonitorPort());
						}
					}
				}
			}
		} else {
			// 判断是否为web节点
			if (WebPortUtil.isWebNode() && !Instance.isWebMserviceInOne()) {
				List<ServiceInfo> serviceInfoList = ServiceInfoFactory.get().getServiceList();
				for (ServiceInfo serviceInfo : serviceInfoList) {
					String configAppName = serviceInfo.getConfigAppName();
					// Without app split, any service whose config app name contains "mservice"
					// qualifies. A null config app name would throw here.
					if (configAppName.contains("mservice")) {
						log.info("组件检测-web节点跳转到的mservice实例为： {},ip为： {}", serviceInfo.getInstanceId(),
								serviceInfo.getIp());
						return getSpeedTestUrl(serviceInfo.getIp(), serviceInfo.getHostMonitorPort());
					}
				}
			}
		}
		return "";
	}

	private String getSpeedTestUrl(String ip, String port) {
		return PROXY_PROTOCOL + ip + ":" + port + SPEED_TEST;
	}

	/**
	 * Returns a one-entry map that carries EyeProxyHandler's proxy header key and value on the
	 * forwarded request.
	 */
	private Map getProxyHeaderMap() {
		Map<String, String> proxyHeader = new HashMap<>(1);
		proxyHeader.put(EyeProxyHandler.PROXY_HEADER_KEY, EyeProxyHandler.PROXY_HEADER_VALUE);
		return proxyHeader;
	}

	/**
	 * One row of the response's data list. elapsedTime holds already-formatted text, and the other
	 * fields are copied from TestResultInfo.
	 */
	private static class SpeedTestResult {
    	private String subject;
    	private String url;
    	private String elapsedTime;
    	private String desc;
    	/**
    	 * Holds 1, 2 or 3 from the tester's thresholds. It stays -1 when the test failed or did
    	 * not finish.
    	 */
    	private int status;
    	private String statusDesc;

		public String getSubject() {
			return subject;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		public String getElapsedTime() {
			return elapsedTime;
		}

		public void setElapsedTime(String elapsedTime) {
			this.elapsedTime = elapsedTime;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getStatusDesc() {
			return statusDesc;
		}

		public void setStatusDesc(String statusDesc) {
			this.statusDesc = statusDesc;
		}
	}

}
