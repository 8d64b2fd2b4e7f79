package kd.bos.monitor.testspeed.serviceindicator;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.mservice.monitor.items.Indicator;
import kd.bos.threads.ThreadPools;

/**
 * An indicator that times its own test. Each touch runs one doTest off the caller's thread; the
 * last few times and the last exception give the level.
 */
public abstract class AbstractIndicator implements Indicator {
    private static final int KEPT_TIMES = 5;

    /**
     * Tests started and not yet answered.
     */
    protected final AtomicInteger count = new AtomicInteger();

    private final Deque<Long> times = new ConcurrentLinkedDeque<>();
    private volatile Exception testException;
    private volatile boolean error;

    public abstract void doTest();

    @Override
    public void touch() {
        count.incrementAndGet();
        ThreadPools.executeOnce("indicator-" + getName(), () -> {
            long start = System.currentTimeMillis();
            try {
                doTest();
                testException = null;
                error = false;
            } catch (Exception e) {
                error = checkException(e);
                testException = e;
            } finally {
                times.addLast(System.currentTimeMillis() - start);
                while (times.size() > KEPT_TIMES) {
                    times.pollFirst();
                }
                count.decrementAndGet();
            }
        });
    }

    /**
     * Whether the exception is an error, rather than a state the service recovers from.
     */
    protected boolean checkException(Exception e) {
        return true;
    }

    /**
     * The exception of the last test, until a test succeeds.
     */
    public Exception getTestException() {
        return testException;
    }

    public boolean isError() {
        return error;
    }

    /**
     * The average of the last few times in ms, 0 before any.
     */
    public int getAvgMs() {
        List<Long> kept = new ArrayList<>(times);
        return kept.isEmpty() ? 0 : (int) (kept.stream().mapToLong(Long::longValue).sum() / kept.size());
    }

    /**
     * How many of the last few times were over ms.
     */
    public int getOverTimeCount(int ms) {
        return (int) times.stream().filter(t -> t > ms).count();
    }

    /**
     * The last few times as text.
     */
    public String getTestTime() {
        return "test time(ms): " + times;
    }
}
