/*
 * Measures one Nacos config-service endpoint by timing a getConfig call through the client that
 * NacosFactory registered for its url. getTestResult runs test(), adds getLastDetailTestInfo to
 * the description, and maps the elapsed milliseconds to a status. On failure it records time -1
 * and the exception message and leaves the status unchanged.
 */
package kd.bos.eye.api.speedtest.configservice;

import kd.bos.eye.api.speedtest.SpeedTest;
import kd.bos.eye.api.speedtest.TestResultInfo;
import kd.bos.eye.enterprise.LangRes;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.nacos.NacosConfigService;
import kd.bos.nacos.NacosFactory;

public class NacosSpeedTest implements SpeedTest {
	private static final Log logger = LogFactory.getLog(NacosSpeedTest.class);
	private final String url;
	private      String testMethod;

	public NacosSpeedTest(String url) {
		this.url = url;
	}

	public NacosSpeedTest(String url, String testMethod) {
		this.url = url;
		this.testMethod = testMethod;
	}

	@Override
	public long test() {
		long start = System.currentTimeMillis();
		doTest();
		return System.currentTimeMillis() - start;
	}

	@Override
	public void doTest() {
		try {
			NacosConfigService nacosConfigService = NacosFactory.getConfigserviceMap().get(url);
			// Fetches a fixed data id and group with a limit of 1000. Only the round trip matters,
			// and the returned value is ignored. A url missing from the map fails here and is
			// reported as an exception.
			nacosConfigService.getConfig("test", "speed", 1000);
		} catch (Exception e) {
			// Wrapping the exception lets getTestResult catch it and record -1.
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	@Override
	public String getName() {
		return "Nacos";
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public String getDes() {
		return testMethod == null ? "getConfig" : testMethod;
	}

	@Override
	public void getTestResult(TestResultInfo info) {
		try {
			long timestamp = test();
			info.setDes(getDes() + " " + getLastDetailTestInfo());
			// 15 ms gives status 1, 25 gives 2, and 41 gives 3.
			if (timestamp >= 0 && timestamp <= 20)
				info.setStatus(1);
			else if (timestamp > 20 && timestamp <= 40)
				info.setStatus(2);
			else if (timestamp > 40)
				info.setStatus(3);

			info.setTimestap(timestamp);
		} catch (Exception e) {
			logger.error(e);
			info.setTimestap(-1);
			info.setDes(getDes() + ",exception:" + e.getMessage());
		}
	}

	@Override
	public String getStatusDes() {
		return LangRes.get("SpeedTestStatusDes_0", "Normal: {0}, Slow: {1}, Very Slow: {2}", "<=20ms", ">20ms&<=40ms", ">40ms");
	}
}
