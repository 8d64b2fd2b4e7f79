/*
 * Measures ZooKeeper latency for one pool url by creating and deleting a persistent node, named
 * after this instance, under the pool's root path. When a test method is set, test() times the
 * create and the delete separately. It returns the delete time for "del" and the create time
 * otherwise. Without a method it times doTest's whole sequence. getTestResult maps milliseconds to
 * status 1, 2 or 3, and on failure stores -1 and the exception message.
 */
package kd.bos.eye.api.speedtest.configservice;

import kd.bos.eye.api.speedtest.SpeedTest;
import kd.bos.eye.api.speedtest.TestResultInfo;
import kd.bos.eye.enterprise.LangRes;
import kd.bos.instance.Instance;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.zk.ZKFactory;

import org.apache.curator.framework.CuratorFramework;
import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.data.Stat;

public class ZKSpeedTest implements SpeedTest {
    private static final Log logger = LogFactory.getLog(ZKSpeedTest.class);
    private String url;
    private String testMethod;

    public ZKSpeedTest(String url) {
        this.url = url;
    }

    public ZKSpeedTest(String url, String testMethod) {
        this.url = url;
        this.testMethod = testMethod;
    }

    @Override
    public long test() {
        if (testMethod == null) {
            long start = System.currentTimeMillis();
            doTest();
            return System.currentTimeMillis() - start;
        }

        try {
            CuratorFramework client = ZKFactory.getZKClient(url);
            String rootPath = ZKFactory.getZkRootPath(url);
            // The path carries the method suffix, so the createPath and del testers of one pool,
            // which run concurrently, use different nodes.
            String p = rootPath + Instance.getInstanceId() + "-zkspeedtest-" + testMethod;
            Stat exists = client.checkExists().forPath(p);
            // The existence check runs before the start time is taken, so it is not counted. If
            // the node already exists, the create is skipped and createTime is close to zero.
            long start = System.currentTimeMillis();
            if (exists == null) {
                client.create().withMode(CreateMode.PERSISTENT).forPath(p);
            }

            long createTime = System.currentTimeMillis() - start;
            start = System.currentTimeMillis();
            // The node is deleted on every run, so the next run normally finds it absent and times
            // a real create.
            client.delete().forPath(p);
            long delTime = System.currentTimeMillis() - start;
            // For example, a create of 8 ms and a delete of 5 ms make "del" return 5 and
            // "createPath" return 8.
            return "del".equals(testMethod) ? delTime : createTime;
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    @Override
    public void doTest() {
        try {
            CuratorFramework client = ZKFactory.getZKClient(url);
            String rootPath = ZKFactory.getZkRootPath(url);
            // Uses a single path without a method suffix, and the timing in test() covers the
            // check, the create and the delete together.
            String p = rootPath + Instance.getInstanceId() + "-zkspeedtest";
            Stat exists = client.checkExists().forPath(p);
            if (exists == null) {
                client.create().withMode(CreateMode.PERSISTENT).forPath(p);
            }

            client.delete().forPath(p);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    @Override
    public String getName() {
        return "Zookeeper";
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getDes() {
        return testMethod == null ? "createPath/del" : testMethod;
    }

    @Override
    public void getTestResult(TestResultInfo info) {
        try {
            long timestamp = test();
            info.setDes(getDes() + " " + getLastDetailTestInfo());
            // 10 ms gives status 1, 15 gives 2, and 21 gives 3.
            if (timestamp >= 0 && timestamp <= 10) {
                info.setStatus(1);
            } else if (timestamp > 10 && timestamp <= 20) {
                info.setStatus(2);
            } else if (timestamp > 20) {
                info.setStatus(3);
            }

            info.setTimestap(timestamp);
        } catch (Exception e) {
            logger.error(e);
            info.setTimestap(-1);
            info.setDes(getDes() + ",exception:" + e.getMessage());
        }
    }

	@Override
	public String getStatusDes() {
		return LangRes.get("SpeedTestStatusDes_0", "Normal: {0}, Slow: {1}, Very Slow: {2}", "<=10ms", ">10ms&<=20ms", ">20ms");
	}
}
