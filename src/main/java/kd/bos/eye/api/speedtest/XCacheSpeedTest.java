/*
 * Reuses the RedisSpeedTest behaviour and only changes the reported name to XCache.
 */
package kd.bos.eye.api.speedtest;

public class XCacheSpeedTest extends RedisSpeedTest implements SpeedTest {

	public XCacheSpeedTest(String url, String testMethod) {
		super(url, testMethod);
	}

	@Override
	public String getName() {
		return "XCache";
	}
}
