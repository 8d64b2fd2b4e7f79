/*
 * Holds one speed test's result row as filled by SpeedTest.getTestResult: name, url, elapsed time,
 * status and descriptions.
 */
package kd.bos.eye.api.speedtest;

/**
 * One tester's row: timestap is the time in ms, -1 while unknown.
 */
public class TestResultInfo {
    private String name;
    private String url;
    /**
     * getTestResult writes -1 here when the test throws; before any set it is 0.
     */
    private long timestap;
    /**
     * 1, 2 or 3 for up to 10 ms, up to 20 ms, and above that; for example, a 15 ms test gives 2.
     * It stays 0 on failure.
     */
    private int status;
    private String statusDes;
    /**
     * On failure it carries the test's own description followed by the exception message.
     */
    private String des;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTimestap() {
        return timestap;
    }

    public void setTimestap(long timestap) {
        this.timestap = timestap;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusDes() {
        return statusDes;
    }

    public void setStatusDes(String statusDes) {
        this.statusDes = statusDes;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
