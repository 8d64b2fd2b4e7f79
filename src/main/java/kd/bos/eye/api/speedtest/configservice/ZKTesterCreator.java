/*
 * Creates two ZKSpeedTest objects for each pool url in ZKFactory.poolMap, one for createPath and
 * one for del, so each pool appears twice in the results.
 */
package kd.bos.eye.api.speedtest.configservice;

import java.util.ArrayList;
import java.util.List;

import kd.bos.eye.api.speedtest.SpeedTest;
import kd.bos.eye.api.speedtest.TesterCreator;
import kd.bos.zk.ZKFactory;

public class ZKTesterCreator implements TesterCreator {
	private static String[] methods = {"createPath", "del"};

	@Override
	public List<SpeedTest> getTesters() {
		List<SpeedTest> testls = new ArrayList<>();
		ZKFactory.poolMap.forEach((k, v) -> {
			for (String m : methods) {
				testls.add(new ZKSpeedTest(k, m));
			}
		});
		return testls;
	}
}
