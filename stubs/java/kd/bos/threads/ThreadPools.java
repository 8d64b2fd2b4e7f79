// Stand-in for the platform's thread pools: one shared pool of daemon threads.
package kd.bos.threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPools {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "eye-pool");
        t.setDaemon(true);
        return t;
    });

    private ThreadPools() {}

    public static void executeOnce(String name, Runnable task) {
        POOL.execute(task);
    }
}
