/*
 * Holds statistics for one queue: a queue name given at construction, a business type, and seven
 * integer counters. Each value is read and replaced only through its own getter and setter, with
 * no logic between them.
 */
package kd.bos.eye.api.mq.pigeon.vo;

/**
 * 队列统计信息vo
 *
 */
@SuppressWarnings("all")
public class PigeonQueueCountVO {

    /**
     * Stays null until setBizType is called, because the only constructor takes just the queue
     * name.
     */
    private String bizType;
    private String queueName;
    /**
     * The counters start at zero as int defaults and change only through their setters; nothing
     * here sums them or checks that they are non-negative.
     */
    private int ready;
    private int received;
    private int running;
    private int success;
    private int retry;
    private int discard;

    private int failed;

    /**
     * There is no no-argument constructor, so every instance needs a queue name up front, though
     * the name is not checked for null.
     */
    public PigeonQueueCountVO(String queueName) {
        this.queueName = queueName;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getQueueName() {
        return queueName;
    }

    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }

    public int getReady() {
        return ready;
    }

    public void setReady(int ready) {
        this.ready = ready;
    }

    public int getReceived() {
        return received;
    }

    public void setReceived(int received) {
        this.received = received;
    }

    public int getRunning() {
        return running;
    }

    public void setRunning(int running) {
        this.running = running;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public int getRetry() {
        return retry;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    public int getDiscard() {
        return discard;
    }

    public void setDiscard(int discard) {
        this.discard = discard;
    }

    public int getFailed() {
        return failed;
    }

    public void setFailed(int failed) {
        this.failed = failed;
    }
}
