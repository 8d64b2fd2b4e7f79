// Stand-in for the platform's ZooKeeper factory: a Curator client for the "configUrl" setting ("host:port/root") when its type is zookeeper.
package kd.bos.zk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.config.client.util.ConfigUtils;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.RetryOneTime;

public final class ZKFactory {
    public static final Map<String, CuratorFramework> poolMap = new ConcurrentHashMap<>();
    private static final Map<String, String> ROOTS = new ConcurrentHashMap<>();

    static {
        String url = System.getProperty("configUrl");
        if ("zookeeper".equals(ConfigUtils.getConfigUrlType()) && url != null) {
            int slash = url.indexOf('/');
            CuratorFramework client = CuratorFrameworkFactory.newClient(slash < 0 ? url : url.substring(0, slash),
                    10000, 2000, new RetryOneTime(200));
            client.start();
            poolMap.put(url, client);
        }
    }

    private ZKFactory() {}

    public static CuratorFramework getZKClient(String url) {
        return poolMap.get(url);
    }

    /** The root under the url, ending with "/"; created on first use. */
    public static synchronized String getZkRootPath(String url) throws Exception {
        String root = ROOTS.get(url);
        if (root == null) {
            int slash = url.indexOf('/');
            if (slash >= 0) {
                String path = url.substring(slash);
                CuratorFramework client = getZKClient(url);
                if (client.checkExists().forPath(path) == null) {
                    client.create().creatingParentsIfNeeded().forPath(path);
                }
            }
            root = slash < 0 ? "/" : url.substring(slash) + "/";
            ROOTS.put(url, root);
        }
        return root;
    }
}
