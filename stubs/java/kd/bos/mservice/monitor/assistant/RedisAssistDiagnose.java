// Stand-in for the platform's Redis diagnosis helper: holds what the indicator handed it.
package kd.bos.mservice.monitor.assistant;

public class RedisAssistDiagnose {
    private static final RedisAssistDiagnose INSTANCE = new RedisAssistDiagnose();
    private volatile Throwable exception;
    private volatile String healthDetail;

    public static RedisAssistDiagnose getInstance() {
        return INSTANCE;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }

    public void setHealthDetail(String healthDetail) {
        this.healthDetail = healthDetail;
    }

    @Override
    public String toString() {
        return "{exception=" + exception + ", healthDetail=" + healthDetail + "}";
    }
}
