// Stand-in for the pigeon queue's scheduler: its queue of scheduled items.
package kd.bos.pigeon.core.sch;

import kd.bos.context.RequestContext;

public class PigeonSch {
    private Item[] queue;

    public Item[] getQueue() {
        return queue;
    }

    public static class Item {
        private RequestContext requestContext;
        private Task task;
        private long scheduledTime;

        public RequestContext getRequestContext() {
            return requestContext;
        }

        public Task getTask() {
            return task;
        }

        public long getScheduledTime() {
            return scheduledTime;
        }
    }

    public static class Task {
        private String name;
        private long interval;

        public String getName() {
            return name;
        }

        public long getInterval() {
            return interval;
        }
    }
}
