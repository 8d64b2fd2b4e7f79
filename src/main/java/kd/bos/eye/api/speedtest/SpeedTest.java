package kd.bos.eye.api.speedtest;

import kd.bos.eye.enterprise.LangRes;
import kd.bos.logging.LogFactory;

/**
 * One timed test of a service that this node uses.
 */
public interface SpeedTest {

    /**
     * Runs the test and answers its time in ms: by default, the time of doTest.
     */
    default long test() {
        long start = System.currentTimeMillis();
        doTest();
        return System.currentTimeMillis() - start;
    }

    void doTest();

    String getName();

    String getUrl();

    String getDes();

    /**
     * Times test() into info: 0–10 ms gives status 1, 11–20 ms gives 2, and above 20 ms gives 3. On
     * failure the time becomes -1 and the exception message is appended to the description.
     */
    default void getTestResult(TestResultInfo info) {
        try {
            long timestamp = test();
            info.setDes(getDes() + " " + getLastDetailTestInfo());
            if (timestamp >= 0 && timestamp <= 10) {
                info.setStatus(1);
            } else if (timestamp > 10 && timestamp <= 20) {
                info.setStatus(2);
            } else if (timestamp > 20) {
                info.setStatus(3);
            }
            info.setTimestap(timestamp);
        } catch (Exception e) {
            LogFactory.getLog(getClass()).error(e);
            info.setTimestap(-1);
            info.setDes(getDes() + ",exception:" + e.getMessage());
        }
    }

    default String getStatusDes() {
        return LangRes.get("SpeedTestStatusDes_0", "Normal: {0}, Slow: {1}, Very Slow: {2}", "<=10ms", ">10ms&<=20ms", ">20ms");
    }

    /**
     * More about the last test, for the row's description.
     */
    default String getLastDetailTestInfo() {
        return "";
    }
}
