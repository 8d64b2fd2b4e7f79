// Stand-in for the platform's thread life cycle: the end of a unit of work clears the thread's request context.
package kd.bos.thread;

import kd.bos.context.RequestContext;

public final class ThreadLifeCycleManager {
    private ThreadLifeCycleManager() {}

    public static void start() {
    }

    public static void end() {
        RequestContext.remove();
    }
}
