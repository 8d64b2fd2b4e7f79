/*
 * Creates one NacosSpeedTest per registered Nacos config service and per method. With the single
 * method, each service yields exactly one getConfig tester.
 */
package kd.bos.eye.api.speedtest.configservice;

import java.util.ArrayList;
import java.util.List;

import kd.bos.eye.api.speedtest.SpeedTest;
import kd.bos.eye.api.speedtest.TesterCreator;
import kd.bos.nacos.NacosFactory;

public class NacosTesterCreator implements TesterCreator {
	private static String[] methods = {"getConfig"};

	@Override
	public List<SpeedTest> getTesters() {
		List<SpeedTest> testls = new ArrayList<>();
		NacosFactory.getConfigserviceMap().forEach((k, v) -> {
			for (String m : methods) {
				testls.add(new NacosSpeedTest(k, m));
			}
		});
		return testls;
	}
}
