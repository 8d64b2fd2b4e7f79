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
            root = slash < 0 ? "/" : url.substring(slash) + "/";
            if (root.length() > 1 && getZKClient(url).checkExists().forPath(root.substring(0, root.length() - 1)) == null) {
                getZKClient(url).create().creatingParentsIfNeeded().forPath(root.substring(0, root.length() - 1));
            }
            ROOTS.put(url, root);
        }
        return root;
    }
}
