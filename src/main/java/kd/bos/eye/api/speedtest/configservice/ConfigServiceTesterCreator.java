/*
 * Chooses config-service testers by the configured URL type. "nacos" yields Nacos testers.
 * "zookeeper", and any other value, falls through to ZooKeeper testers.
 */
package kd.bos.eye.api.speedtest.configservice;

import java.util.List;

import kd.bos.config.client.util.ConfigUtils;
import kd.bos.eye.api.speedtest.SpeedTest;
import kd.bos.eye.api.speedtest.TesterCreator;

public class ConfigServiceTesterCreator implements TesterCreator {

	@Override
	public List<SpeedTest> getTesters() {
		String type = ConfigUtils.getConfigUrlType();
		switch (type) {
		case "nacos":
			return new NacosTesterCreator().getTesters();
		case "zookeeper":
		default:
			return new ZKTesterCreator().getTesters();
		}
	}

}
